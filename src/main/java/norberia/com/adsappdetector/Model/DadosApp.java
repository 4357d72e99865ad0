/*
 * Plain holder for one stored app, only getters and setters with no checks; AppDetalheAdsActivity
 * fills its header from it and ListviewAdapterApp its rows. Every field is a String, numbers and
 * dates included, so each is shown as stored, with no formatting at display.
 */
package norberia.com.adsappdetector.Model;

/**
 * An installed app as stored by the scan.
 */
public class DadosApp {
    /**
     * Kept as text; with versionName "2.0" and versionCode "2" the detail header begins "Version:
     * 2.0 (2)".
     */
    private String versionCode;
    private String versionName;
    /**
     * The key the detail screen passes to DB.getAppPackage and the other per-package queries.
     */
    private String packageName;
    private String nomeApp;
    private String sistema;
    private String sourceDir;
    /**
     * Handed to Picasso as it is, both in the detail header and in each list row, behind the
     * ic_installed placeholder.
     */
    private String iconUri;
    private String targetOSVersion;
    private String processName;
    private String publicSourceDir;
    private String nativeLibDir;
    /**
     * Both dates go into the detail text between the target version and the size.
     */
    private String dataInstala;
    private String dataUpdate;
    /**
     * The last argument of the detalhe_app string.
     */
    private String tamanhoFile;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNomeApp() {
        return nomeApp;
    }

    public void setNomeApp(String nomeApp) {
        this.nomeApp = nomeApp;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getTargetOSVersion() {
        return targetOSVersion;
    }

    public void setTargetOSVersion(String targetOSVersion) {
        this.targetOSVersion = targetOSVersion;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getPublicSourceDir() {
        return publicSourceDir;
    }

    public void setPublicSourceDir(String publicSourceDir) {
        this.publicSourceDir = publicSourceDir;
    }

    public String getNativeLibDir() {
        return nativeLibDir;
    }

    public void setNativeLibDir(String nativeLibDir) {
        this.nativeLibDir = nativeLibDir;
    }

    public String getDataInstala() {
        return dataInstala;
    }

    public void setDataInstala(String dataInstala) {
        this.dataInstala = dataInstala;
    }

    public String getDataUpdate() {
        return dataUpdate;
    }

    public void setDataUpdate(String dataUpdate) {
        this.dataUpdate = dataUpdate;
    }

    public String getTamanhoFile() {
        return tamanhoFile;
    }

    public void setTamanhoFile(String tamanhoFile) {
        this.tamanhoFile = tamanhoFile;
    }
}
