/*
 * Drives MainActivityFinal and AppDetalheAdsActivity through Robolectric and checks what the
 * screens, the database and the started intents show. Every test starts from phoneAndStore: three
 * phone apps and a catalogue that marks News with ads and Game with ads and inapp. Each test
 * launches, acts through the drawer, list taps and dialog buttons of AppTestBase, then reads back
 * titles, DB rows or the next started Intent. Tests that change the phone or the store before a
 * second launch or a return show how the app merges those changes with what it already stored.
 */
package norberia.com.adsappdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

/** One test for each feature of the app, each through the app as a user drives it. */
public class AppFeaturesTest extends AppTestBase {

    @Before
    public void phoneAndStore() throws Exception {
        // Fields are split by " | "; the third and fourth are version name and code, as the detail
        // test reads "Version: 2.0 (2)" from Game. News and Notes share CAMERA, News and Game
        // share INTERNET.
        phone.install("com.example.news | News | 1.0 | 1 | .Main | no | 1048576 | INTERNET CAMERA !READ_CONTACTS | .SyncService")
                .install("com.example.game | Game | 2.0 | 2 | .Main | no | 2097152 | INTERNET |")
                .install("com.example.notes | Notes | 1.0 | 1 | .Main | no | 1048576 | CAMERA |");
        // Each line is a package followed by its entries; Notes has none, so it lands in the
        // without-ads list.
        store("com.example.news ads", "com.example.game ads inapp", "com.example.notes");
    }

    /**
     * Reads the intent started by the last tap and checks the target class and both extras.
     */
    void assertOpensDetail(String packname, String tipo) {
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetalheAdsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(packname, detail.getStringExtra("packname"));
        assertEquals(tipo, detail.getStringExtra("tipo"));
    }

    @Test
    public void firstLaunchListsTheAppsThatTheStoreMarksWithAds() {
        launch();
        // Header first, then the titles, Game before News.
        assertEquals(Arrays.asList("2 Apps with ads", "Game", "News"), screen(R.id.listviewads));
        assertEquals("Launches: 1", ((TextView) activity.findViewById(R.id.launchCount)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void laterLaunchAddsNewAppsAndDropsUninstalledOnes() throws Exception {
        launch();
        // Radio is installed with empty permission and service fields.
        phone.install("com.example.radio | Radio | 1.0 | 1 | .Main | no | 1048576 | |");
        phone.uninstall("com.example.news");
        // The new server replaces the first one before the second launch.
        store("com.example.radio ads", "com.example.game");
        launch();
        // Game is not checked again: its ads mark stays although the store no longer gives it.
        assertEquals(Arrays.asList("2 Apps with ads", "Game", "Radio"), screen(R.id.listviewads));
        // The uninstalled app's row is gone from the database, not just from the screen.
        assertEquals(0, db().getAppPackage("com.example.news").size());
        assertEquals("Launches: 2", ((TextView) activity.findViewById(R.id.launchCount)).getText().toString());
    }

    @Test
    public void appsWithAdsListFromTheDrawerAndOpenTheirDetail() {
        launch();
        // Leaves the list and comes back, so it is rebuilt from the drawer rather than by the
        // launch.
        drawer(R.id.nav_item_installed);
        drawer(R.id.nav_item_apps_ads);
        assertEquals(Arrays.asList("2 Apps with ads", "Game", "News"), screen(R.id.listviewads));
        // Position 0 is the header, so 2 is News.
        tap(R.id.listviewads, 2);
        assertOpensDetail("com.example.news", "1");
    }

    @Test
    public void appsWithoutAdsListAndOpenTheirDetail() {
        launch();
        drawer(R.id.nav_item_installed);
        // The app under test is on the phone too and has no catalogue line, so it is listed
        // without ads, ahead of Notes.
        assertEquals(Arrays.asList("2 Apps without ads", "Ads App Detector", "Notes"), screen(R.id.listviewads));
        tap(R.id.listviewads, 2);
        assertOpensDetail("com.example.notes", "2");
    }

    @Test
    public void permissionsInUseLeadToTheAppsThatHoldThem() {
        launch();
        drawer(R.id.nav_item_permission);
        // Only CAMERA and INTERNET are counted, shown by their labels.
        assertEquals(Arrays.asList("2 Permissions in use", "Camera", "Full network access"), screen(R.id.listviewpermission));
        // Position 1 is Camera.
        tap(R.id.listviewpermission, 1);
        // The same list view now holds the apps with that permission, under a header naming it.
        assertEquals(Arrays.asList("2 android.permission.CAMERA", "News", "Notes"), screen(R.id.listviewads));
        tap(R.id.listviewads, 2);
        assertOpensDetail("com.example.notes", "3");
    }

    @Test
    public void backgroundServicesListAndReturnFromTheSettings() throws Exception {
        launch();
        drawer(R.id.nav_item_background);
        // Only News was installed with a service.
        assertEquals(Arrays.asList("1 Background services", "com.example.news"), screen(R.id.listviewbackground));
        tap(R.id.listviewbackground, 1);
        // The flag is saved by the tap itself, before the settings screen shows.
        assertEquals("4", db().getTabAux().get(0).getConfigurou());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.news", settings.getDataString());

        // Notes is reinstalled with a service while the app is away.
        phone.install("com.example.notes | Notes | 1.0 | 1 | .Main | no | 1048576 | CAMERA | .BackupService");
        comeBack();
        // The return rescans, finds Notes' new service and resets the flag to "0".
        assertEquals(Arrays.asList("2 Background services", "com.example.news", "com.example.notes"), screen(R.id.listviewbackground));
        assertEquals("0", db().getTabAux().get(0).getConfigurou());
    }

    @Test
    public void detailShowsTheAppItsEntriesAndPermissionsAndItsButtonSavesTheType() throws Exception {
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetalheAdsActivity.class)
                .putExtra("packname", "com.example.game").putExtra("tipo", "2");
        // Built straight from an intent carrying the two extras, as the list screens send them.
        AppDetalheAdsActivity detail = Robolectric.buildActivity(AppDetalheAdsActivity.class, intent).setup().get();
        assertEquals("Game", ((TextView) detail.findViewById(R.id.txtNome)).getText().toString());
        // Only the start is checked, since the dates and size follow.
        assertTrue(((TextView) detail.findViewById(R.id.txtDetalhe)).getText().toString().startsWith("Version: 2.0 (2)\nTarget: Android 8(O)"));
        // Two rows, one for ads and one for inapp.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listviewlibs)).getAdapter().getCount());
        ExpandableListView permissions = (ExpandableListView) detail.findViewById(R.id.listviewpermissao);
        // Game holds only INTERNET, so its one group has one child.
        assertEquals(1, permissions.getExpandableListAdapter().getChildrenCount(0));

        detail.findViewById(R.id.btnConfigurar).performClick();
        // The saved value is whatever tipo was passed, here "2" although Game has ads.
        assertEquals("2", db().getTabAux().get(0).getConfigurou());
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.game", settings.getDataString());
    }

    @Test
    public void rescanStoresEverythingAgain() throws Exception {
        launch();
        // The new catalogue marks only Notes.
        store("com.example.notes ads");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_verifica));
        // The positive button confirms the rescan.
        press(DialogInterface.BUTTON_POSITIVE);
        // Game and News lose their marks because every stored app is checked again, unlike on a
        // later launch.
        assertEquals(Arrays.asList("1 Apps with ads", "Notes"), screen(R.id.listviewads));
        // The rescan checks each stored app on the store once, not once more for the first scan.
        assertEquals(db().getApp().size(), ((RoundCornerProgressBar) activity.findViewById(R.id.progress2)).getMax(), 0);
    }

