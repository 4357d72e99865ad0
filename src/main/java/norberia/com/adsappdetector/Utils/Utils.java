/*
 * Stateless static helpers: a connectivity check and a dialog with one OK button.
 */
package norberia.com.adsappdetector.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * True when the phone's active network is connected.
     */
    public static boolean checkInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which yields false; noNetworkShowsTheMessage sets
        // exactly that case.
        NetworkInfo rede = cm.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }

    public static void ExibirMensagem(Context context, String title, String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
