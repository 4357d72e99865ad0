package norberia.com.adsappdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.DadosAds;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.Model.TabPermissao;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the app's features rest on. */
public class AppRulesTest extends AppTestBase {

    /** An app with a launcher, version 1.0, no permissions and no services. */
    static String app(String pkg) {
        // The label is the last part of the package: "com.example.same" gets "same".
        return pkg + " | " + pkg.substring(pkg.lastIndexOf('.') + 1) + " | 1.0 | 1 | .Main | no | 1048576 | |";
    }

    static List<String> packages(List<DadosApp> apps) {
        List<String> names = new ArrayList<>();
        for (DadosApp app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }

    static List<String> entries(List<DadosAds> ads) {
        List<String> names = new ArrayList<>();
        for (DadosAds entry : ads) {
            names.add(entry.getNome() + " " + entry.getTotal());
        }
        return names;
    }

    @Test
    public void storeMarksGiveAdsAndInAppEntriesAndAFailedPageGivesNone() throws Exception {
        // com.example.unknown is missing from the catalogue, so its page answers 404.
        for (String pkg : new String[]{"com.example.ads", "com.example.inapp", "com.example.both", "com.example.neither", "com.example.unknown"}) {
            phone.install(app(pkg));
        }
        store("com.example.ads ads", "com.example.inapp inapp", "com.example.both ads inapp", "com.example.neither");
        launch();
        DB db = db();
        assertEquals(Arrays.asList("com.example.ads", "com.example.both"), packages(db.getAppTemAds()));
        // The number after an entry is how many apps carry it. Ads is on "ads" and "both", and
        // in-app purchases are on "inapp" and "both", so each count is 2.
        assertEquals(Arrays.asList("Ads 2"), entries(db.getAdsPackage("com.example.ads")));
        assertEquals(Arrays.asList("In-app purchases 2"), entries(db.getAdsPackage("com.example.inapp")));
        assertEquals(Arrays.asList("Ads 2", "In-app purchases 2"), entries(db.getAdsPackage("com.example.both")));
        assertEquals(0, db.getAdsPackage("com.example.neither").size());
        // A 404 page gives no entries, just as an unmarked page does.
        assertEquals(0, db.getAdsPackage("com.example.unknown").size());
    }

    @Test
    public void onlyLaunchableUserAppsAndGoogleAppsAreCollectedWithTheirGrantedPermissions() throws Exception {
        phone.install("com.example.user | User | 1.0 | 1 | .Main | no | 1024 | INTERNET !CAMERA |")
                .install("com.example.nolauncher | No Launcher | 1.0 | 1 | - | no | 1024 | INTERNET |")
                .install("com.example.vendor | Vendor | 1.0 | 1 | .Main | yes | 1024 | INTERNET |")
                .install("com.google.android.apps.photos | Photos | 1.0 | 1 | .Main | yes | 1024 | INTERNET |");
        launch();
        DB db = db();
        // The no-launcher app and the non-Google system app are left out. The rows come in label
        // order: Ads App Detector, Photos, User.
        assertEquals(Arrays.asList("norberia.com.adsappdetector", "com.google.android.apps.photos", "com.example.user"), packages(db.getApp()));
        List<TabPermissao> granted = db.getPermissaoPackage("com.example.user");
        // The denied CAMERA is not stored. Only the granted INTERNET is, under its full name.
        assertEquals(1, granted.size());
        assertEquals("android.permission.INTERNET", granted.get(0).getPermissao());
        // System apps are stored, but their permissions are not.
        assertEquals(0, db.getPermissaoPackage("com.google.android.apps.photos").size());
    }

    @Test
    public void laterLaunchSkipsTheSameVersionAndStoresAndChecksANewOne() throws Exception {
        // A "-" version gives the package a null versionName.
        phone.install(app("com.example.same")).install(app("com.example.updated"))
                .install("com.example.noversion | No Version | - | 1 | .Main | no | 1024 | |");
        launch();
        phone.install("com.example.same | Same Renamed | 1.0 | 1 | .Main | no | 1024 | |")
                .install("com.example.updated | Updated 2 | 2.0 | 2 | .Main | no | 1024 | |")
                .install("com.example.noversion | No Version Renamed | - | 1 | .Main | no | 1024 | |");
        store("com.example.same ads", "com.example.updated ads");
        launch();
        DB db = db();
        // The version is unchanged, so the new label is not read and the store is not asked again,
        // even though it now marks this app with ads.
        assertEquals("same", db.getAppPackage("com.example.same").get(0).getNomeApp());
        assertEquals("Updated 2", db.getAppPackage("com.example.updated").get(0).getNomeApp());
        // With a null version the stored row is kept, so the new label is ignored.
        assertEquals("No Version", db.getAppPackage("com.example.noversion").get(0).getNomeApp());
        // Only the app whose version changed is stored again and checked on the store.
        assertEquals(Arrays.asList("com.example.updated"), packages(db.getAppTemAds()));
    }

    @Test
    public void permissionsAreRecountedAndOnlyThoseInUseAreListed() throws Exception {
        phone.install("com.example.one | One | 1.0 | 1 | .Main | no | 1024 | CAMERA INTERNET |")
                .install("com.example.two | Two | 1.0 | 1 | .Main | no | 1024 | CAMERA |");
        launch();
        phone.uninstall("com.example.one");
        launch();
        drawer(R.id.nav_item_permission);
        // Uninstalling One takes INTERNET's count to 0, so only Camera is listed.
        assertEquals(Arrays.asList("1 Permissions in use", "Camera"), screen(R.id.listviewpermission));
        ListView list = (ListView) activity.findViewById(R.id.listviewpermission);
        assertEquals("Total Apps: 1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textDistance)).getText().toString());
    }

    @Test
    public void servicesOfExcludedNamesBoundOnlyOrOfUnstoredAppsAreLeftOut() throws Exception {
        // A service of any of these packages is left out, except one from com.example.shown.
        for (String pkg : new String[]{"com.example.shown", "com.example.android.helper", "com.example.system.tool", "com.qualcomm.tool", "com.sec.health", "com.ipsec.vpn"}) {
            phone.install(pkg + " | App | 1.0 | 1 | .Main | no | 1024 | | .Worker");
        }
        // A service that is only bound is left out. The app without a launcher is never stored, so
        // its service is left out too.
        phone.install("com.example.bound | Bound | 1.0 | 1 | .Main | no | 1024 | | ~.Worker")
                .install("com.example.hidden | Hidden | 1.0 | 1 | - | no | 1024 | | .Worker");
        launch();
        drawer(R.id.nav_item_background);
        assertEquals(Arrays.asList("1 Background services", "com.example.shown"), screen(R.id.listviewbackground));
    }

    @Test
    public void configurationFlagPicksTheListOnReturnAndIsCleared() throws Exception {
        phone.install("com.example.cam | Cam | 1.0 | 1 | .Main | no | 1024 | CAMERA |");
        store("com.example.cam ads");
        launch();
        // Each case gives the flag, the fragment tag it should open and the header of that list.
        // The flag is emptied once it has been used.
        String[][] cases = {{"1", "ADS", "1 Apps with ads"}, {"2", "Inst", "1 Apps without ads"}, {"3", "PermDet", "1 android.permission.CAMERA"}};
        for (String[] flag : cases) {
            DB db = db();
            ArrayList<TabAux> aux = db.getTabAux();
            aux.get(0).setConfigurou(flag[0]);
            // Case "3" lists the apps that hold this permission.
            aux.get(0).setComPermissao("android.permission.CAMERA");
            db.updateTabAux(aux);
            comeBack();
            assertEquals(flag[1], activity.getSupportFragmentManager().findFragmentById(R.id.content_id).getTag());
            assertEquals(flag[2], screen(R.id.listviewads).get(0));
            assertEquals("", db.getTabAux().get(0).getConfigurou());
        }
    }

    @Test
    public void targetLevelsOutsideOneToTwentySixHaveNoName() {
        assertEquals("Android 1.0(BASE)", MainActivityFinal.pegaOS(1));
        assertEquals("Android 8(O)", MainActivityFinal.pegaOS(26));
        // Only levels 1 to 26 have a name, so 0 and 27 both give null.
        assertNull(MainActivityFinal.pegaOS(0));
        assertNull(MainActivityFinal.pegaOS(27));
    }

    @Test
    public void apkSizeIsRoundedToWholeMegabytes() throws Exception {
        // Sizes are rounded to the nearest MiB, and a half rounds up. 524287 bytes is under 0.5
        // MiB and gives 0. 524288 is exactly 0.5 MiB and gives 1. 3670016 is 3.5 MiB and gives 4.
        phone.install("com.example.small | Small | 1.0 | 1 | .Main | no | 524287 | |")
                .install("com.example.half | Half | 1.0 | 1 | .Main | no | 524288 | |")
                .install("com.example.big | Big | 1.0 | 1 | .Main | no | 3670016 | |");
        launch();
        DB db = db();
        assertEquals("0", db.getAppPackage("com.example.small").get(0).getTamanhoFile());
        assertEquals("1", db.getAppPackage("com.example.half").get(0).getTamanhoFile());
        assertEquals("4", db.getAppPackage("com.example.big").get(0).getTamanhoFile());
    }
}
