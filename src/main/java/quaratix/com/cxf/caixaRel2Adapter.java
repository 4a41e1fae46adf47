/*
 * Shows per-product rows, with description, value to two decimals and quantity, in the
 * relatoriocaixa2 layout. This suits the grouped lists returned by caixaDao's relatorioVendas,
 * relatorioCaixa2 and relatorioCaixaCortesia.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class caixaRel2Adapter extends BaseAdapter {
    private List<produtos> _itens;
    private final Context mContext ;

    public caixaRel2Adapter(Context context, List<produtos> itens) {
        mContext = context;
        _itens = itens;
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
     * convertView is ignored, so each call inflates a new layout for the row at index i.
     */
    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {

        final produtos produtos = _itens.get(i);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.relatoriocaixa2, viewGroup, false);
        TextView txtDescricao = (TextView) layout.findViewById(R.id.txtDescricao);
        TextView txtValor = (TextView) layout.findViewById(R.id.txtValor);
        TextView txtQuantidade = (TextView) layout.findViewById(R.id.txtQuantidade);

        txtDescricao.setText(produtos.get_descricao());
        // The value uses the default locale's decimal separator through String.format.
        txtValor.setText(String.format("%.2f",produtos.get_valorUnitario()));
        txtQuantidade.setText(String.valueOf(produtos.get_quantidade()));
        return layout;
    }


}
