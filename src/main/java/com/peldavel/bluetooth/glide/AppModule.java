package com.peldavel.bluetooth.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module, reached through com.bumptech.glide.GeneratedAppGlideModuleImpl. Audio
 * and pdf paths are turned into images by their own loaders; they go first, because Glide's
 * default String loaders would accept any path and fail to decode it.
 */
@GlideModule
public final class AppModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(String.class, InputStream.class, new AudioLoaderFactory());
        registry.prepend(String.class, InputStream.class, new PdfLoaderFactory(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
