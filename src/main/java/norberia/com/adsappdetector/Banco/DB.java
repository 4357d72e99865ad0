package norberia.com.adsappdetector.Banco;

import norberia.com.adsappdetector.Model.DadosAds;
import norberia.com.adsappdetector.Model.DadosApp;
import norberia.com.adsappdetector.Model.DadosLib;
import norberia.com.adsappdetector.Model.DadosPermissao;
import norberia.com.adsappdetector.Model.Servico;
import norberia.com.adsappdetector.Model.TabAux;
import norberia.com.adsappdetector.Model.TabPermissao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's SQLite database. It is made on first use from the schema script assets/banco.sql,
 * which also holds the catalogue rows (settings row, permissions and ads entries).
 */
public class DB extends SQLiteOpenHelper {

    private static final String NOME_BANCO = "adsdetector.db";
    /**
     * onUpgrade does nothing, so raising this number keeps the existing tables and rows as they
     * are.
     */
    private static final int VERSAO = 1;

    // Counts the stored apps that have a library row with the word of the ads entry.
    private static final String SQL_ADS = "SELECT a.nome, a.portugues, a.ingles, a.iconUri, (SELECT COUNT(DISTINCT l.packageName) FROM TabLibs l JOIN TabApp p ON p.packageName = l.packageName WHERE l.adWordTabAds = a.adWord) AS total FROM TabAds a";

    // The schema script, read only while the database file does not exist yet: onCreate runs then.
    private String script;

