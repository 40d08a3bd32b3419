/*
 * Pairs a File with a Uri so the two can be passed together; both values are fixed once
 * constructed.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public class FileUriPair {
    private File file;
    private Uri uri;

    public FileUriPair(File file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }
}
