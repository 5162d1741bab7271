/*
 * Runs one action on a log entry: it adds, deletes or clears log rows, or reverses the file change
 * a log records. A static map keyed by the log time cast to int marks entries with work in
 * progress. The constructor adds the key, the action removes it on completion or error, and
 * isPending lets callers check it. Undo builds a FileHelper request once, runs it and reports the
 * outcome to LogFragment as a LogJobResult. A RUNNING result makes execute return true, and the
 * instance keeps its helper, request and existence check for the next call.
 */
package com.peldavel.bluetooth.room.work;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.peldavel.bluetooth.concurrent.Job;
import com.peldavel.bluetooth.fragments.LogFragment;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.senders.helpers.FileHelper;
import com.peldavel.bluetooth.room.dao.DbDao;
import com.peldavel.bluetooth.room.db.Store;
import com.peldavel.bluetooth.room.entity.Log;

import java.io.File;
import java.util.ArrayList;

public class LogJob extends Job {
    public static final String ADD_LOG = "ADD";
    public static final String DELETE_LOG = "DELETE";
    public static final String CLEAR_LOG = "CLEAR";
    public static final String UNDO = "UNDO";
    public static final String REMOVE_CACHE = "CACHE";


    /**
     * Shared by every LogJob instance and readable from any caller through isPending.
     */
    private static SparseArray<Log> pending= new SparseArray<>();
    private final String op;
    private Log log;

    /**
     * Whether log.to existed when undo first ran; when false the helper is never called and the
     * undo counts as done.
     */
    private boolean exist;

    private FileHelper fileHelper;
    /**
     * Both are created on the first undo call and reused by later calls on the same job;
     * request.seq advances after each handleAction.
     */
    private Request request;


    public LogJob(Context context, @Nullable Log log, String op) {
        super(context);
        this.log = log;
        this.op = op;
        // A null log, as with CLEAR_LOG, registers nothing.
        if(log != null)
            pending.put((int)log.time, log);
    }

    public static boolean isPending(Log log) {
        // Uses the same int key as the constructor, so this is true from construction until the
        // job clears the key.
        return pending.get((int)log.time) != null;
    }

    @Override
    public boolean execute() {
        DbDao dao = Store.getStore(getContext()).dao();
        switch (op) {
            case REMOVE_CACHE:
                // Undoing as an add deletes log.to. Both undo paths return early, so only
                // handleAction clears pending for them.
                return undo(Log.ACTION_CODE_ADD);
            case ADD_LOG:
                dao.addLog(log);
                break;
            case CLEAR_LOG:
                dao.clearLog();
                break;
            case DELETE_LOG:
                dao.removeLog(log);
                // Only deletion is reported to LogFragment here; adding and clearing send no
                // result.
                Response.deliver(getContext(), new LogJobResult(log, DELETE_LOG), LogFragment.RESPONSE_CODE);
                break;
            case UNDO:
                return undo(log.actionCode);
        }
        // Reached only by add, clear, delete or an unrecognised op, and each of these clears the
        // pending mark here.
        if(log != null)
            pending.remove((int)log.time);
        return false;
    }


    private boolean undo(int actionCode) {
        if(fileHelper == null) {
            fileHelper = new FileHelper(new FileHelper.Config(getContext()));
            // Checked once only, so a file created or removed later goes unnoticed by a reused
            // instance.
            exist = new File(log.to).exists();
        }
        // some codes move the file back to its origin, others delete it
        switch (actionCode) {
            case Log.ACTION_CODE_MOVE:
            case Log.ACTION_CODE_DELETE:
            case Log.ACTION_CODE_RENAME:
                if(request == null)
                    request = createRequest("ume.action.MOVE", log.to, log.from);
                break;
            case Log.ACTION_CODE_COPY:
            case Log.ACTION_CODE_ADD:
                if(request == null)
                    request = createRequest("ume.action.DELETE", log.to, null);
                break;
        }
        return handleAction();
    }


    private boolean handleAction() {
        FileHelper.Info info = null;
        if(exist)
            info = fileHelper.handle(request);
        // A missing target counts as DONE, so undoing a log whose file is already gone still
        // succeeds, and with UNDO the log row is removed.
        int code = info == null
                ? FileHelper.DONE
                : info.code;

        if(code == FileHelper.ERROR) {
            pending.remove((int)log.time);
            LogJobResult result = new LogJobResult(log, "Canceled");
            result.msg = info.errorMessage;
            Response.deliver(getContext(), result, LogFragment.RESPONSE_CODE);
        }
        else if(code == FileHelper.DONE) {
            pending.remove((int) log.time);
            // REMOVE_CACHE deletes the file but keeps the log row; only UNDO removes the row.
            if (op.equals(UNDO))
                Store.getStore(getContext()).dao().removeLog(log);
            Response.deliver(getContext(), new LogJobResult(log, "Job Done"), LogFragment.RESPONSE_CODE); //  notify
        }
        // Advanced after every call, whatever the code, so a repeated call sends the next sequence
        // number.
        request.seq++;
        // True only when the helper reports RUNNING. In that case pending stays set.
        return code == FileHelper.RUNNING;
    }

    private Request createRequest(String action, String to, String from) {
        // Action, a null slot, then whichever of the two paths are non-null, in to-then-from
        // order.
        Request request = new Request(0, 0);
        request.extra = new ArrayList<>();
        request.extra.add(action);
        request.extra.add(null);
        if(to != null)
            request.extra.add(to);
        if(from != null)
            request.extra.add(from);
        return request;
    }

    /**
     * Payload for LogFragment: code is DELETE, Canceled or Job Done, and msg is set only on the
     * Canceled path. The private constructor keeps creation inside LogJob.
     */
    public static class LogJobResult {
        public final Log log;
        public final String code;
        public String msg;

        private LogJobResult(Log log, String code) {
            this.log = log;
            this.code = code;
        }
    }
}
