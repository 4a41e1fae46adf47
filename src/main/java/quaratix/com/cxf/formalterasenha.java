/*
 * Reads the admin type from the intent once in onCreate and sets the titles from it. The confirm
 * button runs Salvar, which checks both fields, writes the new password to one of two stores and
 * closes the screen.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Changes a login password (settings menu): tipoAdministrador 2 (logged in as MASTER) changes the
 * MASTER password, parameter 47; any other value the ADM password, configuracao senhaAdm. The new
 * password is typed twice and stored trimmed in upper case, as formsenha compares it.
 */
public class formalterasenha extends AppCompatActivity {
    private Button _btnConfirma;
    private EditText _txtSenha, _txtConfirmaSenha;
    private int _tipoAdministrador = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.formalterasenha);

        Intent intent = getIntent();
        // A missing extra gives 0, which takes the ADM branch.
        _tipoAdministrador = intent.getIntExtra("tipoAdministrador", 0);

        String titulo = getResources().getString(_tipoAdministrador == 2 ? R.string.alterarsenhamaster : R.string.alterarsenhaadm);
        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setSubtitle(titulo);
        ((TextView) findViewById(R.id.txtTitle)).setText(titulo);

        _btnConfirma = (Button) findViewById(R.id.btnConfirmaAlteraSenha);
        _txtSenha = (EditText) findViewById(R.id.txtSenha);
        _txtConfirmaSenha = (EditText) findViewById(R.id.txtConfirmaSenha);

        _btnConfirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Salvar();
            }
        });
    }

    private void Salvar() {
        // Both fields are upper-cased and trimmed before any check, so " abc " and "ABC" count as
        // the same password, and a field of only spaces counts as empty.
        String senha = _txtSenha.getText().toString().toUpperCase().trim();
        // Only the first failing check shows an error, and nothing is saved until both pass.
        if (senha.length() == 0) {
            _txtSenha.setError(getResources().getString(R.string.senhainvalida));
            _txtSenha.requestFocus();
        } else if (!senha.equals(_txtConfirmaSenha.getText().toString().toUpperCase().trim())) {
            _txtConfirmaSenha.setError(getResources().getString(R.string.senhasnaoconferem));
            _txtConfirmaSenha.requestFocus();
        } else {
            if (_tipoAdministrador == 2) {
                new parametrosDao(this).atualiza(47, senha);
            } else {
                configuracaoDao cfgDao = new configuracaoDao(this);
                // Reads row 1, changes only senhaAdm and writes the row back, so the other
                // settings keep the values just read.
                configuracao cfg = cfgDao.get(1);
                cfg.set_senhaAdm(senha);
                cfgDao.update(cfg);
            }
            util.Toast(this, getResources().getString(R.string.senhaalterada));
            // The screen closes only after a save; a failed check leaves it open with the error on
            // the field.
            finish();
        }
    }
}
