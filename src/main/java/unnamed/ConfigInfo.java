/*
 * Holds one bundle's stored autoUpdate; findConfig builds one only when a value was stored.
 */
package unnamed;

/**
 * What BundleManager knows of an installed bundle.
 */
public class ConfigInfo {
    public String autoUpdate;
}
