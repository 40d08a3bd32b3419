/*
 * Holds the name that the page-name config gives a page.
 */
package unnamed;

/**
 * A page's entry in the page-name config.
 */
public class PathInfo {
    public String pathName;
}
