/*
 * Turns files into small preview streams. Images are decoded at a reduced sample size, videos give
 * a frame, audio gives its embedded picture and PDFs give their middle page, and each is
 * re-encoded as JPEG when quality is below 100 and as PNG otherwise. Plain files and content URIs
 * are opened as buffered streams without change. Most failures return StubInputStream.getInput()
 * instead of throwing. Video and audio share one lazily created MediaMetadataRetriever, and
 * getBitmap keeps rasterized drawables in an LRU cache sized to an eighth of the heap limit.
 */
package com.peldavel.bluetooth.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;

import androidx.appcompat.content.res.AppCompatResources;

import com.peldavel.bluetooth.jobs.senders.helpers.StubInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Target bounds for image downsampling. Both are 150, so swapping them in a call does not
     * change the result.
     */
    private static final int HEIGHT = 150, WIDTH = 150;
    private static LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Shared by compressVideo and compressAudio, and each call replaces its data source before
     * reading.
     */
    private static MediaMetadataRetriever retriever;

    //lazily creates the shared retriever
    private static synchronized MediaMetadataRetriever getRetriever() {
        if (retriever == null) retriever = new MediaMetadataRetriever();
        return retriever;
    }

    static {
        // The cache budget is in kilobytes. A 256 MB heap limit gives 262144 KB, so the cache
        // holds about 32768 KB of bitmaps.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); //in kilobytes
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Sizes are reported in kilobytes to match the budget unit, so eviction follows
                // bitmap memory rather than entry count.
                return value.getByteCount() / 1024;
            }
        };
    }

    //make it non - instantiable.
    private ImageUtil() {
    }

    public static InputStream compressImage(String path, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the full-size pixels are
            // never allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int size = calculateInSampleSize(options.outHeight, options.outWidth, WIDTH, HEIGHT);
            options.inJustDecodeBounds = false;
            options.inSampleSize = size;
            // A file that cannot be decoded gives a null bitmap; the next line then throws and the
            // catch returns the stub stream.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getAllocationByteCount());
            bitmap.compress(quality < 100 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, stream);
            return new ByteArrayInputStream(stream.toByteArray());
        } catch (OutOfMemoryError | Exception exception) {
            exception.printStackTrace();
            return StubInputStream.getInput();
        }

    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still reach the target.
     * For height 1200 and width 800 the halves are 600 and 400. At 1 and 2 both stay at or above
     * 150; at 4 the width gives 100, so the result is 4 and the decode is about 300x200. Images
     * within 150 on both sides keep 1.
     */
    private static int calculateInSampleSize(int height, int width, int reqWidth, int reqHeight) {
        int inSample = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSample) >= reqHeight
                    && (halfWidth / inSample) >= reqWidth) {
                inSample *= 2;
            }
        }
        return inSample;
    }

    public static InputStream compressVideo(String path, int quality) {
        MediaMetadataRetriever retrieve = getRetriever();
        // setDataSource sits outside the try, so a bad path throws to the caller instead of
        // returning the stub.
        retrieve.setDataSource(path);
        try {
            // A null frame falls through to the stub stream.
            Bitmap bitmap = retrieve.getFrameAtTime();
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getAllocationByteCount());
                bitmap.compress(quality < 100 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, stream);
                return new ByteArrayInputStream(stream.toByteArray());
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return StubInputStream.getInput();
    }

    public static InputStream compressAudio(String path) {
        MediaMetadataRetriever retrieve = getRetriever();
        retrieve.setDataSource(path);
        try {
            // The embedded picture bytes are returned as stored, with no decoding and no use of a
            // quality setting.
            byte[] data = retrieve.getEmbeddedPicture();
            return data != null ? new ByteArrayInputStream(data) : StubInputStream.getInput();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return StubInputStream.getInput();
    }

    public static InputStream compressPdf(String path, int quality) {
        try {
            // An IOException from opening the file or from the renderer both end in the stub
            // stream.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            return compressPdf(descriptor, quality);
        } catch (IOException e) {
            e.printStackTrace();
            return StubInputStream.getInput();
        }
    }

    /**
     * This renders the middle page: 5 pages give index 2, and 1 page gives index 0. Pages render
     * only into ARGB_8888. This method closes the descriptor it is given, also when rendering fails.
     */
    public static InputStream compressPdf(ParcelFileDescriptor descriptor, int quality) throws IOException {
        Bitmap bitmap;
        try (ParcelFileDescriptor input = descriptor; PdfRenderer renderer = new PdfRenderer(input)) {
            int pageCount = renderer.getPageCount();
            try (PdfRenderer.Page page = renderer.openPage(pageCount >> 1)) {
                bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
        }
        // The page is encoded at its full rendered size; nothing here downsamples it.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(quality < 100 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, stream);
        bitmap.recycle();
        return new ByteArrayInputStream(stream.toByteArray());
    }

    public static InputStream compressFile(String path) throws IOException {
        // Returns the file's bytes unchanged, and a missing file throws rather than giving the
        // stub.
        return new BufferedInputStream(new FileInputStream(path));
    }

    public static InputStream compressUri(String uri, Context context) throws FileNotFoundException {
        Uri u = Uri.parse(uri);
        ContentResolver resolver = context.getContentResolver();
        return new BufferedInputStream(resolver.openInputStream(u));
    }

    public static Bitmap getBitmap(Context context, int id) {
        Bitmap bitmap = bitmapCache.get(id);
        if (bitmap == null) {
            Drawable drawable = AppCompatResources.getDrawable(context, id);
            if (drawable instanceof BitmapDrawable) {
                // Bitmap-backed drawables hand back their own bitmap and are not stored in the
                // cache.
                return ((BitmapDrawable) drawable).getBitmap();
            }

            // Any other drawable is rasterized at its intrinsic size and cached under its resource
            // id for later calls.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            bitmapCache.put(id, bitmap);
        }

        return bitmap;
    }
}
