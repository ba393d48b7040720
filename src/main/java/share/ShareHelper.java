/*
 * Builds ACTION_SEND intents for plain text or for files and opens them through a chooser. The
 * chooser starts from the current activity if one is set, else from the context with a new-task
 * flag. For files, each path is copied into cache/share under its own name and turned into a
 * content URI with the "<package>.fileprovider" authority, and read permission is granted. A path
 * that cannot be read throws IOException before any chooser opens.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Opens the share sheet for a text or for files; files are copied into the cache dir and offered
 * through the app's FileProvider.
 */
public class ShareHelper {

    private final Context context;

    /**
     * Not final: setActivity can replace it or set it to null, and start then falls back to the
     * context.
     */
    private Activity activity;

    public ShareHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void share(String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        start(intent, text, subject, chooserTitle);
    }

    public void shareFiles(List<String> paths, List<String> mimeTypes, String text, String subject,
                           String chooserTitle) throws IOException {
        File folder = new File(context.getCacheDir(), "share");
        folder.mkdirs();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // Two paths with the same file name share one copy, and the later write replaces the
            // earlier one.
            File copy = new File(folder, new File(path).getName());
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", copy));
        }
        Intent intent;
        // One file uses ACTION_SEND with a single stream URI. Zero or several files use
        // ACTION_SEND_MULTIPLE with the whole list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        boolean oneType = mimeTypes != null && new HashSet<>(mimeTypes).size() == 1;
        intent.setType(oneType ? mimeTypes.get(0) : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, text, subject, chooserTitle);
    }

    private void start(Intent intent, String text, String subject, String chooserTitle) {
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (activity != null) {
            activity.startActivity(chooser);
        } else {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
