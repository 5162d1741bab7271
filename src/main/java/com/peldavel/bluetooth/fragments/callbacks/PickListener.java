/*
 * Callback that receives a PickInfo together with a tag string and a fragment.
 */
package com.peldavel.bluetooth.fragments.callbacks;

import androidx.fragment.app.Fragment;

import com.peldavel.bluetooth.fragments.util.PickInfo;

public interface PickListener {
    void onPick(PickInfo pick, String tag, Fragment fragment);
}
