/*
 * Inflates the fragment_load layout as a plain Fragment view. newInstance takes no arguments, so
 * the fragment carries no state of its own.
 */
package com.melrolor.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoza.usdk.R;

/** The loading screen over the game page while it loads. */
public class LoadingFragment extends Fragment {

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_load, container, false);
    }
}
