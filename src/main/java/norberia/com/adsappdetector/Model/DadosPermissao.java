/*
 * Plain holder pairing one package name with one permission string, so an app with several
 * permissions needs one object for each.
 */
package norberia.com.adsappdetector.Model;

/**
 * A permission granted to a stored app.
 */
public class DadosPermissao {
    private String packageName;
    private String permissao;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPermissao() {
        return permissao;
    }

    public void setPermissao(String permissao) {
        this.permissao = permissao;
    }
}
