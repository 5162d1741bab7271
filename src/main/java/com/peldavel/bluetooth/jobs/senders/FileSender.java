/*
 * Sends files and folders named in a request: prepare picks a compressed stream by file type, or
 * an empty stub for directories and other types, and hands it with the request's extra to the
 * helper. A FileSource is built in createDataSource and pointed at the folder path in extra index
 * 3 by fillInfo and by count requests. setPath does nothing until that source exists. Image
 * quality lives in the shared ImageSender.ImageInfo, which fillInfo fills before prepare reads it.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.Manifest;
import android.content.Context;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.ImageUtil;
import com.peldavel.bluetooth.Utility.SettingsUtil;
import com.peldavel.bluetooth.Utility.TextUtil;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.FileSource;
import com.peldavel.bluetooth.jobs.senders.helpers.StubInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileSender extends BaseSender {
    private FileSource fileSource;

    public FileSender(Context context) {
        super(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected boolean onSend() throws IOException {
        // log folder read request
        if (getRequest().hasFlag(Request.FLAG_COUNT)) {
            setPath();
            log();
        }
        return super.onSend();
    }

    @Override
    protected boolean prepare(Request request) {
        String path = request.extra.get(0);
        // parseBoolean yields true only for the text "true" in any letter case, so a missing or
        // other value treats the entry as a file.
        boolean isDirectory = Boolean.parseBoolean(request.extra.get(2));
        int quality = ((ImageSender.ImageInfo) getInfo()).quality;

        // compress input depending on the file type
        String extension = FileUtil.getExtension(path);
        InputStream input;
        // Directories and unrecognised extensions get a stub stream instead of file content, and
        // audio is compressed without the quality setting.
        if (isDirectory)
            input = StubInputStream.getInput();
        else if (FileUtil.isPdf(extension)) input = ImageUtil.compressPdf(path, quality);
        else if (FileUtil.isAudio(extension)) input = ImageUtil.compressAudio(path);
        else if (FileUtil.isImage(extension)) input = ImageUtil.compressImage(path, quality);
        else if (FileUtil.isVideo(extension)) input = ImageUtil.compressVideo(path, quality);
        else input = StubInputStream.getInput();

        getHelper().setInput(getRequest(), input, request.extra);
        return true;
    }

    @Override
    protected boolean checkExist(Request request) throws IOException {
        boolean isDirectory = Boolean.parseBoolean(request.extra.get(2));
        // The && short-circuits, so directories always report as not existing and never reach the
        // base check.
        return !isDirectory && super.checkExist(request);
    }


    @Override
    protected void fillInfo(Request request) {
        super.fillInfo(request);
        ((ImageSender.ImageInfo) getInfo()).quality = Integer.parseInt(request.extra.get(2));

        // update the path of the file source
        setPath();
    }

    @Override
    protected Info createInfo() {
        return new ImageSender.ImageInfo();
    }

    @Override
    protected DataSource createDataSource() {
        fileSource = new FileSource(getContext());
        // The source is stored before setPath so that setPath can reach it; a false result makes
        // this return null instead of the source.
        return setPath() ? fileSource : null;
    }

    private void log() {
        Context context = getContext();
        String deviceName = BluetoothUtil.deviceName(context);
        String path = getPath();
        String message = context.getString(path == null ? R.string.log_storage : R.string.log_folder,
                deviceName, TextUtil.bold(path));
        log(message, path == null ? R.drawable.no_file : R.drawable.folder, context.getString(R.string.read));
    }

    private String getPath() {
        ArrayList<String> extra = getRequest().extra;
        // Fewer than four entries means no folder was named. With three entries this returns null,
        // and log then reports storage with the no_file icon instead of a folder.
        return extra.size() < 4 ? null : extra.get(3);
    }

    private boolean setPath() {
        // This is false before createDataSource has run, because fileSource is still null;
        // otherwise the source decides, given the path (possibly null) and whether settings allow
        // root access.
        return fileSource != null && fileSource.setPath(getPath(), SettingsUtil.canAccessRootDirectory(getContext()));
    }
}
