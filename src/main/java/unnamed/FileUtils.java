/*
 * File helpers for the bundle code: a debuggable-build check, writing text as UTF-8, and listing a
 * folder's names.
 */
package unnamed;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /**
     * Bundle info and diff versions are dumped to files in debuggable builds only.
     */
    public static boolean isDumpEnabled() {
        return (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void writeToFile(String content, String path) {
        try {
            File file = new File(path);
            // Missing parent folders are created first; Files.write then creates the file or
            // truncates an existing one.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDirEmpty(String dir) {
        return listFileNames(dir).isEmpty();
    }

    public static List<String> listFileNames(String dir) {
        String[] names = new File(dir).list();
        // File.list gives null for a missing path or a non-folder, so such a path counts as empty;
        // the Arrays.asList result cannot grow.
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }
}
