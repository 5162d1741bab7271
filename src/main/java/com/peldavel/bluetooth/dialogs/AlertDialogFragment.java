/*
 * Shows a themed alert with a title, an optional icon, a message and two buttons, and reports the
 * chosen button to a listener found from the host. AlertBuilder collects the texts, icon, request
 * code and an optional Parcelable payload, then stores itself in the new fragment's arguments.
 * onCreate reads the builder back, so it survives recreation through its Parcel format. A click on
 * close or done, or a cancel, becomes one dispatchAction call that passes the button constant,
 * request code and payload to the listener.
 */
package com.peldavel.bluetooth.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.databinding.FragmentAlertDialogBinding;

public class AlertDialogFragment extends ThemedDialogFragment {

    private static final String BUILDER = "AlertDialogFragment:Builder";
    public static final String TAG = "AlertDialogFragment";
    private AlertBuilder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelable uses the CREATOR of the class that was written, so an InputBuilder comes
        // back as an InputBuilder here.
        builder = getArguments().getParcelable(BUILDER);
        // Runs on every creation, restored or not, so a missing cancel label is always filled from
        // resources.
        builder.setDefault(requireContext());
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentAlertDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_alert_dialog, container, false);

        setTitle(builder.title);
        // An icon of 0 (Resources.ID_NULL, which is the builder's default) leaves the toolbar
        // without a navigation icon.
        if (builder.icon != Resources.ID_NULL)
            setIcon(builder.icon);
        binding.message.setText(builder.message);

        binding.action.close.setText(builder.cancelText);
        binding.action.close.setOnClickListener(this::onClick);

        binding.action.done.setText(builder.confirmText);
        binding.action.done.setOnClickListener(this::onClick);
        return binding.getRoot();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press, is reported as the negative button. The dismiss() after
        // a button click is not a cancel, so that click does not dispatch twice.
        super.onCancel(dialog);
        dispatchAction(Dialog.BUTTON_NEGATIVE);
    }

    @Override
    protected Config getConfig() {
        Config config = super.getConfig();
        // Keeps the base animation but lets the window shrink to the alert's content instead of
        // filling the screen height.
        config.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return config;
    }

    /**
     * This cast is unchecked: the caller names the builder subclass it expects, and a wrong guess
     * fails with ClassCastException at the assignment.
     */
    protected <B extends AlertBuilder> B getBuilder() {
        return (B) builder;
    }

    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dispatchAction(Dialog.BUTTON_NEGATIVE);
                break;
            case R.id.done:
                dispatchAction(Dialog.BUTTON_POSITIVE);
                break;
        }
        dismiss();
    }

    protected void dispatchAction(int action) {
        AlertActionListener listener = getListener();
        if (listener != null)
            listener.onAlertAction(action, builder.reqCode, builder.getData());
    }

    /**
     * A parent fragment takes precedence. When a parent exists but is not a listener, the result
     * is null and the activity context is never consulted. requireContext throws if the fragment
     * is detached.
     */
    protected <L extends AlertActionListener> L getListener() {
        Fragment parent = getParentFragment();
        Context context = requireContext();
        AlertActionListener listener = null;
        if (parent != null) {
            listener = (parent instanceof AlertActionListener) ? (AlertActionListener) parent : null;
        } else {
            if (context instanceof AlertActionListener)
                listener = (AlertActionListener) context;
        }
        return (L) listener;
    }

    public static class AlertBuilder implements Parcelable {
        String title;
        CharSequence message;
        CharSequence confirmText;
        CharSequence cancelText;
        @DrawableRes
        int icon;
        int reqCode;
        Bundle data;

        public AlertBuilder(int reqCode) {
            this.reqCode = reqCode;
            data = new Bundle();
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing one side
         * without the other shifts every later value.
         */
        public AlertBuilder(Parcel in) {
            title = in.readString();
            message = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            confirmText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            cancelText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            icon = in.readInt();
            reqCode = in.readInt();
            // The payload is one of the app's own Parcelables, so the app's class loader reads it.
            data = in.readBundle(AlertBuilder.class.getClassLoader());
        }

        public AlertBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertBuilder setCancelText(CharSequence text) {
            cancelText = text;
            return this;
        }

        public AlertBuilder setConfirmText(CharSequence text) {
            confirmText = text;
            return this;
        }

        public AlertBuilder setIcon(@DrawableRes int res) {
            icon = res;
            return this;
        }

        /**
         * Stores the payload under the fixed key "data", so a second call replaces the first
         * payload. getData returns null if none was set.
         */
        public AlertBuilder setData(Parcelable data) {
            this.data.putParcelable("data", data);
            return this;
        }

        public AlertDialogFragment build() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            setArgument(fragment);
            return fragment;
        }

        protected Parcelable getData() {
            return data.getParcelable("data");
        }

        protected void setArgument(Fragment fragment) {
            Bundle args = new Bundle();
            args.putParcelable(BUILDER, AlertBuilder.this);
            fragment.setArguments(args);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            TextUtils.writeToParcel(message, dest, flags);
            TextUtils.writeToParcel(confirmText, dest, flags);
            TextUtils.writeToParcel(cancelText, dest, flags);
            dest.writeInt(icon);
            dest.writeInt(reqCode);
            // The bundle is written last, and subclasses append their own fields after this call,
            // as InputBuilder does with the hint.
            dest.writeBundle(data);
        }

        private void setDefault(Context context) {
            if (cancelText == null) cancelText = context.getString(R.string.cancel);
        }

        public static final Creator<AlertBuilder> CREATOR = new Creator<AlertBuilder>() {
            @Override
            public AlertBuilder createFromParcel(Parcel in) {
                return new AlertBuilder(in);
            }

            @Override
            public AlertBuilder[] newArray(int size) {
                return new AlertBuilder[size];
            }
        };
    }

    /**
     * The default method does nothing, so a host may implement this interface and ignore actions.
     * action is Dialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, and data is the builder's payload or
     * null.
     */
    public interface AlertActionListener<D extends Parcelable> {
        default void onAlertAction(int action, int reqCode, D data) {
        }
    }
}
