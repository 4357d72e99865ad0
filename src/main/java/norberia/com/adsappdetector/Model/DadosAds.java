/*
 * Plain holder with getters and setters only and no checks: every String field is null until set
 * and total starts at 0, so an entry built without a count reads as held by no app.
 */
package norberia.com.adsappdetector.Model;

/**
 * An ads entry (ads or in-app purchases) with the number of stored apps that have it.
 */
public class DadosAds {
    private String nome;
    private String portugues;
    private String ingles;
    private String iconUri;
    private int total;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
