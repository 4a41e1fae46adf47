/*
 * Reads and writes numbered entries in parametrosDao for an advanced settings screen. Four
 * switches store "1" or "0" in slots 48, 49, 50 and 55, a text field stores its text in slot 51,
 * and slot 52 holds a recovery email. On opening, an empty slot 52 is filled from the web service
 * using the number in slot 36, and once a real email is stored, the field is locked and the
 * configure button is hidden. configurar registers a new email with the web service and, on
 * success, saves it to slot 52 and locks the form the same way.
 */
package quaratix.com.cxf;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class formparametrosavancados extends AppCompatActivity {

    private EditText txtEmail;

    private Button btnConfigura;

    /**
     * Web service client created in onCreate and reused by configurar.
     */
    private WebserviceCall _webCall;

    private parametrosDao _pDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        util.setLocale(this);

        setContentView(R.layout.formconfigavancada);

        Switch ckdDesativartrocanome= (Switch)findViewById(R.id.ckdDesativartrocanome);

        Switch ckDesativarcardapio= (Switch)findViewById(R.id.ckDesativarcardapio);

        Switch ckSincronizarVendas= (Switch)findViewById(R.id.ckSincronizarVendas);

        Switch ckDataLimite= (Switch)findViewById(R.id.ckDataLimite);

        EditText txtTempo= (EditText)findViewById(R.id.txttempodesincronizacao);

        txtEmail= (EditText)findViewById(R.id.txtemailrecupearcao);

        TextView txtLink= (TextView)findViewById(R.id.txtLink);

        TextView txtApp= (TextView)findViewById(R.id.txtApp);

        btnConfigura = (Button) findViewById(R.id.btnconfigurar);

        _pDao= new parametrosDao(this);

        _webCall = new WebserviceCall(
                "https://ws.example/NFCF.asmx", this);

        // Only an empty slot 52 triggers the lookup. The "-1" and "-2" replies are not stored, so
        // the next opening asks again.
        if(_pDao.get(52).get_descricao().length()==0){
            String emailCadastrado= _webCall.getExistKlEm("YOUR_API_KEY", _pDao.getInt(36));
            if (!emailCadastrado.equals("-1") && !emailCadastrado.equals("-2"))
                _pDao.atualiza(52, emailCadastrado);
        }

        // The switches are set before their listeners are attached below, so restoring them does
        // not write the slots back.
        if(_pDao.get(48).get_descricao().equals("1")){
            ckdDesativartrocanome.setChecked(true);
        }

        if(_pDao.get(49).get_descricao().equals("1")){
            ckDesativarcardapio.setChecked(true);
        }

        if(_pDao.get(50).get_descricao().equals("1")){
            ckSincronizarVendas.setChecked(true);
        }

        if(_pDao.get(55).get_descricao().equals("1")){
            ckDataLimite.setChecked(true);
        }

        // Filled before the text watcher is added, so loading the saved value does not trigger a
        // write to slot 51.
        txtTempo.setText(_pDao.get(51).get_descricao());

        txtEmail.setText(_pDao.get(52).get_descricao());

        // Slot 36 holds the value that liberatela in formliberacao writes, the decoded limit plus
        // 8000; it is appended only when positive.
        if(_pDao.getInt(36)> 0){
            txtApp.setText(txtApp.getText() + " " + _pDao.getString(36));
        }

        txtLink.setVisibility(View.GONE);

        // A stored email locks the field and shows the link instead of the configure button. The
        // literal "anyType{}" counts as no email and clears the field that was filled above.
        if(_pDao.get(52).get_descricao().length()>0){

            if(!_pDao.get(52).get_descricao().equals("anyType{}")){

                btnConfigura.setVisibility(View.GONE);

                txtEmail.setEnabled(false);

                txtLink.setVisibility(View.VISIBLE);

            }else{
                txtEmail.setText("");
            }
        }

        // Each switch handler rereads its own switch and immediately writes "1" when checked or
        // "0" otherwise to its slot; there is no separate save step.
        ckdDesativartrocanome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String valor= "0";

                if(ckdDesativartrocanome.isChecked()){
                    valor= "1";
                }

                _pDao.atualiza(48, valor);
            }
        });

        ckDesativarcardapio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String valor= "0";

                if(ckDesativarcardapio.isChecked()){
                    valor= "1";
                }

                _pDao.atualiza(49, valor);
            }
        });

        ckSincronizarVendas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String valor= "0";

                if(ckSincronizarVendas.isChecked()){
                    valor= "1";
                }

                _pDao.atualiza(50, valor);
            }
        });

        // Slot 55 is the one formliberacao checks before fetching a limit into slot 56.
        ckDataLimite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String valor= "0";

                if(ckDataLimite.isChecked()){
                    valor= "1";
                }

                _pDao.atualiza(55, valor);
            }
        });

        // afterTextChanged writes the whole field text to slot 51 on every edit, including an
        // empty string while the field is being cleared.
        txtTempo.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                _pDao.atualiza(51, txtTempo.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        btnConfigura.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                configurar(txtEmail.getText()
                        .toString());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cancela) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validation only requires the text to be non-empty and to contain "@", so "a@" passes.
     * KLExiste decides the path. On 0, insertKL is tried, and only when it returns true is the
     * email saved to slot 52 and the form locked. On 2, the already-used message is shown. Other
     * codes and a false insert show nothing, and any exception from either call shows the
     * connection-error message.
     */
    void configurar(String email) {
        if (email.length() == 0) {
            util.showMessage(formparametrosavancados.this, getResources()
                    .getString(R.string.emailinvalido));
        }else {
            if (email.contains("@")) {
                try {

                    int situacao = _webCall.KLExiste("YOUR_API_KEY",
                            _pDao.getInt(36), email);

                    if (situacao == 0) {

                        if (_webCall.insertKL(
                                "YOUR_API_KEY",
                                _pDao.getInt(36), email)) {

                            _pDao.atualiza(52, email);

                            util.showMessage(formparametrosavancados.this, getResources()
                                    .getString(R.string.loginenviadosucesso));

                            btnConfigura.setVisibility(View.GONE);

                            txtEmail.setEnabled(false);

                        }
                    } else if (situacao == 2) {
                        util.showMessage(formparametrosavancados.this,getResources()
                                .getString(R.string.emailiusado));
                    }

                } catch (Exception e) {

                    util.showMessage(formparametrosavancados.this,getResources()
                            .getString(R.string.erroconexao));
                }
            } else {
                util.showMessage(formparametrosavancados.this,getResources()
                        .getString(R.string.emailinvalido));
            }
        }
    }
}
