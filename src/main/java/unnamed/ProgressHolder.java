/*
 * The caller passes one in empty and reads both fields after the apply call.
 */
package unnamed;

/**
 * Filled by a CP config: how many bundles, and their total size.
 */
public class ProgressHolder {
    public int bundleCount;
    public long totalSize;
}
