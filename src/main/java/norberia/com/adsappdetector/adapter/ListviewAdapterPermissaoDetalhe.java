package norberia.com.adsappdetector.adapter;

import norberia.com.adsappdetector.Model.TabPermissao;
import norberia.com.adsappdetector.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Expandable adapter: each group name in lstGrupos is a key into lstItensGrupos, whose list holds
 * that group's children.
 */
public class ListviewAdapterPermissaoDetalhe extends BaseExpandableListAdapter {
    private Context context;
    private List<String> lstGrupos;
    private HashMap<String, List<TabPermissao>> lstItensGrupos;

    // construtor
    public ListviewAdapterPermissaoDetalhe(Context context, List<String> lstGrupos, HashMap<String, List<TabPermissao>> lstDetalhesGrupos) {
        this.context = context;
        this.lstGrupos = lstGrupos;
        this.lstItensGrupos = lstDetalhesGrupos;
    }

    @Override
    public int getGroupCount() {
        //retorna o tamanho da lista de grupo, ou seja: quantidade de tipos de grupos
        return this.lstGrupos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        //retorna o tamanho da lista de itens do respectivados grupos
        return this.lstItensGrupos.get(this.getGroup(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        //retorna o grupo compreendido da posicao passada
        return this.lstGrupos.get(i);
    }

    @Override
    public Object getChild(int i, int k) {
        //retorna um item da lista de itens, do respectivo grupo
        return this.lstItensGrupos.get(this.getGroup(i)).get(k);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are just positions, which is why hasStableIds returns false.
        return i;
    }

    @Override
    public long getChildId(int i, int k) {
        return k;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // método que retorna uma View com o layout de grupos
    @Override
    public View getGroupView(int grupoPosicao, boolean isGroupExpandido, View view, ViewGroup viewGrupoPai) {
        View grupoExpansivo = null;
        //caso view for nulo também atribumos ela recebendo o grupo de layout
        if (view == null) {
            //estanciamos um layout dinamicamente
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //atribuimos o layout criado no xml a variável grupoExpansivo
            grupoExpansivo = layoutInflater.inflate(R.layout.grupo, null);
        } else {
            //como não foi nulo apenas herdamos o antigo
            grupoExpansivo = view;
        }
        TextView nomeDoGrupo = grupoExpansivo.findViewById(R.id.tvGrupo);
        TextView qtde = grupoExpansivo.findViewById(R.id.tvQtde);
        //conforme a posicao vai capturando o nome do grupo e atribuindo o no TexView
        String nomeGrupos = (String) getGroup(grupoPosicao);
        nomeDoGrupo.setText(nomeGrupos);
        // The count shown is the size of the group's child list.
        qtde.setText(String.valueOf(getChildrenCount(grupoPosicao)));
        return grupoExpansivo;
    }

    // método que retorna uma View com o layout de um item do grupo
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getChildView(int grupoPosicao, int filhoPosicao, boolean isUltimoElemento, View view, ViewGroup viewGrupoPai) {
        View itemExpansivo = null;
        //caso view for nulo também atribumos ela recebendo o layout do item
        if (view == null) {
            //estanciamos um layout dinamicamente
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //atribuimos o layout criado no xml a variável itemExpansivo
            itemExpansivo = layoutInflater.inflate(R.layout.item_grupo, null);
        } else {
            //como não foi nulo apenas herdamos o antigo
            itemExpansivo = view;
        }
        TextView textViewNome = itemExpansivo.findViewById(R.id.textTitle);
        TextView textViewPermissao = itemExpansivo.findViewById(R.id.textDistance);
        ImageView imageViewIcone = itemExpansivo.findViewById(R.id.imgThumbnail);

        TabPermissao permissao = (TabPermissao) getChild(grupoPosicao, filhoPosicao);

        String localizacaoApp = Locale.getDefault().getDisplayLanguage();
        // The Portuguese text is shown only when the display language name matches "português"
        // exactly.
        if (localizacaoApp.equals("português")) {

            textViewNome.setText(permissao.getPortugues());

        } else {
            textViewNome.setText(permissao.getIngles());
        }

        // String.valueOf turns the permission value into text, so a null value shows as the word
        // "null".
        String p = String.valueOf(permissao.getPermissao());

        textViewPermissao.setText(p);

        String iconUri2 = permissao.getIconeName();
        // When the icon name is null nothing is loaded, and a recycled row is cleared of the
        // image of the previous child.
        if (iconUri2 != null) {
            Uri imageUri = Uri.parse("android.resource://norberia.com.adsappdetector/drawable/" + iconUri2);
            Picasso.with(context).load(imageUri).into(imageViewIcone);

        } else {
            Picasso.with(context).cancelRequest(imageViewIcone);
            imageViewIcone.setImageDrawable(null);
        }

        return itemExpansivo;
    }

    @Override
    public boolean isChildSelectable(int grupoPosicao, int filhoPosicao) {
        // Children are selectable so that child click listeners receive the clicks.
        return true;
    }

}
