/*
 * Carries out the file operations named in a request's extra list: create a folder, copy, move,
 * rename or delete. Progress is reported through one reused Info object. A single file is handled
 * in one handle call. A folder is walked one entry per call through a stack of FilePoint frames,
 * so the caller keeps calling handle for the same job until the code is DONE or ERROR. The first
 * request of a job (seq 1) sets up the source, the destination and the stack; when logging is on,
 * it also stores one Log row through the room database.
 */
package com.peldavel.bluetooth.jobs.senders.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.StorageUtil;
import com.peldavel.bluetooth.Utility.TextUtil;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Stack;

public class FileHelper {
    public final static int RUNNING = 0; // traversal still in progress
    public final static int IDLE = 1; // no action was performed
    public final static int DONE = 2; // finished without error
    /**
     * Set when any step throws; errorMessage then holds the reason.
     */
    public final static int ERROR = -1;
    /**
     * The same instance is returned by every handle call, and its fields are overwritten from job
     * to job.
     */
    private final Info info;
    /**
     * Folders still being walked; the top frame is the folder whose entries are being processed.
     */
    private final Stack<FilePoint> stack;
    private Context context;
    private Config config;

    public FileHelper(Config config) {
        context = config.context;
        this.config = config;
        info = new Info();
        stack = new Stack<>();
    }

    private boolean isFile() {
        return info.from.isFile();
    }

    private void scan(String... paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Throws when the condition is true; handle's catch turns the message into Info.errorMessage.
     */
    private void fail(String errorMsg, boolean fail) throws IOException {
        if (fail)
            throw new IOException(errorMsg);
    }

    /**
     * Opening the output stream creates or truncates the target. force(true) pushes data and
     * metadata to storage before the streams close. The source's modification time is copied
     * afterwards.
     */
    private void transfer(File from, File to) throws IOException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(to);
             FileInputStream inputStream = new FileInputStream(from)) {
            FileChannel destChannel = fileOutputStream.getChannel();
            FileChannel srcChannel = inputStream.getChannel();
            // One call may move fewer bytes than asked, so it goes on until the whole file is copied.
            for (long size = srcChannel.size(), done = 0; done < size; )
                done += srcChannel.transferTo(done, size - done, destChannel);
            destChannel.force(true);
        }

