/*
 * Holds the text views and the card of one main_card_view_caixa layout, looked up once so
 * cardAdapterCaixa can set text, colour and click handling on each bind.
 */
package quaratix.com.cxf;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class cardholdercaixa extends RecyclerView.ViewHolder {

    public TextView txtNomeCaixa,txtdataabertura,txtSaldoInicial,txtSaldoFinal,txtdatafechamento,txtVendas;
    public CardView cvCard;

    public cardholdercaixa(View itemView) {
        super(itemView);
        // ButterKnife.bind runs first, and every field below is then assigned by findViewById on
        // the same view.
        ButterKnife.bind(this, itemView);
        txtNomeCaixa = (TextView) itemView.findViewById(R.id.txtNomeCaixa);
        txtdataabertura = (TextView) itemView.findViewById(R.id.txtdataabertura);
        txtSaldoInicial = (TextView) itemView.findViewById(R.id.txtSaldoInicial);
        txtSaldoFinal = (TextView) itemView.findViewById(R.id.txtSaldoFinal);
        txtdatafechamento = (TextView) itemView.findViewById(R.id.txtdatafechamento);
        txtVendas = (TextView) itemView.findViewById(R.id.txtVendas);
        cvCard = (CardView) itemView.findViewById(R.id.cvCard);
    }
}
