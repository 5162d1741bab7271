/*
 * Lets Glide load PDF models given as String paths or URIs. Each load is keyed by the model string
 * and fetched by a PdfFetcher that receives the stored Context.
 */
package com.peldavel.bluetooth.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.peldavel.bluetooth.Utility.FileUtil;

import java.io.InputStream;

/**
 * Pdf will not be loaded natively by glide, so its data is fetched
 * through ${@link PdfFetcher}.
 */
public class PdfLoader implements ModelLoader<String, InputStream> {
    private Context context;

    public PdfLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {

        return new LoadData<>(new ObjectKey(model), new PdfFetcher(model, context));
    }

    @Override
    public boolean handles(@NonNull String model) {

        // A model qualifies if it is a URI whose resolver MIME type contains application/pdf, or
        // if its extension marks it as PDF. The && ensures getType runs only for URIs.
        return (FileUtil.isUri(model, context) && uriType(model)
                .contains("application/pdf")) || FileUtil.isPdf(FileUtil.getExtension(model));
    }

    private String uriType(String model) {
        String type = context.getContentResolver().getType(Uri.parse(model));

        // A null type becomes an empty string, so contains in handles returns false instead of
        // throwing. Lowercasing lets a type such as Application/PDF match.
        return type == null ? "" : type.toLowerCase();
    }
}
