/*
 * The fields are set by subclasses or code in the same package, and the getters hand out the
 * stored objects.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A request handed through an Interceptor chain and sent by the HTTP service: a URL, headers and
 * an optional body.
 */
public class Request {
    protected String url;
    /**
     * The map itself is returned, so callers can add headers in place.
     */
    protected Map<String, String> headers = new HashMap<>();
    protected byte[] body;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
