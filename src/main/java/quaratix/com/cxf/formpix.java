/*
 * Lets the user pick one of four plans whose prices come from a web-service reply, then builds a
 * PIX payment payload for that plan, records the choice locally and shows the payload as text and
 * as a QR code. onCreate reads the reply first. A "-1" reply hides the picker and shows a no-plans
 * message; any other reply is split into _planos. The radio listener sets _id_plano and the price
 * label, and the confirm listener reads both _id_plano and _planos, so a plan must be picked
 * before confirming does anything. The copy button gets its listener only inside the confirm
 * branch.
 */
package quaratix.com.cxf;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;

import java.text.ParseException;
import java.util.Calendar;

public class formpix extends AppCompatActivity {
	private ImageView qrCodeIV;
	private Bitmap bitmap;
	private QRGEncoder qrgEncoder;
	private parametrosDao _pDao;
	private RadioButton radioSexButton;
	private Button buttonConfirma;
	private Button buttonCopiar;
	private RadioGroup radioGroup;
	/**
	 * Plan prices with '.' swapped for 'A'; slot _id_plano - 1 holds the selected plan's price.
	 */
	private String _planos[];
	private TextView textView2;
	private TextView textView4;
	private TextView txtValor;
	private TextView txtValor2;
	/**
	 * 0 means no plan picked yet; 1 to 4 match the radio buttons plano1 to plano4.
	 */
	private int _id_plano = 0;
	/**
	 * Comes from the launching intent's "chave" extra and is embedded in both the payload
	 * description and the txid.
	 */
	private String _chave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formpix);
		getSupportActionBar().setTitle(util.getNomeApp(this));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setSubtitle(getResources().getString(R.string.libera_o_via_arquivo2));
		WebserviceCall ws = new WebserviceCall("http://service.example/NFCF.asmx", this);
		// The reply is checked against "-1" below before anything else uses it; every other value
		// is treated as the plan list.
		String ret = ws.getPlanoApp("YOUR_ACCESS_KEY", "quaratix.com.cxf");


		Intent i = getIntent();

		_chave = i.getStringExtra("chave");


		radioGroup = findViewById(R.id.radioGroup);
		buttonConfirma = (Button) findViewById(R.id.btnConfirmaAlteraSenha2);
		buttonCopiar = (Button) findViewById(R.id.btncopia);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		txtValor = (TextView) findViewById(R.id.txtValor);
		txtValor2 = (TextView) findViewById(R.id.txtValor2);
		qrCodeIV = findViewById(R.id.idIVQrcode);
		txtValor2.setVisibility(View.GONE);
		_pDao = new parametrosDao(this);
		if (ret.equals("-1")){
			radioGroup.setVisibility(View.GONE);
			buttonConfirma.setVisibility(View.GONE);
			txtValor.setVisibility(View.GONE);
			textView2.setText(getResources().getString(R.string.sennetplanos));
		}
		else{
			// Dots become 'A' and '|' becomes '-', then the string splits on '-'. For a reply of
			// 10.00|20.00|30.00|40.00 this gives 10A00, 20A00, 30A00 and 40A00, and the 'A' is
			// turned back into '.' wherever a price is shown or paid. Each radio button reads a
			// fixed slot, so the reply needs at least as many segments as the highest button
			// chosen. Any '-' already in the reply also splits it.
			_planos = ret.replace('.', 'A').replace('|', '-').split("-");


			// Stores the selection in _id_plano and shows that plan's price; a checked id outside
			// the four buttons leaves both unchanged.
			radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
				if (checkedId == R.id.plano1) {
					txtValor.setText("VALOR: R$ "+_planos[0].replace('A','.'));
					_id_plano = 1;
				} else if (checkedId == R.id.plano2) {
					txtValor.setText("VALOR: R$ "+_planos[1].replace('A','.'));
					_id_plano = 2;
				} else if (checkedId == R.id.plano3) {
					txtValor.setText("VALOR: R$ "+_planos[2].replace('A','.'));
					_id_plano = 3;
				} else if (checkedId == R.id.plano4) {
					txtValor.setText("VALOR: R$ "+_planos[3].replace('A','.'));
					_id_plano = 4;
				}
			});


			buttonConfirma.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {
						// Guards the _planos[_id_plano - 1] lookup below: with no selection the
						// user only gets a message.
						if (_id_plano == 0) {
							util.showMessage(formpix.this, getResources().getString(R.string.tipoliberacao));
						} else {
							// Hides the picker and the confirm button, so the plan cannot change
							// once the payload is built.
							textView4.setVisibility(View.GONE);
							buttonConfirma.setVisibility(View.GONE);
							radioGroup.setVisibility(View.GONE);
							textView2.setText(_id_plano == 1 ? getString(R.string.plano1) : _id_plano == 2 ? getString(R.string.plano2) : _id_plano == 3 ? getString(R.string.plano3) : getString(R.string.plano4));
							// The same Calendar instant feeds the stored value, the description
							// and the txid, so all three carry the same date number.
							Calendar cal = Calendar.getInstance();
							// Parameter 29 gets "<date number>-<plan>"; for example, date number D
							// with plan 2 gives "D-2". util.getDateClarionInt can throw the
							// ParseException that is caught at the end of this listener.
							_pDao.atualiza(29, String.valueOf(util.getDateClarionInt(cal.getTime())) + "-" + String.valueOf(_id_plano));

							txtValor2.setVisibility(View.VISIBLE);
							// The description joins "1", the key, the date number and the plan
							// with '-' separators, while the txid uses the same parts with no
							// separators. The amount is the chosen plan's price with 'A' turned
							// back into '.'.
							PixPayload pix = PixPayload.builder()
									.pixKey("00000000000")
									.descricaoPagamento("1"+_chave+"-"+String.valueOf(util.getDateClarionInt(cal.getTime()))+"-"+String.valueOf(_id_plano))
									.titularConta("JOAO DA SILVA")
									.cidade("CIDADE EXEMPLO")
									.cep("00000000")
									.valor(_planos[_id_plano - 1].replace('A', '.'))
									.txid("1"+_chave+String.valueOf(util.getDateClarionInt(cal.getTime()))+String.valueOf(_id_plano))
									.build();

							qrCodeIV.setVisibility(View.VISIBLE);
							txtValor2.setText(pix.getPayload());
							buttonCopiar.setVisibility(View.VISIBLE);
							WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							Display display = manager.getDefaultDisplay();
							Point point = new Point();
							display.getSize(point);
							int width = point.x;
							int height = point.y;
							// The QR code takes three quarters of the shorter screen side, in
							// integer math with the multiply first: a 1080 x 2340 screen gives
							// 1080 * 3 / 4 = 810 pixels.
							int smallerDimension = width < height ? width : height;
							smallerDimension = smallerDimension * 3 / 4;
							// Encodes the payload text just written to txtValor2, so the QR code
							// and the copyable text hold the same string.
							qrgEncoder = new QRGEncoder(txtValor2.getText().toString(), null, "TEXT_TYPE", smallerDimension);

							try {
								// Getting QR-Code as Bitmap
								bitmap = qrgEncoder.encodeAsBitmap();
								// Setting Bitmap to ImageView
								qrCodeIV.setImageBitmap(bitmap);
							} catch (WriterException e) {

							}

							// Because it is attached here, the copy button acts only after a
							// payload exists; it puts txtValor2's text on the clipboard as plain
							// text.
							buttonCopiar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									ClipData clip = ClipData.newPlainText(null, txtValor2.getText().toString());
									clipboard.setPrimaryClip(clip);

									util.Toast(formpix.this,"Código copiado...");
								}
							});
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}


				}
			});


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

		// Closing only finishes the activity; parameter 29, if confirm already wrote it, stays as
		// written.
		if (id == R.id.action_cancela) {
			this.finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
