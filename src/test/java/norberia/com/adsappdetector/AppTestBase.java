/*
 * Each test gets a new Phone before it runs and has its StoreServer stopped after it, so no server
 * lasts past a test. Helpers launch MainActivityFinal and drive it through the drawer menu, list
 * taps and dialog buttons; the ones that act end with Phone.idle() before the test reads anything.
 * Lists are read and tapped through their adapters, with row 0 as the header.
 */
package norberia.com.adsappdetector;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import norberia.com.adsappdetector.Banco.DB;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.StoreServer;

/** What the tests share: the phone, the store stand-in, the launched app and reading its screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Phone phone;
    StoreServer store;
    /**
     * Kept so comeBack can move the same activity through its lifecycle; activity stays null until
     * launch.
     */
    ActivityController<MainActivityFinal> controller;
    MainActivityFinal activity;

    @Before
    public void newPhone() {
        phone = new Phone();
    }

    @After
    public void stopStore() {
        if (store != null) {
            store.stop();
        }
    }

    void store(String... catalogue) throws IOException {
        // Stops any running server first, so calling store twice in one test leaves only one
        // running, and points store.url at the new one.
        stopStore();
        store = new StoreServer(Arrays.asList(catalogue));
        System.setProperty("store.url", store.url());
    }

    MainActivityFinal launch() {
        // setup runs the activity from create through resume.
        controller = Robolectric.buildActivity(MainActivityFinal.class).setup();
        activity = controller.get();
        Phone.idle();
        return activity;
    }

    /** Leaves the app for another screen and comes back: restart runs onRestart and onStart. */
    void comeBack() {
        controller.pause().stop().restart().resume();
        Phone.idle();
    }

    void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        Phone.idle();
    }

    /** Robolectric draws no frames, and the frames are what slide the drawer: they are played here. */
    boolean drawerOpen() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Twenty rounds at most; a slide that needs more still reads as closed.
        for (int i = 0; i < 20; i++) {
            drawer.computeScroll();
            Phone.idle();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    static DB db() throws IOException {
        // A new DB on the application context each call, read after the activity has written.
        return new DB(RuntimeEnvironment.getApplication());
    }

    /** The header of the shown list, then the title of each row. */
    List<String> screen(int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built from the adapter with no recycled view, so the result does not depend
            // on which rows the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            lines.add(((TextView) row.findViewById(i == 0 ? R.id.txt_footer : R.id.textTitle)).getText().toString());
        }
        return lines;
    }

    void tap(int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Hands the built row, the position and id 0 to the list's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Phone.idle();
    }

    static AlertDialog dialog() {
        // Null when no dialog was shown; the cast fails when the latest one is not a support
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        // button is a DialogInterface constant such as BUTTON_POSITIVE, BUTTON_NEGATIVE or
        // BUTTON_NEUTRAL.
        dialog().getButton(button).performClick();
        Phone.idle();
    }
}
