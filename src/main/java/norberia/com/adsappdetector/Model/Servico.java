/*
 * Plain holder for one service of a stored app, with getters and setters only and no checks.
 * packageName ties it to its app; the background list test shows one row for com.example.news, the
 * one phone app installed with a .SyncService.
 */
package norberia.com.adsappdetector.Model;

/**
 * A started service of a stored app.
 */
public class Servico {
    private String packageName;
    private String nomedaClasse;
    private String nomeServico;
    private String nomeClasseReduzido;
    private String iconUri;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNomedaClasse() {
        return nomedaClasse;
    }

    public void setNomedaClasse(String nomedaClasse) {
        this.nomedaClasse = nomedaClasse;
    }

    public String getNomeServico() {
        return nomeServico;
    }

    public void setNomeServico(String nomeServico) {
        this.nomeServico = nomeServico;
    }

    public String getNomeClasseReduzido() {
        return nomeClasseReduzido;
    }

    public void setNomeClasseReduzido(String nomeClasseReduzido) {
        this.nomeClasseReduzido = nomeClasseReduzido;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }
}
