/*
 * Counts the distinct dates on which showRateApp runs and, every dayInterval counted dates, shows
 * a non-cancelable feedback dialog. The counter, the last counted date and the rated and new-user
 * flags live in the "Rate" preferences. The constructor reads the date and counter once, so later
 * writes reach this object only through a new instance. The dialog fragment writes the same
 * preferences: Give Feedback sets the rated flag, which stops both counting and the dialog, and
 * Remind me later resets the counter to 0. setPkg must be called before a dialog can be shown.
 */
package com.peldavel.bluetooth.Utility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.util.Date;

public class RateApp {

    private static final String TAG = "RateApp";

    private static final String LastDate = "LastDate", HasRated = "HasRated", NewUser = "NewUser", LastDay = "LastDay";
    private static final String PrefFolder = "Rate";
    public static final int DAYS_IN_YEAR = 366;

    private AppCompatActivity activity;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private DateFormat dateFormat;
    /**
     * Dates are compared as locale short-date strings, so one calendar day is counted once however
     * many times the app starts.
     */
    private String currentDate, lastDate;
    private int lastDay;
    private String pkg;
    private int dayInterval = 10;

    /**
     * Tracks the days of use to decide when the rating dialog should be shown.
     *
     * @param activity this is the activity we will use
     */
    @SuppressLint("CommitPrefEdits")
    public RateApp(AppCompatActivity activity) {
        this.activity = activity;
        pref = activity.getSharedPreferences(PrefFolder, Context.MODE_APPEND);
        editor = pref.edit();

        dateFormat = android.text.format.DateFormat.getDateFormat(activity);
        currentDate = dateFormat.format(new Date());
        lastDate = pref.getString(LastDate, "");
        // The default is -1, so the first counted date brings the counter to 0.
        lastDay = pref.getInt(LastDay, -1);

    }

    public RateApp setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public RateApp setDayInterval(int dayInterval) {
        this.dayInterval = dayInterval;
        return this;
    }

    public void show() {
        if (pkg == null)
            throw new NullPointerException("Package name cannot be null");
        Bundle bundle = new Bundle();
        // The package travels in the fragment arguments, so a recreated fragment can read it
        // again.
        bundle.putString("PKG", pkg);

        // Returns early while a dialog with this tag is attached, so repeated calls do not stack
        // dialogs.
        if (activity.getSupportFragmentManager().
                findFragmentByTag(RateAppFragment.DIALOG_TAG) != null)
            return;
        RateAppFragment fragment = new RateAppFragment();
        fragment.setArguments(bundle);

        fragment.show(activity.getSupportFragmentManager(), RateAppFragment.DIALOG_TAG);
    }

    public void showRateApp() {
        // When the dialog is due, neither the date nor the counter is updated. Later calls keep
        // finding it due until the rated flag is set or a new instance reads the reset counter.
        if (shouldRate())
            show();
        else if (!lastDate.equals(currentDate) && !hasRated()) {
            // Counts at most once per new date string, and stops counting once the rated flag is
            // set.
            incrementDays(++lastDay);
            editor.putString(LastDate, currentDate);
            editor.apply();
        }
    }

    private boolean shouldRate() {
        // isNewUser runs first and clears its flag, so the very first call never shows the dialog;
        // the short-circuit skips the other checks then.
        return !isNewUser() && !hasRated() && hasTimeElapsed();
    }

    private boolean hasRated() {
        return pref.getBoolean(HasRated, false);
    }

    private boolean isNewUser() {
        boolean isNewUser = pref.getBoolean(NewUser, true);
        if (isNewUser) {
            editor.putBoolean(NewUser, false);
            editor.apply();
        }
        return isNewUser;
    }

    private void incrementDays(int day) {
        editor.putInt(LastDay, day);
        editor.apply();
        Log.i(TAG, "incrementDays: " + day);

    }

    private boolean hasTimeElapsed() {
        // With the default interval of 10 this is true at 10, 20, 30 and so on. The lastDay > 0
        // check excludes the 0 reached on the first date and after Remind me later.
        return lastDay % dayInterval == 0 && lastDay > 0;
    }

    public static class RateAppFragment extends DialogFragment implements DialogInterface.OnClickListener {
        final static String DIALOG_TAG = "RATE_APP_FRAGMENT";
        String pkg;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable, so the dialog can be left only through one of its two buttons.
            setCancelable(false);
            pkg = getArguments().getString("PKG");
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setPositiveButton("Give Feedback", this)
                    .setNeutralButton("Remind me later", this)
                    .setMessage("Help us improve Bluetooth Browse.").setTitle("Feedback");
            return builder.create();
        }

        private void openPlayStore() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String storeUrl = "market://details?id=" + pkg;
            intent.setData(Uri.parse(storeUrl));
            FragmentActivity activity = requireActivity();
            // Tries the market URI first and falls back to the web page. If neither resolves, a
            // toast is shown instead of launching anything.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                storeUrl = "http://play.google.com/store/apps/details?id=" + pkg;
                intent.setData(Uri.parse(storeUrl));
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    Toast.makeText(activity, "Install google play store or a web browser to complete this action", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            startActivity(intent);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openPlayStore();
                    // The rated flag is stored even when no app could open the link.
                    getActivity().getSharedPreferences(PrefFolder, Context.MODE_APPEND).edit().putBoolean(HasRated, true).apply();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    // Stores 0 so counting restarts; the due check needs a positive multiple of
                    // the interval.
                    getActivity().getSharedPreferences(PrefFolder, Context.MODE_APPEND).edit().putInt(LastDay, 0).apply();
            }

        }
    }
}
