package quaratix.com.cxf;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Notice that formvenda opens when the device has no valid release key: the app runs as the
 * free version. The user closes it with OK.
 */
public class formaviso extends AppCompatActivity {

	private Button _btnOK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		util.setLocale(this);

		setContentView(R.layout.formaviso);

		((TextView) findViewById(R.id.txtMensagem)).setText(mensagem());
		parametrosDao prDao = new parametrosDao(this);
		// As in formaviso2, a stored app name replaces the layout's title.
		if (!prDao.getString(10).equals("")) {
			TextView msg = (TextView) findViewById(R.id.txtTitle);
			msg.setText(prDao.getString(10));
		}

		_btnOK = (Button) findViewById(R.id.btnOK);
		_btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The notice's text; formavisocaixafechado shows its own. */
	protected int mensagem() {
		return R.string.avisoversaogratuita;
	}
}
