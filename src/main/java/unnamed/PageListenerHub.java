/*
 * Sends each page enter or view event to every added listener, in the order they were added.
 */
package unnamed;

import com.bailongma.ajx3.Ajx3Page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page host tells it when a page is entered and viewed; it passes that on to every listener.
 */
public class PageListenerHub {
    /**
     * Copy-on-write, so a listener added during a dispatch is not called for that event. Nothing
     * is ever removed, and a listener added twice runs twice.
     */
    private static final List<PageListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(PageListener listener) {
        listeners.add(listener);
    }

    public static void onPageEnter(Ajx3Page page) {
        for (PageListener listener : listeners) {
            listener.onEnter(page);
        }
    }

    public static void onPageView(Ajx3Page page) {
        for (PageListener listener : listeners) {
            listener.onView(page);
        }
    }
}
