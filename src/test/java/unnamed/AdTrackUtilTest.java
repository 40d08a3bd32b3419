/*
 * Sends an ad track to a loopback server and checks the query, body and signed headers that
 * arrive. It then tests the location parameter, the signing rule and its fallback, and that a bad
 * time sends nothing. Each test points the aos.log.host system property at a fresh server and
 * clears it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.server.LoopbackServer;
import com.autonavi.utils.encrypt.MD5Util;
import com.dradalio.gd.passenger.R;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdTrackUtilTest {
    private LoopbackServer server;

    @Before
    public void startServer() throws Exception {
        server = new LoopbackServer(Files.createTempDirectory("aos").toFile());
        System.setProperty("aos.log.host", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("aos.log.host");
        server.stop();
    }

    /**
     * Sets the emulated location service's last gps fix, so the code under test finds a system
     * fix.
     */
    private static void systemFix(double lat, double lon) {
        Context context = RuntimeEnvironment.getApplication();
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation("gps", fix);
    }

    @Test
    public void trackReachesTheServerSignedWithCommonParams() throws Exception {
        systemFix(30.25, 120.5);
        // This stored account token must come back as the _yy_tk header.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
                .edit().putString("token", "tk-1").commit();
        String answer = AdTrackUtil.sendAdTrack(new AdTrackInfo("oaid-1", "1700000003000", "1700000001000", "1700000000000", "track-9"));

        assertEquals(1, server.received.size());
        LoopbackServer.Received post = server.received.get(0);
        assertEquals("/api/v1/common/advertisement/ocpd/track", post.path);
        Uri query = Uri.parse("?" + post.query);
        Map<String, String> common = AdTrackUtil.buildCommonParams();
        // The query must carry exactly the common params, value for value. buildCommonParams is
        // called again here, so its values must be stable between calls.
        assertEquals(common.keySet(), query.getQueryParameterNames());
        for (String key : common.keySet()) {
            assertEquals(key, common.get(key), query.getQueryParameter(key));
        }
        // With a fix set, diffrom names the location SDK as the source.
        assertEquals("00000000072EAF200000000001CD9410", query.getQueryParameter("dif"));
        assertEquals("locationSDK", query.getQueryParameter("diffrom"));
        assertEquals("2", query.getQueryParameter("rid"));

        JSONObject body = new JSONObject(post.body);
        assertEquals("oaid-1", body.getString("oaid"));
        JSONObject meta = body.getJSONObject("trackMeta");
        // The first time argument is sent as installedFinishTime, as a number.
        assertEquals(1700000003000L, meta.getLong("installedFinishTime"));
        assertEquals("track-9", meta.getString("trackId"));

        Map<String, String> headers = new HashMap<>();
        for (String name : new String[]{"_yy_eid", "_yy_ts", "_yy_sign", "_yy_tk", "_yy_diu"}) {
            headers.put(name, post.headers.getFirst(name));
        }
        assertEquals("tk-1", headers.get("_yy_tk"));
        assertEquals(common.get("diu"), headers.get("_yy_diu"));
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("channel", query.getQueryParameter("channel"));
        // The signature covers _yy_eid and _yy_ts from the headers, then channel from the query,
        // with no param map.
        assertEquals(headers.get("_yy_sign"),
                AdTrackUtil.signParams(Arrays.asList("_yy_eid", "_yy_ts", "channel"), headers, urlParams, null));
        // The server echoes the body it received, and sendAdTrack returns that response text
        // unchanged.
        assertEquals("{\"code\":1,\"received\":" + post.body + "}", answer);
    }

    @Test
    public void locationParamFromSystemFixOrKeptPosition() {
        Map<String, String> params = new HashMap<>();
        // With no fix, the param falls back to a fixed default and diffrom reads deviceInfo.
        assertEquals("00000000000000000000000000000000", AdTrackUtil.buildLocationParam(params));
        assertEquals("deviceInfo", params.get("diffrom"));

        systemFix(55.5, -3.25);
        params.clear();
        assertEquals("00000000FFCE68B000000000034EDCE0", AdTrackUtil.buildLocationParam(params));
        assertEquals("locationSDK", params.get("diffrom"));
        // A fix also records its raw latitude and longitude, joined by a comma, under illegalPos.
        assertEquals("55.5,-3.25", params.get("illegalPos"));
    }

    @Test
    public void signJoinsValuesInOrderAndFallsBackToPlainMd5() throws Exception {
        Map<String, String> url = new HashMap<>();
        url.put("a", "1");
        url.put("n", "null");
        Map<String, String> header = new HashMap<>();
        header.put("a", "header-loses");
        header.put("b", "2");
        Map<String, String> param = new HashMap<>();
        param.put("c", "3");
        // Values are taken in name order. c gives 3 from the param map, missing is skipped, and n
        // is skipped because its value is the text null. b gives 2 from the header, and a gives 1
        // from the URL map, which beats the header. That yields 321 before the @ and the secret.
        List<String> names = Arrays.asList("c", "missing", "n", "b", "a");
        String md5 = MD5Util.getStringMD5("321@" + AppSettings.getAppSecret());
        String sign = AdTrackUtil.signParams(names, header, url, param);
        // The normal result is that MD5, AES-encrypted with the app key, with line breaks removed
        // and trimmed.
        assertEquals(AesCipher.encrypt(md5, AppSettings.getAesKey()).replace("\n", "").trim(), sign);
        // A null name list signs to an empty string.
        assertEquals("", AdTrackUtil.signParams(null, header, url, param));

        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // Resources that return a five-character AES key, so the AES step cannot be used and the
        // plain MD5 comes back instead.
        Resources badKey = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.aes_key ? "short" : real.getString(id);
            }
        };
        // Swaps the global application so that resource reads see the bad key. The finally block
        // restores it for later tests.
        AMapAppGlobal.setApplication(new android.app.Application() {
            @Override
            public Resources getResources() {
                return badKey;
            }
        });
        try {
            assertEquals(md5, AdTrackUtil.signParams(names, header, url, param));
        } finally {
            AMapAppGlobal.setApplication(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void nonNumericTimeSendsNothing() {
        // A time that is not a number makes sendAdTrack return null before any request is made.
        assertNull(AdTrackUtil.sendAdTrack(new AdTrackInfo("oaid-1", "soon", "1", "1", "track-9")));
        assertTrue(server.received.isEmpty());
    }
}
