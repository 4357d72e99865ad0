/*
 * Shows a static screen: onCreateView inflates the fragment_about layout without attaching it to
 * the container, which adds it itself, and no data or listeners are involved.
 */
package norberia.com.adsappdetector.Fragments;

import norberia.com.adsappdetector.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_about, container, false);
    }

}
