package quaratix.com.cxf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user that an app the sale needs is not installed and offers it from the store:
 * extra tipo "1" the Quick Printer app (printing type 4), "2" the Mercado Pago app (card flow 3).
 */
public class formquickprinter extends AppCompatActivity {

	private Button _btnLoja;
	private Button _btnCancelar;
	private String _pacote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		util.setLocale(this);

		setContentView(R.layout.formquickprinter);

		TextView msg = (TextView) findViewById(R.id.txtMensagem);
		if ("2".equals(getIntent().getStringExtra("tipo"))) {
			msg.setText(getResources().getString(R.string.mercadopagonaoinstalado));
			_pacote = "com.mercadopago.wallet";
		} else {
			msg.setText(getResources().getString(R.string.quickprinternaoinstalado));
			_pacote = "pe.diegoveloper.printerserverapp";
		}

		_btnLoja = (Button) findViewById(R.id.btnOK);
		_btnCancelar = (Button) findViewById(R.id.btnCancelar);

		_btnLoja.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _pacote)));
					finish();
				} catch (ActivityNotFoundException e) {
					// No store app on the device: the notice stays open.
					util.Toast(formquickprinter.this, getResources().getString(R.string.lojanaolocalizada));
				}
			}
		});

		_btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
