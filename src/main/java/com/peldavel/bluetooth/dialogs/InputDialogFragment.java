/*
 * Turns the alert into a one-line text prompt. The builder's message becomes the field's starting
 * text, and onTextChanged keeps the done button's state tied to whether the trimmed input is
 * non-empty. The trimmed text goes to an InputActionListener together with the button, request
 * code and payload.
 */
package com.peldavel.bluetooth.dialogs;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.SimpleTextWatcher;
import com.peldavel.bluetooth.Utility.ViewUtil;
import com.peldavel.bluetooth.databinding.FragmentInputBinding;

public class InputDialogFragment extends AlertDialogFragment implements SimpleTextWatcher {

    private FragmentInputBinding binding;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_input, container, false);

        InputBuilder builder = getBuilder();
        setTitle(builder.title);
        // Sets the text only on first creation. On recreation, the field keeps the text its own
        // saved state brings back.
        if (savedInstanceState == null)
            binding.input.setText(builder.message);
        if (builder.hint != null)
            binding.input.setHint(builder.hint);
        // The listener is added after setText, so filling in the preset message does not run
        // onTextChanged.
        binding.input.addTextChangedListener(this);

        binding.action.close.setText(builder.cancelText);
        binding.action.done.setText(builder.confirmText);
        binding.action.close.setOnClickListener(this::onClick);
        binding.action.done.setOnClickListener(this::onClick);

        setIcon(builder.icon);
        return binding.getRoot();
    }

    @Override
    protected void dispatchAction(int action) {
        // The host must implement InputActionListener, not just AlertActionListener, because the
        // value getListener returns is cast to it here.
        InputActionListener listener = getListener();
        AlertBuilder builder = getBuilder();
        if (listener != null)
            listener.onInputAction(action, builder.reqCode, builder.getData(), binding.input.getText().toString().trim());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty: "   " trims to length 0, so false is passed to
        // setViewState.
        ViewUtil.setViewState(s.toString().trim().length() > 0, binding.action.done);
    }

    public static class InputBuilder extends AlertBuilder {
        private String hint;

        public InputBuilder(int reqCode) {
            super(reqCode);
            // Sets the input drawable as the default icon, which setIcon can replace afterwards.
            setIcon(R.drawable.input);
        }

        public InputBuilder(Parcel in) {
            super(in);
            // The hint is read after all AlertBuilder fields, matching writeToParcel, which
            // appends it after super's fields.
            hint = in.readString();
        }

        public InputBuilder setHint(String s) {
            hint = s;
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(hint);
        }

        @Override
        public AlertDialogFragment build() {
            InputDialogFragment fragment = new InputDialogFragment();
            setArgument(fragment);
            return fragment;
        }

        public static final Creator<InputBuilder> CREATOR = new Creator<InputBuilder>() {
            @Override
            public InputBuilder createFromParcel(Parcel in) {
                return new InputBuilder(in);
            }

            @Override
            public InputBuilder[] newArray(int size) {
                return new InputBuilder[size];
            }
        };
    }

    public interface InputActionListener<D extends Parcelable> extends AlertActionListener<D> {
        default void onInputAction(int action, int reqCode, D data, String input) {
            // Hosts that do not override this method still receive onAlertAction, but without the
            // input text.
            onAlertAction(action, reqCode, data);
        }
    }
}
