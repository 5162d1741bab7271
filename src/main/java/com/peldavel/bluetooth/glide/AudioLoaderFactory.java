/*
 * Adds audio support to Glide. build returns a new AudioLoader on each call without consulting the
 * MultiModelLoaderFactory, and teardown has no state to release.
 */
package com.peldavel.bluetooth.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class AudioLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new AudioLoader();
    }

    @Override
    public void teardown() {

    }
}
