package com.peldavel.bluetooth.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's media decoder behind MediaMetadataRetriever: Robolectric runs no
 * native media code, so a real video or mp3 could not be decoded. Robolectric's shadow answers the
 * frames registered with ShadowMediaMetadataRetriever.addFrame (getFrameAtTime() asks for time 1);
 * this adds an audio file's embedded picture. The files made here hold filler bytes, and their
 * frame or art is registered for their path. Use with
 * {@code @Config(shadows = MediaDecoderStandIn.class)}.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaDecoderStandIn extends ShadowMediaMetadataRetriever {
    private static final Map<String, byte[]> art = new HashMap<>();
    private String path;

    /** Puts a video at path on the external storage whose first frame is of one color. */
    public static File video(String path, int color) throws IOException {
        File file = fill(path, 4096);
        addFrame(file.getAbsolutePath(), 1, square(color));
        return file;
    }

    /** Puts an audio file at path on the external storage, with art of one color unless null. */
    public static File song(String path, Integer artColor) throws IOException {
        File file = fill(path, 2048);
        if (artColor != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            square(artColor).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            art.put(file.getAbsolutePath(), jpeg.toByteArray());
        }
        return file;
    }

    private static File fill(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        return art.get(path);
    }

    @Resetter
    public static void reset() {
        ShadowMediaMetadataRetriever.reset();
        art.clear();
    }
}
