/*
 * Supplies Glide with a new PdfLoader on each build call, and every loader shares one application
 * Context.
 */
package com.peldavel.bluetooth.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PdfLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    private Context context;

    public PdfLoaderFactory(Context context) {
       // Storing the application context means the loaders do not retain the passed Context, such
       // as an activity.
       this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new PdfLoader(context);
    }

    @Override
    public void teardown() {

    }
}
