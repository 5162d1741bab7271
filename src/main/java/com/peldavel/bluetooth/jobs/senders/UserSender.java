/*
 * Carries out file operations asked for by a remote peer, one step per onSend call, and replies
 * with progress, done or cancel actions. Permission requests are broadcast locally with the
 * request attached and end the job at once. Each step runs FileHelper, builds a reply in one
 * reused Request, appends the from and to paths, bumps the request's seq and sends the reply
 * immediately. A cancel runs the same step.
 */
package com.peldavel.bluetooth.jobs.senders;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.senders.helpers.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class UserSender extends DataSender {
    public static final String EXTRA_PATH = "ume.action.EXTRA_PATH";
    private final FileHelper.Config config;
    private FileHelper fileHelper;
    // reused action request
    private Request actionRequest;

    public UserSender(Context context) {
        super(context, null);
        config = new FileHelper.Config(context);
        // The config is kept so onFileOp can change its log setting before each step.
        fileHelper = new FileHelper(config.cache().log(true));
    }

    // Only onFileOp answers a cancel, so "Canceled" goes out once; there is no input to close.
    @Override
    protected void cancel() throws IOException {
        onFileOp(getRequest());
    }

    @Override
    protected boolean onSend() throws IOException {
        Request request = getRequest();
        String action = request.extra.get(0);
        switch (action) {
            case "ume.action.PERMISSION":
                Intent intent = new Intent(action);
                intent.putExtra("ume.extra.REQUEST", request);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // Returning false ends the job after the broadcast, and no reply action is sent
                // from here.
                return false;
            default:
                return onFileOp(request);
        }

    }

    @Override
    public void reset() {
        super.reset();
        // Dropping the reused request makes the next job build a fresh one from its own request.
        actionRequest = null;
    }

    private boolean onFileOp(Request request) throws IOException {
        // Undo steps run with logging turned off and report the operation stored at extra index 5
        // instead of index 0.
        boolean undo = undo(request);
        config.log(!undo);
        FileHelper.Info helperInfo = fileHelper.handle(request);
        String count = Integer.toString(helperInfo.max);

        // reply sender with a response including file result
        String name = request.extra.get(1);
        String op = request.extra.get(undo ? 5 : 0);
        Request action = null;
        switch (helperInfo.code) {
            case FileHelper.RUNNING:
                action = getAction("Job Progress", op, name, Integer.toString(request.seq), count);
                break;
            case FileHelper.ERROR:
                action = getAction("Canceled", op, name, "0", "1", helperInfo.errorMessage);
                break;
            case FileHelper.DONE:
                action = getAction("Job Done", op, name, count, count);
                // Listeners are told the parent folder of the deleted source or, for other
                // operations, of the destination.
                dispatchChange(op, "ume.action.DELETE".equals(op) ? helperInfo.from : helperInfo.to);
                break;
        }
        // Paths go in at fixed positions. A progress reply [Job Progress, op, name, seq, count]
        // gets from at 5 and to at 6, while a Canceled reply already has six entries, so its error
        // message shifts from index 5 to 7.
        action.extra.add(5, helperInfo.from == null ? "" : helperInfo.from.getAbsolutePath());
        action.extra.add(6, helperInfo.to == null ? "" : helperInfo.to.getAbsolutePath());
        // seq advances after its current value went into a progress reply, so the next step
        // reports the next number.
        request.seq++;
        getHelper().sendNow(action);
        // Returning true keeps the job running while the helper reports it is still working.
        return helperInfo.code == FileHelper.RUNNING;
    }

    private Request getAction(String action, String... values) {
        // reuse the action request
        if (actionRequest == null) {
            actionRequest = RequestFactory.createAction(getRequest(), action, values);
        } else {
            actionRequest.extra.clear();
            actionRequest.extra.add(action);
            actionRequest.extra.addAll(Arrays.asList(values));
        }
        return actionRequest;
    }

    private void dispatchChange(String action, File dir) {
        if (dir != null) {
            Intent intent = new Intent(action);
            intent.putExtra(EXTRA_PATH, dir.getParentFile().getAbsolutePath());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private boolean undo(Request request) {
        ArrayList<String> extra = request.extra;
        // Undo needs at least six entries, with extra index 4 equal to undo and the original
        // operation at index 5.
        return extra.size() > 5 && "undo".equals(extra.get(4));
    }
}
