/*
 * Base for dialog fragments that share a toolbar frame. onCreateView inflates the frame, asks the
 * subclass's createView for content, and places that content below the toolbar. onCreateDialog
 * supplies a dialog whose window takes its animation and height from getConfig, which subclasses
 * override, and its width from the isLarge resource. The title, subtitle, icon and menu helpers
 * write to the toolbar, so they need onCreateView to have run first.
 */
package com.peldavel.bluetooth.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.databinding.FragmentThemeDialogBinding;

import ume.loaders.DialogLoaderFragment;

public abstract class ThemedDialogFragment<D> extends DialogLoaderFragment<D> {

    private FragmentThemeDialogBinding binding;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_theme_dialog, container, false);
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size so the content's top margin can equal it.
        requireContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        ViewGroup root = (ViewGroup) binding.getRoot();
        View contentView = createView(inflater, root, savedInstanceState);
        // The cast needs createView to return a view with FrameLayout params. The subclasses get
        // them by inflating against root without attaching.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(tv.resourceId);
        root.addView(contentView, params);
        binding.toolbar.setOnMenuItemClickListener(this::onMenuClick);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme passes the fragment's dialog style through to the themed dialog.
        return new ThemedDialog(requireContext(), getTheme());
    }

    protected Config getConfig() {
        return new Config();
    }

    protected void setTitle(String title) {
        binding.toolbar.setTitle(title);
    }

    protected void setSubTitle(String title) {
        binding.toolbar.setSubtitle(title);
    }

    protected void setIcon(@DrawableRes int res) {
        binding.toolbar.setNavigationIcon(res);
    }

    protected boolean onMenuClick(MenuItem item) {
        return false;
    }

    protected void setMenu(@MenuRes int res) {
        binding.toolbar.inflateMenu(res);
    }

    protected MenuItem findMenuItem(@IdRes int id) {
        return binding.toolbar.getMenu().findItem(id);
    }

    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected final class Config {
        /**
         * getConfig creates fresh defaults on each call, and subclasses change the copy they get
         * from super.
         */
        public @StyleRes
        int windowAnimation = R.style.SlideAnimation;
        public int height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private class ThemedDialog extends AppCompatDialog {
        ThemedDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            if (window != null) {
                Config config = getConfig();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.windowAnimations = config.windowAnimation;
                // Where isLarge is true, the width is 600 passed through AppUtil.dp. Elsewhere the
                // window fills the width.
                attributes.width = ThemedDialogFragment.this.getResources().getBoolean(R.bool.isLarge) ? AppUtil.dp(getContext(), 600.0F) : WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = config.height;
                // A transparent decor background lets only the inflated layout's own background
                // show.
                window.getDecorView().setBackgroundResource(android.R.color.transparent);
                window.setAttributes(attributes);
            }
        }
    }
}
