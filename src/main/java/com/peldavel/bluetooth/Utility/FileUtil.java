/*
 * Classifies file paths by extension into media kinds, message type codes, icons and MIME types,
 * and reads names and sizes for plain paths or document URIs. An extension is the text after the
 * last dot of the last path segment, matched case-insensitively. Sizes are cached in a shared map
 * filled by content-resolver queries for document URIs or by an iterative directory walk for
 * files. No code removes map entries, so a path keeps the size found at its first lookup.
 */
package com.peldavel.bluetooth.Utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.peldavel.bluetooth.R;

import java.io.File;
import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Pattern;

public class FileUtil {
    /**
     * Keyed by the raw string for document URIs and by absolute path for files, and touched only
     * inside synchronized methods.
     */
    private static HashMap<String, Long> sizes = new HashMap<>();

    private FileUtil() {
    }

    public static boolean isImage(String extension) {
        extension = extension == null ? "" : extension.toLowerCase();
        return Pattern.matches("(?i)(png|jpg|gif|bmp|jpeg)", extension);
    }

    public static boolean isVideo(String extension) {
        extension = extension == null ? "" : extension.toLowerCase();
        return Pattern.matches("(?i)(mp4|mov)", extension);
    }

    public static boolean isAudio(String extension) {
        extension = extension == null ? "" : extension.toLowerCase();
        return Pattern.matches("(?i)(mp3|ogg|wav|oga|mogg|m4a|aac)", extension);
    }

    private static boolean isDoc(String extension) {
        extension = extension == null ? "" : extension.toLowerCase();
        return Pattern.matches("(?i)(doc|docx)", extension);
    }

    private static boolean isExcel(String extension) {
        extension = extension == null ? "" : extension.toLowerCase();
        return Pattern.matches("(?i)(xlsx|xls)", extension);
    }

    public static boolean isPdf(String extension) {
        extension = extension == null ? "" : extension.toLowerCase();
        return Pattern.matches("(?i)(pdf)", extension);
    }

    /**
     * With no dot, lastIndexOf gives -1 and the whole name is returned. For example, "a/b.tar.gz"
     * gives "gz" and "README" gives "README".
     */
    public static String getExtension(String file) {
        file = getName(file);
        return file.substring(file.lastIndexOf('.') + 1);
    }

    /**
     * split drops trailing empty strings, so "a/b/" gives "b" and an empty string gives "".
     */
    public static String getName(String file) {
        String[] files = file.split("/");
        return files[files.length - 1];
    }

    /**
     * Falls back to the last path segment when the string isn't a document URI or the provider
     * supplies no display name.
     */
    public static String getName(String file, Context context) {
        if (isUri(file, context)) {
            String name = null;
            Uri uri = Uri.parse(file);
            // The cursor is closed however the query ends, an empty one included.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            }
            if (name != null) {
                return name;
            }
        }

        return getName(file);
    }

    // Message type code: 4 audio, 2 image, 3 video, 5 other file
    public static int getType(String file) {
        String extension = getExtension(file);
        if (isAudio(extension)) {
            return 4;
        } else if (isImage(extension)) {
            return 2;
        } else if (isVideo(extension)) {
            return 3;
        }
        return 5;
    }

    /**
     * Unknown extensions, including a missing one, get the generic document icon.
     */
    public static int getIcon(String file) {
        String extension = getExtension(file);
        if (isAudio(extension)) {
            return R.drawable.audio;
        } else if (isDoc(extension)) {
            return R.drawable.doc_word;
        } else if (isExcel(extension)) {
            return R.drawable.doc_excel;
        } else if (isImage(extension)) {
            return R.drawable.image;
        } else if (isVideo(extension)) {
            return R.drawable.video;
        } else if (isPdf(extension)) {
            return R.drawable.doc_pdf;
        }
        return R.drawable.doc;
    }

    public static boolean isUri(String path, Context context) {
        return DocumentsContract.isDocumentUri(context, Uri.parse(path));
    }

