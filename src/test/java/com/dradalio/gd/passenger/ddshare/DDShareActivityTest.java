/*
 * Checks how the DingTalk share activity handles its start intent. A share result shows one of
 * three toasts and closes the activity; an empty intent or a request closes it silently.
 */
package com.dradalio.gd.passenger.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    /**
     * Serializes a response with the given error code into the extras, which is the form a share
     * result arrives in.
     */
    private static Intent result(int errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDShareActivity.class);
        BaseResp resp = new BaseResp();
        resp.mErrCode = errCode;
        resp.mErrStr = "from DingTalk";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return intent.putExtras(extras);
    }

    private static DDShareActivity start(Intent intent) {
        // Only create runs, so the report and the finish must both happen in onCreate.
        return Robolectric.buildActivity(DDShareActivity.class, intent).create().get();
    }

    @Test
    public void shareResultIsReportedAndClosesTheActivity() {
        DDShareActivity activity = start(result(BaseResp.ERR_OK));
        assertEquals("Shared to DingTalk", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        start(result(BaseResp.ERR_USER_CANCEL));
        assertEquals("DingTalk share cancelled", ShadowToast.getTextOfLatestToast());
        // -3 is neither ok nor user-cancel, so it exercises the failure branch.
        start(result(-3));
        assertEquals("DingTalk share failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestOrNoResultClosesWithoutReport() {
        DDShareActivity empty = start(new Intent());
        assertTrue(empty.isFinishing());
        DDShareActivity request = start(new Intent().putExtra(BaseReq.KEY_TRANSACTION, "t1"));
        assertTrue(request.isFinishing());
        // Neither start showed any toast.
        assertNull(ShadowToast.getLatestToast());
        // The activity also declines to show a panel menu.
        assertFalse(empty.onCreatePanelMenu(0, null));
    }
}
