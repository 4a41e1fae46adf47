/*
 * A login screen that accepts the user ADM, checked against the stored configuration's admin
 * password, or MASTER, checked against local parameter 47. It returns result 1 or 2 respectively
 * to the caller with RESULT_OK. onCreate also brings parameter 5, the stored app version, up to
 * date: a "99999" value is overwritten, an empty one triggers new columns on the produtos table,
 * and any other value goes through verificaversao. The finally block then writes the current app
 * version to parameter 5 whichever branch ran.
 */
package quaratix.com.cxf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class formsenha extends AppCompatActivity {
    private int result = 0;
    private parametrosDao _pDao;
    private configuracaoDao _cfg;
    private configuracao config;

    private Toolbar _toolbar;
    private Button _btnConfirma;
    private EditText _txtLogin;
    private EditText _txtSenha;
    private ImageView _imageview;
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    /**
     * On API 23 and later, if the app may not draw over other apps, opens the system
     * overlay-permission screen for this package with request code 5469; on older versions it does
     * nothing.
     */
    public void checkPermission() {
        //Create a condition for android version checking and a permission request
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Check if the permission was granted or not
            if (!Settings.canDrawOverlays(this)) {
                //Send an intent to request the permission
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(permissionIntent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		util.setLocale(this);
		setContentView(R.layout.formsenha);
		_toolbar = (Toolbar) findViewById(R.id.toolbar);
		_toolbar.setTitle(getResources().getString(R.string.credencial));
		setSupportActionBar(_toolbar);

        _btnConfirma = (Button) findViewById(R.id.btnConfirmaSenha);
        _txtLogin = (EditText)findViewById(R.id.txtLogin);
        _txtSenha = (EditText)findViewById(R.id.txtSenha);

		_cfg = new configuracaoDao(this);
		_pDao = new parametrosDao(this);
		config = _cfg.get(1);

		// With password saving on, the fields are prefilled with ADM and the stored admin
		// password.
		if (config.getSalvarsenha() == 1){
			_txtLogin.setText("ADM");
			_txtSenha.setText(config.get_senhaAdm());
		}

		// Parameter 10, when not empty, replaces the layout's title text.
		if (!_pDao.getString(10).equals("")){
			TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
			txtTitle.setText(_pDao.getString(10));
		}

        _btnConfirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login is trimmed and uppercased before comparison, so "adm " counts as ADM;
                // any other name only shows a toast.
                if (_txtLogin.getText().toString().toUpperCase().trim().equals("ADM") || _txtLogin.getText().toString().toUpperCase().trim().equals("MASTER")) {
                    // The typed password is also uppercased and trimmed, so it matches only a
                    // stored password written in uppercase; a correct ADM password yields 1.
                    int tipoAdministrador = config.get_senhaAdm().toString().equals(_txtSenha.getText().toString().toUpperCase().trim()) && _txtLogin.getText().toString().toUpperCase().trim().equals("ADM") ? 1 : 0;
                    // MASTER with the password held in parameter 47 yields 2; a wrong password for
                    // either name leaves 0.
                    if (_pDao.getString(47).equals(_txtSenha.getText().toString().toUpperCase().trim()) && _txtLogin.getText().toString().toUpperCase().trim().equals("MASTER"))
                        tipoAdministrador = 2;
                    if (tipoAdministrador == 0) {
                        _txtSenha.setError(getResources().getString(R.string.senhainvalida));
                        _txtSenha.requestFocus();
                    } else {
                        // The caller reads the access level, 1 or 2, from the "result" extra.
                        Intent returnIntent = new Intent();

                        result = tipoAdministrador;
                        returnIntent.putExtra("result", result);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.logininvalido), Toast.LENGTH_SHORT).show();
                }
            }
        });

        try{
            // Parameter 5 picks the upgrade path: "99999" is simply overwritten with the app
            // version, an empty value adds the produtos columns, and anything else goes to
            // verificaversao.
            String versao = _pDao.getString(5);

            if (versao.equals("99999")){
                _pDao.atualiza(5, util.getVersion(this));
            }
            else{
                if (versao.length() <= 0) {
					// An exception on any statement stops the statements after it; the catch and
					// finally blocks still record the app version.
					try {
						_pDao.execSQL("ALTER TABLE produtos ADD estoque real;");
						_pDao.execSQL("ALTER TABLE produtos ADD controlaestoque int;");
						_pDao.execSQL("ALTER TABLE produtos ADD datacadastro text;");
						_pDao.execSQL("ALTER TABLE produtos ADD dataatualizacao text;");
						_pDao.atualiza(5, util.getVersion(this));
					} catch (SQLiteException e) {
						_pDao.atualiza(5, util.getVersion(this));
					} catch (Exception e) {
						_pDao.atualiza(5, util.getVersion(this));
					} finally {
						_pDao.atualiza(5, util.getVersion(this));
					}
				}
                else{
                    verificaversao();
                }
            }
        }
        catch (Exception e){
            _pDao.atualiza(5, util.getVersion(this));
        }
        finally{
            // Runs whatever happened above, so parameter 5 ends up holding the app's current
            // version.
            _pDao.atualiza(5, util.getVersion(this));
        }

    }

    /**
     * Turns the stored version and the app version into integers through util.SomenteNumeros and
     * util.getInteger. A stored value of 0 or below gets the app version directly, and a positive
     * stored value that differs is also replaced by it.
     */
    private void verificaversao(){
        int versaopersistida = util.getInteger(util.SomenteNumeros(_pDao.get(5).get_descricao()));
        int versaoapp = util.getInteger(util.SomenteNumeros(util.getVersion(this)));


        if (versaopersistida > 0){
            if (versaopersistida != versaoapp){
                int versaoatual = versaopersistida;
                while(versaoatual++ <= (versaoapp-1)) {
                }
                _pDao.atualiza(5, util.getVersion(this));
            }
        }
        else{
            _pDao.atualiza(5, util.getVersion(this));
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
		int id = item.getItemId();

		if (id == R.id.action_cancela) {
			this.finish();

			return true;
		}

        return super.onOptionsItemSelected(item);
    }
}