    public static String mediaType(String file) {
        String extension = getExtension(file);
        if (isPdf(extension)) {
            return "application/pdf";
        } else if (isAudio(extension)) {
            return "audio/*";
        } else if (isDoc(extension) || isExcel(extension)) {
            // For example, "doc" gives "application/msword".
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        } else if (isVideo(extension)) {
            return "video/*";
        } else if (isImage(extension)) {
            return "image/*";
        }

        // Any other extension, including a missing one, gets this generic type.
        return "application/*";
    }

    /**
     * A cached value comes first. A document URI then takes its SIZE column, and anything else,
     * including a URI without that column, is measured as a file path.
     */
    public static synchronized long getSize(String file, Context context) {
        if (sizes.containsKey(file)) {
            return sizes.get(file);
        }

        if (isUri(file, context)) {
            long size = 1;
            Uri uri = Uri.parse(file);
            // The cursor is closed however the query ends, an empty one included.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

                    if (sizeIndex >= 0) {
                        size = cursor.getLong(sizeIndex);
                        sizes.put(file, size);
                        return size;
                    }
                }
            }
        }

        return getSize(new File(file));
    }

    /**
     * A plain file is measured directly. A directory is walked with a stack of Points, each
     * holding a listing, the next index and a running total. On reaching a subdirectory, the walk
     * pushes the parent back, then the child. When a listing is finished, its total is cached and
     * added to the Point below it, or becomes the result once the stack is empty. For example,
     * directory d with files of 10 and 20 and subdirectory s holding a 5-byte file caches s as 5
     * and d as 35.
     */
    public static synchronized long getSize(File file) {
        long size;

        String path = file.getAbsolutePath();
        // -1 marks a path that isn't cached yet.
        size = sizes.containsKey(path) ? sizes.get(path) : -1;

        if (size == -1) {
            if (file.isFile()) {
                size = file.length();
                sizes.put(file.getAbsolutePath(), size);
            } else {
                Stack<Point> stack = new Stack<>();
                stack.push(new Point(file, -1));

                while (!stack.isEmpty()) {
                    Point point = stack.pop();
                    // Index starts at -1, so this step moves to entry 0. After returning from a
                    // subdirectory, it moves past that subdirectory, whose total was already
                    // added.
                    point.index++;

                    while (point.index < point.len) {
                        File child = point.files[point.index];
                        if (!child.isFile()) {
                            stack.push(point);
                            stack.push(new Point(child, -1));
                            break;
                        }
                        long add = child.length();
                        point.size += add;
                        sizes.put(child.getAbsolutePath(), add);
                        point.index++;
                    }

                    if (point.index >= point.len) {
                        sizes.put(point.file.getAbsolutePath(), point.size);
                        Point parent = stack.isEmpty() ? null : stack.peek();

                        if (parent != null) {
                            parent.size += point.size;
                        } else {
                            size = point.size;
                        }
                    }
                }
            }
        }

        return size;
    }

    /**
     * The match is case-sensitive: ("txt", "a.txt") returns the name as it is, while ("txt",
     * "a.TXT") gives "a.TXT.txt".
     */
    public static String appendExtension(String extension, String name) {
        if (name.endsWith("." + extension)) {
            return name;
        }

        return name + "." + extension;
    }

    /**
     * For example, "/a/b" gives "/a" and "/a" gives "". A path without '/' makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String getParent(String folder) {
        return folder.substring(0, folder.lastIndexOf("/"));
    }

    public static boolean validParent(String path, String parent) {
        // This is false when the target is the path or lies inside it, or when the path already
        // sits directly in the target. For example, with path "/a/b", parent "/a", "/a/b" or
        // "/a/b/c" is rejected and "/c" or "/a/bc" is accepted.
        return path != null && parent != null && !(parent + "/").startsWith(path + "/") && !getParent(path).equals(parent);
    }

    private static class Point {
        final File[] files;
        long size;
        File file;
        int index;
        int len;

        Point(File file, int index) {
            this.file = file;
            this.index = index;
            files = file.listFiles();
            // listFiles returns null for a non-directory or an unreadable one, which counts here
            // as empty and gives a size of 0.
            len = files == null ? 0 : files.length;
        }
    }
}
