/*
 * Binds a list of caixa records to cards in a RecyclerView. Each card shows name, dates, opening
 * and closing balances, and the value from get_temp1. The amounts carry the currency prefix from
 * parametrosDao and two decimals. A record with no closing date gets a green card and the others a
 * white one. Tapping a card starts the RelatorioCaixa activity with that record's id, name, dates
 * and the limitado flag.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class cardAdapterCaixa extends RecyclerView.Adapter<cardholdercaixa> {
    private final List<caixa> mCaixas;
    private final Context mContext;
    private int _limitado;

    public cardAdapterCaixa(ArrayList caixas, Context context, int limitado) {
        // The raw ArrayList is stored by reference as a List of caixa, with an unchecked element
        // type.
        mCaixas = caixas;
        mContext = context;
        _limitado = limitado;
    }

    @Override
    public cardholdercaixa onCreateViewHolder(ViewGroup parent, int viewType) {
        return new cardholdercaixa(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_card_view_caixa, parent, false));
    }

    @Override
    public void onBindViewHolder(cardholdercaixa hViewHolder, final int pos) {
        // A new parametrosDao is created on every bind, and getMoeda is called once for each
        // amount shown.
        parametrosDao pDao = new parametrosDao(mContext);
        hViewHolder.txtNomeCaixa.setText(mCaixas.get(pos).get_nome());
        hViewHolder.txtdataabertura.setText(mCaixas.get(pos).get_dataAbertura());
        // String.format uses the default locale, so 12.5 shows as 12.50 or 12,50 depending on that
        // locale's decimal separator.
        hViewHolder.txtSaldoInicial.setText(pDao.getMoeda() + String.format("%.2f", mCaixas.get(pos).get_saldoInicial()));
        hViewHolder.txtSaldoFinal.setText(pDao.getMoeda() + String.format("%.2f", mCaixas.get(pos).get_saldoFinal()));
        hViewHolder.txtdatafechamento.setText(mCaixas.get(pos).get_dataFechamento());
        hViewHolder.txtVendas.setText(pDao.getMoeda() + String.format("%.2f", mCaixas.get(pos).get_temp1()));
        // TextUtils.isEmpty treats both null and an empty closing date as a still-open register.
        if (TextUtils.isEmpty(mCaixas.get(pos).get_dataFechamento())) {
            hViewHolder.cvCard.setCardBackgroundColor(Color.parseColor("#98FB98"));
            hViewHolder.cvCard.setCardElevation(8);
            hViewHolder.cvCard.setRadius(24);
        } else {
            hViewHolder.cvCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            hViewHolder.cvCard.setCardElevation(8);
            hViewHolder.cvCard.setRadius(24);
        }
        // The listener captures the position given at bind time.
        hViewHolder.cvCard.setOnClickListener(v -> RelatorioCaixa(pos));
    }


    private void RelatorioCaixa(int pos) {
        Intent relatorioCaixa = new Intent(mContext, RelatorioCaixa.class);
        // idCaixa is sent as a String while limitado is sent as an int, so the receiving activity
        // must read each with the matching type.
        relatorioCaixa.putExtra("idCaixa", String.valueOf(mCaixas.get(pos).get_id()));
        relatorioCaixa.putExtra("nome", mCaixas.get(pos).get_nome());
        relatorioCaixa.putExtra("dataini", mCaixas.get(pos).get_dataAbertura());
        relatorioCaixa.putExtra("datafim", mCaixas.get(pos).get_dataFechamento());
        relatorioCaixa.putExtra("limitado", _limitado);
        mContext.startActivity(relatorioCaixa);

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (null != mCaixas ? mCaixas.size() : 0);
    }

}
