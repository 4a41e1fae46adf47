package quaratix.com.cxf;

import android.content.Context;

import java.util.ArrayList;

/**
 * The last validated tickets in tabVendas' grid (reading mode, parameter 57): the ticket code and
 * its product and sale numbers.
 */
public class ValicacaoItensAdapter extends duasLinhasAdapter<valicacao_itensOR> {

    public ValicacaoItensAdapter(Context context, ArrayList<valicacao_itensOR> itens) {
        super(context, itens);
    }

    @Override
    protected String linha1(valicacao_itensOR item) {
        return item.get_barcode();
    }

    @Override
    protected String linha2(valicacao_itensOR item) {
        return _context.getResources().getString(R.string.produto) + " " + item.get_idproduto() + " - "
                + _context.getResources().getString(R.string.venda) + " " + item.get_idvenda();
    }
}
