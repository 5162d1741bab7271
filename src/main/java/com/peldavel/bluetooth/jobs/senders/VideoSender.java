/*
 * Sends videos from external media storage, compressing each one at the quality that fillInfo
 * parses from extra index 2 into the shared ImageSender.ImageInfo.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.Manifest;
import android.content.Context;
import android.provider.MediaStore;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.MediaSource;

import java.io.InputStream;

public class VideoSender extends BaseSender {

    public VideoSender(Context context) {
        super(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected boolean prepare(Request request) {
        // Quality is 50 after a reset unless fillInfo has parsed a value from the request.
        ImageSender.ImageInfo imageInfo = getInfo();
        String path = request.extra.get(0);
        InputStream input = ImageUtil.compressVideo(path, imageInfo.quality);
        getHelper().setInput(getRequest(), input, request.extra);
        return true;
    }

    @Override
    protected void fillInfo(Request request) {
        super.fillInfo(request);
        ImageSender.ImageInfo imageInfo = getInfo();
        imageInfo.quality = Integer.parseInt(request.extra.get(2));
    }

    @Override
    protected Info createInfo() {
        return new ImageSender.ImageInfo();
    }

    @Override
    protected DataSource createDataSource() {
        // The read is logged, with the no_video icon, each time a data source is created.
        log(R.string.log_video, R.drawable.no_video, R.string.read);
        return new MediaSource(getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
