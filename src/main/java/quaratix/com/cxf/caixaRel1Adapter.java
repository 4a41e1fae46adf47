/*
 * Shows caixaDao report rows in a list, inflating a relatoriocaixa layout for each row. The tp
 * value passed to the constructor picks the mode. A tp of 1 shows valorUnitario with two decimals
 * and draws rows with ativo 2 in red. Any other tp shows the quantity in black.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class caixaRel1Adapter extends BaseAdapter {
    private List<produtos> _itens;
    private final Context mContext ;
    private int _tp = 0;

    public caixaRel1Adapter(Context context, List<produtos> itens, int tp) {
        mContext = context;
        _itens = itens;
        _tp = tp;
    }
    public List<produtos> getItens() {
        return _itens;
    }

    @Override
    public int getCount() {
        return _itens.size();
    }

    @Override
    public Object getItem(final int i) {
        return _itens.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    /**
     * convertView is not reused, so every call inflates a fresh layout and the color set earlier
     * never carries over between rows.
     */
    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {

        final produtos produtos = _itens.get(i);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.relatoriocaixa, viewGroup, false);

        TextView txtDescricao = (TextView) layout.findViewById(R.id.txtDescricao);
        TextView txtValor = (TextView) layout.findViewById(R.id.txtValor);
        if(produtos.get_ativo()==2){
            txtValor.setTextColor(Color.parseColor("#ff0000"));
        }

        txtDescricao.setText(produtos.get_descricao());
        if(_tp==1) {
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            txtValor.setText(String.format("%.2f", produtos.get_valorUnitario()));
        }else{
            // The color is forced to black here, so in quantity mode an ativo 2 row is not drawn
            // red.
            txtValor.setTextColor(Color.parseColor("#000000"));
            txtValor.setText(String.valueOf(produtos.get_quantidade()));
        }
        return layout;
    }


}
