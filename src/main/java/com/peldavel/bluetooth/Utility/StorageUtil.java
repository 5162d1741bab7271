package com.peldavel.bluetooth.Utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.peldavel.bluetooth.connections.ConnectionManagerFactory;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

    /**
     * These paths are cached for the process lifetime, so the device name is read only on the
     * first call.
     */
    private static File cache, delete, download;

    public static final String PROVIDER_AUTHORITY = "com.peldavel.bluetooth";

    /**
     * Builds the folder {@code root/<connected device name>/directory} and creates it if missing.
     * A device without a name, or whose name does not resolve to a folder inside root, uses "unnamed".
     *
     * @param context   - the {@code Context} used to access system resources
     * @param root      - the {@code File} i.e. the parent folder root will reside
     * @param directory - the string name of the folder but not the full path of the directory
     * @return a {@link File} identifying the path to write files
     */
    public static File getPath(Context context, File root, String directory) {
        String name = ConnectionManagerFactory.createManager(context).getConnectedDevice().getName();
        // Names that are empty or resolve outside root, such as "../x" or ".", fall back to
        // "unnamed".
        File file = new File(root, TextUtils.isEmpty(name) || !isInside(root, new File(root, name)) ? "unnamed" : name);
        File f = new File(file, directory);
        // mkdirs also creates any missing parents.
        f.mkdirs();
        return f;
    }

    private static boolean isInside(File root, File file) {
        try {
            String base = root.getCanonicalPath();
            // The trailing separator stops a sibling like "/data2" from matching the prefix
            // "/data".
            if (!base.endsWith(File.separator))
                base += File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as outside.
            return false;
        }
    }

    /**
     * Used to retrieve the cache path to cache files in
     *
     * @param context the {@code Context} to use to access system resources
     * @return a {@code File} path
     */
    public synchronized static File getCachePath(Context context) {
        if (cache == null)
            cache = getPath(context, context.getCacheDir(), "cache");
        return cache;
    }

    public synchronized static File getDownloadPath(Context context) {
        if (download == null)
            download = getPath(context, context.getFilesDir(), "downloads");
        return download;
    }

    public static Uri getUri(String path, Context context) {
        // The authority must match the FileProvider declared for this package, or the call throws.
        return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, new File(path));
    }

    /**
     * used to retrieve the deletion folder we specified
     *
     * @param context the {@code Context} to use to access system resources
     * @return a {@code File} path
     */
    public synchronized static File getDeletePath(Context context) {
        if (delete == null) {
            // Unlike the cache and download folders, this folder is not per device.
            delete = new File(context.getCacheDir(), "delete");
            delete.mkdirs();
        }
        return delete;
    }

    /**
     * Creates a {@code File} named {@code name} in the download folder when {@code inDownloads} is
     * true, otherwise in the cache folder.
     *
     * @param context the {@code Context} to use to access system resources
     * @param inDownloads true for the download folder, false for the cache folder
     * @param name    name of the file
     * @return a {@code File} with the name specified
     */
    public static File getFile(Context context, boolean inDownloads, String name) {
        return new File(inDownloads ? getDownloadPath(context) : getCachePath(context), name);
    }

    private StorageUtil() {
    }
}
