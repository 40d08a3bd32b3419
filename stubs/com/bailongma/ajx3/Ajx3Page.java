/*
 * Stand-in for the framework's AJX page (the page engine is not rebuilt): c() gives the page's JS
 * path.
 */
package com.bailongma.ajx3;

public class Ajx3Page {
    private final String jsPath;

    public Ajx3Page(String jsPath) {
        this.jsPath = jsPath;
    }

    public String c() {
        return jsPath;
    }
}
