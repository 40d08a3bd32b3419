/*
 * Groups BundleTasks so they can be stopped, cancelled and judged together, and writes the group
 * as a JSON array of each task's own JSON. Finished means every task reached a final state.
 * Succeeded means every task is done or skipped, so a single failure fails the group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundles that are taken together: a group counts only when all its tasks succeeded.
 */
public class BundleGroup {
    /**
     * Public and mutable; an empty list counts as both finished and succeeded, because the loops
     * find nothing to reject.
     */
    public List<BundleTask> tasks = new ArrayList<>();

    public void add(BundleTask task) {
        tasks.add(task);
    }

    public void stop() {
        for (BundleTask task : tasks) {
            task.stop();
        }
    }

    /**
     * Stops the tasks and deletes what they downloaded.
     */
    public void cancel() {
        for (BundleTask task : tasks) {
            task.stop();
            // file is set only when a download begins, so a task that never started has nothing to
            // delete.
            if (task.file != null) {
                task.file.delete();
            }
        }
    }

    public boolean isFinished() {
        for (BundleTask task : tasks) {
            if (task.state != BundleTask.STATE_DONE && task.state != BundleTask.STATE_FAILED
                    && task.state != BundleTask.STATE_SKIPPED) {
                return false;
            }
        }
        return true;
    }

    public boolean isSucceeded() {
        for (BundleTask task : tasks) {
            if (task.state != BundleTask.STATE_DONE && task.state != BundleTask.STATE_SKIPPED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The tasks' JSON as an array; "" when one cannot be written.
     */
    @Override
    public String toString() {
        JSONArray arr = new JSONArray();
        try {
            for (BundleTask task : tasks) {
                // Each task goes through its own string form; if one toString returned "",
                // JSONObject throws and the whole group yields "".
                arr.put(new JSONObject(task.toString()));
            }
        } catch (JSONException e) {
            return "";
        }
        return arr.toString();
    }
}
