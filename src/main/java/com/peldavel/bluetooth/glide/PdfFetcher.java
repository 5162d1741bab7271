/*
 * Glide fetcher for one pdf model string. loadData renders it with ImageUtil.compressPdf at the
 * quality from the settings, opening a document uri through the content resolver and a plain path
 * directly, and hands the resulting stream to the callback. Every exception, including the one
 * raised for the stub stream, goes to onLoadFailed rather than out of loadData. cleanup and cancel
 * do nothing, so a render that has started runs to its end.
 */
package com.peldavel.bluetooth.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.Utility.SettingsUtil;
import com.peldavel.bluetooth.jobs.senders.helpers.StubInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches a pdf, given as a path or a document uri, as the image of a rendered page.
 */
public class PdfFetcher implements DataFetcher<InputStream> {
    private String model;
    private Context context;

    public PdfFetcher(String model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // Read on each load, so a change in the settings applies to the next image.
            int quality = SettingsUtil.getQuality(context);
            // Document uris cannot be opened as paths, so they are read through a descriptor
            // opened read-only.
            InputStream data = FileUtil.isUri(model, context)
                    ? ImageUtil.compressPdf(context.getContentResolver().openFileDescriptor(Uri.parse(model), "r"), quality)
                    : ImageUtil.compressPdf(model, quality);
            // compressPdf gives the empty stub when the file cannot be opened.
            if (data instanceof StubInputStream)
                throw new IOException("cannot render " + model);

            callback.onDataReady(data);
        } catch (Exception e) {
            // Catches any exception, for example a missing document from openFileDescriptor, so
            // Glide gets a failure it can show instead of an uncaught error.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL, because the pdf is read from the device.
        return DataSource.LOCAL;
    }
}
