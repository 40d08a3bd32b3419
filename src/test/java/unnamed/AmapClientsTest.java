/*
 * Checks that the navigation forwarder passes every listener callback except two on to a
 * NaviCallback with the same arguments. It also checks that the POI client builds no search until
 * privacy consent is given, and then keeps every query field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.amap.api.navi.MyNaviListener;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiSearch;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmapClientsTest {

    /**
     * Gives a fixed argument for each parameter type: 7, 9, true or a text for ints, longs,
     * booleans and strings, an empty two-slot array for array types, and null for anything else.
     */
    private static Object sample(Class<?> type) {
        if (type == int.class) return 7;
        if (type == long.class) return 9L;
        if (type == boolean.class) return true;
        if (type == String.class) return "turn left";
        if (type.isArray()) return Array.newInstance(type.getComponentType(), 2);
        return null;
    }

    @Test
    public void forwarderPassesEachCallbackOnButTwo() throws Exception {
        List<String> received = new ArrayList<>();
        // A dynamic proxy records each call as its name, parameter types and arguments, so the
        // list shows exactly which method ran and with what.
        NaviCallback recorder = (NaviCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NaviCallback.class}, (proxy, method, args) -> {
                    received.add(method.getName() + Arrays.toString(method.getParameterTypes())
                            + Arrays.deepToString(args));
                    return null;
                });
        NaviListenerForwarder forwarder = new NaviListenerForwarder(recorder);
        List<String> expected = new ArrayList<>();
        // Calls every listener method on the forwarder. The expected list gets the same text for
        // all but the two callbacks that must not be passed on.
        for (Method method : MyNaviListener.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = sample(types[i]);
            }
            method.invoke(forwarder, args);
            if (!method.getName().equals("onUpdateTmcStatus")
                    && !method.getName().equals("onUpdateGpsSignalStrength")) {
                expected.add(method.getName() + Arrays.toString(types)
                        + Arrays.deepToString(args.length == 0 ? null : args));
            }
        }
        // Pins the interface's method count, so a changed SDK listener shows up here.
        assertEquals(45, MyNaviListener.class.getMethods().length);
        assertEquals(expected, received);
    }

    @Test
    public void poiSearchNeedsPrivacyConsentAndKeepsTheBuiltQuery() {
        Context context = RuntimeEnvironment.getApplication();
        PoiSearchClient.PoiQueryBuilder builder = new PoiSearchClient.PoiQueryBuilder("airport", "150104", "0571");
        builder.setPageNum(2);
        builder.setPageSize(15);
        builder.setExtensions(PoiSearch.EXTENSIONS_ALL);

        // Before consent, the client has no search object.
        assertNull(new PoiSearchClient(context, builder).getSearch());

        // Privacy must be both shown and agreed before the SDK gives out a search.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        PoiSearch search = new PoiSearchClient(context, builder).getSearch();
        assertNotNull(search);
        PoiSearch.Query query = search.getQuery();
        assertEquals("airport", query.getQueryString());
        assertEquals("150104", query.getCategory());
        assertEquals("0571", query.getCity());
        assertEquals(2, query.getPageNum());
        assertEquals(15, query.getPageSize());
        assertEquals("all", query.getExtensions());
    }
}
