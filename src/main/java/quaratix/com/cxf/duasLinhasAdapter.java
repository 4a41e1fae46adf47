/*
 * Subclasses supply the two texts of a row through linha1 and linha2. getView asks for both on
 * each row it builds and puts them into the two TextViews.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of rows from the web service, each shown in two lines (layout listarduaslinhas); an
 * empty second line is hidden. A null list (the service failed) shows nothing.
 */
public abstract class duasLinhasAdapter<T> extends BaseAdapter {
    protected final Context _context;
    private final ArrayList<T> _itens;

    public duasLinhasAdapter(Context context, ArrayList<T> itens) {
        _context = context;
        _itens = itens;
    }

    protected abstract String linha1(T item);

    protected abstract String linha2(T item);

    @Override
    public int getCount() {
        // With a null list the count is 0, so the list view never calls getItem or getView, which
        // both index the list without a null check.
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
        T item = _itens.get(position);
        View v = LayoutInflater.from(_context).inflate(R.layout.listarduaslinhas, parent, false);
        ((TextView) v.findViewById(R.id.txtLinha1)).setText(linha1(item));
        TextView linha2 = (TextView) v.findViewById(R.id.txtLinha2);
        String texto = linha2(item);
        if (texto != null && texto.length() > 0) {
            linha2.setText(texto);
        } else {
            linha2.setVisibility(View.GONE);
        }
        return v;
    }
}
