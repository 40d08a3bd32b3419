/*
 * Collects query params, body params and nested JSON params in insertion-ordered maps. prepare()
 * then turns them into the final url and body, stored in the fields inherited from Request.
 * Callers set the URL, params and headers first and call prepare() last. The Content-Encoding
 * header must already be set for gzip to apply.
 */
package unnamed;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the app's API servers: URL params go on the URL, params and JSON params make a JSON
 * body. prepare() fixes both before the request is sent.
 */
public class ApiRequest extends Request {
    /**
     * LinkedHashMap keeps params in the order they were added; adding a key again replaces its
     * value but keeps its first position.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, JSONObject> jsonParams = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addJsonParam(String key, JSONObject value) {
        jsonParams.put(key, value);
    }

    public void addUrlParam(String key, String value) {
        urlParams.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Stored as an ordinary header, so a later addHeader("Content-Type", ...) replaces it, and the
     * reverse also holds.
     */
    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Appends the URL params to the URL and writes the body, gzipped when the Content-Encoding
     * header asks for it.
     */
    public void prepare() throws JSONException, IOException {
        // Uri.Builder encodes each key and value, so callers pass them raw; query params already
        // in the URL are kept.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // url is overwritten with the built result, so each further prepare() call appends the URL
        // params once more.
        url = builder.build().toString();
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        // jsonParams are written after params, so a key present in both ends up with its JSON
        // value in the body.
        for (Map.Entry<String, JSONObject> entry : jsonParams.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        // The body is always a JSON object, "{}" when nothing was added, whatever Content-Type
        // says.
        body = json.toString().getBytes(StandardCharsets.UTF_8);
        // Only the exact, case-sensitive value "gzip" triggers compression; any other encoding
        // leaves the body as plain JSON bytes.
        if ("gzip".equals(headers.get("Content-Encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The try-with-resources closes the gzip stream before toByteArray, which writes the
            // gzip trailer; read earlier, the bytes would be incomplete.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            body = out.toByteArray();
        }
    }
}
