package norberia.com.adsappdetector.Model;

/**
 * The name of a granted permission.
 */
public class Permissao {
    private String nomePermissao;

    public void setNomePermissao(String nomePermissao) {
        this.nomePermissao = nomePermissao;
    }
}