    @Test
    public void aboutShowsTheAppAndWhatItDoes() {
        launch();
        drawer(R.id.nav_item_sobre);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The About screen is built from the intent the drawer started.
        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, about).setup().get();
        assertTrue(shadowOf(sobre.getWindow().getDecorView()).innerText().contains(sobre.getString(R.string.about_text)));
    }

    @Test
    public void shareOffersTheShareText() {
        launch();
        drawer(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.shares_aux)));
    }

    @Test
    public void rateFeedbackAndLater() {
        launch();
        AppPreferences preferences = AppPreferences.getInstance(activity);
        drawer(R.id.nav_send);
        // Neutral resets the launch count to 0 and keeps the rate prompt flag on.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, preferences.getLaunchCount());
        assertTrue(preferences.getAppRate());

        drawer(R.id.nav_send);
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button opens a chooser whose wrapped intent is a mail carrying the app
        // version.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));
        assertFalse(preferences.getAppRate());

        // Turned back on so the positive button can be seen turning it off again.
        preferences.setAppRate(true);
        drawer(R.id.nav_send);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // The positive button opens a view intent for rating.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertFalse(preferences.getAppRate());
    }

    @Test
    public void exitNoOpensTheDrawerAndYesFinishes() throws Exception {
        launch();
        drawer(R.id.nav_item_permission);
        // Opens Camera's app list, so a permission filter is in use before the exit.
        tap(R.id.listviewpermission, 1);
        drawer(R.id.nav_item_exit);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(drawerOpen());
        // The permission filter is empty after No.
        assertEquals("", db().getTabAux().get(0).getComPermissao());
        assertFalse(activity.isFinishing());

        drawer(R.id.nav_item_exit);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensTheDrawer() {
        launch();
        // Back opens the drawer instead of finishing.
        activity.onBackPressed();
        Phone.idle();
        assertTrue(drawerOpen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network info the connectivity check returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        // Checks the message text of the latest dialog.
        assertEquals(activity.getString(R.string.semacesso), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }
}
