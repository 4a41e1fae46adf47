/*
 * onCreate reads the request extra once and fills the colour spinner. It then either prepares an
 * empty grupo or loads the one to edit into the fields. The save menu item copies the fields back
 * into that same grupo and calls save or update by the same request value. _grupo and _request are
 * therefore shared between onCreate and onOptionsItemSelected, and the menu relies on onCreate
 * having set them.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Adds a group when the "request" extra is "1"; any other value edits the group whose "id" extra
 * is parsed as an int. The colour spinner's position + 1 is the group's cor (util.corGrupo).
 */
public class formcfg_grupos extends AppCompatActivity {

    private EditText _txtDescricao;
    private grupoDao _grupoDao;

    private CheckBox _ckAtivo;
    private String _request;
    private grupo _grupo;
    private Spinner spinnerCor;
    /**
     * The list index is the colour code minus one: index 0 is cor 1, and index 5 is cor 6.
     */
    private ArrayList<String> _cor = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.cfg_grupos);
        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        _request = intent.getStringExtra("request");
        _txtDescricao = (EditText) findViewById(R.id.txtNomeGrupo);
        _ckAtivo = (CheckBox) findViewById(R.id.ckAtivo);

        _grupoDao = new grupoDao(this);

        /*  spinner cor: the order is that of util.corGrupo 1-6 */
        _cor.add(this.getResources().getString(R.string.corverde));
        _cor.add(this.getResources().getString(R.string.corlaranja));
        _cor.add(this.getResources().getString(R.string.corazul));
        _cor.add(this.getResources().getString(R.string.corvioleta));
        _cor.add(this.getResources().getString(R.string.corouro));
        _cor.add(this.getResources().getString(R.string.corazulturqueza));
        spinnerCor = (Spinner) findViewById(R.id.cbCor);
        stringAdapter customAdapter = new stringAdapter(formcfg_grupos.this, _cor);
        spinnerCor.setAdapter(customAdapter);

        // A new group starts green and marked active.
        if (_request.equals("1")) {
            _grupo = new grupo();
            getSupportActionBar().setSubtitle(getResources().getString(R.string.incluirogrupo));
            _ckAtivo.setChecked(true);
        } else {
            getSupportActionBar().setSubtitle(getResources().getString(R.string.alterarogrupo));
            String id = intent.getStringExtra("id");
            // The id arrives as a String extra and is parsed here; a value that is not a number
            // throws NumberFormatException.
            _grupo = _grupoDao.get(Integer.parseInt(id));
            _txtDescricao.setText(_grupo.get_descricao());
            // A cor outside 1 to 6 leaves the spinner at position 0, so saving such a group writes
            // cor 1; for example, a stored cor 0 is saved back as 1.
            if (_grupo.get_cor() >= 1 && _grupo.get_cor() <= 6)
                spinnerCor.setSelection(_grupo.get_cor() - 1);
            // The checkbox starts unchecked here, so any ativo other than 1 shows unchecked and is
            // saved as 0.
            if (_grupo.get_ativo() == 1)
                _ckAtivo.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_salva) {

            // A description of only spaces counts as empty: the error is shown, nothing is saved
            // and the screen stays open.
            if (_txtDescricao.getText().toString().trim().length() == 0) {
                _txtDescricao.setError(getResources().getString(R.string.nomegrupoinvalido));
                _txtDescricao.requestFocus();
            } else {
                // The description is always stored in upper case.
                _grupo.set_descricao(_txtDescricao.getText().toString().trim().toUpperCase());
                // For example, position 2 (the third colour) is stored as cor 3.
                _grupo.set_cor(spinnerCor.getSelectedItemPosition() + 1);

                if (_ckAtivo.isChecked())
                    _grupo.set_ativo(1);
                else
                    _grupo.set_ativo(0);

                if (_request.equals("1"))
                    _grupoDao.save(_grupo);
                else
                    _grupoDao.update(_grupo);
                // The caller gets RESULT_OK with result=1 only after a successful save. Cancel
                // finishes without setting a result.
                Intent intent = new Intent();
                intent.putExtra("result", 1);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }

        }

        if (id == R.id.action_cancela) {
            finish();
            return true;
        }


        // An empty description also ends up here, since neither branch above returns for it.
        return super.onOptionsItemSelected(item);
    }


}
