package quaratix.com.cxf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Report of one register (from ListarCaixa's cards): the value summary of caixaDao.relatorioCaixa,
 * the counts of relatorioExtraCaixa and the sales per product of relatorioCaixa2, as the printed
 * register report (formPrintTicket tiporel "2") shows them; btnImprimir prints it.
 */
public class RelatorioCaixa extends AppCompatActivity {

    private String _idCaixa;
    private int _limitado = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.formrelatoriocaixa);

        Intent i = getIntent();
        _idCaixa = i.getStringExtra("idCaixa");
        String nome = i.getStringExtra("nome");
        String dataini = i.getStringExtra("dataini");
        String datafim = i.getStringExtra("datafim");
        _limitado = i.getIntExtra("limitado", 0);

        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.relatoriocaixa));

        ((TextView) findViewById(R.id.txtNomeCaixa)).setText(nome);
        // A register without a closing date is still open.
        TextView periodo = (TextView) findViewById(R.id.txtPeriodo);
        if (datafim != null && datafim.length() > 0) {
            periodo.setText(getResources().getString(R.string.de) + " " + dataini + " " + getResources().getString(R.string.a) + " " + datafim);
        } else {
            periodo.setText(getResources().getString(R.string.abertura) + " " + dataini + ", " + getResources().getString(R.string.caixaaberto).toLowerCase());
        }

        int id = Integer.valueOf(_idCaixa);
        caixaDao cxDao = new caixaDao(this);
        parametrosDao pDao = new parametrosDao(this);
        // Same arguments as the printed report: registers up to parameter 35 use the older sums,
        // and parameter 43 groups credit, debit and Pix as "Diversos".
        boolean anterior = id <= pDao.getInt(35);
        ((ListView) findViewById(R.id.lvValores)).setAdapter(
                new caixaRel1Adapter(this, cxDao.relatorioCaixa(id, anterior, pDao.getInt(43) == 1), 1));
        ((ListView) findViewById(R.id.lvExtra)).setAdapter(
                new caixaRel1Adapter(this, cxDao.relatorioExtraCaixa(id), 0));
        ((ListView) findViewById(R.id.lvVendas)).setAdapter(
                new caixaRel2Adapter(this, cxDao.relatorioCaixa2(id)));

        Button imprimir = (Button) findViewById(R.id.btnImprimir);
        imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(RelatorioCaixa.this, formPrintTicket.class);
                it.putExtra("identificador", _idCaixa);
                it.putExtra("tiporel", "2");
                it.putExtra("limitado", _limitado);
                startActivity(it);
            }
        });
    }
}
