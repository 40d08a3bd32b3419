/*
 * Collects per-page and startup timing marks in a process-wide singleton and turns them into JSON
 * records handed to Logger. Callers register a page with addPage, which keys a PageTimer by the
 * text after the last slash of the URL. The set methods then store absolute timestamps into that
 * timer and are ignored for unregistered pages. reportPage builds two records from the same marks:
 * first a one-time startup record relative to PerfClock's app start time, then a page record
 * relative to the page's open time, after which the page's marks are cleared. The paused and
 * suspended flags each hold back one report and are reset after every page report.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTimeTracker {
    /**
     * Every timer created by addPage is appended here, including ones whose key was later replaced
     * in pageMap, so the list grows by one per call while the map keeps one timer per key.
     */
    public List<PageTimer> pageList = new ArrayList<>();
    /**
     * Keyed by the last path segment, so two URLs ending in the same segment share one entry, and
     * a second addPage for that key replaces the timer and its marks.
     */
    public Map<String, PageTimer> pageMap = new HashMap<>();

    /**
     * ajx 引擎启动/结束时间
     */
    public PageTimer engineTimer;
    /**
     * Set once the startup record is logged, or as soon as reportAppInitTiming finds the app start
     * not later than baseTime or the tracker suspended; it is never cleared. A JSONException
     * thrown before logging leaves it false, so a later reportPage can try again.
     */
    public boolean appInitReported = false;
    /**
     * reportAppInitTiming only proceeds when PerfClock's app start time is strictly greater than
     * this value; with the default 0, any positive start time qualifies.
     */
    public long baseTime = 0; // 整个运行时的baseTime

    /**
     * Checked only by reportPageTiming, not by the startup record, and cleared at the end of every
     * reportPageTiming call.
     */
    public boolean paused = false; // 为 true 时本次不打点

    /**
     * Unlike paused, this also blocks the startup record. If it is set during the first report,
     * that record is marked as done without being written.
     */
    public boolean suspended = false; // 为 true 时本次不打点


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Volatile, so a thread that sees a non-null value at the unlocked check also sees a fully
     * built object.
     */
    public volatile static PageTimeTracker instance; // 单例

    public static PageTimeTracker getInstance() {
        if (instance == null) {
            // Locks on the PerfClock class monitor. The inner null test keeps two racing threads
            // from each creating an instance.
            synchronized (PerfClock.class) {
                if (instance == null) {
                    instance = new PageTimeTracker();
                }
            }
        }
        return instance;
    }


    /**
     * 上报页面的时间打点
     */
    public void reportPage(String pageUrl) {

        // Null or empty URLs return before any flag is reset, so a pending pause or suspension
        // carries over to the next report.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }

        // Order matters: reportPageTiming clears this page's marks through finishPage and resets
        // suspended. Running it first would leave the startup record with -1 values and would let
        // it ignore a suspension.
        reportAppInitTiming(pageUrl);    // 分析应用启动时的时间打点
        reportPageTiming(pageUrl);      // 分析页面打开的时间打点

    }

    /**
     * Each mark is reported as its offset from the open time, or as -1 when the mark is not
     * positive. Example: serviceOpenPage 1000, pageCreate 1120 and ready never set give op 1000,
     * pc 120 and rdj -1. Without a positive open time nothing is logged, and the marks are kept
     * for a later call.
     */
    public final void reportPageTiming(String pageUrl) {
        // 页面打开时间 = serviceOpenPage 如果没有，就用 openPage
        long serviceOpenPage = getServiceOpenPage(pageUrl) > 0 ?
                getServiceOpenPage(pageUrl) : getOpenPage(pageUrl);

        // 暂停或挂起时不打点
        if (!isPaused() && !isSuspended() && serviceOpenPage > 0) {
            try {
                JSONObject pageObject = new JSONObject();
                pageObject.put("pageUrl", pageUrl);

                // Keeps the text after the last slash; for a URL without a slash, lastIndexOf
                // gives -1, so the whole string is kept. The getters repeat this cut, which leaves
                // an already cut key unchanged.
                String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                JSONObject object = new JSONObject();
                object.put("op", serviceOpenPage);

                long pageCreate = getPageCreate(jsSubUrl) > 0 ?
                        getPageCreate(jsSubUrl) - serviceOpenPage : -1;
                object.put("pc", pageCreate);

                long pageStart = getPageStart(jsSubUrl) > 0 ?
                        getPageStart(jsSubUrl) - serviceOpenPage : -1;
                object.put("ps", pageStart);

                long runJs = getRunJs(jsSubUrl) > 0 ?
                        getRunJs(jsSubUrl) - serviceOpenPage: -1;
                object.put("rn", runJs);

                long readyTime = getReady(jsSubUrl) > 0 ?
                        getReady(jsSubUrl) - serviceOpenPage : -1;
                object.put("rdj", readyTime);

                long fullEvent = getFullEvent(jsSubUrl) > 0 ?
                        getFullEvent(jsSubUrl)
                                - serviceOpenPage : -1;
                object.put("fe", fullEvent);

                long firstRender = getFirstRender(jsSubUrl) > 0 ?
                        getFirstRender(jsSubUrl)
                                - serviceOpenPage : -1;
                object.put("fd", firstRender);

                pageObject.put("timeRecord", object);

                if (serviceOpenPage > 0) {
                    // The same JSON string is saved under the page key and written to the log
                    // under analyse_data.
                    Logger.getInstance().saveRecord(pageObject.toString(), jsSubUrl);
                    Logger.log("native", "analyse_data", pageObject.toString());
                }
                // 结束本页面的打点
                finishPage(jsSubUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reset on every call, reported or not, so a pause or suspension only holds back one
        // report.
        setPaused(false);
        setSuspended(false);
    }

    public final void reportAppInitTiming(String pageUrl) {
        if (PerfClock.getInstance().getAppStartTime() > getBaseTime()
                && !isSuspended()) {
            try {
                if (PerfClock.getInstance().getAppStartTime() <= 0) {
                    return;
                }

                JSONObject pageObject = new JSONObject();
                pageObject.put("pageUrl", pageUrl);

                String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                JSONObject object = new JSONObject();
                // ast is the only absolute value; every other field is an offset from it, or -1.
                object.put("ast", PerfClock.getInstance().getAppStartTime());

                // 加载engine 耗时
                long engineStart = getAjxEngineStart() > 0 ?
                        getAjxEngineStart() - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("es", engineStart);
                long engineEnd = getAjxEngineEnd() > 0 ?
                        getAjxEngineEnd() - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("ee", engineEnd);

                long scriptRun = PerfClock.getInstance().getScriptRunTime() > 0 ?
                        PerfClock.getInstance().getScriptRunTime() - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("srn", scriptRun);

                // 以下各值均相对应用启动时间
                long openPage = getServiceOpenPage(jsSubUrl) > 0 ?
                        getServiceOpenPage(jsSubUrl) : getOpenPage(jsSubUrl);

                // Prefers the service open time and falls back to openPage, the same choice
                // reportPageTiming makes.
                long openPageTime = openPage > 0 ?
                        openPage - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("op", openPageTime);

                long pageCreate = getPageCreate(jsSubUrl) > 0 ?
                        getPageCreate(jsSubUrl) - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("pc", pageCreate);

                long pageStart = getPageStart(jsSubUrl) > 0 ?
                        getPageStart(jsSubUrl) - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("ps", pageStart);

                long runJs = getRunJs(jsSubUrl) > 0 ?
                        getRunJs(jsSubUrl) - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("rn", runJs);

                long readyTime = getReady(jsSubUrl) > 0 ?
                        getReady(jsSubUrl) - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("rdj", readyTime);

                long fullEvent = getFullEvent(jsSubUrl) > 0 ?
                        getFullEvent(jsSubUrl)
                                - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("fe", fullEvent);
                /**
                 * 按 key 区分 ddm、rddm、lgn，时间相对应用启动时间；rfs 相对 ready 时间
                 */
                if (!TextUtils.isEmpty(getElementShow(jsSubUrl))) {
                    JSONObject elementShow = new JSONObject(getElementShow(jsSubUrl));
                    String key = elementShow.optString("key", "");
                    if (!TextUtils.isEmpty(key)) {
                        if (TextUtils.equals("didMount", key)) {
                            long ddmTime = elementShow.optLong("timestamp", 0) > 0 ?
                                    elementShow.optLong("timestamp", 0)
                                            - PerfClock.getInstance().getAppStartTime() : -1;
                            object.put("ddm", ddmTime);
                        } else if (TextUtils.equals("reservedDidMount", key)) {
                            long rddmTime = elementShow.optLong("timestamp", 0) > 0 ?
                                    elementShow.optLong("timestamp", 0)
                                            - PerfClock.getInstance().getAppStartTime() : -1;
                            object.put("rddm", rddmTime);
                        } else if (TextUtils.equals("login", key)) {
                            long lgnTime = elementShow.optLong("timestamp", 0) > 0 ?
                                    elementShow.optLong("timestamp", 0) - PerfClock
                                            .getInstance().getAppStartTime() : -1;
                            object.put("lgn", lgnTime);
                        }
                        // Computed for any non-empty key, including ones not matched above, and
                        // measured from the ready mark instead of app start. Example: app start
                        // 5000, ready 5600 and key didMount with timestamp 5800 give ddm 800 and
                        // rfs 200.
                        long rfsTime = elementShow.optLong("timestamp", 0) > 0 && getReady(jsSubUrl) > 0 ?
                                elementShow.optLong("timestamp", 0) - getReady(jsSubUrl) : -1;
                        object.put("rfs", rfsTime);

                    }

                }


                long firstRender = getFirstRender(jsSubUrl) > 0 ?
                        getFirstRender(jsSubUrl)
                                - PerfClock.getInstance().getAppStartTime() : -1;
                object.put("fd", firstRender);

                pageObject.put("timeRecord", object);

                // 只上报一次
                if (!appInitReported) {
                    appInitReported = true;
                    // Saved and logged under analyse_app_init_data; because the flag is never
                    // cleared, this runs at most once per tracker.
                    Logger.getInstance().saveRecord(pageObject.toString(), jsSubUrl);
                    Logger.log("native", "analyse_app_init_data", pageObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A startup not after baseTime, or a suspended first report, permanently marks the
            // startup record as handled.
            appInitReported = true;
        }
    }

    public void setRunJs(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        // A mark is stored only for a page already registered by addPage; for any other page the
        // value is dropped without notice.
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("runJs",
                    time);
        }
    }

    public void setPageStart(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("pageStart",
                    time);
        }
    }

    public void setFirstRender(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("firstRender",
                    time);
        }
    }

    public void setReady(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("ready",
                    time);
        }
    }

    /**
     * 页面打开时间
     */
    public void setOpenPage(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("openPage",
                    time);
        }
    }

    /**
     * 页面create时间
     */
    public void setPageCreate(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("pageCreate",
                    time);
        }
    }

    public void setServiceOpenPage(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("serviceOpenPage",
                    time);
        }
    }

    /**
     * The engine timer is created by whichever engine setter runs first and is shared by both; the
     * engine getters return -1 until then.
     */
    public void setAjxEngineStart(long time){
        if(engineTimer == null){
            engineTimer = new PageTimer("inintTime");
        }
        engineTimer.putLong("ajxEngineStart",time);
    }

    public void setAjxEngineEnd(long time){
        if(engineTimer == null){
            engineTimer = new PageTimer("inintTime");
        }
        engineTimer.putLong("ajxEngineEnd",time);
    }

    public void setFullEvent(String pageUrl, long time) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putLong("fullEvent",
                    time);
        }
    }

    public void setElementShow(String pageUrl, String elementShow) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            pageMap.get(jsSubUrl).putString("ajxElementShow",
                    elementShow);
        }
    }

    public String getElementShow(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            // An empty string when no timer is registered makes reportAppInitTiming skip element
            // parsing.
            return pageMap.get(jsSubUrl).getString("ajxElementShow","");
        }
        return "";
    }

    /**
     * Passes -1 as the fallback, so a missing mark reads as -1 and fails every positive-value test
     * in the report methods.
     */
    public long getRunJs(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("runJs",
                    -1);
        }
        return -1;
    }

    public long getFullEvent(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("fullEvent",
                    -1);
        }
        return -1;
    }

    public long getReady(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("ready",
                    -1);
        }
        return -1;
    }

    public long getPageStart(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("pageStart", -1);
        }
        return -1;
    }

    public long getFirstRender(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("firstRender", -1);
        }
        return -1;
    }

    public long getOpenPage(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("openPage", -1);
        }
        return -1;
    }

    public long getServiceOpenPage(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("serviceOpenPage", -1);
        }
        return -1;
    }

    public long getPageCreate(String pageUrl) {
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (pageMap.get(jsSubUrl) != null) {
            return pageMap.get(jsSubUrl).getLong("pageCreate", -1);
        }
        return -1;
    }

    public long getAjxEngineStart(){
        if(engineTimer != null){
          return engineTimer.getLong("ajxEngineStart", -1);
        }
        return -1;
    }

    public long getAjxEngineEnd(){
        if(engineTimer != null){
          return engineTimer.getLong("ajxEngineEnd", -1);
        }
        return -1;
    }


    public long getBaseTime() {
        return baseTime;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Takes the already cut key, not a full URL. The entry stays in pageMap after end and clear,
     * so later marks for the page are still accepted without a new addPage.
     */
    public void finishPage(String pageUrl) {
        if (pageMap.get(pageUrl) != null) {
            pageMap.get(pageUrl).end();
            pageMap.get(pageUrl).clear();
        }
    }

    public void addPage(String pageUrl) {

        // No null or empty check here: a null URL throws NullPointerException, and an empty one
        // registers the empty key.
        String jsSubUrl = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);

        PageTimer pageTimer = new PageTimer(jsSubUrl);
        pageMap.put(jsSubUrl, pageTimer);
        pageList.add(pageTimer);
    }
}
