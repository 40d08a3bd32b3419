/*
 * Adapts the navigation SDK's MyNaviListener interface to a NaviCallback by passing each incoming
 * callback, with the same arguments, straight to the delegate object. No state is kept besides the
 * delegate reference, and nothing is queued, copied or filtered. Calls therefore reach the
 * delegate on whatever thread the SDK invokes them on. Two callbacks, the congestion status update
 * and the GPS signal strength update, have empty bodies and stop here. Several callbacks come in
 * overloaded pairs, and each overload is sent to the matching overload on the delegate.
 */
package unnamed;

import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

public class NaviListenerForwarder implements MyNaviListener {
    /**
     * Public and non-final, so it can be swapped after construction, and a replacement takes
     * effect on the next callback. A null value makes every relaying method throw
     * NullPointerException, while the two empty-bodied ones still return normally.
     */
    public NaviCallback delegate;

    /**
     * Stores the reference as given, without a null check, so a null delegate fails at the first
     * forwarded event rather than here.
     */
    public NaviListenerForwarder(NaviCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Array form of the traffic facility update. The single-object overload further down goes to
     * the delegate's single-object method, so the delegate must handle both.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
        delegate.OnUpdateTrafficFacility(infos);
    }

    @Override
    public void hideCross() {
        delegate.hideCross();
    }

    @Override
    public void hideLaneInfo() {
        delegate.hideLaneInfo();
    }

    @Override
    public void hideModeCross() {
        delegate.hideModeCross();
    }

    @Override
    public void notifyParallelRoad(int i) {
        delegate.notifyParallelRoad(i);
    }

    @Override
    public void onArriveDestination() {
        delegate.onArriveDestination();
    }

    @Override
    public void onArrivedWayPoint(int i) {
        delegate.onArrivedWayPoint(i);
    }

    /**
     * Integer failure overload. The AMapCalcRouteResult overload later in the class is relayed
     * separately, and each overload reaches only its own counterpart on the delegate.
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        delegate.onCalculateRouteFailure(i);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        delegate.onCalculateRouteSuccess(ints);
    }

    @Override
    public void onEndEmulatorNavi() {
        delegate.onEndEmulatorNavi();
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        delegate.onGetNavigationText(i, s);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        delegate.onGpsOpenStatus(b);
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        delegate.onGpsSignalWeak(b);
    }

    @Override
    public void onInitNaviFailure() {
        delegate.onInitNaviFailure();
    }

    @Override
    public void onInitNaviSuccess() {
        delegate.onInitNaviSuccess();
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
        delegate.onInnerNaviInfoUpdate(innerNaviInfo);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        delegate.onLocationChange(aMapNaviLocation);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        delegate.onNaviInfoUpdate(naviInfo);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        delegate.onNaviRouteNotify(aMapNaviRouteNotifyData);
    }

    @Override
    public void onPlayRing(int i) {
        delegate.onPlayRing(i);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        delegate.onReCalculateRouteForTrafficJam();
    }

    @Override
    public void onReCalculateRouteForYaw() {
        delegate.onReCalculateRouteForYaw();
    }

    @Override
    public void onSelectRouteId(int i) {
        delegate.onSelectRouteId(i);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {
        delegate.onServiceAreaUpdate(amapServiceAreaInfo);
    }

    @Override
    public void onStartNavi(int i) {
        delegate.onStartNavi(i);
    }

    @Override
    public void onStopNavi() {
        delegate.onStopNavi();
    }

    @Override
    public void onSuggestChangePath(long l, long l1, int i, String s) {
        delegate.onSuggestChangePath(l, l1, i, s);
    }

    @Override
    public void onTrafficStatusUpdate() {
        delegate.onTrafficStatusUpdate();
    }

    @Override
    public void onUpdateNaviPath() {
        delegate.onUpdateNaviPath();
    }

    /**
     * Body is empty, so congestion info received here is dropped and never reaches the delegate,
     * unlike the aimless-mode congestion update below.
     */
    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        delegate.showCross(aMapNaviCross);
    }

    /**
     * The lane array and both byte arrays are passed by reference, so any change the delegate
     * makes to their contents is visible to whoever passed them in.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
        delegate.showLaneInfo(aMapLaneInfos, bytes, bytes1);
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        delegate.showModeCross(aMapModelCross);
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        delegate.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        delegate.updateAimlessModeStatistics(aimLessModeStat);
    }

    @Override
    public void updateBackupPath(NaviPath[] naviPaths) {
        delegate.updateBackupPath(naviPaths);
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        delegate.updateCameraInfo(aMapNaviCameraInfos);
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        delegate.updateIntervalCameraInfo(aMapNaviCameraInfo, aMapNaviCameraInfo1, i);
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        delegate.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        delegate.onCalculateRouteFailure(aMapCalcRouteResult);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        delegate.onCalculateRouteSuccess(aMapCalcRouteResult);
    }

    @Override
    public void onGetNavigationText(String s) {
        delegate.onGetNavigationText(s);
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {
        delegate.onInnerNaviInfoUpdate(innerNaviInfos);
    }

    /**
     * Empty body, so signal strength changes are not relayed; only the boolean weak-signal
     * callback above reaches the delegate.
     */
    @Override
    public void onUpdateGpsSignalStrength(int i) {

    }

    /**
     * Single-object lane overload, routed to the delegate's one-argument showLaneInfo, separate
     * from the three-argument form.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        delegate.showLaneInfo(aMapLaneInfo);
    }
}
