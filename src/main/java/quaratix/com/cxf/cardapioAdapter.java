package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the online menus (ListarCadastroProdutos tela 3, 4, 5): the description, and the value
 * when there is one (products). A null list (the service failed) shows nothing.
 */
public class cardapioAdapter extends BaseAdapter {
    private final Context _context;
    private final ArrayList<webcast> _itens;

    public cardapioAdapter(Context context, ArrayList<webcast> itens) {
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
        webcast item = _itens.get(position);
        View v = LayoutInflater.from(_context).inflate(R.layout.listarduaslinhas, parent, false);
        ((TextView) v.findViewById(R.id.txtLinha1)).setText(item.get_descricao());
        TextView valor = (TextView) v.findViewById(R.id.txtLinha2);
        if (item.get_valor() != 0) {
            valor.setText(new parametrosDao(_context).getMoeda() + String.format("%.2f", item.get_valor()));
        } else {
            valor.setVisibility(View.GONE);
        }
        return v;
    }
}
