/*
 * Shows the serialID from configuration record 1 in an editable field and uses parameter 10 as the
 * title when it is not empty. On OK, the field's current text is sent to the web service's
 * getIdentificacaoLimite call. Unless the reply is rejected, it is stored as parameter 56, and the
 * screen then closes. Cancel and the close menu item only finish.
 */
package quaratix.com.cxf;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class formaviso2 extends AppCompatActivity {

	private Button _btnVoltar;
	private Button _btnLiberar;

	private configuracaoDao _cfg;
	private configuracao _ret;

	private EditText _txtChaveid;

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu_close, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_cancela:
				finish();
				return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		util.setLocale(this);

		setContentView(R.layout.formbeta2);

		final parametrosDao prDao = new parametrosDao(formaviso2.this);

		_txtChaveid = (EditText) findViewById(R.id.txtChaveId);

		_cfg = new configuracaoDao(this);
		_ret = _cfg.get(1);

		// An empty parameter 10 keeps the layout's own title text.
		if (!prDao.getString(10).equals("")) {

			TextView msg = (TextView) findViewById(R.id.txtTitle);

			String deviceName = prDao.getString(10);
			msg.setText(deviceName);
		}
		_txtChaveid.setText(_ret.get_serialID()); // faz a trasferencia da chave para o campo
		_btnVoltar = (Button) findViewById(R.id.btnCancelar);
		_btnLiberar = (Button) findViewById(R.id.btnOK);

		_btnVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_btnLiberar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebserviceCall _ws = new WebserviceCall("https://service.example/NFCF.asmx",formaviso2.this);
				// The field is read at click time, so a key edited on screen is sent in place of
				// the stored serialID.
				String _r = _ws.getIdentificacaoLimite(_txtChaveid.getText().toString());
				// A reply of "XXX" or a failed call ("-1", "-2") leaves parameter 56 untouched. Any
				// other reply overwrites it, and the screen closes either way.
				if (!_r.equals("XXX") && !_r.startsWith("-")) {
					prDao.atualiza(56, _r);
				}
				finish();
			}
		});
	}
}
