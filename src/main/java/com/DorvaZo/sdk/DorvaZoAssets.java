package com.DorvaZo.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;

import com.DorvaZo.sdk.utils.DorvaZoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the game project's asset folder (DorvaZoGlobal.ms_str_ProjectPath) to the same folder
 * under external storage, where the engine reads it, and reports the outcome on a handler.
 */
public class DorvaZoAssets {

    /** Reported when the copy is done; arg1 is the number of files copied. */
    public static final int COPY_FINISHED = 2;
    /** Reported when the copy failed; obj is the reason. */
    public static final int COPY_FAILED = 3;

    private final Context mContext;

    public DorvaZoAssets(Context context) {
        mContext = context;
    }

    /**
     * Runs on the caller's thread and blocks until the whole folder is copied. The outcome arrives
     * on handler as COPY_FINISHED or COPY_FAILED. A null project path fails at once, before
     * storage is touched.
     */
    public void Copy(Handler handler) {
        String project = DorvaZoGlobal.ms_str_ProjectPath;
        if (project == null) {
            handler.obtainMessage(COPY_FAILED, "no project path").sendToTarget();
            return;
        }
        try {
            // The same relative path serves as the asset folder and as the folder under external
            // storage.
            int count = copy(mContext.getAssets(), project,
                    new File(Environment.getExternalStorageDirectory(), project));
            DorvaZoLog.d(DorvaZoLog.Tag.ASSETS, "copied " + count + " files of " + project);
            handler.obtainMessage(COPY_FINISHED, count, 0).sendToTarget();
        } catch (IOException e) {
            DorvaZoLog.e(DorvaZoLog.Tag.ASSETS, "copy of " + project + " failed: " + e);
            handler.obtainMessage(COPY_FAILED, e.toString()).sendToTarget();
        }
    }

    /** Copies one asset file, or a folder with all it holds; returns the number of files. */
    private int copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        // assets.list gives a folder's entries and a file gives none, so anything with no entries
        // is opened as a file. Only files are counted: a folder with two files and a subfolder of
        // one gives 3.
        if (children != null && children.length > 0) {
            target.mkdirs();
            int count = 0;
            for (String child : children)
                count += copy(assets, path + "/" + child, new File(target, child));
            return count;
        }
        InputStream in = assets.open(path);
        // A file already at target is overwritten.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        } finally {
            // Both streams are closed even when a read or write throws. The IOException then goes
            // up to Copy.
            in.close();
            out.close();
        }
        return 1;
    }
}
