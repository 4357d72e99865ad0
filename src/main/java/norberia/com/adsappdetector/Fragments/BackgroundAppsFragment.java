/*
 * Lists the services stored in the DB and lets the user open the system settings page of the app
 * that owns one. onCreateView opens the DB, loads the aux rows and the service list, inflates the
 * list with a header giving the service count and a run icon, and binds ListviewAdapterBackground.
 * A row click writes a marker into the first aux row and saves it before launching the settings
 * screen.
 */
package norberia.com.adsappdetector.Fragments;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.Servico;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.R;
import norberia.com.adsappdetector.adapter.ListviewAdapterBackground;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class BackgroundAppsFragment extends Fragment {
    ArrayList<Servico> listaServico = new ArrayList<>();
    private ListviewAdapterBackground adapterServico;
    DB db;
    private ArrayList<TabAux> listaTabAux = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        try {
            db = new DB(getContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only row 0 of the aux table is used, by the click handler below, so that row must exist.
        listaTabAux.clear();
        listaTabAux.addAll(db.getTabAux());
        // Cleared first because the field outlives the view; recreating the view would otherwise
        // append the services a second time.
        listaServico.clear();
        listaServico.addAll(db.getServicos());

        final View rootView = inflater.inflate(R.layout.fragment_background_apps, container, false);
        final ListView lvBackground = rootView.findViewById(R.id.listviewbackground);
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer, lvBackground, false);
        TextView t = footer.findViewById(R.id.txt_footer);
        t.setText(listaServico.size()+" "+getResources().getString(R.string.titulo_background));
        ImageView img = footer.findViewById(R.id.imgThumbnail);
        // Non-selectable header at position 0; getItemAtPosition below skips it when mapping a
        // position to a service.
        lvBackground.addHeaderView(footer,null,false);
        Uri uri=Uri.parse("android.resource://norberia.com.adsappdetector/drawable/ic_run");
        Picasso.with(getContext()).load(uri).into(img);

        adapterServico = new ListviewAdapterBackground(getContext(), listaServico);
        lvBackground.setAdapter(adapterServico);

        // Click event for single list row
        lvBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Servico servico = (Servico) parent.getItemAtPosition(position);
                String packname = servico.getPackageName();

                try {
                    // The marker "4" is saved through updateTabAux before the settings screen
                    // opens, so it is already stored when the user leaves the app.
                    listaTabAux.get(0).setConfigurou("4");
                    db.updateTabAux(listaTabAux);
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects a package: URI that names the
                    // app, e.g. package:com.example.app.
                    i.setData(Uri.parse("package:" + packname));
                    startActivity(i);

                } catch (android.content.ActivityNotFoundException anfe) {

                    // If no activity handles the details action, the general list of installed
                    // applications opens instead.
                    Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(i);
                }

            }

        });

        return rootView;
    }
}
