/*
 * Glide model loader for String paths that have an audio extension. Each load is keyed by the path
 * string itself and fetched by an AudioFetcher, and the requested width and height are ignored.
 */
package com.peldavel.bluetooth.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.peldavel.bluetooth.Utility.FileUtil;

import java.io.InputStream;

public class AudioLoader implements ModelLoader<String, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model),new AudioFetcher(model));
    }

    @Override
    public boolean handles(@NonNull String model) {
        // Only the extension is checked; the file is not opened here.
        return FileUtil.isAudio(FileUtil.getExtension(model));
    }
}
