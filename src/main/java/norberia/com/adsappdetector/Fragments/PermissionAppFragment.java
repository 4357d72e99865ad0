/*
 * Shows permissions that at least one app holds and, on a tap, switches to AdsAppFragment filtered
 * by that permission. onCreateView first refreshes each permission's stored total by counting apps
 * per permission, then reloads only the nonzero rows into tabPermissao for the adapter and the
 * header count. The click handler writes the chosen permission and its icon into the first aux row
 * and clears the library filter before replacing the content fragment. The order matters, since
 * AdsAppFragment reads that row from the DB in its own onCreateView.
 */
package norberia.com.adsappdetector.Fragments;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.Model.TabPermissao;
import norberia.com.adsappdetector.R;
import norberia.com.adsappdetector.adapter.ListviewAdapterPermissao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class PermissionAppFragment extends Fragment {
    ArrayList<TabPermissao> listaPermissao = new ArrayList<>();
    DB db;
    private ListviewAdapterPermissao adapterPermissao;
    private ArrayList<TabPermissao> tabPermissao = new ArrayList<>();
    private ArrayList<TabAux> listaTabAux = new ArrayList<>();
    /**
     * Guards the DB load; while it is false, every view creation reloads and recounts.
     */
    private boolean primeira = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (primeira == false) {
            try {
                db = new DB(getContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
            listaTabAux.clear();
            // Row 0 of the aux rows is later overwritten by the click handler, so at least one row
            // must exist.
            listaTabAux.addAll(db.getTabAux());
            listaPermissao.clear();
            // Both lists are fields that survive view recreation and are only appended to, so they
            // are cleared first.
            tabPermissao.clear();
            listaPermissao.addAll(db.getTabPermissaoTotal());

            // Each permission costs one count query and one update; the stored totals must be
            // current before the nonzero filter below reads them.
            for (TabPermissao permissao : listaPermissao) {
                int total = db.GetTotalPermissao(permissao.getPermissao());
                db.updateTotalPermissao(permissao.getPermissao(), total);
            }

            // Only permissions with a total above zero are shown, so the header count can be lower
            // than listaPermissao.size().
            tabPermissao.addAll(db.getTabPermissaoTotalMaiorQueZero());
        }
        View rootView = inflater.inflate(R.layout.fragment_permission_app, container, false);
        final ListView lvPermission = rootView.findViewById(R.id.listviewpermission);
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer, lvPermission, false);
        TextView t = footer.findViewById(R.id.txt_footer);
        t.setText(tabPermissao.size() + " " + getResources().getString(R.string.titulo_permissoes));
        ImageView img = footer.findViewById(R.id.imgThumbnail);
        // Non-selectable header, so positions passed to the click handler start at 1 for the first
        // permission.
        lvPermission.addHeaderView(footer, null, false);
        Uri uri = Uri.parse("android.resource://norberia.com.adsappdetector/drawable/ic_permission");
        Picasso.with(getContext()).load(uri).into(img);

        adapterPermissao = new ListviewAdapterPermissao(getContext(), tabPermissao);
        lvPermission.setAdapter(adapterPermissao);

        // Click event for single list row
        lvPermission.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TabPermissao itemPermissao = (TabPermissao) parent.getItemAtPosition(position);
                String permissao = itemPermissao.getPermissao();
                String img = itemPermissao.getIconeName();
                try {
                    // Setting one filter and clearing the other matters: AdsAppFragment applies
                    // every non-empty filter, so a leftover library would add its apps to the
                    // list.
                    listaTabAux.get(0).setComPermissao(permissao);
                    listaTabAux.get(0).setComLib("");
                    // The icon name goes with the permission so AdsAppFragment can show the same
                    // image in its header.
                    listaTabAux.get(0).setImgComPermissao(img);
                    listaTabAux.get(0).setImgComLibs("");
                    // Persisted before the new fragment is created, because AdsAppFragment reads
                    // the aux row from the DB, not from this list.
                    db.updateTabAux(listaTabAux);
                    AdsAppFragment adsAppFragment = new AdsAppFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_id, adsAppFragment);
                    // The back-stack entry lets the back button return to this permission list,
                    // which then rebuilds its view and recounts.
                    transaction.addToBackStack("pilha");
                    transaction.commit();

                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(i);
                }

            }

        });

        return rootView;
    }


}
