/*
 * Stand-in for the map framework's DingTalk share helper: DDShareActivity hands it its create,
 * result, request, panel menu and finish.
 */
package com.autonavi.minimap.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApi;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.dradalio.gd.passenger.R;

public class DDShareActivityUtil {

    public static void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler handler) {
        if (!DDShareApi.handleIntent(activity.getIntent(), handler)) {
            activity.finish();
        }
    }

    /**
     * Tells the user how the share ended, then closes the activity.
     */
    public static void onResp(BaseResp resp, Activity activity) {
        int message;
        if (resp.mErrCode == BaseResp.ERR_OK) {
            message = R.string.ddshare_success;
        } else if (resp.mErrCode == BaseResp.ERR_USER_CANCEL) {
            message = R.string.ddshare_cancelled;
        } else {
            message = R.string.ddshare_failed;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public static void onReq(BaseReq req, Activity activity) {
        activity.finish();
    }

    public static boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    public static void finish(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}
