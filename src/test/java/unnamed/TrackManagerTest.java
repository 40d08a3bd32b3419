/*
 * Robolectric tests of TrackManager's automatic tracking. They drive it through PageListenerHub
 * page callbacks, trackClick on AjxView nodes and the "APP_Cloud_Config" preferences, then read
 * its reports back from the log lines tagged "native". events() turns each of those lines into a
 * name, its data and an optional extra. click() narrows that to the newest click and folds the
 * extra into its data under "ext". The log, the TrackManager singleton and the static
 * BaseMapApplication.isLaunchStartApp flag are shared between steps, so tests clear the log
 * between steps, and the cloud-config test turns reporting back on in a finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.dom.ajxnode.AjxListCell;
import com.autonavi.minimap.ajx3.widget.view.AjxView;
import com.bailongma.ajx3.Ajx3Page;
import com.bailongma.app.BaseMapApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {
    /**
     * Page events are expected to carry this as path_url, and clicks on it to carry "首页" as
     * path_name.
     */
    private static final String HOME = "path://passenger/src/pages/Home.page.js";

    @Before
    public void clearLog() {
        // ShadowLog keeps lines across tests and from application start, so without this events()
        // would also return earlier reports.
        ShadowLog.clear();
    }

    /**
     * The "native" events logged so far, as "name data [extra]" split into their parts.
     */
    private static List<Object[]> events() throws Exception {
        List<Object[]> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) {
            // The name ends at the first space; a line with no space makes indexOf give -1, and
            // substring(0, -1) then throws.
            int space = item.msg.indexOf(' ');
            JSONTokener rest = new JSONTokener(item.msg.substring(space + 1));
            Object data = rest.nextValue();
            // The extra slot is filled only when text remains after data, so "click {...} {...}"
            // gives ["click", data, extra] while "pv {...}" leaves it null.
            events.add(new Object[]{item.msg.substring(0, space), data, rest.more() ? rest.nextValue() : null});
        }
        return events;
    }

    private static JSONObject click(AjxDomNode clicked, String jsPath) throws Exception {
        TrackManager.getInstance().trackClick(new AjxView(RuntimeEnvironment.getApplication(), clicked, jsPath));
        List<Object[]> events = events();
        // click() does not clear the log, so earlier events stay in the list; only the newest one
        // is the click just made.
        Object[] last = events.get(events.size() - 1);
        assertEquals("click", last[0]);
        JSONObject data = (JSONObject) last[1];
        // Callers then read track_ext and switchState through data.getJSONObject("ext").
        data.put("ext", last[2]);
        return data;
    }

    @Test
    public void registeredManagerReportsPageEnterAndView() throws Exception {
        Ajx3Page page = new Ajx3Page(HOME);
        PageListenerHub.onPageEnter(page);
        PageListenerHub.onPageView(page);
        List<String> names = new ArrayList<>();
        for (Object[] event : events()) {
            names.add((String) event[0]);
            JSONObject data = (JSONObject) event[1];
            // appstart is the one event checked for ext instead of path_url, and there ext is the
            // string {"fst":"1"}, not a nested object.
            if (event[0].equals("appstart")) {
                assertEquals("{\"fst\":\"1\"}", data.get("ext"));
            } else {
                assertEquals(HOME, data.get("path_url"));
            }
        }
        assertTrue(names.contains("lv"));
        assertTrue(names.contains("appstart"));
        // If no pv was logged, indexOf gives -1 and this fails, so the check also requires a pv.
        assertTrue(names.indexOf("appstart") < names.indexOf("pv"));

        ShadowLog.clear();
        // With the cold-launch flag off, a further page view is expected to report pv and no
        // second appstart.
        BaseMapApplication.isLaunchStartApp = false;
        PageListenerHub.onPageView(page);
        for (Object[] event : events()) {
            assertEquals("pv", event[0]);
        }

        ShadowLog.clear();
        // Called directly, the start report puts fst at the top of its data as "1", unlike the
        // page path, where it sits inside the ext string.
        TrackManager.getInstance().reportAppendOrStart(false);
        assertEquals("1", ((JSONObject) events().get(0)[1]).get("fst"));
    }

    @Test
    public void clickReportsTrackIdOrDescendantTexts() throws Exception {
        // A plain View has no AjxDomNode behind it, so nothing may be logged.
        TrackManager.getInstance().trackClick(new View(RuntimeEnvironment.getApplication()));
        assertTrue(events().isEmpty());

        AjxDomNode button = new AjxDomNode("div").setAttribute("track_id", "B_call").setAttribute("track_ext", "x1");
        AjxDomNode inner = new AjxDomNode("label").setAttribute("text", "Call");
        // addChild returns the parent, so button.addChild(inner) hands button to the outer div;
        // afterwards the outer div is reachable only through getParent.
        new AjxDomNode("div").addChild(new AjxDomNode("label").setAttribute("text", "Order 12")).addChild(button.addChild(inner));
        JSONObject data = click(inner, HOME);
        // The label "Call" was clicked, yet event_id is the track_id of its ancestor; the sibling
        // label "Order 12" plays no part.
        assertEquals("B_call", data.get("event_id"));
        assertEquals("按钮", data.get("element"));
        assertEquals("div1", data.get("event_source_id"));
        assertEquals("首页", data.get("path_name"));
        assertEquals("x1", data.getJSONObject("ext").get("track_ext"));

        AjxDomNode plain = new AjxDomNode("div")
                .addChild(new AjxDomNode("label").setAttribute("text", "Pay"))
                .addChild(new AjxDomNode("div").addChild(new AjxDomNode("input").setAttribute("placeholder", "Amount")));
        new AjxDomNode("div").addChild(new AjxDomNode("richtext").setAttribute("text", "Wallet")).addChild(plain);
        data = click(plain, "path://passenger/src/pages/Wallet.page.js");
        // With no track_id anywhere, event_id joins the texts below the clicked node in tree order
        // with commas and takes the input's placeholder as its text; the sibling richtext "Wallet"
        // lies outside that subtree.
        assertEquals("Pay,Amount", data.get("event_id"));
        assertEquals("Wallet", data.get("path_name"));
    }

    @Test
    public void cellAndSwitchAreDescribedAndRead() throws Exception {
        TrackManager manager = TrackManager.getInstance();
        AjxDomNode cell = new AjxListCell("").setAttribute("text", "Home address");
        // The cell's tag name is empty, so the expected description can only come from its
        // AjxListCell type, not from a tag.
        assertEquals("list cell 点击", manager.describeElement(cell));
        assertEquals("Home address", manager.getNodeText(cell));

        AjxDomNode toggle = new AjxDomNode("switchx").setAttribute("on", "true").addChild(new AjxDomNode("div")
                .addChild(new AjxDomNode("div").addChild(new AjxDomNode("label").setAttribute("text", "Night mode"))));
        assertEquals("开关", manager.describeElement(toggle));
        // The text sits two divs below the switch, so getNodeText must search deeper than the
        // direct children.
        assertEquals("Night mode", manager.getNodeText(toggle));
        JSONObject data = click(toggle.setAttribute("track_id", "S_night"), "path://passenger/src/pages/Settings.page.js");
        // With on set to "true" the click reports switchState "false", and further down on "false"
        // reads back as "true", so the reported state is the opposite of the attribute.
        assertEquals("false", data.getJSONObject("ext").get("switchState"));
        toggle.setAttribute("on", "false");
        assertEquals("true", manager.getSwitchState(toggle));
        // A node that is not a switch gives an empty string rather than null.
        assertEquals("", manager.getSwitchState(cell));
    }

    @Test
    public void cloudConfigCanTurnReportingOff() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_Cloud_Config", Context.MODE_PRIVATE)
                .edit().putInt("autotrackDisable", 1).commit();
        TrackManager manager = TrackManager.getInstance();
        manager.registerPageListener();
        try {
            assertFalse(manager.enabled);
            PageListenerHub.onPageEnter(new Ajx3Page(HOME));
            manager.reportAppend();
            // Neither a page entry nor reportAppend may log anything while reporting is disabled.
            assertTrue(events().isEmpty());
        } finally {
            // The manager is a singleton shared with the other tests, so reporting is turned back
            // on even when an assertion above fails.
            manager.setEnabled(true);
        }
    }
}
