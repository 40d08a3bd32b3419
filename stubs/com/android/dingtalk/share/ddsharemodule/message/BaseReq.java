/*
 * Stand-in for DingTalk's share SDK: a request that DingTalk sends to the app.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class BaseReq {
    public static final String KEY_TRANSACTION = "_ddshare_req_transaction";

    public String mTransaction;

    public void fromBundle(Bundle bundle) {
        mTransaction = bundle.getString(KEY_TRANSACTION);
    }
}
