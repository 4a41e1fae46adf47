package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The last validated tickets in tabVendas' grid (reading mode, parameter 57): the ticket code and
 * its product and sale numbers. A null list (getLastValidacao failed) shows nothing.
 */
public class ValicacaoItensAdapter extends BaseAdapter {
    private final Context _context;
    private final ArrayList<valicacao_itensOR> _itens;

    public ValicacaoItensAdapter(Context context, ArrayList<valicacao_itensOR> itens) {
        _context = context;
        _itens = itens;
    }

    @Override
    public int getCount() {
        return _itens == null ? 0 : _itens.size();
    }

    @Override
    public Object getItem(int position) {
        return _itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        valicacao_itensOR item = _itens.get(position);
        View v = LayoutInflater.from(_context).inflate(R.layout.listarduaslinhas, parent, false);
        ((TextView) v.findViewById(R.id.txtLinha1)).setText(item.get_barcode());
        ((TextView) v.findViewById(R.id.txtLinha2)).setText(
                _context.getResources().getString(R.string.produto) + " " + item.get_idproduto() + " - "
                        + _context.getResources().getString(R.string.venda) + " " + item.get_idvenda());
        return v;
    }
}
