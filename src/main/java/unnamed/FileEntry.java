/*
 * Tracks CP bundle files by name with a state, read from a bundle's JSON or from a stored list,
 * and written back as a JSON array. The parse methods fill the caller's map and name list
 * together, so both must be passed; the instance they are called on is not changed.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CP bundle file and its download state (BundleTask's states), as kept in CpSpStore.
 */
public class FileEntry {
    public String fileName;
    public int state;

    public FileEntry() {
    }

    /**
     * Reads the file name from a bundle's JSON.
     */
    public FileEntry(String bundleJson) throws JSONException {
        // getString throws when fileName is missing; state stays 0, which is WAITING.
        fileName = new JSONObject(bundleJson).getString("fileName");
    }

    /**
     * Reads a stored list (toJson's form) into the map and names.
     */
    public void parseAll(String infoJson, HashMap<String, FileEntry> map, List<String> names) throws JSONException {
        JSONArray arr = new JSONArray(infoJson);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.getJSONObject(i);
            FileEntry entry = new FileEntry();
            entry.fileName = json.getString("fileName");
            entry.state = json.optInt("state");
            // A repeated fileName replaces its map entry but is added to names again, so names can
            // hold duplicates.
            map.put(entry.fileName, entry);
            names.add(entry.fileName);
        }
    }

    public void parseEntry(String bundleJson, HashMap<String, FileEntry> map, List<String> names) throws JSONException {
        FileEntry entry = new FileEntry(bundleJson);
        map.put(entry.fileName, entry);
        names.add(entry.fileName);
    }

    public String toJson(HashMap<String, FileEntry> map) {
        JSONArray arr = new JSONArray();
        try {
            // The array follows HashMap iteration order, not the order the entries were added.
            for (FileEntry entry : map.values()) {
                arr.put(new JSONObject().put("fileName", entry.fileName).put("state", entry.state));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr.toString();
    }
}
