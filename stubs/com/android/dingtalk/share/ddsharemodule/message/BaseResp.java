/*
 * Stand-in for DingTalk's share SDK: the result of a share, an error code and its text.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_ERR_CODE = "_ddshare_resp_errcode";
    public static final String KEY_ERR_STR = "_ddshare_resp_errstr";

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int mErrCode;
    public String mErrStr;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, mErrCode);
        bundle.putString(KEY_ERR_STR, mErrStr);
    }

    public void fromBundle(Bundle bundle) {
        mErrCode = bundle.getInt(KEY_ERR_CODE);
        mErrStr = bundle.getString(KEY_ERR_STR);
    }
}
