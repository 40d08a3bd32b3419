/*
 * Sends an advertisement install-tracking event to the log server and builds the signed request
 * for it. buildCommonParams gathers device identity, channel, release type, version and an encoded
 * location, and buildLocationParam also adds its source keys to the same map. sendAdTrack puts
 * those values into URL parameters, adds timestamp, id and location headers, and puts the tracking
 * times into a JSON body. It then passes the finished request to signParams before sending. Any
 * failure is printed and makes sendAdTrack return null.
 */
package unnamed;

import android.location.Location;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.core.network.inter.HttpService;
import com.autonavi.core.network.inter.response.StringResponse;
import com.autonavi.server.aos.serverkey;
import com.autonavi.utils.encrypt.MD5Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTrackUtil {
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("sdk",DeviceIdentity.getSdk());
        // Uses adiu when diu is empty, so the diu key is still filled on devices without one.
        String diu = TextUtils.isEmpty(DeviceIdentity.getDiu()) ? DeviceIdentity.getAdiu() : DeviceIdentity.getDiu();
        params.put("diu",diu);
        params.put("diu1",DeviceIdentity.getDiu1());
        params.put("adiu",DeviceIdentity.getAdiu());
        params.put("div",DeviceIdentity.getDiv());
        params.put("dibv",DeviceIdentity.getDibv());
        params.put("dsrc","AppStore");
        params.put("channel",DeviceIdentity.getChannel());
        // The release type reported as rid is "1" only for config type 1; every other type,
        // including unknown ones, reports "2".
        if(RemotePackageConfig.getType(AMapAppGlobal.getApplication())==1){
            params.put("rid", "1");
        }else{
            params.put("rid", "2");
        }
        params.put("stat","");
        params.put("pf","2");
        // The same map is passed in because buildLocationParam writes diffrom, and sometimes
        // illegalPos, into it. Those keys are then sent as URL parameters along with dif.
        String difParam = buildLocationParam(params);
        params.put("dif",difParam);
        params.put("appversion", AppVersion.getAppVersion());
        params.put("terminal", TerminalInfo.getTerminal());
        return params;
    }

    /**
     * Returns 32 hex characters: longitude then latitude, each as micro-degrees padded to 16
     * digits. Uses the latest fix if there is one, and otherwise the coordinates stored in
     * DeviceInfo; diffrom records which source was used.
     */
    public static String buildLocationParam(Map<String, String> params) {
        Location location = LocationManager.getInstance().getLatestLocation(false);
        GeoPoint geoPoint = null;
        if (location != null) {
            geoPoint = new GeoPoint(location.getLongitude(), location.getLatitude());
        }
        int ilat = 0;
        int ilon = 0;
        if(geoPoint!=null) {
            BigDecimal bigDecimalLongitude = new BigDecimal(geoPoint.getLatLng().getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP);
            double longitude = bigDecimalLongitude.doubleValue();
            BigDecimal bigDecimalLatitude = new BigDecimal(geoPoint.getLatLng().getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP);
            double latitude = bigDecimalLatitude.doubleValue();
            // Values are rounded to 6 decimals first; the product is rounded too, as times 1E6 it
            // can land just below the whole micro-degree.
            ilon = (int) Math.round(longitude * 1E6);
            ilat = (int) Math.round(latitude * 1E6);
            // Any latitude above 53 also has its raw "lat,lon" text stored under illegalPos; the
            // encoded value is still built as usual.
            if(geoPoint.getLatitude()>53){
                params.put("illegalPos", geoPoint.getLatLng().getLatitude()+","+geoPoint.getLatLng().getLongitude());
            }
            params.put("diffrom", "locationSDK");
        }else{
            DeviceInfo info = DeviceInfo.getInstance(AMapAppGlobal.getApplication());
            ilon = info.getLongitude();
            ilat = info.getLatitude();
            params.put("diffrom", "deviceInfo");
        }
        // %X on an int prints the unsigned 32-bit value. 1000000 becomes "00000000000F4240", and
        // -1 becomes "00000000FFFFFFFF".
        String lonHexStr = String.format("%016X", ilon);
        String latHexStr = String.format("%016X", ilat);
        return lonHexStr+latHexStr;
    }


    /**
     * Looks up each name in the URL params, then the headers, then the body params, and the first
     * non-empty value wins. A missing value or the literal "null" adds nothing, and values are
     * joined with no separator. "@" plus the app secret is appended, the result is MD5 hashed,
     * then AES encrypted, with outer whitespace and newlines removed. Example: names [a, b], a="x"
     * in a header and b absent, gives MD5("x@" + secret). Returns "" when no names are given.
     */
    public static String signParams(List<String> signinfos, Map<String, String> header, Map<String, String> urlParam, Map<String, String> param) {
        if (signinfos == null || signinfos.size() == 0) {
            return "";
        }
        StringBuilder signBuilder = new StringBuilder();
        for (String name : signinfos) {
            String value = "";
            if (TextUtils.isEmpty(value) && urlParam != null) {
                value = urlParam.get(name);
            }
            if (TextUtils.isEmpty(value) && header != null) {
                value = header.get(name);
            }
            if (TextUtils.isEmpty(value) && param != null) {
                value = param.get(name);
            }
            if (TextUtils.isEmpty(value)||value.equals("null")) {
                value = "";
            }
            signBuilder.append(value);
        }
        final String appSecret = AppSettings.getAppSecret();
        signBuilder.append("@").append(appSecret);
        String sign = MD5Util.getStringMD5(signBuilder.toString());
        try {
            sign = AesCipher.encrypt(sign, AppSettings.getAesKey()).trim();
            sign = sign.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }


    public static String sendAdTrack(AdTrackInfo trackInfo) {
        String url = serverkey.getHostAosLog() + "/api/v1/common/advertisement/ocpd/track";
        //参与加签的字段
        final List<String> headerSignKeys = new ArrayList<>();
        // 主key
        headerSignKeys.add("_yy_eid");
        // 请求时间
        headerSignKeys.add("_yy_ts");
        // channel is not a header; signParams finds it in the URL params copied from
        // buildCommonParams.
        headerSignKeys.add("channel");
        String result = null;
        try {
            ApiRequest request = new ApiRequest();
            request.setUrl(url);
            request.addParam("oaid",trackInfo.getOaid());
            JSONObject jsonObject = new JSONObject();
            try {
                // A null or non-numeric time string throws NumberFormatException. This
                // JSONException catch does not handle it, so the outer catch ends the send and the
                // method returns null.
                jsonObject.put("installedFinishTime",Long.parseLong(trackInfo.getInstalledFinishTime()));
                jsonObject.put("startDownloadTime",Long.parseLong(trackInfo.getStartDownloadTime()));
                jsonObject.put("enterAgTime",Long.parseLong(trackInfo.getEnterAgTime()));
                jsonObject.put("trackId",trackInfo.getTrackId());
            }catch (JSONException exception){
                exception.printStackTrace();
            }
            request.addJsonParam("trackMeta",jsonObject);
            Map<String,String> params = buildCommonParams();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                request.addUrlParam(entry.getKey(), entry.getValue());
            }
            request.addHeader("Content-Encoding", "gzip");
            request.setContentType("application/json");
            // 请求时间
            request.addHeader("_yy_ts", "" + System.currentTimeMillis());
            // yy_eid
            request.addHeader("_yy_eid", AppSettings.getEid());
            //请求唯一id
            request.addHeader("_yy_csid", UUID.randomUUID().toString());
            if(!TextUtils.isEmpty(LocationManager.getInstance().getAdCode())) {
                request.addHeader("_yy_adcode",LocationManager.getInstance().getAdCode());
            }
            if(!TextUtils.isEmpty(AdCodeStore.getUserAdCode())) {
                request.addHeader("_yy_u_adcode",AdCodeStore.getUserAdCode());
            }
            String diu = TextUtils.isEmpty(DeviceIdentity.getDiu()) ? DeviceIdentity.getAdiu() : DeviceIdentity.getDiu();
            request.addHeader("_yy_diu",diu);
            AccountToken accountTokenService = ServiceLocator.getInstance().getService(AccountToken.class);
            if (accountTokenService != null) {
                request.addHeader("_yy_tk", accountTokenService.getToken());
            }

            // Signing must come after every header and parameter is added: _yy_eid and _yy_ts are
            // read from the headers and channel from the URL params. Anything added later is not
            // covered by the sign.
            String sign = signParams(headerSignKeys, request.getHeaders(), request.getUrlParams(), request.getParams());
            request.addHeader("_yy_sign", sign);
            HttpService httpService=HttpService.getInstance();
            request.prepare();
            StringResponse res = httpService.send(request, StringResponse.class);
            // A null response leaves result null, the same as a thrown error.
            if (res != null) {
               result = res.getResponseBodyString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
