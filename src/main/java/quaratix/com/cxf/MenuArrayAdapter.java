/*
 * Inflates the row layout given to the constructor only when no recycled view is offered, and then
 * writes the item's titulo into its txtTitulo.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the admin and settings menus. The row layout passed in must hold a TextView txtTitulo.
 */
public class MenuArrayAdapter extends ArrayAdapter<Menu> {
    private final int _layout;

    public MenuArrayAdapter(Context context, int layout, List<Menu> itens) {
        super(context, layout, itens);
        _layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so the title is set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(_layout, parent, false);
        }
        TextView titulo = (TextView) convertView.findViewById(R.id.txtTitulo);
        titulo.setText(getItem(position).titulo);
        return convertView;
    }
}
