/*
 * Maps a job category to empty-state text and an icon. Image, audio, video and contact each get a
 * not-found message built from the lowercased category name, plus a matching icon. Any other
 * category falls back to the empty-folder text and the generic no-file icon.
 */
package com.peldavel.bluetooth.fragments.util;

import android.content.Context;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.jobs.interfaces.JobId;

public class FragmentUtil {
    /**
     * The private constructor leaves only the static methods usable.
     */
    private FragmentUtil() {
    }

    public static String getText(int category, Context context) {
        int text;
        switch (category) {
            case JobId.IMAGE:
                text = R.string.image;
                break;
            case JobId.AUDIO:
                text = R.string.audio;
                break;
            case JobId.VIDEO:
                text = R.string.video;
                break;
            case JobId.CONTACT:
                text = R.string.contacts;
                break;
            default:
                return context.getString(R.string.empty_folder);
        }
        // For example, AUDIO formats not_found with the audio string in lower case.
        return context.getString(R.string.not_found, context.getString(text).toLowerCase());
    }

    public static int getIcon(int category) {
        switch (category) {
            case JobId.IMAGE:
                return R.drawable.no_image;
            case JobId.AUDIO:
                return R.drawable.no_audio;
            case JobId.VIDEO:
                return R.drawable.no_video;
            case JobId.CONTACT:
                return R.drawable.no_contact;
            default:
                return R.drawable.no_file;
        }
    }
}