    public DB(Context context) throws IOException {
        super(context, NOME_BANCO, null, VERSAO);
        // When the file exists, onCreate will not run, so the script is not read and stays null.
        if (context.getDatabasePath(NOME_BANCO).exists()) {
            return;
        }
        InputStream in = context.getAssets().open("banco.sql");
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file makes next() throw NoSuchElementException.
            script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // Closed even when reading fails; the exception still goes to the caller.
            in.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With (?m) the ^ and $ match at each line, so every line starting with -- is blanked.
        // Commands are then split where a semicolon ends a line, e.g. "CREATE TABLE A(x);\nINSERT
        // ..." gives two commands.
        for (String comando : script.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
            // Skips the blank pieces left by comment lines and by the text after the last
            // semicolon.
            if (!comando.trim().isEmpty()) {
                // execSQL runs a single statement, hence the split above.
                db.execSQL(comando);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Apps

    public ArrayList<DadosApp> getApp() {
        return lerApps("SELECT * FROM TabApp ORDER BY nomeApp", null);
    }

    public ArrayList<DadosApp> getAppPackage(String packageName) {
        return lerApps("SELECT * FROM TabApp WHERE packageName = ?", new String[]{packageName});
    }

    public ArrayList<DadosApp> getAppTemAds() {
        return lerApps("SELECT * FROM TabApp WHERE temAds = 1 ORDER BY nomeApp", null);
    }

    public ArrayList<DadosApp> getAppNaoTemAds() {
        // "temAds = 0" does not match NULL, so rows whose mark is NULL are left out of both lists.
        return lerApps("SELECT * FROM TabApp WHERE temAds = 0 ORDER BY nomeApp", null);
    }

    public ArrayList<DadosApp> getAppPermissao(String permissao) {
        // Each app appears once, even when the same permission is stored for it more than once.
        return lerApps("SELECT * FROM TabApp WHERE packageName IN (SELECT packageName FROM TabPermissaoApp WHERE permissao = ?) ORDER BY nomeApp", new String[]{permissao});
    }

    public ArrayList<DadosApp> getAppLib(String lib) {
        return lerApps("SELECT * FROM TabApp WHERE packageName IN (SELECT packageName FROM TabLibs WHERE libName = ?) ORDER BY nomeApp", new String[]{lib});
    }

    public int getAppVersaoCount(String packageName, String versionName) {
        // "= NULL" never matches in SQL, so a null version name needs IS NULL.
        if (versionName == null) {
            return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM TabApp WHERE packageName = ? AND versionName IS NULL", new String[]{packageName});
        }
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM TabApp WHERE packageName = ? AND versionName = ?", new String[]{packageName, versionName});
    }

    /**
     * Stores one app. A stored row of the same package (an older version) is replaced, and its
     * store marks are dropped until the store is checked again.
     */
    public void setAppOne(DadosApp app) {
        ContentValues valores = new ContentValues();
        valores.put("versionCode", app.getVersionCode());
        valores.put("versionName", app.getVersionName());
        valores.put("packageName", app.getPackageName());
        valores.put("nomeApp", app.getNomeApp());
        valores.put("sistema", app.getSistema());
        valores.put("sourceDir", app.getSourceDir());
        valores.put("iconUri", app.getIconUri());
        valores.put("targetOSVersion", app.getTargetOSVersion());
        valores.put("processName", app.getProcessName());
        valores.put("publicSourceDir", app.getPublicSourceDir());
        valores.put("nativeLibDir", app.getNativeLibDir());
        valores.put("dataInstala", app.getDataInstala());
        valores.put("dataUpdate", app.getDataUpdate());
        valores.put("tamanhoFile", app.getTamanhoFile());
        SQLiteDatabase db = getWritableDatabase();
        // Only the library rows are dropped; the package's permission and service rows stay.
        db.delete("TabLibs", "packageName = ?", new String[]{app.getPackageName()});
        // A replace inserts a new row, so the columns not put above, temAds and temCompras, go
        // back to their schema defaults.
        db.insertWithOnConflict("TabApp", null, valores, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAppPackage(String packageName) {
        // Only the app row goes. Its permission and library rows stay, but the counts join with
        // TabApp, so they no longer count it.
        getWritableDatabase().delete("TabApp", "packageName = ?", new String[]{packageName});
    }

    public void deleteAllApp() {
        getWritableDatabase().delete("TabApp", null, null);
    }

    // Store marks

    public void UpdateAppAds(String packageName) {
        marcaApp(packageName, "temAds");
    }

    public void UpdateApp(String packageName) {
        marcaApp(packageName, "temCompras");
    }

    private void marcaApp(String packageName, String coluna) {
        ContentValues valores = new ContentValues();
        valores.put(coluna, 1);
        // An unknown package updates no row and raises nothing.
        getWritableDatabase().update("TabApp", valores, "packageName = ?", new String[]{packageName});
    }

    // Permissions of the apps

    public void setPermissaoOne(DadosPermissao permissao) {
        ContentValues valores = new ContentValues();
        valores.put("packageName", permissao.getPackageName());
        valores.put("permissao", permissao.getPermissao());
        // insert returns -1 on a constraint failure instead of throwing, and the result is not
        // checked.
        getWritableDatabase().insert("TabPermissaoApp", null, valores);
    }

    public void deletePermissaoPackage(String packageName) {
        getWritableDatabase().delete("TabPermissaoApp", "packageName = ?", new String[]{packageName});
    }

    public void deleteAllPermission() {
        getWritableDatabase().delete("TabPermissaoApp", null, null);
    }

    // Libraries (store marks by ads entry word)

    public void setLibsOne(DadosLib lib) {
        ContentValues valores = new ContentValues();
        valores.put("packageName", lib.getPackageName());
        valores.put("libName", lib.getLibName());
        valores.put("adWordTabAds", lib.getAdWordTabAds());
        // CONFLICT_IGNORE drops a repeat that hits a unique key, without an error.
        getWritableDatabase().insertWithOnConflict("TabLibs", null, valores, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteAllLibs() {
        getWritableDatabase().delete("TabLibs", null, null);
    }

    // Services

    public void setServico(ArrayList<Servico> servicos) {
        SQLiteDatabase db = getWritableDatabase();
        for (Servico servico : servicos) {
            ContentValues valores = new ContentValues();
            valores.put("packageName", servico.getPackageName());
            valores.put("nomedaClasse", servico.getNomedaClasse());
            valores.put("nomeServico", servico.getNomeServico());
            valores.put("nomeClasseReduzido", servico.getNomeClasseReduzido());
            valores.put("iconUri", servico.getIconUri());
            db.insert("TabServico", null, valores);
        }
    }

    public ArrayList<Servico> getServicos() {
        ArrayList<Servico> lista = new ArrayList<>();
        // Columns are found by name: getColumnIndexOrThrow throws when the query lacks one.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM TabServico", null);
        while (c.moveToNext()) {
            Servico servico = new Servico();
            servico.setPackageName(c.getString(c.getColumnIndexOrThrow("packageName")));
            servico.setNomedaClasse(c.getString(c.getColumnIndexOrThrow("nomedaClasse")));
            servico.setNomeServico(c.getString(c.getColumnIndexOrThrow("nomeServico")));
            servico.setNomeClasseReduzido(c.getString(c.getColumnIndexOrThrow("nomeClasseReduzido")));
            servico.setIconUri(c.getString(c.getColumnIndexOrThrow("iconUri")));
            lista.add(servico);
        }
        c.close();
        return lista;
    }

    public void deleteAllServicos() {
        getWritableDatabase().delete("TabServico", null, null);
    }

    // Settings row

    public ArrayList<TabAux> getTabAux() {
        ArrayList<TabAux> lista = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM TabAux", null);
        while (c.moveToNext()) {
            TabAux aux = new TabAux();
            aux.setComAds(c.getInt(c.getColumnIndexOrThrow("comAds")));
            aux.setComPermissao(c.getString(c.getColumnIndexOrThrow("comPermissao")));
            aux.setComLib(c.getString(c.getColumnIndexOrThrow("comLib")));
            aux.setImgComPermissao(c.getString(c.getColumnIndexOrThrow("imgComPermissao")));
            aux.setImgComLibs(c.getString(c.getColumnIndexOrThrow("imgComLibs")));
            aux.setConfigurou(c.getString(c.getColumnIndexOrThrow("configurou")));
            lista.add(aux);
        }
        c.close();
        return lista;
    }

    /**
     * Writes every field back. The table holds the one settings row, which callers keep at index 0.
     */
    public void updateTabAux(ArrayList<TabAux> lista) {
        // An empty list throws IndexOutOfBoundsException.
        TabAux aux = lista.get(0);
        ContentValues valores = new ContentValues();
        valores.put("comAds", aux.getComAds());
        valores.put("comPermissao", aux.getComPermissao());
        valores.put("comLib", aux.getComLib());
        valores.put("imgComPermissao", aux.getImgComPermissao());
        valores.put("imgComLibs", aux.getImgComLibs());
        valores.put("configurou", aux.getConfigurou());
        // No WHERE clause, so every row of TabAux gets these values.
        getWritableDatabase().update("TabAux", valores, null, null);
    }

    // Permission catalogue

    public ArrayList<TabPermissao> getTabPermissaoTotal() {
        return lerPermissoes("SELECT * FROM TabPermissao", null);
    }

    public ArrayList<TabPermissao> getTabPermissaoTotalMaiorQueZero() {
        // Only permissions some stored app holds, most held first, ties by name.
        return lerPermissoes("SELECT * FROM TabPermissao WHERE total > 0 ORDER BY total DESC, permissao", null);
    }

    public int GetTotalPermissao(String permissao) {
        // Each app is counted once, and only while it is still in TabApp.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(DISTINCT p.packageName) FROM TabPermissaoApp p JOIN TabApp a ON a.packageName = p.packageName WHERE p.permissao = ?", new String[]{permissao});
    }

    /**
     * Writes the stored count read by getTabPermissaoTotalMaiorQueZero; none of the other writes
     * here change it.
     */
    public void updateTotalPermissao(String permissao, int total) {
        ContentValues valores = new ContentValues();
        valores.put("total", total);
        getWritableDatabase().update("TabPermissao", valores, "permissao = ?", new String[]{permissao});
    }

    /**
     * The stored permissions of one app, with the catalogue's texts and icon where the catalogue
     * knows the permission.
     */
    public ArrayList<TabPermissao> getPermissaoPackage(String packageName) {
        // The LEFT JOIN keeps permissions missing from the catalogue, with NULL texts, icon and
        // total.
        return lerPermissoes("SELECT p.permissao, t.portugues, t.ingles, t.iconeName, t.total FROM TabPermissaoApp p LEFT JOIN TabPermissao t ON t.permissao = p.permissao WHERE p.packageName = ?", new String[]{packageName});
    }

    // Ads entries

    public ArrayList<DadosAds> getAds() {
        return lerAds(SQL_ADS, null);
    }

    /**
     * The ads entries that one app has library rows for.
     */
    public ArrayList<DadosAds> getAdsPackage(String packageName) {
        // SQL_ADS ends with "FROM TabAds a", so this appended WHERE can use the alias a; SQL_ADS
        // must not get a WHERE of its own.
        return lerAds(SQL_ADS + " WHERE a.adWord IN (SELECT adWordTabAds FROM TabLibs WHERE packageName = ?)", new String[]{packageName});
    }

    /**
     * Every column read below must be in the result, hence SELECT * in the app queries.
     */
    private ArrayList<DadosApp> lerApps(String sql, String[] args) {
        ArrayList<DadosApp> lista = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            DadosApp app = new DadosApp();
            app.setVersionCode(c.getString(c.getColumnIndexOrThrow("versionCode")));
            app.setVersionName(c.getString(c.getColumnIndexOrThrow("versionName")));
            app.setPackageName(c.getString(c.getColumnIndexOrThrow("packageName")));
            app.setNomeApp(c.getString(c.getColumnIndexOrThrow("nomeApp")));
            app.setSistema(c.getString(c.getColumnIndexOrThrow("sistema")));
            app.setSourceDir(c.getString(c.getColumnIndexOrThrow("sourceDir")));
            app.setIconUri(c.getString(c.getColumnIndexOrThrow("iconUri")));
            app.setTargetOSVersion(c.getString(c.getColumnIndexOrThrow("targetOSVersion")));
            app.setProcessName(c.getString(c.getColumnIndexOrThrow("processName")));
            app.setPublicSourceDir(c.getString(c.getColumnIndexOrThrow("publicSourceDir")));
            app.setNativeLibDir(c.getString(c.getColumnIndexOrThrow("nativeLibDir")));
            app.setDataInstala(c.getString(c.getColumnIndexOrThrow("dataInstala")));
            app.setDataUpdate(c.getString(c.getColumnIndexOrThrow("dataUpdate")));
            app.setTamanhoFile(c.getString(c.getColumnIndexOrThrow("tamanhoFile")));
            lista.add(app);
        }
        c.close();
        return lista;
    }

    private ArrayList<TabPermissao> lerPermissoes(String sql, String[] args) {
        ArrayList<TabPermissao> lista = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            TabPermissao permissao = new TabPermissao();
            permissao.setPermissao(c.getString(c.getColumnIndexOrThrow("permissao")));
            permissao.setPortugues(c.getString(c.getColumnIndexOrThrow("portugues")));
            permissao.setIngles(c.getString(c.getColumnIndexOrThrow("ingles")));
            permissao.setIconeName(c.getString(c.getColumnIndexOrThrow("iconeName")));
            permissao.setTotal(c.getInt(c.getColumnIndexOrThrow("total")));
            lista.add(permissao);
        }
        c.close();
        return lista;
    }

    private ArrayList<DadosAds> lerAds(String sql, String[] args) {
        ArrayList<DadosAds> lista = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            DadosAds ads = new DadosAds();
            ads.setNome(c.getString(c.getColumnIndexOrThrow("nome")));
            ads.setPortugues(c.getString(c.getColumnIndexOrThrow("portugues")));
            ads.setIngles(c.getString(c.getColumnIndexOrThrow("ingles")));
            ads.setIconUri(c.getString(c.getColumnIndexOrThrow("iconUri")));
            ads.setTotal(c.getInt(c.getColumnIndexOrThrow("total")));
            lista.add(ads);
        }
        c.close();
        return lista;
    }
}
