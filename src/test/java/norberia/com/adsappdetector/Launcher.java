/*
 * Runs the app once for a person to look at, with no assertions: it reads two text files, drives
 * one launch, then writes the header and rows of listviewads to the console and the window to a
 * PNG.
 */
package norberia.com.adsappdetector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import store.StoreServer;

/**
 * Starts the app on a Robolectric phone (run: mvn -q test -Dtest=Launcher). It installs the apps
 * of stubs/phone-apps.txt, starts the store stand-in with stubs/store-catalogue.txt, starts
 * MainActivityFinal, lets its tasks run to their end, prints the list on the screen and saves a
 * picture of the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        for (String line : Files.readAllLines(Paths.get("stubs/phone-apps.txt"))) {
            // Lines starting with # and blank lines of the phone file are skipped.
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                phone.install(line);
            }
        }
        // The catalogue file goes to StoreServer whole, without that filtering.
        StoreServer store = new StoreServer(Files.readAllLines(Paths.get("stubs/store-catalogue.txt")));
        System.setProperty("store.url", store.url());
        MainActivityFinal activity = Robolectric.buildActivity(MainActivityFinal.class).setup().get();
        // Forty rounds with 50 ms sleeps, 2000 ms in all, before the screen is read.
        for (int i = 0; i < 40; i++) {
            Phone.idle();
            SystemClock.sleep(50);
        }
        // Stopped once the wait is over, before the screen is read.
        store.stop();

        System.out.println(((TextView) activity.findViewById(R.id.launchCount)).getText());
        ListView list = (ListView) activity.findViewById(R.id.listviewads);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Row 0 is the header; every other row prints indented, with its title and its second
            // text in brackets.
            System.out.println(i == 0 ? ((TextView) row.findViewById(R.id.txt_footer)).getText()
                    : "  " + ((TextView) row.findViewById(R.id.textTitle)).getText() + "  (" + ((TextView) row.findViewById(R.id.textDistance)).getText() + ")");
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the window; with w360dp at xhdpi, 2 px per dp, the width is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode is what gives the canvas real pixels.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
