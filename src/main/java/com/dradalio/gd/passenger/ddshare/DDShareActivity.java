/*
 * Forwards every lifecycle step and share-SDK callback it overrides to static methods of
 * DDShareActivityUtil, keeping no state of its own. After the base setup, onCreate passes this
 * object twice, once as the Activity and once as the IDDAPIEventHandler whose onReq and onResp are
 * then forwarded likewise.
 */
package com.dradalio.gd.passenger.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.autonavi.minimap.ddshare.DDShareActivityUtil;

public class DDShareActivity
        extends Activity
        implements IDDAPIEventHandler
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDShareActivityUtil.onCreate(savedInstanceState, this, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        DDShareActivityUtil.onResp(resp, this);
    }

    @Override
    public void onReq(BaseReq req) {
        DDShareActivityUtil.onReq(req, this);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return DDShareActivityUtil.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public void finish() {
        // The helper gets its turn while the activity is still unfinished; only afterwards does
        // the base finish run.
        DDShareActivityUtil.finish(this);
        super.finish();
    }
}
