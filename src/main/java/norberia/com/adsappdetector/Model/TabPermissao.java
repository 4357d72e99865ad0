/*
 * Plain holder for one catalogue permission, with getters and setters only and no checks.
 */
package norberia.com.adsappdetector.Model;

/**
 * A permission of the catalogue, with its texts, icon name and the number of stored apps that hold it.
 */
public class TabPermissao {
    /**
     * The full permission name, such as android.permission.CAMERA, which the tests see in the
     * header of that permission's app list.
     */
    private String permissao;
    private String portugues;
    private String ingles;
    /**
     * A name string, not a resource id.
     */
    private String iconeName;
    /**
     * In the tests News and Notes hold CAMERA, so its count is 2.
     */
    private int total;

    public String getPermissao() {
        return permissao;
    }

    public void setPermissao(String permissao) {
        this.permissao = permissao;
    }

    public String getPortugues() {
        return portugues;
    }

    public void setPortugues(String portugues) {
        this.portugues = portugues;
    }

    public String getIngles() {
        return ingles;
    }

    public void setIngles(String ingles) {
        this.ingles = ingles;
    }

    public String getIconeName() {
        return iconeName;
    }

    public void setIconeName(String iconeName) {
        this.iconeName = iconeName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
