package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the cloud backups (ListarCadastroProdutos tela 6): the device identification and the
 * date of the backup. A null list (the service failed) shows nothing.
 */
public class backupAdapter extends BaseAdapter {
    private final Context _context;
    private final ArrayList<backupAparelhos> _itens;

    public backupAdapter(Context context, ArrayList<backupAparelhos> itens) {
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
        backupAparelhos item = _itens.get(position);
        View v = LayoutInflater.from(_context).inflate(R.layout.listarduaslinhas, parent, false);
        ((TextView) v.findViewById(R.id.txtLinha1)).setText(item.get_identificacao());
        ((TextView) v.findViewById(R.id.txtLinha2)).setText(item.get_databackup());
        return v;
    }
}
