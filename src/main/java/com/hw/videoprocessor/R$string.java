/*
 * Holds one generated int resource id; the private constructor blocks instantiation.
 */
package com.hw.videoprocessor;

public final class R$string {
    public static final int app_name = 2131624036;

    private R$string() {
    }
}
