/*
 * Test fixture that fakes installed apps and running services under Robolectric. Each install line
 * is split into fields that fill a PackageInfo and ApplicationInfo, create an APK file of the
 * stated size and register the package with the shadow package manager. It also adds a launcher
 * entry when one is named. Services from every install collect in one shared list, and the whole
 * list is handed to the shadow ActivityManager after each install.
 */
package norberia.com.adsappdetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone under Robolectric: installs apps given as lines of stubs/phone-apps.txt's format
 * (package | label | version name or - for none | code | launcher activity or - | system yes/no | apk bytes |
 * permissions, ! before a denied one | services, ~ before one that is only bound) and reports
 * their services as running. The app's AsyncTasks run on the main looper, in order, as it idles.
 */
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    public Phone() {
        // AsyncTask work then runs inline on the thread that starts it, so idling the main looper
        // carries a task through to completion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A test can call System.setProperty again afterwards to point the app at a running store
        // server instead.
        System.setProperty("store.url", "http://127.0.0.1:9");
    }

    public Phone install(String line) throws IOException {
        // The trailing space keeps trailing empty fields, because split drops trailing empty
        // strings: "p|L|-|1|-|no|10||" would give only 7 fields, leaving f[7] and f[8] out of
        // range.
        String[] f = (line + " ").split("\\|");
        String pkg = f[0].trim();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = f[2].trim().equals("-") ? null : f[2].trim();
        pi.versionCode = Integer.parseInt(f[3].trim());
        // A fixed update time keeps results the same from run to run.
        pi.lastUpdateTime = 1700000000000L;
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.processName = pkg;
        ai.nonLocalizedLabel = f[1].trim();
        ai.flags = f[5].trim().equals("yes") ? ApplicationInfo.FLAG_SYSTEM : 0;
        ai.targetSdkVersion = 26;
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength creates or resizes the file to exactly the given byte count, so its size
            // matches the line on reinstall too.
            file.setLength(Long.parseLong(f[6].trim()));
        }
        ai.sourceDir = ai.publicSourceDir = apk.getPath();
        pi.applicationInfo = ai;
        String[] perms = f[7].trim().isEmpty() ? new String[0] : f[7].trim().split("\\s+");
        pi.requestedPermissions = new String[perms.length];
        pi.requestedPermissionsFlags = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            boolean granted = !perms[i].startsWith("!");
            // "!CAMERA" becomes android.permission.CAMERA flagged only REQUIRED; a name without
            // "!" also gets GRANTED.
            pi.requestedPermissions[i] = "android.permission." + perms[i].replace("!", "");
            pi.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_REQUIRED | (granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0);
        }
        shadowOf(app.getPackageManager()).installPackage(pi);
        if (!f[4].trim().equals("-")) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            // The field is appended directly, so pkg "com.x" with ".Main" gives "com.x.Main".
            ri.activityInfo.name = pkg + f[4].trim();
            ri.activityInfo.applicationInfo = ai;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
        }
        for (String service : f[8].trim().isEmpty() ? new String[0] : f[8].trim().split("\\s+")) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(pkg, pkg + service.replace("~", ""));
            // "~Sync" yields component com.xSync with started false, marking it bound only.
            info.started = !service.startsWith("~");
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(services);
        return this;
    }

    /**
     * Service entries added by install are still passed to the ActivityManager after this.
     */
    public void uninstall(String pkg) {
        shadowOf(app.getPackageManager()).removePackage(pkg);
    }

    /** Lets the main looper run what the app posted, its tasks and animations included. */
    public static void idle() {
        // Advances the looper clock one second and runs what is due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
