/*
 * Hosts AboutFragment straight in the window's content view, with no layout of its own.
 */
package norberia.com.adsappdetector;

import norberia.com.adsappdetector.Fragments.AboutFragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The About screen: it shows AboutFragment.
 */
public class SobreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh create: after a recreation the fragment manager restores the fragment
        // itself, and adding one more would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AboutFragment())
                    .commit();
        }
    }
}
