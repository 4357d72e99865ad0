/*
 * Lists installed apps filtered by the choice saved in the first row of the DB aux table: apps
 * holding a given permission, apps using a given library, or, when both are empty, apps flagged as
 * having ads. onCreateView opens the DB, reads the two filter strings, builds the list with a
 * header row and hands off to update. update fills soads, sets the header count and icon and binds
 * the adapter. A row click opens AppDetalheAdsActivity with the package name and the tipo code,
 * falling back to the system list of apps.
 */
package norberia.com.adsappdetector.Fragments;

import norberia.com.adsappdetector.AppDetalheAdsActivity;
import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.R;
import norberia.com.adsappdetector.adapter.ListviewAdapterApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class AdsAppFragment extends Fragment {
    ArrayList<DadosApp> listaApp = new ArrayList<>();
    View rootView;
    ListView lv;
    ListView lvUp;
    String key;
    private Context context;
    private ListviewAdapterApp adapterApp;
    private ListviewAdapterApp adapterAppUp;
    ViewGroup footer;
    DB db;
    String permissao, lib;
    TextView texto;
    ImageView img;
    private ArrayList<TabAux> listaTabAux = new ArrayList<>();
    ArrayList<DadosApp> soads = new ArrayList<>();
    Boolean passou = false;
    /**
     * Mode code passed to the adapter and to the detail screen: 3 for a permission filter, 1 for
     * the ads list. As a field, it keeps its previous value when only a library filter is set,
     * which is 0 on a new fragment.
     */
    int tipo = 0;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        passou = true;

        Log.d("NORBERIA CREATE", "CREATE FRAGMENT ADS");
        try {
            db = new DB(getContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both filter strings come only from row 0, so the aux table must hold at least one row or
        // get(0) throws.
        listaTabAux.clear();
        listaTabAux.addAll(db.getTabAux());
        // soads is cleared here because update only appends to it; without this, a recreated view
        // would list every app twice.
        soads.clear();
        permissao = listaTabAux.get(0).getComPermissao();
        lib = listaTabAux.get(0).getComLib();

        listaApp.clear();
        rootView = inflater.inflate(R.layout.fragment_ads_app, container, false);

        footer = (ViewGroup) inflater.inflate(R.layout.footer, lv, false);
        lv = rootView.findViewById(R.id.listviewads);
        texto = footer.findViewById(R.id.txt_footer);
        img = footer.findViewById(R.id.imgThumbnail);
        // Added as a non-selectable header, so it takes position 0 and a tap on it is not
        // delivered as an item click.
        lv.addHeaderView(footer, null, false);
        update(rootView);
        return rootView;
    }

    private void update(View view) {

        if (!permissao.equals(""))
        {
            soads.addAll(db.getAppPermissao(permissao));
            texto.setText(soads.size()+" "+listaTabAux.get(0).getComPermissao());
            // The icon name stored with the permission becomes a resource URI in this package, so
            // a stored name ic_x loads drawable/ic_x.
            Uri uri=Uri.parse("android.resource://norberia.com.adsappdetector/drawable/"+listaTabAux.get(0).getImgComPermissao());
            Picasso.with(getContext()).load(uri).into(img);
            tipo = 3;
        }

        // The filters are not exclusive: if both are set, both result sets are appended and the
        // header shows the combined count with the library wording.
        if(!lib.equals("")){
            soads.addAll(db.getAppLib(lib));
            texto.setText(soads.size()+" "+getString(R.string.appsbiblioteca));
            Uri uri=Uri.parse("android.resource://norberia.com.adsappdetector/drawable/"+listaTabAux.get(0).getImgComLibs());
            Picasso.with(getContext()).load(uri).into(img);
        }

        if(lib.equals("") && permissao.equals("")) {
            soads.addAll(db.getAppTemAds());
            texto.setText(soads.size()+" "+getResources().getString(R.string.titulo_ads));
            Uri uri=Uri.parse("android.resource://norberia.com.adsappdetector/drawable/ic_apps_ads");
            Picasso.with(getContext()).load(uri).into(img);
            tipo = 1;
        }

        // On a recreated view the old adapter is kept, notified and set on the new ListView; it
        // stays bound to the same soads list that was cleared and refilled.
        if (adapterApp == null) {
            adapterApp = new ListviewAdapterApp(getContext(), soads, tipo);
        } else {
            Log.d("NORBERIA PASSOU", "NOTIFY");
            adapterApp.notifyDataSetChanged();
        }
        lv.setAdapter(adapterApp);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition goes through the header-wrapping adapter, so position 1 is the
                // first app, not soads.get(1).
                DadosApp aplicativo_info = (DadosApp) parent.getItemAtPosition(position);
                    String packname = aplicativo_info.getPackageName();
                    String nomeapp = aplicativo_info.getNomeApp();

                    try {
                        Intent i = new Intent(getContext(), AppDetalheAdsActivity.class);
                        i.putExtra("packname", packname);
                        // tipo is read when the row is tapped, not when the listener is set, and
                        // is sent as a string.
                        i.putExtra("tipo", String.valueOf(tipo));
                        startActivity(i);

                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(i);
                    }
                }
        });
    }
}
