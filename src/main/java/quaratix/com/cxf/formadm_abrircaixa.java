/*
 * Screen for opening a new caixa: the confirm button runs Salvar, which checks that a name and a
 * starting balance were typed, saves a caixa with the upper-cased name, parsed balance and current
 * date, makes it the active caixa in configuration record 1, then opens formPrintTicket with the
 * details and closes itself. The toolbar menu offers a cancel that closes the screen without
 * saving.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

public class formadm_abrircaixa extends AppCompatActivity {
    private Toolbar _toolbar;
    private Button _btnConfirma;
    private EditText _txtNome, _txtSaldoInicial;
    private configuracaoDao _cfg;
    private int result = 0;
    private parametrosDao _pDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.formabrircaixa);

        _toolbar = findViewById(R.id.toolbar);
        _toolbar.setTitle(getResources().getString(R.string.abrirocaixa));
        setSupportActionBar(_toolbar);

        _pDao = new parametrosDao(this);
        // Parameter 10 replaces the layout's title text only when it is non-empty.
        if(!_pDao.getString(10).equals("")){
            TextView _txtTitulo = (TextView) findViewById(R.id.txtTitle);
            _txtTitulo.setText(_pDao.getString(10));
        }

        _btnConfirma = (Button) findViewById(R.id.btnConfirmaAlteraSenha);
        _txtNome = (EditText) findViewById(R.id.txtNomeCaixa);
        _txtSaldoInicial = (EditText) findViewById(R.id.txtSaldoInicial);
        _cfg = new configuracaoDao(this);


        _btnConfirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Salvar();
            }
        });
    }

    private void Salvar(){
        if(_txtNome.getText().toString().toUpperCase().equals("")){
            _txtNome.setError(getResources().getString(R.string.digitenomedocaixa));
            _txtNome.requestFocus();
        } else if(_txtSaldoInicial.getText().length() == 0){
            _txtSaldoInicial.setError(getResources().getString(R.string.digiteosaldoinicial));
            _txtSaldoInicial.requestFocus();
        } else {
            Calendar cal = Calendar.getInstance(); // get a data atual

            caixaDao cDao = new caixaDao(this);
            caixa caixacad = new caixa();

            caixacad.set_nome(_txtNome.getText().toString().toUpperCase());
            caixacad.set_saldoInicial(util.getDouble(_txtSaldoInicial.getText().toString()));
            caixacad.set_dataAbertura(util.getDate());

            cDao.save(caixacad);

            // The new id is taken as the highest id in the table after the save, so this depends
            // on each insert receiving a larger id than all earlier ones.
            int idInserido = cDao.getMaxColumnData();

            //update config table
            configuracao cfg = _cfg.get(1);
            // Only configuration record 1 is read and written; its active caixa is replaced with
            // the new id.
            cfg.set_caixaAtivo(idInserido);
            _cfg.update(cfg);

            Intent i = new Intent(formadm_abrircaixa.this, formPrintTicket.class);
            Bundle extras = new Bundle();
            // All extras are Strings; valor is the balance exactly as typed, not the parsed double
            // that was saved, and datas is read from util again, after the save.
            extras.putString("identificador", String.valueOf(0));
            extras.putString("tiporel", "3");
            extras.putString("tipoCaixa", "1");
            extras.putString("tipomovto", getResources().getString(R.string.aberturadecaixa).toUpperCase());
            extras.putString("operador", _txtNome.getText().toString().toUpperCase());
            extras.putString("datas", util.getDate() + " " + util.getTime());
            extras.putString("valor", _txtSaldoInicial.getText().toString());
            i.putExtras(extras);
            startActivity(i);

            (formadm_abrircaixa.this).finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_cancela:
                (formadm_abrircaixa.this).finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
