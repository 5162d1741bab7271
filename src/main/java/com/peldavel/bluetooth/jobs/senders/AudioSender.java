/*
 * Sends audio files listed in the device's external media store. Items come from a MediaSource
 * over the audio collection, and creating that source adds a log entry. For each item, the path in
 * extra[0] goes through ImageUtil.compressAudio, and the resulting stream is handed to the send
 * helper together with the item's extras.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.content.Context;
import android.provider.MediaStore;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.MediaSource;

public class AudioSender extends BaseSender {

    public AudioSender(Context context) {
        super(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    protected boolean prepare(Request request) {
        String path = request.extra.get(0);
        getHelper().setInput(getRequest(), ImageUtil.compressAudio(path), request.extra);
        return true;
    }

    @Override
    protected Info createInfo() {
        return new Info();
    }

    @Override
    protected DataSource createDataSource() {
        log(R.string.log_audio, R.drawable.no_audio, R.string.read);
        return new MediaSource(getContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

}
