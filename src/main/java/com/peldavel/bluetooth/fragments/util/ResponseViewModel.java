/*
 * A ViewModel that keeps one mutable Response list; getResponses returns that same list object.
 */
package com.peldavel.bluetooth.fragments.util;

import androidx.lifecycle.ViewModel;

import com.peldavel.bluetooth.jobs.data.Response;

import java.util.ArrayList;

public class ResponseViewModel extends ViewModel {
    private ArrayList<Response> responses = new ArrayList<>();

    public ArrayList<Response> getResponses() {
        return responses;
    }
}
