/*
 * Maps a JS path to a page name by reading and parsing the whole raw JSON resource on every call,
 * with no cache.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dradalio.gd.passenger.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names pages from the page-name config shipped in res/raw/page_names.json (JS path to name).
 */
public class PathNameResolver {

    /**
     * Null when the path is not listed or the config cannot be read.
     */
    public static PathInfo resolve(Context context, String jsPath) {
        if (TextUtils.isEmpty(jsPath)) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(R.raw.page_names)) {
            // optString gives an empty string for a key that is not in the object, and the next
            // check turns that into null. A value that is not a string comes back as its string
            // form.
            String name = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString(jsPath);
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            PathInfo info = new PathInfo();
            info.pathName = name;
            return info;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
