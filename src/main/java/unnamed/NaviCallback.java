/*
 * Widens AMapNaviListener with the extra callbacks that NaviListenerForwarder passes on, so one
 * implementer receives both sets.
 */
package unnamed;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;

/**
 * Receives what NaviListenerForwarder passes on: every AMapNaviListener callback, and those of
 * MyNaviListener but for congestion and GPS signal strength updates.
 */
public interface NaviCallback extends AMapNaviListener {
    void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo);

    /**
     * The array form of the update; implementers must handle both overloads.
     */
    void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos);

    void onStopNavi();

    void onSelectRouteId(int i);

    void updateBackupPath(NaviPath[] naviPaths);

    void onSuggestChangePath(long l, long l1, int i, String s);

    void onUpdateNaviPath();
}
