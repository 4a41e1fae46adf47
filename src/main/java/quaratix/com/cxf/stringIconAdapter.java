/*
 * Shows a list of strings as rows with an icon chosen by the scheme given at construction; each
 * position maps directly to its item and id.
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

public class stringIconAdapter extends BaseAdapter
{
    private List<String> _itens;

    private final Context mContext;
    /**
     * Scheme 0 picks the icon by row, 2 uses a filter icon, and 3 a printer icon; any other value
     * sets no image in code.
     */
    private int _tipo=0;

    public stringIconAdapter(Context contexto, List<String> itens, int tipo)
    {
        mContext = contexto;
        _itens = itens;
        _tipo = tipo;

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
        // The id equals the position.
        return pos;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        String item = _itens.get(position);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.listarumalinharoundimage2, parent, false);

        ImageView imgProfile = (ImageView) convertView.findViewById(R.id.icon_profile);
        TextView nome = (TextView) convertView.findViewById(R.id.nome);
        nome.setText(item);
        // In scheme 0 the icon depends on row order: rows 0 and 1 get Bluetooth, row 2 gets USB,
        // and row 3 onward get the printer icon, so callers must list entries in that order.
        if(_tipo==0){
            if(position==0 || position==1) //bluetooth
                imgProfile.setImageResource(R.drawable.ic_bluetooth_black_18dp);
            else if(position==2) //USB
                imgProfile.setImageResource(R.drawable.ic_usb_black_18dp);
            else
                imgProfile.setImageResource(R.drawable.ic_print_black_18dp);
        }
        else if(_tipo==2)
            imgProfile.setImageResource(R.drawable.ic_filter_list_black_18dp);
        else if(_tipo==3)
            imgProfile.setImageResource(R.drawable.ic_print_black_18dp);

        return convertView;
    }
}
