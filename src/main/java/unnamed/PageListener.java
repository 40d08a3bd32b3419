/*
 * Callback for a page being entered and for it being viewed.
 */
package unnamed;

import com.bailongma.ajx3.Ajx3Page;

public interface PageListener {
    void onEnter(Ajx3Page page);

    void onView(Ajx3Page page);
}
