/*
 * Turns each DadosApp of the list into one item_listview_app row, reusing rows through a view
 * holder.
 */
package norberia.com.adsappdetector.adapter;

import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter that shows each stored app as a row with its icon, name, package and version; the list
 * is held by reference, so changes to it show after notifyDataSetChanged.
 */
public class ListviewAdapterApp extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DadosApp> listItem;
    private Context context;

    public ListviewAdapterApp(Context context, ArrayList<DadosApp> listItem, int tipo) {
        this.listItem = listItem;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // One row per app, with no header row added here.
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        // A new row is inflated unattached and its three views are found once and kept in the tag;
        // a recycled row gets them back from the tag, which saves the lookups on every scroll.
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_app, viewGroup, false);
            holder = new Holder();
            holder.thumbnail = view.findViewById(R.id.imgThumbnail);
            holder.title = view.findViewById(R.id.textTitle);
            holder.distance = view.findViewById(R.id.textDistance);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Picasso is given the row's ImageView, so a recycled row drops the earlier request for
        // that view and shows the placeholder until its own icon loads.
        Picasso.with(context).load(listItem.get(i).getIconUri()).placeholder(R.drawable.ic_installed).into(holder.thumbnail);
        holder.title.setText(listItem.get(i).getNomeApp());
        // Package and version joined by two spaces, such as "com.example.game  2.0".
        holder.distance.setText(listItem.get(i).getPackageName() + "  " + listItem.get(i).getVersionName());

        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class Holder {
        ImageView thumbnail;
        TextView title;
        TextView distance;
    }
}
