/*
 * Stand-in for DingTalk's share SDK: reads the intent that DingTalk opens the app with into a
 * BaseResp or BaseReq and hands it to the handler.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareApi {

    /**
     * Returns false when the intent holds neither a result nor a request.
     */
    public static boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return false;
        }
        if (extras.containsKey(BaseResp.KEY_ERR_CODE)) {
            BaseResp resp = new BaseResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
        if (extras.containsKey(BaseReq.KEY_TRANSACTION)) {
            BaseReq req = new BaseReq();
            req.fromBundle(extras);
            handler.onReq(req);
            return true;
        }
        return false;
    }
}
