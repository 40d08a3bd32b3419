/*
 * Turns page lifecycle callbacks and view clicks in a DOM-based UI into analytics events; each
 * event is built as a string map and passed to Logger.d as JSON text through reportEvent or
 * reportEventWithExtra. registerPageListener hooks the page enter and view callbacks and reads a
 * cloud config flag into enabled, which each page, append and click handler checks before doing
 * any work. trackClick walks from a clicked View to its DOM node, takes an event id from a
 * track_id attribute or from the text under the node, and names the page through pathNameCache,
 * keyed by JS path.
 */
package unnamed;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.dom.ajxnode.AjxListCell;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;
import com.bailongma.ajx3.Ajx3Page;
import com.bailongma.app.BaseMapApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackManager {

    /**
     * Stays true until registerPageListener overwrites it from config; setEnabled can change it
     * later, and the handlers read it on every call.
     */
    public boolean enabled = true;
    /**
     * Holds one resolved page name per JS path for the life of the instance. An empty name is
     * stored but fails the isEmpty check, so it is resolved again on the next click.
     */
    public ArrayMap<String, String> pathNameCache = new ArrayMap<>();

    /**
     * The constant names are sent as event names through name(), so renaming a constant changes
     * the reported event name.
     */
    public enum EventType {
        pv,
        lv,
        click,
        appstart,
        append,
    }

    public static TrackManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Copies every map entry into a JSONObject and hands its text to Logger.d with no extra
     * payload. Any exception is printed and swallowed, so reporting never throws to callers.
     */
    public final void reportEvent(String name, Map<String, String> object) {
        try {
            JSONObject data = new JSONObject();

            for (String key : object.keySet()) {
                data.put(key, object.get(key));
            }
            Logger.d("native", name, data.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like reportEvent, but serialises a second map and passes it as Logger.d's fourth
     * argument; trackClick uses it for coordinates and switch state.
     */
    public final void reportEventWithExtra(String name, Map<String, String> object, Map<String, String> extra) {
        try {
            JSONObject data = new JSONObject();

            for (String key : object.keySet()) {
                data.put(key, object.get(key));
            }

            JSONObject dataExtra = new JSONObject();

            for (String key : extra.keySet()) {
                dataExtra.put(key, extra.get(key));
            }

            Logger.d("native", name, data.toString(), dataExtra.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds a comma-terminated list of text depth-first, descending only into children that have
     * no text of their own. Example: children A with text "OK" and B without text but with child C
     * "Go" give "OK,Go,". A leaf without text would yield ",", which is turned into "".
     */
    public final String collectChildText(AjxDomNode node) {
        StringBuilder result = new StringBuilder();
        List<AjxDomNode> children = node.getChildren();
        if (children != null && children.size() > 0) {
            for (AjxDomNode child : children) {
                String nodeText = getNodeText(child);
                if (!"".equals(nodeText)) {
                    result.append(nodeText).append(",");
                } else {
                    result.append(collectChildText(child));
                }
            }
        } else {
            result.append(getNodeText(node)).append(",");
        }
        return result.toString().equals(",") ? "" : result.toString();
    }

    /**
     * Maps a node to a readable element kind: list cells become "list cell 点击", switchx a switch
     * label, input an input-box label. An empty tag or any other tag falls back to the button
     * label.
     */
    public final String describeElement(AjxDomNode node) {
        String tagName = node.getTagName();
        if (node instanceof AjxListCell) {
            tagName = "cell";
        }
        if (TextUtils.isEmpty(tagName)) {
            return "按钮";
        }
        switch (tagName) {
            case "switchx":
                return "开关";
            case "cell":
                return "list cell 点击";
            case "input":
                return "输入框";
            default:
                return "按钮";
        }
    }

    /**
     * A list cell returns its "text" attribute if that key exists, otherwise it goes on to the tag
     * checks below. Only the first text found under a switch is used; if none is found, the switch
     * falls through to the switch statement, which gives "" for switch tags.
     */
    public final String getNodeText(AjxDomNode node) {
        String tagName = node.getTagName();
        if (node instanceof AjxListCell) {
            for (String key : node.getAttributeKeys()) {
                if (key.equals("text")) {
                    return (String) node.getAttributeValue(key);
                }
            }
        }
        if (TextUtils.isEmpty(tagName)) {
            return "";
        }

        if ("switchx".equals(node.getTagName()) || "switch".equals(node.getTagName())) {
            //switchx 需要单独处理,处理不了的走兜底查询
            AjxDomNode nodeAt = NodeUtils.getNodeAt(node, 0, 2);
            List<AjxDomNode> children = nodeAt.getChildren();
            ArrayList<String> texts = NodeUtils.collectTexts(children, new ArrayList<>(), 0);
            if (texts != null && texts.size() > 0) {
                return texts.get(0);
            }
        }

        String text = "";
        // Labels and rich text give their text attribute, inputs and text areas their placeholder;
        // any other tag gives "".
        switch (node.getTagName()) {
            case "label":
            case "richtext":
                text = (String) node.getAttributeValue("text");
                break;
            case "textarea":
            case "input":
                text = (String) node.getAttributeValue("placeholder");
                break;

        }
        return text;
    }

    /**
     * Returns null for views that are not ViewExtension or have no property, and trackClick stops
     * on that null.
     */
    public AjxDomNode getNode(View view) {
        if (view instanceof ViewExtension) {
            ViewExtension viewExt = (ViewExtension) view;
            if (viewExt.getProperty() != null) {
                return viewExt.getProperty().getNode();
            }
        }
        return null;
    }

    /**
     * May return null; that null is then used as the pathNameCache key and as the path_url value.
     */
    public String getJsPath(View view) {
        if (view instanceof ViewExtension) {
            ViewExtension viewExt = (ViewExtension) view;
            if (viewExt.getProperty() != null) {
                return viewExt.getProperty().getAjxContext().getJsPath();
            }
        }
        return null;
    }

    /**
     * Returns "" for null or non-switch nodes, so switchState is present in every click's extra
     * data.
     */
    public final String getSwitchState(AjxDomNode node) {
        if (node != null && ("switchx".equals(node.getTagName()) || "switch".equals(node.getTagName()))) {
            return "true".equals(node.getAttributeValue("on")) ? "false" : "true";
        }
        return "";

    }

    /**
     * A missing autotrackDisable key reads as 0, so tracking defaults to on; any non-zero value
     * turns it off.
     */
    public final boolean isAutotrackEnabled() {
        return new PageTimer(PageTimer.Namespace.APP_Cloud_Config).getInt("autotrackDisable", 0) == 0;
    }


    public void registerPageListener() {
        PageListenerHub.addListener(new PageListener() {
            @Override
            public void onEnter(Ajx3Page page) {
                TrackManager.this.onPageEnter(page);
            }

            @Override
            public void onView(Ajx3Page page) {
                TrackManager.this.onPageView(page);
            }
        });

        // Set after the listener is added; this is harmless because each callback reads enabled
        // when it fires.
        enabled = isAutotrackEnabled();
    }

    public void onPageEnter(Ajx3Page ajx3Page) {
        if (!enabled) {
            return;
        }
        // Sends an lv event with fixed pgt and pgl values alongside the page path.
        Map<String, String> data = new ArrayMap<>();

        data.put("path_url", ajx3Page.c());
        data.put("pgt", "1");
        data.put("pgl", "2");
        reportEvent(EventType.lv.name(), data);
    }

    public void onPageView(Ajx3Page ajx3Page) {
        if (!enabled) {
            return;
        }

        if (ajx3Page == null) {
            return;
        }

        String jsPath = ajx3Page.c();

        // While this launch flag is set, every page view also sends an appstart event first. Its
        // ext value is JSON text nested as a string inside the outer JSON.
        if (BaseMapApplication.isLaunchStartApp) {
            Map<String, String> data = new ArrayMap<>();
            JSONObject ext = new JSONObject();
            try {
                ext.put("fst", AppLaunchUtils.isFirstLaunch() ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data.put("ext", ext.toString());
            reportEvent(EventType.appstart.name(), data);
        }

        Map<String, String> data = new ArrayMap<>();
        data.put("path_url", jsPath);
        reportEvent(EventType.pv.name(), data);
    }

    public void reportAppend() {
        if (!enabled) {
            return;
        }
        Map<String, String> data = new ArrayMap<>();
        // Marks the append event with hu "2", while reportAppendOrStart uses "0" for the
        // background case.
        data.put("hu", "2");
        reportEvent(EventType.append.name(), data);
    }

    public void reportAppendOrStart(boolean isBackground) {
        if (!enabled) {
            return;
        }
        Map<String, String> data = new ArrayMap<>();
        // Background sends append with hu "0"; otherwise appstart carries rss and fst as flat
        // keys, unlike the nested ext built in onPageView.
        if (isBackground) {
            data.put("hu", "0");
            reportEvent(EventType.append.name(), data);
        } else {
            data.put("rss", "1");
            data.put("fst", AppLaunchUtils.isFirstLaunch() ? "1" : "0");
            reportEvent(EventType.appstart.name(), data);
        }
    }

    public void trackClick(View v) {
        if (v == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        // The location is read before the node lookup, so it is computed even when the view turns
        // out to have no node.
        int[] viewLocation = NodeUtils.getViewLocation(v);
        int x = viewLocation[0];
        int y = viewLocation[1];

        AjxDomNode node = getNode(v);
        if (node == null) {
            return;
        }
        // Attributes, text, index and element kind all come from the wrapper when there is one,
        // not from the clicked node.
        AjxDomNode wrapperNode = NodeUtils.getWrapperNode(node);

        if (wrapperNode == null) {
            wrapperNode = node;
        }

        Object trackId = wrapperNode.getAttributeValue("track_id");
        String eventId = "";
        if (trackId != null) {
            eventId = String.valueOf(trackId);
        }

        Object trackExt = wrapperNode.getAttributeValue("track_ext");
        String eventIdExt = "";
        if (trackExt != null) {
            eventIdExt = String.valueOf(trackExt);
        }

        if (TextUtils.isEmpty(eventId)) {
            eventId = collectChildText(wrapperNode);
            //删除结尾的逗号
            int index = eventId.lastIndexOf(",");
            // index > 0 keeps a lone comma from being cut to an empty id, although
            // collectChildText has already turned that case into "".
            if (index > 0 && index == eventId.length() - 1) {
                eventId = eventId.substring(0, index);
            }
        }
        // The source id is "div" plus the wrapper's index, for example "div3" for index 3.
        String eventSourceId = "div" + NodeUtils.getNodeIndex(wrapperNode);
        String jsPath = getJsPath(v);

        String pathName = pathNameCache.get(jsPath);
        if (TextUtils.isEmpty(pathName)) {
            //先查配置项,找不到再取父节点下的第一个text
            PathInfo pathInfo = PathNameResolver.resolve(AppContext.get(), jsPath);
            if (pathInfo != null && !TextUtils.isEmpty(pathInfo.pathName)) {
                pathName = pathInfo.pathName;
            } else {
                AjxDomNode parentNode = NodeUtils.getParentNode(node);
                if (parentNode != null) {
                    // Reassigning node only affects the fallback page name; the event data below
                    // uses wrapperNode.
                    node = parentNode;
                }
                if (node != null) {
                    pathName = NodeUtils.findFirstText(node.getChildren(), 0, false);
                }
            }

            pathNameCache.put(jsPath, pathName);
        }

        Map<String, String> data = new ArrayMap<>();
        Map<String, String> ext = new ArrayMap<>();
        try {
            data.put("element", describeElement(wrapperNode));
            data.put("path_name", pathName);
            data.put("event_source_id", eventSourceId);
            data.put("path_url", jsPath);
            data.put("event_id", eventId);

            ext.put("event_x", x + "");
            ext.put("event_y", y + "");
            ext.put("track_ext", eventIdExt);

            // Built inside the try, so a failure while building the extras drops the whole click
            // event.
            String switchState = getSwitchState(wrapperNode);
            ext.put("switchState", switchState);
            reportEventWithExtra(EventType.click.name(), data, ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The JVM creates INSTANCE when Holder is first initialised, which happens on the first
     * getInstance call, and class initialisation keeps that creation thread-safe.
     */
    public static class Holder {
        public static final TrackManager INSTANCE = new TrackManager();

        public static TrackManager getInstance() {
            return INSTANCE;
        }

    }
}
