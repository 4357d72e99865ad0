package norberia.com.adsappdetector.Model;

/**
 * A store mark of an app: the library name and the word of its ads entry.
 */
public class DadosLib {
    private String packageName;
    /**
     * getAppLib selects apps by this name.
     */
    private String libName;
    /**
     * Matched against TabAds.adWord; this match, not libName, decides which ads entries an app
     * shows and their counts.
     */
    private String adWordTabAds;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getAdWordTabAds() {
        return adWordTabAds;
    }

    public void setAdWordTabAds(String adWordTabAds) {
        this.adWordTabAds = adWordTabAds;
    }
}
