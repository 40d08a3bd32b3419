/*
 * Stand-in for the map framework's StringResponse: an HTTP answer read as UTF-8 text.
 */
package com.autonavi.core.network.inter.response;

import java.nio.charset.StandardCharsets;

import unnamed.Response;

public class StringResponse extends Response {
    public String getResponseBodyString() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
