/*
 * Plain holder for the settings row that screens take as element 0 of DB.getTabAux and save
 * through DB.updateTabAux; getters and setters only.
 */
package norberia.com.adsappdetector.Model;

/**
 * The settings row: the list filters and the configuration flag read on return to the main screen.
 */
public class TabAux {
    /**
     * The only int field; the others are strings.
     */
    private int comAds;
    private String comPermissao;
    private String comLib;
    private String imgComPermissao;
    private String imgComLibs;
    /**
     * The detail button stores the tipo it got and the background screen stores "4"; after the
     * return to the main screen and its rescan the tests read "0".
     */
    private String configurou;

    public int getComAds() {
        return comAds;
    }

    public void setComAds(int comAds) {
        this.comAds = comAds;
    }

    public String getComPermissao() {
        return comPermissao;
    }

    public void setComPermissao(String comPermissao) {
        this.comPermissao = comPermissao;
    }

    public String getComLib() {
        return comLib;
    }

    public void setComLib(String comLib) {
        this.comLib = comLib;
    }

    public String getImgComPermissao() {
        return imgComPermissao;
    }

    public void setImgComPermissao(String imgComPermissao) {
        this.imgComPermissao = imgComPermissao;
    }

    public String getImgComLibs() {
        return imgComLibs;
    }

    public void setImgComLibs(String imgComLibs) {
        this.imgComLibs = imgComLibs;
    }

    public String getConfigurou() {
        return configurou;
    }

    public void setConfigurou(String configurou) {
        this.configurou = configurou;
    }
}
