/*
 * Binds a list of DadosAds entries to ListView rows. Each row shows the entry's name, a
 * description in Portuguese or English chosen from the device locale, a drawable icon found by
 * resource name, and a "Total Apps" count. The list is held by reference and read at each call.
 * Row views are recycled through a Holder kept in the view's tag, so child lookups run only once
 * per inflated row.
 */
package norberia.com.adsappdetector.adapter;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.DadosAds;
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

public class ListviewAdapterLibs extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DadosAds> listItem;
    private Context context;
    private DB db;
    private PackageManager packageManager;


    public ListviewAdapterLibs(Context context, ArrayList<DadosAds> listItem) {
        this.listItem = listItem;
        this.inflater = LayoutInflater.from(context);

        this.context = context;
        packageManager = context.getPackageManager();
        // The IOException is only printed, leaving db null when the DB constructor fails.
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
        // Every row reports id 0, so ids do not distinguish entries.
        return 0;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        // A row is inflated, and its four child views are cached in a new Holder, only when no
        // recycled view is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_libs, viewGroup, false);
            holder = new Holder();
            holder.thumbnail = view.findViewById(R.id.imgThumbnail);
            holder.title = view.findViewById(R.id.textTitle);
            holder.address = view.findViewById(R.id.textAddress);
            holder.distance = view.findViewById(R.id.textDistance);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        holder.title.setText(listItem.get(i).getNome());
        // getDisplayLanguage names the language in the default locale's own language, so only a
        // Portuguese default yields "português"; every other locale gets the English text.
        String localizacaoApp = Locale.getDefault().getDisplayLanguage();
        if (localizacaoApp.equals("português")) {
            holder.address.setText(listItem.get(i).getPortugues());
        } else {
            holder.address.setText(listItem.get(i).getIngles());
        }

        // getIconUri is used as a drawable resource name inside the app package, so it must match
        // an existing drawable for Picasso to show an image.
        Uri imageUri = Uri.parse("android.resource://norberia.com.adsappdetector/drawable/" + listItem.get(i).getIconUri());
        Picasso.with(context).load(imageUri).into(holder.thumbnail);
        holder.distance.setText("Total Apps: " + listItem.get(i).getTotal());

        return view;
    }

    static class Holder {
        ImageView thumbnail;
        TextView title;
        TextView address;
        TextView distance;
    }
}
