/*
 * Builds an inventory of the launchable apps installed on the device, keeps it in a local database
 * together with each app's granted permissions, and checks each app's store page for the ads and
 * in-app purchase markers. When the app table is empty, LoadApplications collects the apps and
 * then LoadLibsConfirma checks their pages. Otherwise ExcluirPacageNames collects only package and
 * version pairs not yet stored, and PegaAnuncio checks those pages, drops stored apps that are
 * gone and picks the fragment to show. Row 0 of the TabAux table carries state shared with the
 * fragments, including the "configurou" code that chooses the screen after a refresh. The drawer
 * switches between the ads, installed, permissions and background services fragments, and the
 * options menu wipes the tables and rebuilds them from scratch.
 */
package norberia.com.adsappdetector;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Fragments.AdsAppFragment;
import norberia.com.adsappdetector.Fragments.BackgroundAppsFragment;
import norberia.com.adsappdetector.Fragments.InstalledAppsFragment;
import norberia.com.adsappdetector.Fragments.PermissionAppFragment;
import norberia.com.adsappdetector.Model.DadosAds;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.Model.DadosLib;
import norberia.com.adsappdetector.Model.DadosPermissao;
import norberia.com.adsappdetector.Model.Permissao;
import norberia.com.adsappdetector.Model.Servico;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.Utils.Utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts the drawer and a single content container, R.id.content_id, whose fragment each background
 * task and drawer item replaces or adds. The AsyncTask subclasses run in pairs: a collecting
 * task's onPostExecute starts the matching store page task.
 */