        to.setLastModified(from.lastModified());
    }

    private void add() throws IOException {
        // mkdirs returns false both when the folder already exists and when it cannot be created;
        // both cases fail with the folder's name.
        fail(context.getString(R.string.add_folder_failed, info.from.getName()), !info.from.mkdirs());
    }

    private void copy() throws IOException {
        // A single file is copied in one call; a folder goes through traverse, one entry per call.
        if (isFile()) {
            transfer(info.from, info.to);
            scan(info.to.getAbsolutePath());
        } else {
            traverse((from, to) -> {
                // Only files need work: each is copied into the frame's target folder, which is
                // created the first time it is needed. Popped folder frames do nothing here.
                if (!from.isDirectory()) {
                    fail(context.getString(R.string.permission_denied), !to.exists() && !to.mkdirs());
                    to = new File(to, from.getName());

                    transfer(from, to);
                    scan(to.getAbsolutePath());
                }

                return true;
            });
        }
    }

    private void log(Request r) {
        // Writes nothing unless logging is enabled, the device name is known, and this is the
        // job's first packet.
        if (!config.log) return;

        String sender = BluetoothUtil.deviceName(context);

        if (sender != null && r.seq == 1) {
            Log l = new Log();
            // The action name sits at index 0. ADD records only the new folder's path; the other
            // actions record both ends.
            switch (r.extra.get(0)) {
                case "ume.action.ADD":
                    l.setAction(context.getString(R.string.add))
                            .setTo(info.from.getPath())
                            .setIcon(R.drawable.folder)
                            .setActionCode(Log.ACTION_CODE_ADD)
                            .setDescription(context.getString(R.string.log_add, sender, TextUtil.bold(info.from.getPath())))
                            .setType(ViewType.LOG_RESTORABLE);
                    break;

                case "ume.action.COPY":
                    l.setFrom(info.from.getPath())
                            .setTo(info.to.getPath())
                            .setIcon(info.to.isFile() ? FileUtil.getIcon(info.to.getPath()) : R.drawable.folder)
                            .setAction(context.getString(R.string.copy))
                            .setDescription(context.getString(R.string.log_copy, sender, TextUtil.bold(info.from.getPath()), TextUtil.bold(info.to.getPath())))
                            .setActionCode(Log.ACTION_CODE_COPY)
                            .setType(ViewType.LOG_RESTORABLE | ViewType.LOG_FOLDER);
                    break;

                case "ume.action.MOVE":
                    l.setFrom(info.from.getPath())
                            .setTo(info.to.getPath())
                            .setIcon(info.to.isFile() ? FileUtil.getIcon(info.to.getPath()) : R.drawable.folder)
                            .setAction(context.getString(R.string.move))
                            .setDescription(context.getString(R.string.log_move, sender, TextUtil.bold(info.from.getPath()), TextUtil.bold(info.to.getPath())))
                            .setActionCode(Log.ACTION_CODE_MOVE)
                            .setType(ViewType.LOG_RESTORABLE | ViewType.LOG_FOLDER);
                    break;

                case "ume.action.DELETE":
                    l.setFrom(info.from.getPath())
                            .setTo(info.to.getPath())
                            .setIcon(info.to.isFile() ? FileUtil.getIcon(info.to.getPath()) : R.drawable.folder)
                            .setAction(context.getString(R.string.delete))
                            .setDescription(context.getString(R.string.log_del, sender, TextUtil.bold(info.from.getPath())))
                            .setActionCode(Log.ACTION_CODE_DELETE)
                            .setType(ViewType.LOG_RESTORABLE);
                    break;

                case "ume.action.RENAME":
                    l.setFrom(info.from.getPath())
                            .setTo(info.to.getPath())
                            .setIcon(info.to.isFile() ? FileUtil.getIcon(info.to.getPath()) : R.drawable.folder)
                            .setAction(context.getString(R.string.rename))
                            .setDescription(context.getString(R.string.log_rname, sender, TextUtil.bold(info.from.getPath()), TextUtil.bold(info.to.getPath())))
                            .setActionCode(Log.ACTION_CODE_RENAME)
                            .setType(ViewType.LOG_RESTORABLE);
                    break;

                default:
                    // an action that is not logged leaves no empty row
                    return;
            }

            // At most one row is stored per job, because only the seq 1 packet reaches this point.
            Store.getStore(context).dao().addLog(l);
        }
    }

    private void delete() throws IOException {
        if (isFile()) {
            // File.delete returns false on failure rather than throwing, so the result is turned
            // into an error here.
            fail(context.getString(R.string.permission_denied), !info.from.delete());
        } else {
            // Each file is deleted as it is visited, and each folder when its frame is popped,
            // after its contents. File.delete fails on a folder that is not empty.
            traverse((from, to) -> from.delete());
        }
    }

    private void move() throws IOException {
        if (isFile()) {
            transfer(info.from, info.to);
            // The source is deleted only after its copy has been fully written.
            fail(context.getString(R.string.permission_denied), !info.from.delete());

            scan(info.from.getAbsolutePath(), info.to.getAbsolutePath());
        } else {
            // The target folder is created on each visit if missing. Files are copied into it and
            // then deleted, and a folder is removed when its frame pops, by which time it is
            // empty.
            traverse((from, to) -> {
                fail(context.getString(R.string.permission_denied), !to.exists() && !to.mkdirs());
                to.setLastModified(from.lastModified());

                if (!from.isDirectory()) {
                    File f = new File(to, from.getName());

                    transfer(from, f);
                    scan(from.getAbsolutePath(), f.getAbsolutePath());
                }

                return from.delete();
            });
        }
    }

    // processes one step of the directory walk per call
    private void traverse(FileCallback callback) throws IOException {
        // Each call does one of three things: a file goes to the callback; a subfolder pushes a
        // new frame; an exhausted frame is popped and the callback gets the folder itself, so
        // children are always handled before their parent.
        if (!stack.isEmpty()) {
            FilePoint point = stack.peek();
            if (point.index < point.len) {
                File f = point.files[point.index++];
                if (f.isFile()) {
                    fail(context.getString(R.string.unknown_error), !callback.applyAction(f, point.to));
                } else {
                    FilePoint p = new FilePoint(f, new File(point.to, f.getName()));
                    // Each pushed folder adds its entries plus one for its own pop step, so max
                    // counts every step. For a root with 2 files and 1 subfolder holding 3 files:
                    // 3+1 at start, plus 3+1 here, gives 8 steps.
                    info.max += p.len + 1;
                    stack.push(p);
                }
            } else {
                point = stack.pop();
                fail(context.getString(R.string.unknown_error), !callback.applyAction(point.from, point.to));
            }
        }

        // The code stays RUNNING while frames remain and becomes DONE on the call that pops the
        // last one.
        info.code = stack.isEmpty() ? DONE : RUNNING;
    }

    private void initInfo(Request r) throws IOException {
        // first packet of this job?
        if (r.seq == 1) {
            String act = r.extra.get(0);
            info.reset();
            info.from = new File(r.extra.get(2));
            // A missing source is an error for every action except ADD, where the source is the
            // folder to be created.
            fail(context.getString(R.string.dne, info.from.getName()), !info.from.exists() && !act.equals("ume.action.ADD"));

            if (r.extra.size() > 3) {
                info.to = new File(r.extra.get(3));
                // An existing destination is rejected as a conflict rather than overwritten.
                fail(context.getString(R.string.conflict, info.to.getName()), info.to.exists());
            } else if (config.cache && act.equals("ume.action.DELETE")) {
                info.to = new File(StorageUtil.getDeletePath(context), info.from.getName());
            }

            if (info.from.isDirectory()) {
                FilePoint point = new FilePoint(info.from, info.to);
                stack.push(point);
                // The extra step is the final pop of the root folder itself.
                info.max = point.len + 1;
            }
        }
    }

    public Info handle(Request r) {
        try {
            initInfo(r);

            // cancel flag
            if (r.hasFlag(Request.FLAG_CANCEL))
                throw new IOException(context.getString(R.string.canceled));


            switch (r.extra.get(0)) {
                case "ume.action.DELETE":
                    if (info.to == null)
                        delete();
                    else move();
                    break;

                case "ume.action.COPY":
                    copy();
                    break;

                case "ume.action.MOVE":
                case "ume.action.RENAME":
                    move();
                    break;

                case "ume.action.ADD":
                    add();
                    break;

                default:
                    // An unknown action reports IDLE; otherwise the code is DONE from reset, or
                    // RUNNING or DONE from traverse.
                    info.code = IDLE;

            }

            log(r);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            String localMsg = ioe.getLocalizedMessage();
            info.errorMessage = localMsg == null ? context.getString(R.string.unknown_error) : localMsg;
            info.code = ERROR;

            // The stack is emptied so an unfinished walk cannot carry over into the next job.
            stack.clear();
        }

        return info;
    }

    /**
     * A builder for the helper's options; logging and the delete cache are both off by default.
     */
    public static class Config {
        private boolean log = false;
        private boolean cache = false;
        private Context context;

        public Config(Context context) {
            this.context = context;
        }

        public Config log(boolean log) {
            this.log = log;
            return this;
        }

        public Config cache() {
            cache = true;
            return this;
        }
    }

    public static class Info {
        public int code = DONE;
        /**
         * Total step count for progress: 1 for a single file, or the folder step count built up by
         * traverse.
         */
        public int max = 1;
        public File from, to;
        public String errorMessage;

        Info() {
            reset();
        }

        void reset() {
            from = to = null;
            code = DONE;
            max = 1;
        }
    }

    private interface FileCallback {
        boolean applyAction(File from, File to) throws IOException;
    }

    /**
     * One folder in the walk. If listFiles returns null, len is 0 and the frame is popped on its
     * first visit.
     */
    private static class FilePoint {
        int index, len;
        File[] files;
        File to, from;

        FilePoint(File from, File to) {
            this.to = to;
            this.from = from;
            files = from.listFiles();
            len = files == null ? 0 : files.length;
        }
    }
}
