/*
 * The single callback a timer invokes when its wait runs out.
 */
package unnamed;

public interface TimeoutListener {
    void onTimeout();
}
