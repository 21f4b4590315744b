/*
 * Reports a window focus change to the live room service: when run, it passes the wrapped
 * activity's window token and its target activity's canonical class name through the service's
 * expand-method call.
 */
package com.bytedance.android.openliveplugin.stub.activity;

import com.byazt.fr.nt;
import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.live.base.api.JavaCallsUtils;
import com.bytedance.android.openliveplugin.LivePluginHelper;

class FocusChangeReporter implements Runnable {
    final StubActivity.SuperActivity superActivity;

    FocusChangeReporter(StubActivity.SuperActivity activity) {
        superActivity = activity;
    }

    @Override
    public void run() {
        IOuterLiveRoomService liveRoomService = LivePluginHelper.getLiveRoomService();
        // Nothing is reported if the service is unavailable or no target activity is set.
        if (liveRoomService == null || superActivity.mTargetActivity == null) {
            return;
        }

        // Failures, including from the reflective field read, are caught here rather than escaping
        // run.
        try {
            // The window token is read reflectively from the activity's "mToken" field.
            liveRoomService.callExpandMethod("report_window_focus_change", JavaCallsUtils.getField(superActivity, "mToken"), superActivity.mTargetActivity.getClass().getCanonicalName());
        } catch (Throwable t) {
            nt.a(t);
        }
    }
}
