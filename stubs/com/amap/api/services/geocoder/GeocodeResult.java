// Stand-in for AMap's GeocodeResult (stubs/, see README): the search stand-in does no forward
// geocoding, so nothing makes one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
