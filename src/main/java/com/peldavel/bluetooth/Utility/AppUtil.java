/*
 * Static helpers for opening files and web links in other apps, checking permissions, converting
 * dp to pixels and sizing result pages. The opening routines build an ACTION_VIEW intent and check
 * that some activity resolves it. They then either start that activity or, in the SnackBarManager
 * variants, show a long snackbar in the manager's container. Path strings get their URI from
 * StorageUtil and their media type from FileUtil. File objects are shared through a FileProvider
 * under the app's authority.
 */
package com.peldavel.bluetooth.Utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;

import java.io.File;

import snackbar.SnackBarManager;

public class AppUtil {
    public static boolean openFile(Context context, File file, String mimeType) {
        Intent intent = getOpenIntent(context, file, mimeType);

        // Returns false rather than calling startActivity with an intent no activity can handle,
        // which would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    public static void openFile(String file, SnackBarManager manager) {
        Context context = manager.getContainer().getContext();
        Uri uri = StorageUtil.getUri(file, context);
        openFile(uri, file, manager);
    }

    public static void openFile(Uri uri, String file, SnackBarManager manager) {
        Context context = manager.getContainer().getContext();
        // Both an unresolved intent and any exception thrown while building or starting it lead to
        // the same "no application" snackbar below.
        boolean noApp = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, FileUtil.mediaType(file));
            // The flags let the receiving app read the URI without holding storage permission
            // itself.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            noApp = intent.resolveActivity(context.getPackageManager()) == null;

            if (!noApp) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            noApp = true;
        }

        if (noApp) {
            manager.show(Snackbar.make(manager.getContainer(),
                    context.getString(R.string.no_application, FileUtil.getName(file)), Snackbar.LENGTH_LONG));
        }
    }

    /**
     * FileProvider.getUriForFile throws if the file lies outside the provider's configured paths,
     * and nothing here catches that, so the Context-based openFile passes it on.
     */
    public static Intent getOpenIntent(Context context, File file, String mimeType) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context,
                "com.peldavel.bluetooth", file), mimeType);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static int dp(Context context, float dp) {
        // The float result is truncated toward zero. For example, 10dp at density 2.625 is 26.25
        // and becomes 26 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Treats rows as a row height in dp and adds one pageSize for each row of that height that
     * fits in the screen height. For example, heightPixels 1920, density 3 and rows 64 give 192
     * pixels, so add is 10 and the result is 11 * pageSize. A rows value that converts to 0 pixels
     * makes the division throw ArithmeticException.
     */
    public static int resultSize(Context context, int rows, int pageSize) {
        int resultSize = pageSize;

        int height = context.getResources().getDisplayMetrics()
                .heightPixels;

        int add = height / dp(context, rows);
        resultSize += add * pageSize;
        return resultSize;
    }

    public static boolean canWriteExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static void openPlayStore(SnackBarManager manager) {
        AppUtil.openWeb(manager, "http://play.google.com/store/apps/details?id=" + "com.peldavel.bluetooth");
    }

    /**
     * True when some app can pick an openable file of any type.
     */
    public static boolean canSendFile(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }


    /**
     * Returns null when no activity handles the app-details screen, so callers must check before
     * starting it.
     */
    public static Intent settingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    public static void openWeb(SnackBarManager manager, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));

        ViewGroup container = manager.getContainer();
        Context context = container.getContext();

        // With no app able to view the link, the snackbar reports it instead of letting
        // startActivity throw.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Snackbar snackbar = Snackbar.make(container, context.getString(R.string.no_browser), Snackbar.LENGTH_LONG);
            manager.show(snackbar);
        } else {
            context.startActivity(intent);
        }

    }

    public static boolean inLandscape(Resources resources){
        Configuration configuration = resources.getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
