/*
 * Binds a list of Servico entries to ListView rows. Each row shows the entry's icon, loaded by
 * Picasso from its icon URI, its package name, and a service label followed by the shortened class
 * name. The list is held by reference, so getCount and getItem read it as it stands at each call.
 * Row views are recycled through a Holder stored as the view's tag. A static great-circle distance
 * helper and an inicializa method that resets a 17-slot string array sit beside the row binding.
 */
package norberia.com.adsappdetector.adapter;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.Model.Servico;
import norberia.com.adsappdetector.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class ListviewAdapterBackground extends BaseAdapter {


    private LayoutInflater inflater;
    private ArrayList<Servico> listItem;
    private Context context;
    private DB db;
    private PackageManager packageManager;
    ArrayList<Servico> permiLista = new ArrayList<>();
    ArrayList<DadosApp> appista = new ArrayList<>();

    private String[] escolheicone = new String[17];

    public ListviewAdapterBackground(Context context, ArrayList<Servico> listItem) {
        this.listItem = listItem;
        this.inflater = LayoutInflater.from(context);

        this.context = context;
        packageManager = context.getPackageManager();
        // The IOException is only printed, so if the DB constructor throws, db stays null and
        // construction still finishes.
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
        // The dot product of the two unit position vectors gives the cosine of the central angle,
        // and acos turns it into radians between 0 and π.
        double angle = Math.acos((Math.sin(lat1) * Math.sin(lat2)) + (StrictMath.cos(lat1) * StrictMath.cos(lat2) * StrictMath.cos(lng1 - lng2)));

        if (angle < 0) {
            angle += Math.PI;
        }
        // Scales the angle by an earth radius of 6378100 m. For example, two equator points one
        // degree apart give 0.0174533 rad × 6378100 ≈ 111319 m.
        long distancem = Math.round(angle * 6378100);

        return distancem;

    }

    public void inicializa() {

        // Sets each of the 17 slots to an empty string so that none stays null.
        for (int i = 0; i < escolheicone.length; i++) {

            escolheicone[i] = "";
            }

    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        // A row is inflated, and its child lookups are cached in a Holder, only when the list
        // offers no view to recycle. Recycled rows reuse the Holder kept in their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_background, viewGroup, false);
            holder = new Holder();
            holder.thumbnail = view.findViewById(R.id.imgThumbnail);
            holder.title = view.findViewById(R.id.textTitle);
            holder.distance = view.findViewById(R.id.textDistance);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        // Picasso loads the icon asynchronously; a new into() on a recycled thumbnail replaces the
        // request made for the row it showed before.
        Picasso.with(context).load(listItem.get(i).getIconUri()).into(holder.thumbnail);

        holder.title.setText(listItem.get(i).getPackageName());

        holder.distance.setText(context.getString(R.string.service)  + listItem.get(i).getNomeClasseReduzido());

        return view;
    }

    static class Holder {
        ImageView thumbnail;
        TextView title;
        TextView distance;
    }
}
