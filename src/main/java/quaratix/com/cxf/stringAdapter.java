/*
 * Shows each string of a list as a row with a tinted round badge; each position maps directly to
 * its item and id.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class stringAdapter extends BaseAdapter
{
    private List<String> _itens;

    private final Context mContext;

    public stringAdapter(Context contexto, List<String> itens)
    {
        mContext = contexto;
        _itens = itens;
    }
    public List<String> getItens ()
    {
        return _itens;
    }
    @Override
    public int getCount()
    {
        return _itens.size();
    }
    @Override
    public Object getItem(int pos)
    {
        return _itens.get(pos);
    }
    @Override
    public long getItemId(int pos)
    {
        // The id is just the position, so ids shift if the list is reordered.
        return pos;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        String item = _itens.get(position);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, and the convertView passed in is not reused.
        convertView = inflater.inflate(R.layout.listarumalinharoundimage, parent, false);

        ImageView imgProfile = (ImageView) convertView.findViewById(R.id.icon_profile);
        TextView nome = (TextView) convertView.findViewById(R.id.nome);
        nome.setText(item);

        imgProfile.setImageResource(R.drawable.bg_circle);
        // The tint comes from util.corGrupo with the 1-based position, so row 0 uses index 1.
        imgProfile.setColorFilter(util.corGrupo(position+1));

        return convertView;
    }
}
