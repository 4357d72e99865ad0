/*
 * Lists the apps the DB marks as not having ads and opens the ad-detail screen for a tapped app.
 * onCreateView builds a fresh list each time from getAppNaoTemAds, adds a header row with the
 * count and an installed-apps icon, and binds ListviewAdapterApp in mode 5. It reuses the
 * fragment_ads_app layout but keeps no filter state.
 */
package norberia.com.adsappdetector.Fragments;

import norberia.com.adsappdetector.AppDetalheAdsActivity;
import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.R;
import norberia.com.adsappdetector.adapter.ListviewAdapterApp;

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

public class InstalledAppsFragment extends Fragment {
    ArrayList<DadosApp> listaApp = new ArrayList<>();
    private ListviewAdapterApp adapterApp;
    DB db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            db = new DB(getContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A local list is built on every view creation, so nothing needs clearing between
        // recreations.
        ArrayList<DadosApp> soinstaladas = new ArrayList<>();
        soinstaladas.addAll(db.getAppNaoTemAds());

        View rootView = inflater.inflate(R.layout.fragment_ads_app, container, false);
        ListView lv = rootView.findViewById(R.id.listviewads);
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer, lv, false);
        TextView t = footer.findViewById(R.id.txt_footer);
        // Header count comes before the title, e.g. 12 apps gives "12 " followed by the
        // installed-apps title string.
        t.setText(soinstaladas.size()+" "+getResources().getString(R.string.titulo_instaladas));
        ImageView img = footer.findViewById(R.id.imgThumbnail);
        lv.addHeaderView(footer,null,false);
        Uri uri=Uri.parse("android.resource://norberia.com.adsappdetector/drawable/ic_installed");
        Picasso.with(getContext()).load(uri).into(img);
        // The adapter gets mode 5 while the detail screen below receives "2"; the two codes
        // differ.
        adapterApp = new ListviewAdapterApp(getContext(), soinstaladas,5);
        lv.setAdapter(adapterApp);

        // Click event for single list row
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the header row, and getItemAtPosition accounts for it when
                // returning the app.
                DadosApp aplicativo_info = (DadosApp) parent.getItemAtPosition(position);
                String packname = aplicativo_info.getPackageName();

                try {
                    Intent i = new Intent(getActivity(), AppDetalheAdsActivity.class);
                    i.putExtra("packname", packname);
                    i.putExtra("tipo", "2");
                    startActivity(i);

                } catch (android.content.ActivityNotFoundException anfe) {
                    // Fallback to the system list of applications if AppDetalheAdsActivity cannot
                    // be resolved.
                    Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(i);
                }
            }

        });

        return rootView;
    }
}
