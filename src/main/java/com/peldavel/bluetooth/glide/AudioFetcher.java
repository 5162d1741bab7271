/*
 * Supplies Glide with an InputStream for an audio file path, produced by ImageUtil.compressAudio
 * and reported through the DataCallback.
 */
package com.peldavel.bluetooth.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.jobs.senders.helpers.StubInputStream;

import java.io.InputStream;

/**
 * Audios will not be loaded natively by glide, so their data is fetched
 * through ${@link AudioFetcher}.
 */
public class AudioFetcher implements DataFetcher<InputStream> {
    private String path;

    public AudioFetcher(String path) {
        this.path = path;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            InputStream data = ImageUtil.compressAudio(path);
            // A StubInputStream result is not delivered: throwing here routes it to the catch, so
            // Glide receives onLoadFailed instead of onDataReady.
            if(data instanceof StubInputStream)
             throw new RuntimeException("");

            callback.onDataReady(data);
        }catch (Exception e){
            // Any exception from compressAudio, including the stub case, ends the load as a
            // failure.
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
        // LOCAL tells Glide the data came from the device rather than from a remote source.
        return DataSource.LOCAL;
    }
}
