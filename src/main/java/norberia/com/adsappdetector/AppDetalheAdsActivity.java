/*
 * Builds one app's detail screen from the local DB in a single onCreate pass. The DadosApp row
 * fills the header, the ads entries feed a ListView and the permissions fill one open group of an
 * ExpandableListView. The settings rows are read into listaTabAux at start and written back only
 * when the button is pressed, which then hands over to the system settings.
 */
package norberia.com.adsappdetector;

import norberia.com.adsappdetector.Banco.DB;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.Model.TabPermissao;
import norberia.com.adsappdetector.adapter.ListviewAdapterLibs;
import norberia.com.adsappdetector.adapter.ListviewAdapterPermissaoDetalhe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail of one stored app (extra "packname"): its data, its ads and in-app purchase entries and
 * its permissions. The button saves the list type (extra "tipo") as the configuration flag, so that
 * MainActivityFinal rescans and reopens that list on return, and opens the app's system settings.
 */
public class AppDetalheAdsActivity extends AppCompatActivity {
    DB db;
    /**
     * Settings rows read once in onCreate; the button changes element 0 and writes the whole list
     * back.
     */
    private ArrayList<TabAux> listaTabAux = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detalhe);
        final String packname = getIntent().getStringExtra("packname");
        // Only the button reads tipo; the tests pass "1" from the with-ads list, "2" from the
        // without-ads list and "3" from a permission's app list.
        final String tipo = getIntent().getStringExtra("tipo");
        try {
            db = new DB(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        listaTabAux.addAll(db.getTabAux());

        ArrayList<DadosApp> app = db.getAppPackage(packname);
        // With no stored row for the package the header keeps the layout's own texts, while both
        // lists below are still filled; for the tests' Game, version "2.0" and code "2" make the
        // detail text begin "Version: 2.0 (2)".
        if (app.size() > 0) {
            Picasso.with(this).load(app.get(0).getIconUri()).placeholder(R.drawable.ic_installed).into((ImageView) findViewById(R.id.imgIcone));
            ((TextView) findViewById(R.id.txtNome)).setText(app.get(0).getNomeApp());
            ((TextView) findViewById(R.id.txtPacote)).setText(app.get(0).getPackageName());
            ((TextView) findViewById(R.id.txtDetalhe)).setText(getString(R.string.detalhe_app, app.get(0).getVersionName(), app.get(0).getVersionCode(), app.get(0).getTargetOSVersion(), app.get(0).getDataInstala(), app.get(0).getDataUpdate(), app.get(0).getTamanhoFile()));
        }

        ListView lvLibs = findViewById(R.id.listviewlibs);
        // One row per ads entry of the package: Game, whose catalogue line lists ads and inapp,
        // gets two.
        lvLibs.setAdapter(new ListviewAdapterLibs(this, db.getAdsPackage(packname)));

        // One group, the permissions heading, whose children are the app's stored permissions.
        List<String> grupos = new ArrayList<>();
        grupos.add(getString(R.string.titulo_permissoes));
        HashMap<String, List<TabPermissao>> itens = new HashMap<>();
        // The key is the group's own title string, so the adapter finds the children through the
        // group name; the permissions are copied into a new ArrayList.
        itens.put(grupos.get(0), new ArrayList<TabPermissao>(db.getPermissaoPackage(packname)));
        ExpandableListView lvPermissao = findViewById(R.id.listviewpermissao);
        lvPermissao.setAdapter(new ListviewAdapterPermissaoDetalhe(this, grupos, itens));
        // Opened at start so the permissions show without a tap.
        lvPermissao.expandGroup(0);

        findViewById(R.id.btnConfigurar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Saved before leaving, as BackgroundAppsFragment does with "4".
                    listaTabAux.get(0).setConfigurou(tipo);
                    db.updateTabAux(listaTabAux);
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.parse("package:" + packname));
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    // Reached only when no activity handles the per-app settings screen; the
                    // general list of apps opens instead.
                    Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(i);
                }
            }
        });
    }
}
