/*
 * Binds a list of TabPermissao entries to ListView rows. Each row shows the permission's
 * Portuguese or English text, chosen from the device locale, and, when the entry has an icon name
 * and a positive total, a drawable icon and a "Total Apps" count. The list is held by reference
 * and read at each call. Row views are recycled through a Holder stored as the view's tag. A
 * static great-circle distance helper and an inicializa method that resets a 17-slot string array
 * sit beside the row binding.
 */
package norberia.com.adsappdetector.adapter;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.TabPermissao;
import norberia.com.adsappdetector.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ListviewAdapterPermissao extends BaseAdapter {


    private LayoutInflater inflater;
    private ArrayList<TabPermissao> listItem;
    private Context context;
    private DB db;
    private PackageManager packageManager;
    ArrayList<TabPermissao> permiLista = new ArrayList<>();

    private String[] escolheicone = new String[17];

    public ListviewAdapterPermissao(Context context, ArrayList<TabPermissao> listItem) {
        this.listItem = listItem;
        this.inflater = LayoutInflater.from(context);

        this.context = context;
        packageManager = context.getPackageManager();
        // The IOException is only printed, so db stays null if the DB constructor throws.
        try {
            db = new DB(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    // Great-circle distance in meters (spherical law of cosines)
    public static long getDistanceMeters(double lat1, double lng1, double lat2, double lng2) {
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        lng1 = Math.toRadians(lng1);
        lng2 = Math.toRadians(lng2);
        // The dot product of the two unit position vectors is the cosine of the central angle;
        // acos returns that angle in radians between 0 and π.
        double angle = Math.acos((Math.sin(lat1) * Math.sin(lat2)) + (StrictMath.cos(lat1) * StrictMath.cos(lat2) * StrictMath.cos(lng1 - lng2)));

        if (angle < 0) {
            angle += Math.PI;
        }
        // Multiplies by an earth radius of 6378100 m. For example, points one degree apart on the
        // equator give 0.0174533 × 6378100 ≈ 111319 m.
        long distancem = Math.round(angle * 6378100);

        return distancem;

    }

    public void inicializa() {

        // Fills all 17 slots with empty strings so none is null.
        for (int i = 0; i < escolheicone.length; i++) {

            escolheicone[i] = "";
            }

    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        // Inflates a row and caches its three child views in a Holder only when no recycled view
        // is supplied; otherwise the Holder is read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_permissao, viewGroup, false);
            holder = new Holder();
            holder.thumbnail = view.findViewById(R.id.imgThumbnail);
            holder.title = view.findViewById(R.id.textTitle);
            holder.distance = view.findViewById(R.id.textDistance);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Only a default locale whose display language reads "português" gets the Portuguese text;
        // all others fall back to English.
        String localizacaoApp = Locale.getDefault().getDisplayLanguage();
        if (localizacaoApp.equals("português")) {
            holder.title.setText(listItem.get(i).getPortugues());
        } else {
            holder.title.setText(listItem.get(i).getIngles());
        }


        String iconUri2 = listItem.get(i).getIconeName();
        // The icon and count are set only when there is an icon name and the total is above zero;
        // otherwise a recycled row is cleared of the image and count of the entry it showed before.
        if (iconUri2 != null && listItem.get(i).getTotal()>0) {
            // The icon name is resolved as a drawable resource name within the app package.
            Uri imageUri = Uri.parse("android.resource://norberia.com.adsappdetector/drawable/" + iconUri2);
            Picasso.with(context).load(imageUri).into(holder.thumbnail);
            holder.distance.setText("Total Apps: " + listItem.get(i).getTotal());
        } else {
            // Cancelling first keeps a still-pending load for the row's previous entry from
            // drawing its image after the clear.
            Picasso.with(context).cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
            holder.distance.setText("");
        }

        return view;
    }

    static class Holder {
        ImageView thumbnail;
        TextView title;
        TextView distance;
    }
}
