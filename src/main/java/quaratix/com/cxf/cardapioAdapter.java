package quaratix.com.cxf;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the online menus (ListarCadastroProdutos tela 3, 4, 5): the description, and the value
 * when there is one (products).
 */
public class cardapioAdapter extends duasLinhasAdapter<webcast> {

    public cardapioAdapter(Context context, ArrayList<webcast> itens) {
        super(context, itens);
    }

    @Override
    protected String linha1(webcast item) {
        return item.get_descricao();
    }

    @Override
    protected String linha2(webcast item) {
        return item.get_valor() != 0 ? new parametrosDao(_context).getMoeda() + String.format("%.2f", item.get_valor()) : "";
    }
}