public class MainActivityFinal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;

    private TextView mlaunchCount;


    /**
     * Assigned in onCreate before any task starts, because the background tasks read it from
     * worker threads.
     */
    private PackageManager packageManager = null;

    /**
     * Created in onCreate. If the constructor throws IOException, the trace is only printed and
     * the field stays null.
     */
    private DB db;


    private ArrayList<DadosAds> listaFiltro = new ArrayList<DadosAds>();
    /**
     * Apps known to the activity: loaded from the database in onCreate, extended by
     * LoadApplications, walked by LoadLibsConfirma, and reloaded from the database at the end of
     * PegaAnuncio.
     */
    private ArrayList<DadosApp> listaApp = new ArrayList<DadosApp>();

    /**
     * Apps whose package and version pair was not stored when ExcluirPacageNames ran. PegaAnuncio
     * checks only these, then clears the list.
     */
    private ArrayList<DadosApp> listaAppNovo = new ArrayList<DadosApp>();
    private ArrayList<DadosPermissao> listaPermissao = new ArrayList<DadosPermissao>();
    /**
     * Rows of the TabAux table. Only index 0 is read or written, so an empty table makes each
     * get(0) throw IndexOutOfBoundsException.
     */
    private ArrayList<TabAux> listaTabAux = new ArrayList<TabAux>();

    private ArrayList<String> DeletaLib = new ArrayList<String>();
    private ArrayList<String> ComprasLib = new ArrayList<String>();
    private ArrayList<DadosLib> listaDadosLibs = new ArrayList<DadosLib>();

    /**
     * Footer progress bar. Its maximum is the number of items a task walks, and progress is the
     * 1-based index of the current item.
     */
    RoundCornerProgressBar pb;

    ProgressBar pb2;
    TextView txtpb;
    TextView txtaviso;
    TextView txtaviso2;
    LinearLayout rel;

    int TotalaProcessar = 0;

    ProgressDialog barProgressDialog;
    Handler updateBarHandler;



    /**
     * Scratch list for PegaAnuncio.onPostExecute: first the stored apps to reconcile, then the
     * stored apps with ads.
     */
    ArrayList<DadosApp> soads = new ArrayList<DadosApp>();


    /**
     * Rebuilt from scratch on each getRunningServices call and written to the services table in
     * one batch.
     */
    ArrayList<Servico> listaServico = new ArrayList<Servico>();



    /**
     * Package names of the launchable apps found by the latest ExcluirPacageNames run, whether
     * stored before or not. PegaAnuncio treats a stored app missing from this list as uninstalled.
     */
    ArrayList<String> listaPackagesNamesAtual = new ArrayList<String>();
    /**
     * Stored packages that PegaAnuncio found still installed. It is cleared at the start of each
     * ExcluirPacageNames run.
     */
    ArrayList<String> listaPackagesDB = new ArrayList<String>();
    ArrayList<String> listaPackagesInvestigar = new ArrayList<String>();

    private int numberOfRequestsToMake = 0;
    private boolean hasRequestFailed = false;

    /**
     * Runs after onCreate and each time the activity returns to the foreground, so the TabAux row
     * is reread here and a fragment's "configurou" request is acted on. Codes "1" to "3" start an
     * incremental refresh, and code "4" rebuilds the running services and opens the background
     * apps screen.
     */
    @Override
    protected void onStart() {
        super.onStart();  // Always call the superclass method first
        listaTabAux.clear();
        listaTabAux.addAll(db.getTabAux());
        // Without a connection only a message is shown, and no refresh or services scan starts.
        if (!Utils.checkInternetConnected(MainActivityFinal.this)) {
            Utils.ExibirMensagem(MainActivityFinal.this, getString(R.string.accesointernet), getString(R.string.semacesso));
        }
        else {
            try {
                // PegaAnuncio later resets "configurou" to an empty string, so one request
                // triggers one refresh.
                if (listaTabAux.get(0).getConfigurou().equals("1") || listaTabAux.get(0).getConfigurou().equals("2") || listaTabAux.get(0).getConfigurou().equals("3")) {
                    new ExcluirPacageNames().execute();
                    Log.d("ADSDETECTOR PASSOU", "START PASSOU");
                }
                // Code "4" is reset to "0", and the other TabAux fields are cleared and saved
                // before the services fragment replaces the current one.
                if (listaTabAux.get(0).getConfigurou().equals("4")) {
                    getRunningServices();
                    listaTabAux.get(0).setComPermissao("");
                    listaTabAux.get(0).setComLib("");
                    listaTabAux.get(0).setImgComPermissao("");
                    listaTabAux.get(0).setImgComLibs("");
                    listaTabAux.get(0).setConfigurou("0");
                    db.updateTabAux(listaTabAux);
                    Fragment fragment = new BackgroundAppsFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_id, fragment, "Back").addToBackStack("Pilha")
                            .commit();
                }
            } catch (Exception e) {
                // Any failure in the block lands here and shows the warning string, for example an
                // empty TabAux table making get(0) throw.
                Utils.ExibirMensagem(MainActivityFinal.this, "AVISO", getString(R.string.desisntale));
            }
        }
    }

    /**
     * Sets up the toolbar, drawer and footer views, counts the launch, loads the cached tables,
     * and then picks the full or the incremental collection path from whether any app is stored.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        Log.d("ADSDETECTOR","CREATE 2");


        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        toggle.setDrawerIndicatorEnabled(true);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        mlaunchCount = findViewById(R.id.launchCount);

        // The launch count is incremented before it is read, so the first launch shows 1.
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();
        mlaunchCount.setText(getString(R.string.app_message, AppPreferences.getInstance(getApplicationContext()).getLaunchCount()));



        packageManager = getPackageManager();
        try {
            db = new DB(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        pb = findViewById(R.id.progress2);
        txtpb = findViewById(R.id.txtpb);
        txtaviso = findViewById(R.id.txtaviso);
        txtaviso2 = findViewById(R.id.txtaviso2);
        rel = findViewById(R.id.footer);

        // Read before the branch below, because both task chains later read and update row 0.
        listaTabAux.clear();
        listaTabAux.addAll(db.getTabAux());


        listaFiltro.clear();
        listaApp.clear();
        listaFiltro.addAll(db.getAds());
        listaApp.addAll(db.getApp());


        DeletaLib.clear();
        ComprasLib.clear();

        // A stored inventory means only new or changed apps must be collected. The fragment left
        // in the container, for example after a configuration change, is removed first so the
        // refreshed one does not stack on it.
        if (listaApp.size() > 0) {
            if (getSupportFragmentManager().findFragmentById(R.id.content_id) != null) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.content_id)).commit();
            }

            new ExcluirPacageNames().execute();
        } else {
            // With no stored apps, the full chain runs: LoadApplications, then LoadLibsConfirma.
            new LoadApplications().execute();
        }

    }


    /**
     * Shows a cancelable spinner while getRunningServices runs on a plain worker thread. The
     * thread then sleeps 5 seconds before it dismisses the dialog, so the spinner stays up for at
     * least that long. Exceptions are ignored.
     */
    public void launchRingDialog() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(MainActivityFinal.this, getString(R.string.aguarde),getString(R.string.loading), true);
        ringProgressDialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getRunningServices();
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
                ringProgressDialog.dismiss();
            }
        }).start();


    }

    /**
     * Replaces the services table with the started services of installed apps that are already in
     * the app table. Services of other packages, and services that are bound but not started, are
     * left out. The filter works on substrings of the package name: "com.android.phone" contains
     * "android" and "com.sec.foo" contains "com.sec.", so both are skipped. Each kept service
     * takes the icon URI of the first stored app with its package.
     */
    public void getRunningServices() {

        // A local list that hides the field of the same name. It holds the stored rows for one
        // package at a time.
        ArrayList<DadosApp> listaApp = new ArrayList<DadosApp>();
        listaServico.clear();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit asks for every service the platform is willing to report.
        List<ActivityManager.RunningServiceInfo> l = activityManager.getRunningServices(Integer.MAX_VALUE);
        // The old rows are deleted before the scan, so stopped services do not linger.
        db.deleteAllServicos();


        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();



        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();
            if (!runningServiceInfo.service.getPackageName().contains("android") && !runningServiceInfo.service.getPackageName().contains("system") && !runningServiceInfo.service.getPackageName().contains("qualcomm") && !runningServiceInfo.service.getPackageName().contains("com.sec.") && !runningServiceInfo.service.getPackageName().contains("com.ipsec.")) {

                if (runningServiceInfo.started == true) {
                    Servico servico = new Servico();
                    servico.setPackageName(runningServiceInfo.service.getPackageName());
                    // The short class name is stored in two fields, and the full class name goes
                    // in as the service name.
                    servico.setNomedaClasse(runningServiceInfo.service.getShortClassName());
                    servico.setNomeServico(runningServiceInfo.service.getClassName());
                    servico.setNomeClasseReduzido(runningServiceInfo.service.getShortClassName());
                    String pack = runningServiceInfo.service.getPackageName();
                    listaApp.clear();
                    listaApp.addAll(db.getAppPackage(pack));
                    // A service whose package is not in the app table is dropped, since it would
                    // have no icon to show.
                    if (listaApp.size() > 0) {
                        servico.setIconUri(listaApp.get(0).getIconUri());
                        listaServico.add(servico);
                    }
                }
            }
        }
        db.setServico(listaServico);
    }

    /**
     * Collects the permissions a non-system, launchable app has been granted and writes them to
     * the database, one row per permission. It returns an empty list without touching the database
     * for system apps, for apps with no launch intent and for unknown packages.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public ArrayList<Permissao> PegaPermissao(PackageManager packageManager, String packageName) {
        ArrayList<Permissao> listaPermiss = new ArrayList<Permissao>();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // Same exclusion as in the collecting tasks, except that it has no exception for
            // Google app packages, so those are skipped here.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM || packageManager.getLaunchIntentForPackage(packageInfo.applicationInfo.packageName) == null)
                return listaPermiss;
            // Stored rows for the package are deleted before reinserting, so an updated app keeps
            // no permissions it has lost.
            db.deletePermissaoPackage(packageName);
            if (requestedPermissions != null) {
                for (int t = 0; t < requestedPermissions.length; t++) {
                    // requestedPermissionsFlags runs parallel to requestedPermissions, index for
                    // index. The GRANTED bit is set only for permissions currently held.
                    if ((packageInfo.requestedPermissionsFlags[t] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                        Log.d("ADSDETECTOR", "Pacote: " + packageName + " Permissao: " + requestedPermissions[t] + " Flag:" + packageInfo.requestedPermissionsFlags[t] + " Granted2");
                        Permissao pe = new Permissao();
                        pe.setNomePermissao(requestedPermissions[t]);
                        listaPermiss.add(pe);
                        DadosPermissao dp = new DadosPermissao();
                        dp.setPackageName(packageName);
                        dp.setPermissao(requestedPermissions[t]);
                        db.setPermissaoOne(dp);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return listaPermiss;
    }

    /**
     * Returns the granted permissions of any package, system apps included, without touching the
     * database. An unknown package or a null permission array throws inside the try, and that
     * yields the permissions gathered so far, usually none.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public List<String> getGrantedPermissions(String appPackageName) {

        List<String> granted = new ArrayList<>();
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appPackageName, PackageManager.GET_PERMISSIONS);

            for (int i = 0; i < pi.requestedPermissions.length; i++) {
                if ((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    granted.add(pi.requestedPermissions[i]);
                }
            }
        } catch (Exception e) {
        }

        return granted;

    }

    /**
     * The store's address: the system property store.url when it is set, else the real store.
     */
    private static String enderecoLoja() {
        return System.getProperty("store.url", "https://play.google.com");
    }

    /**
     * Formats milliseconds since the epoch as a date only, using the short date format of the
     * device locale.
     */
    private String getInstallDate(final long dateMilli) {
        Date date = new Date(dateMilli);
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(getApplicationContext());
        return dateFormat.format(date);
    }

    /**
     * Maps an API level to the label stored as an app's target OS version. For example, 23 gives
     * "Android 6.0(Marshmalow)". Any level outside 1 to 26 hits no case and returns null.
     */
    public static String pegaOS(int sdk) {
        String str_sdk = null;

        switch (sdk) {
            case 1:
                str_sdk = "Android 1.0(BASE)";
                break;
            case 2:
                str_sdk = "Android 1.1(BASE_1_1)";
                break;
            case 3:
                str_sdk = "Android 1.5(CUPCAKE)";
                break;
            case 4:
                str_sdk = "Android 1.6(DONUT)";
                break;
            case 5:
                str_sdk = "Android 2.0(ECLAIR)";
                break;
            case 6:
                str_sdk = "Android 2.0.1(ECLAIR_0_1)";
                break;
            case 7:
                str_sdk = "Android 2.1(ECLAIR_MR1)";
                break;
            case 8:
                str_sdk = "Android 2.2(FROYO)";
                break;
            case 9:
                str_sdk = "Android 2.3(GINGERBREAD)";
                break;
            case 10:
                str_sdk = "Android 2.3.3(GINGERBREAD_MR1)";
                break;
            case 11:
                str_sdk = "Android 3.0(HONEYCOMB)";
                break;
            case 12:
                str_sdk = "Android 3.1(HONEYCOMB_MR1)";
                break;
            case 13:
                str_sdk = "Android 3.2(HONEYCOMB_MR2)";
                break;
            case 14:
                str_sdk = "Android 4.0(ICE_CREAM_SANDWICH)";
                break;
            case 15:
                str_sdk = "Android 4.0.3(ICE_CREAM_SANDWICH_MR1)";
                break;
            case 16:
                str_sdk = "Android 4.1(JELLY_BEAN)";
                break;
            case 17:
                str_sdk = "Android 4.2(JELLY_BEAN_MR1)";
                break;
            case 18:
                str_sdk = "Android 4.3(JELLY_BEAN)";
                break;
            case 19:
                str_sdk = "Android 4.4(KITKAT)";
                break;
            case 20:
                str_sdk = "Android 4.4W(KITKATWEAR)";
                break;
            case 21:
                str_sdk = "Android 5.0(LOLLYPOP)";
                break;
            case 22:
                str_sdk = "Android 5.1(LOLLYPOP)";
                break;
            case 23:
                str_sdk = "Android 6.0(Marshmalow)";
                break;
            case 24:
                str_sdk = "Android 7.0(NOUGET)";
                break;
            case 25:
                str_sdk = "Android 7.1.1(NOUGET)";
                break;
            case 26:
                str_sdk = "Android 8(O)";
                break;


        }
        return str_sdk;
    }

    /**
     * Shows the rating dialog on every call. No condition is checked before it opens.
     */
    private void showRateAppDialogIfNeeded()
    {
        AppPreferences.getInstance(getApplicationContext()).getAppRate();
        AppPreferences.getInstance(getApplicationContext()).getLaunchCount();
        AlertDialog ratingDialog = createAppRatingDialog(getString(R.string.rate_app_title), getString(R.string.rate_app_message));
        ratingDialog.show();
    }

    /**
     * Builds a three-button dialog. Rating or sending feedback opens the store page or the mail
     * chooser and sets the rate flag to false, while "ask later" only resets the launch count.
     */
    private AlertDialog createAppRatingDialog(String title, String message)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivityFinal.openAppInPlayStore(MainActivityFinal.this);
                AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
            }
        })
                .setNegativeButton(getString(R.string.dialog_your_feedback), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivityFinal.openFeedback(MainActivityFinal.this);
                        AppPreferences.getInstance(getApplicationContext()).setAppRate(false);
                    }
                })
                .setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        AppPreferences.getInstance(getApplicationContext()).resetLaunchCount();
                    }
                })
                .setMessage(message)
                .setTitle(title);

        return alertDialogBuilder.create();
    }

    /**
     * Opens the app's store details page through ACTION_VIEW, which the store app or a browser
     * handles.
     */
    public static void openAppInPlayStore(Context context)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.adsappdetector")));
    }

    /**
     * Prepares an email intent addressed to the feedback mailbox. Its body joins localized labels
     * with the Android release, this app's version name and the device brand, model and maker, and
     * a chooser lets the user pick the mail client.
     */
    public static void openFeedback(Context context) {
        Intent sendEmail=new Intent(Intent.ACTION_SEND);
        String emailAddress="feedback@adsdetector.example";
        sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        sendEmail.putExtra(android.content.Intent.EXTRA_CC, "");

        try {
            // Any failure, such as the package lookup or starting the chooser, is caught below and
            // only logged.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
            sendEmail.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_text) + Build.VERSION.RELEASE + context.getString(R.string.feedback_versao) + version + context.getString(R.string.feedback_deviceband) + Build.BRAND +  context.getString(R.string.feedback_devicemodel) +    Build.MODEL + context.getString(R.string.feedback_devicemanufacture) + Build.MANUFACTURER);
            sendEmail.setType("message/rfc822");
            context.startActivity(Intent.createChooser(sendEmail, context.getString(R.string.escolheemailcliente)));

        }
        catch(Exception e){
            Log.d("OpenFeedback",e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        // Back only opens the drawer; it never leaves the activity
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // If the drawer is already open, Back does nothing.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The "verifica" item asks for confirmation and then rebuilds the whole inventory from
     * scratch. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_verifica) {
            AlertDialog.Builder builder;
            // On API 21 and later the dialog uses the Material alert theme, and on older releases
            // the default one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(MainActivityFinal.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(MainActivityFinal.this);
            }
            builder.setTitle(R.string.coletadialogo)
                    .setMessage(R.string.perguntadialogo)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // continue with delete

                            for (Fragment f : getSupportFragmentManager().getFragments()) {
                                if (f != null) {
                                    getSupportFragmentManager().beginTransaction().remove(f).commit();
                                }
                            }
                            // Apps, libs, permissions and services are all wiped, so
                            // LoadApplications finds no stored package and version pairs and
                            // collects every launchable app again.
                            db.deleteAllApp();
                            db.deleteAllLibs();
                            db.deleteAllPermission();
                            db.deleteAllServicos();
                            ComprasLib.clear();
                            DeletaLib.clear();
                            listaApp.clear();

                            // Marks the ads flag and clears the permission and lib fields before
                            // the full chain starts. LoadLibsConfirma saves the same values again
                            // when it finishes.
                            listaTabAux.get(0).setComAds(1);
                            listaTabAux.get(0).setComPermissao("");
                            listaTabAux.get(0).setComLib("");
                            db.updateTabAux(listaTabAux);

                            new LoadApplications().execute();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each screen item clears the permission, lib and image fields of the TabAux row and saves it
     * before it replaces the content fragment, adding the change to the back stack.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment fragment;
         if (id == R.id.nav_item_apps_ads) {
            listaTabAux.get(0).setComPermissao("");
            listaTabAux.get(0).setComLib("");
            listaTabAux.get(0).setImgComPermissao("");
            listaTabAux.get(0).setImgComLibs("");
            db.updateTabAux(listaTabAux);
            fragment = new AdsAppFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_id, fragment, "ADS").addToBackStack("pilha")
                    .commit();
            Log.d("ADSDETECTOR STACK", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
        } else if (id == R.id.nav_item_installed) {
            listaTabAux.get(0).setComPermissao("");
            listaTabAux.get(0).setComLib("");
            listaTabAux.get(0).setImgComPermissao("");
            listaTabAux.get(0).setImgComLibs("");
            db.updateTabAux(listaTabAux);
            fragment = new InstalledAppsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_id, fragment, "Inst").addToBackStack("Pilha")
                    .commit();
            Log.d("ADSDETECTOR STACK", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
        } else if (id == R.id.nav_item_permission) {
            listaTabAux.get(0).setComPermissao("");
            listaTabAux.get(0).setComLib("");
            listaTabAux.get(0).setImgComPermissao("");
            listaTabAux.get(0).setImgComLibs("");
            db.updateTabAux(listaTabAux);
            fragment = new PermissionAppFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_id, fragment, "Perm").addToBackStack("Pilha")
                    .commit();
            Log.d("ADSDETECTOR STACK", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
        }
        else if (id == R.id.nav_item_background) {
            // The services table is rebuilt synchronously on the UI thread before the fragment is
            // created, so the new screen reads fresh rows.
            getRunningServices();
            listaTabAux.get(0).setComPermissao("");
            listaTabAux.get(0).setComLib("");
            listaTabAux.get(0).setImgComPermissao("");
            listaTabAux.get(0).setImgComLibs("");
            // Resets "configurou" to "0", so a later onStart does not repeat a refresh request.
            listaTabAux.get(0).setConfigurou("0");
            db.updateTabAux(listaTabAux);

            fragment = new BackgroundAppsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_id, fragment, "Back").addToBackStack("Pilha")
                    .commit();
            Log.d("ADSDETECTOR STACK", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
        }
          else if (id == R.id.nav_item_sobre) {
            Intent in = new Intent(this, SobreActivity.class);
            startActivity(in);
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "App Ads Detector";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shares_aux)+" https://play.google.com/store/apps/details?id=com.example.adsappdetector");
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_escole)));

        } else if (id == R.id.nav_send) {
             showRateAppDialogIfNeeded();
        } else if (id == R.id.nav_item_exit) {
            // Confirming the exit finishes the activity. Declining clears the same TabAux fields
            // as the screen items and reopens the drawer.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exit);
            builder.setMessage(R.string.desejasair);
            builder.setIcon(R.drawable.ic_sobre);
            builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    listaTabAux.get(0).setComPermissao("");
                    listaTabAux.get(0).setComLib("");
                    listaTabAux.get(0).setImgComPermissao("");
                    listaTabAux.get(0).setImgComLibs("");
                    db.updateTabAux(listaTabAux);
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    if (!drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.openDrawer(GravityCompat.START);
                    }

                }
            });
            builder.show();
        }

        // Runs for every item, including those that open a dialog or another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }




    /**
     * Second stage of the full collection: it marks ads and in-app purchases for every app in
     * listaApp, then shows the ads fragment.
     */
    private class LoadLibsConfirma extends AsyncTask<String, String, String> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        // Checks each app's Play Store page for the ads and in-app purchase markers
        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            // A 1-based counter, so the last progress update equals the maximum set in
            // onPreExecute.
            int i=0;

            Iterator<DadosApp> itr = listaApp.iterator();
            DadosApp dadosapp;
            while (itr.hasNext()) {
                dadosapp =itr.next();
                i++;
                // Progress travels as "index;name". For example, "3;Maps" moves the bar to 3 and
                // shows "Maps".
                publishProgress(String.valueOf(i)+";"+dadosapp.getNomeApp());
                // The page is requested in English, so the text matches the English markers tested
                // below.
                String urlString = enderecoLoja() + "/store/apps/details?id=" + dadosapp.getPackageName() + "&hl=en"+"&key=YOUR_API_KEY";
                HttpURLConnection urlConnection = null;
                try {

                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while((line = bufferedReader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    in.close();
                    String texto = sb.toString();

                    // A page with the ads label marks the app as having ads and stores a lib row
                    // tagged "appAds". An app can get both this row and the purchase row.
                    if (texto.contains("<span class=\"ads-supported-label-msg\">")){
                        db.UpdateAppAds(dadosapp.getPackageName());
                        DadosLib dl = new DadosLib();
                        dl.setPackageName(dadosapp.getPackageName());
                        dl.setAdWordTabAds("appAds");
                        dl.setLibName("com.google.ads.mediation.admob.admobadapter");
                        db.setLibsOne(dl);
                    }

                    // The in-app purchase block marks the app and stores a lib row tagged
                    // "appPurchase".
                    if (texto.contains("<div class=\"inapp-msg\">")){
                        db.UpdateApp(dadosapp.getPackageName());
                        DadosLib dl = new DadosLib();
                        dl.setPackageName(dadosapp.getPackageName());
                        dl.setAdWordTabAds("appPurchase");
                        dl.setLibName("com.google.ads.mediation.admob.admobadapter");
                        db.setLibsOne(dl);
                    }
                } catch (Exception e) {
                } finally {
                    // Releases the connection and its stream, also when the page could not be read.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
            return "OK";
        }

        /**
         * Hides the footer, saves the ads flag with the permission and lib fields cleared, and
         * then adds the ads fragment to the container, which the full load path leaves empty.
         */
        @Override
        protected void onPostExecute(String dadosApp) {
            rel.setVisibility(View.GONE);
            super.onPostExecute(dadosApp);

            listaTabAux.get(0).setComAds(1);
            listaTabAux.get(0).setComPermissao("");
            listaTabAux.get(0).setComLib("");
            db.updateTabAux(listaTabAux);
            rel.setVisibility(View.GONE);
            Fragment fragment = new AdsAppFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_id, fragment, "ADS")
                    .commit();
            Log.d("ADSDETECTOR STACK", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));

        }

        @Override
        protected void onPreExecute() {
            rel.setVisibility(View.VISIBLE);
            pb.setMax(listaApp.size());
            txtaviso.setText(R.string.verificando);
            txtaviso2.setText(R.string.aguardeapp);
            super.onPreExecute();
        }

        /**
         * Splits the "index;name" message: the first part sets the bar, and the second part, up to
         * any further ';', becomes the label.
         */
        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
            String[] valor = strings[0].split(";");
            pb.setProgress(Integer.parseInt(valor[0]));
            txtpb.setText(valor[1]);
        }

    }


    /**
     * Stores every permission a non-system, launchable package requests, granted or not, for the
     * package name passed as the first argument. Unlike PegaPermissao, it does not delete earlier
     * rows first.
     */
    private class LoadPermissao extends AsyncTask<String, String, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            String packageName = strings[0];
            ArrayList<Permissao> PermAux = new ArrayList<Permissao>();

            Permissao pe;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                // System apps, apps without a launch intent and a null permission array are all
                // skipped without writing anything.
                if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM || packageManager.getLaunchIntentForPackage(packageInfo.applicationInfo.packageName) == null) && requestedPermissions != null) {
                        for (int t = 0; t < requestedPermissions.length; t++) {
                        pe = new Permissao();
                        pe.setNomePermissao(requestedPermissions[t]);
                        PermAux.add(pe);
                        DadosPermissao dp = new DadosPermissao();
                        dp.setPackageName(packageName);
                        dp.setPermissao(requestedPermissions[t]);
                        db.setPermissaoOne(dp);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String dadosApp) {
            rel.setVisibility(View.GONE);
            super.onPostExecute(dadosApp);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
        }
    }


    /**
     * First stage of the full collection. It stores each launchable, non-system app not yet in the
     * table, together with its granted permissions, and then starts LoadLibsConfirma.
     */
    private class LoadApplications extends AsyncTask<String, String, ArrayList<DadosApp>> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected ArrayList<DadosApp> doInBackground(String... strings) {
            List<PackageInfo> packInfo = packageManager.getInstalledPackages(0);
            TotalaProcessar = packInfo.size();

            int i = 0;
            for (PackageInfo pk : packInfo) {
                i++;
                // Progress is published for every installed package, skipped ones included. That
                // is why onPreExecute sets the maximum to the total package count.
                publishProgress(String.valueOf(i) + ";" + pk.applicationInfo.loadLabel(packageManager).toString());
                try {

                    ApplicationInfo appsInfo = pk.applicationInfo;
                    // Apps without a launcher entry are skipped. System apps are skipped too,
                    // unless the package name contains "com.google.android.apps".
                    if (packageManager.getLaunchIntentForPackage(pk.packageName) == null || ((appsInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && !pk.packageName.contains("com.google.android.apps"))) {
                        continue;
                    }
                    String pNome = appsInfo.loadLabel(packageManager).toString();

                    if (pk.packageName.contains("com.google.android.apps")) {
                        Log.d("ADSDETECTOR", pNome);
                    }

                    // A stored row with the same package and version name means the app is already
                    // known, so a rerun adds no duplicates.
                    int countReg = db.getAppVersaoCount(pk.packageName, pk.versionName);
                    if (countReg > 0) continue;
                    DadosApp dadosapp = new DadosApp();
                    dadosapp.setVersionCode(String.valueOf(pk.versionCode));
                    dadosapp.setVersionName(pk.versionName);
                    dadosapp.setPackageName(appsInfo.packageName);
                    dadosapp.setNomeApp(appsInfo.loadLabel(packageManager).toString());
                    dadosapp.setSistema("N");
                    dadosapp.setSourceDir(appsInfo.sourceDir);
                    int icon = appsInfo.icon;
                    if (icon != 0) {
                        Uri UriImagem = Uri.parse("android.resource://" + appsInfo.packageName + "/" + icon);
                        dadosapp.setIconUri(UriImagem.toString());
                    }
                    dadosapp.setTargetOSVersion(pegaOS(appsInfo.targetSdkVersion));
                    dadosapp.setProcessName(appsInfo.processName);
                    dadosapp.setPublicSourceDir(appsInfo.publicSourceDir);
                    dadosapp.setNativeLibDir(appsInfo.nativeLibraryDir);
                    String sFile = appsInfo.sourceDir;
                    File f = new File(sFile);
                    // The APK file's last modified time serves as the install date, and the
                    // package's lastUpdateTime as the update date.
                    long data = f.lastModified();
                    dadosapp.setDataInstala(getInstallDate(data));
                    dadosapp.setDataUpdate(getInstallDate(pk.lastUpdateTime));
                    // Size in MB, taken from the public APK
                    long sizefile = new File(appsInfo.publicSourceDir).length();
                    // Whole kilobytes first through integer division, then megabytes as a double,
                    // rounded to the nearest integer. For example, 5,767,168 bytes gives 5632 KB,
                    // then 5.5 MB, which rounds to 6.
                    double sizef = (sizefile / 1024L) / 1024.0;
                    long x = Math.round(sizef);
                    dadosapp.setTamanhoFile(String.valueOf((int) x));

                    db.setAppOne(dadosapp);
                    listaApp.add(dadosapp);
                    // Permissions are stored only after the app row, under the same package name.
                    PegaPermissao(packageManager, appsInfo.packageName);
                } catch (Exception e) {
                    // A failure on one package is printed and skips only that package, and the
                    // loop goes on.
                    e.printStackTrace();
                }
            }
            return listaApp;
        }

        @Override
        protected void onPostExecute(ArrayList<DadosApp> dadosApp) {
            super.onPostExecute(dadosApp);
            // Chained here so the store page check sees the complete listaApp.
            new LoadLibsConfirma().execute();

        }

        @Override
        protected void onPreExecute() {
            // Queries the package list again on the UI thread, only to size the progress bar
            // before the background loop starts.
            List<PackageInfo> packInfo = packageManager.getInstalledPackages(0);
            rel.setVisibility(View.VISIBLE);
            pb.setMax(packInfo.size());
            txtaviso.setText(R.string.coletandoapp);
            txtaviso2.setText(R.string.aguardeapp);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
            String[] valor = strings[0].split(";");
            pb.setProgress(Integer.parseInt(valor[0]));
            txtpb.setText(valor[1]);
        }
    }


    /**
     * Second stage of the incremental refresh. It checks the store pages of the newly found apps,
     * drops stored apps that are no longer installed, and opens the screen that the "configurou"
     * code asks for.
     */
    private class PegaAnuncio extends AsyncTask<String, String, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        ProgressDialog ringProgressDialog3;

        // Checks the Play Store page of each newly found app for the ads and in-app purchase markers
        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            // Walks only listaAppNovo. When no app is new, no request is made and the task goes
            // straight to onPostExecute.
            for (DadosApp dadosapp : listaAppNovo) {
                String urlString = enderecoLoja() + "/store/apps/details?id=" + dadosapp.getPackageName() + "&hl=en"+"&key=YOUR_API_KEY";
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    String texto = sb.toString();

                    if (texto.contains("<span class=\"ads-supported-label-msg\">")) {
                        db.UpdateAppAds(dadosapp.getPackageName());
                        DadosLib dl = new DadosLib();
                        dl.setPackageName(dadosapp.getPackageName());
                        dl.setAdWordTabAds("appAds");
                        dl.setLibName("com.google.ads.mediation.admob.admobadapter");
                        db.setLibsOne(dl);
                    }

                    if (texto.contains("<div class=\"inapp-msg\">")) {
                        db.UpdateApp(dadosapp.getPackageName());
                        DadosLib dl = new DadosLib();
                        dl.setPackageName(dadosapp.getPackageName());
                        dl.setAdWordTabAds("appPurchase");
                        dl.setLibName("com.google.ads.mediation.admob.admobadapter");
                        db.setLibsOne(dl);
                    }
                } catch (Exception e) {
                } finally {
                    // Releases the connection and its stream, also when the page could not be read.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
            return "OK";
        }

        /**
         * Runs on the UI thread after the page checks. The services table is rebuilt, the stored
         * apps are reconciled with the installed ones, listaApp is reloaded, the dialog closes,
         * and one fragment is chosen by the "configurou" code.
         */
        @Override
        protected void onPostExecute(String i) {
            getRunningServices();
            soads.addAll(db.getApp());
            // Drop stored apps that are no longer installed
            for (DadosApp dadosapp : soads) {
                // indexOf returns -1 when the stored package was not among the launchable apps
                // found by ExcluirPacageNames. Such an app is treated as uninstalled, and its app
                // and permission rows are deleted.
                int pos = listaPackagesNamesAtual.indexOf(dadosapp.getPackageName());
                if (pos == -1) {
                    db.deleteAppPackage(dadosapp.getPackageName());
                    db.deletePermissaoPackage(dadosapp.getPackageName());
                } else {
                    listaPackagesDB.add(dadosapp.getPackageName());
                }
            }

            soads.clear();
            soads.addAll(db.getAppTemAds());
            listaAppNovo.clear();
            listaApp.clear();
            listaApp.addAll(db.getApp());
            ringProgressDialog3.dismiss();


            // Code "1" replaces the content with the ads fragment and also sets the ads flag, with
            // the lib and permission fields cleared.
            if (listaTabAux.get(0).getConfigurou().equals("1")) {
                Fragment fragment = new AdsAppFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_id, fragment, "ADS").addToBackStack("Pilha")
                        .commit();
                listaTabAux.get(0).setComAds(1);
                listaTabAux.get(0).setComLib("");
                listaTabAux.get(0).setComPermissao("");

            } else if (listaTabAux.get(0).getConfigurou().equals("2")) {
                Fragment fragment = new InstalledAppsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_id, fragment, "Inst").addToBackStack("Pilha")
                        .commit();

                listaTabAux.get(0).setComLib("");
            } else if (listaTabAux.get(0).getConfigurou().equals("3")) {
                Fragment fragment = new AdsAppFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_id, fragment, "PermDet").addToBackStack("Pilha")
                        .commit();
                listaTabAux.get(0).setComLib("");
            } else {
                Fragment fragment = new AdsAppFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_id, fragment, "ADS")
                        .commit();
                listaTabAux.get(0).setComAds(1);
                listaTabAux.get(0).setComLib("");
                listaTabAux.get(0).setComPermissao("");
                Log.d("ADSDETECTOR STACK", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
            }
            // The code is cleared before saving, so the next onStart does not start another
            // refresh for the same request.
            listaTabAux.get(0).setConfigurou("");
            db.updateTabAux(listaTabAux);

        }

        @Override
        protected void onPreExecute() {
            // The dialog is kept in a field so that onPostExecute can dismiss it once the screen
            // is chosen.
            ringProgressDialog3 = ProgressDialog.show(MainActivityFinal.this, getString(R.string.aguarde), getString(R.string.loading), true);
            ringProgressDialog3.setCancelable(true);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... strings) {
        }
    }

    /**
     * First stage of the incremental refresh. It records every launchable app now installed,
     * stores each one whose package and version pair is not yet in the table, together with its
     * granted permissions, and then starts PegaAnuncio.
     */
    private class ExcluirPacageNames extends AsyncTask<String, String, String> {

        ProgressDialog ringProgressDialog2;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            List<PackageInfo> packInfo = packageManager.getInstalledPackages(0);
            // All the lists shared with PegaAnuncio start empty, so each run reflects only the
            // current package set.
            listaPackagesNamesAtual.clear();
            listaPackagesDB.clear();
            listaPackagesInvestigar.clear();
            listaAppNovo.clear();
            for (PackageInfo pk : packInfo) {
                ApplicationInfo appsInfo = pk.applicationInfo;
                // Uses the same filter as LoadApplications, so both tasks treat the same packages
                // as candidates.
                if (packageManager.getLaunchIntentForPackage(pk.packageName) == null || ((appsInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && !pk.packageName.contains("com.google.android.apps"))) {
                    continue;
                }
                // Recorded before the version check, so already stored apps count as still
                // installed and are not deleted by PegaAnuncio.
                listaPackagesNamesAtual.add(pk.packageName);
                int countReg = db.getAppVersaoCount(pk.packageName, pk.versionName);
                // A stored row with the same package and version name is skipped. A new version of
                // a known app fails this check, so it is stored and checked again.
                if (countReg > 0) continue;
                DadosApp dadosapp = new DadosApp();
                dadosapp.setVersionCode(String.valueOf(pk.versionCode));
                dadosapp.setVersionName(pk.versionName);
                dadosapp.setPackageName(appsInfo.packageName);
                dadosapp.setNomeApp(appsInfo.loadLabel(packageManager).toString());
                dadosapp.setSistema("N");
                dadosapp.setSourceDir(appsInfo.sourceDir);
                int icon = appsInfo.icon;
                if (icon != 0) {
                    Uri UriImagem = Uri.parse("android.resource://" + appsInfo.packageName + "/" + icon);
                    dadosapp.setIconUri(UriImagem.toString());
                }
                dadosapp.setTargetOSVersion(pegaOS(appsInfo.targetSdkVersion));
                dadosapp.setProcessName(appsInfo.processName);
                dadosapp.setPublicSourceDir(appsInfo.publicSourceDir);
                dadosapp.setNativeLibDir(appsInfo.nativeLibraryDir);
                String sFile = appsInfo.sourceDir;
                File f = new File(sFile);
                long data = f.lastModified();
                dadosapp.setDataInstala(getInstallDate(data));
                dadosapp.setDataUpdate(getInstallDate(pk.lastUpdateTime));
                // Size in MB, taken from the public APK
                long sizefile = new File(appsInfo.publicSourceDir).length();
                // Same conversion as in LoadApplications: integer kilobytes, then megabytes
                // rounded. For example, 1,572,864 bytes gives 1536 KB, then 1.5 MB, which rounds
                // to 2.
                double sizef = (sizefile / 1024L) / 1024.0;
                long x = Math.round(sizef);
                dadosapp.setTamanhoFile(String.valueOf((int) x));

                db.setAppOne(dadosapp);
                // Only the apps added in this run go to PegaAnuncio for the store page check.
                listaAppNovo.add(dadosapp);
                PegaPermissao(packageManager, appsInfo.packageName);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String dadosApp) {
            // The spinner is closed before the next stage opens its own.
            ringProgressDialog2.dismiss();
            new PegaAnuncio().execute();
        }

        @Override
        protected void onPreExecute() {
            ringProgressDialog2 = ProgressDialog.show(MainActivityFinal.this, getString(R.string.aguarde), getString(R.string.loading), true);
            ringProgressDialog2.setCancelable(true);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... strings) {
        }


    }

}
