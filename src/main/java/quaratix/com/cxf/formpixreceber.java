/*
 * Shows a PIX charge for an amount and an identification passed in through the launching intent,
 * as a formatted label, the raw payload and a QR code. The receiving key, holder, city and postal
 * code are read from local parameters 38 to 41, and the identification serves as both payment
 * description and txid. Everything is built once in onCreate; the confirm button and the close
 * menu item only finish the activity.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;

import java.text.DecimalFormat;
import java.util.Calendar;

public class formpixreceber extends AppCompatActivity {
	private ImageView qrCodeIV;
	private Bitmap bitmap;
	private QRGEncoder qrgEncoder;
	private parametrosDao _pDao;
	private configuracaoDao _pConf;
	private Button buttonConfirma;
	private TextView txtValor;
	private TextView txtValor2;
	private String _identificacao;
	private double _valor;


	/**
	 * The pattern forces at least two integer digits and exactly two decimals, with no grouping:
	 * 5.5 becomes "05.50" and 1234.5 becomes "1234.50".
	 */
	private static final DecimalFormat PIX_VALOR = new DecimalFormat("#00.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formreceberpix);
		getSupportActionBar().setTitle(getResources().getText(R.string.app_name));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setSubtitle("RECEBIMENTO VIA PIX");
		Intent i = getIntent();
		_identificacao = i.getStringExtra("identificacao");
		// A missing "valor" extra defaults to 0.00, which the label shows as "00.00".
		_valor = i.getDoubleExtra("valor",0.00);
		buttonConfirma = findViewById(R.id.btnConfirmaAlteraSenha2);

		txtValor = findViewById(R.id.txtValor);
		// DecimalFormat follows the default locale, which may use a comma as the decimal
		// separator; replacing ',' with '.' keeps the label in dot form either way.
		txtValor.setText("Valor do pagamento R$ "+PIX_VALOR.format(_valor).replace(",","."));

		txtValor2 = findViewById(R.id.txtValor2);
		qrCodeIV = findViewById(R.id.idIVQrcode);

		_pDao = new parametrosDao(this);
		_pConf = new configuracaoDao(this);
		Calendar cal = Calendar.getInstance();
		_pConf.get(1);
		// The builder receives the raw double, not the formatted label string.
		PixPayload pix = PixPayload.builder()
				.pixKey(_pDao.getString(38))
				.descricaoPagamento(_identificacao)
				.titularConta(_pDao.getString(39))
				.cidade(_pDao.getString(40))
				.cep(_pDao.getString(41))
				.valor(_valor)
				.txid(_identificacao)
				.build();

		qrCodeIV.setVisibility(View.VISIBLE);
		txtValor2.setText(pix.getPayload());
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;
		int smallerDimension = width < height ? width : height;
		// Three quarters of the shorter screen side, in integer math: a 720 x 1280 screen gives
		// 540 pixels.
		smallerDimension = smallerDimension * 3 / 4;
		qrgEncoder = new QRGEncoder(txtValor2.getText().toString(), null, "TEXT_TYPE", smallerDimension);

		try {
			// Getting QR-Code as Bitmap
			bitmap = qrgEncoder.encodeAsBitmap();
			// Setting Bitmap to ImageView
			qrCodeIV.setImageBitmap(bitmap);
		} catch (WriterException e) {

		}


		// Confirming only closes the screen.
		buttonConfirma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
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
			this.finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
