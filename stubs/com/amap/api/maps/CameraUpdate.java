// Stand-in for AMap's CameraUpdate (stubs/, see README): a change of camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    final UnaryOperator<CameraPosition> change;

    CameraUpdate(UnaryOperator<CameraPosition> change) {
        this.change = change;
    }
}
