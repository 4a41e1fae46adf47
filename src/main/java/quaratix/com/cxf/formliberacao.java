/*
 * Handles unlocking the device: it shows the saved identifier and key from configuration row 1 and
 * lets the user send the identifier by message or email. It accepts an unlock key that is typed
 * in, fetched from a web service, or tied to a network time check. The unlock paths all edit the
 * same shared object _ret and save it through _cfg.update, while settings are read and written by
 * numeric slot through _pdao. liberatela decodes the saved key into an expiry date for the label
 * and a limit value, and it is re-run after key changes so the screen and slot 36 follow the new
 * key. A typed key also starts TimeService, whose answer comes back through TimeResultReceiver to
 * handleResult.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;

public class formliberacao extends AppCompatActivity {

	
	private Button _btnEnviar;
	private Button _btnEnviarEmail;

	private Button _btnOk;

	private Button _btnVoltar;

	private Button _btnVoltar2;

	private Button _btnLimpar;

	private Button _btnOnline;

	private configuracaoDao _cfg;

	/**
	 * Configuration row 1, loaded once in onCreate. The methods below change its fields and write
	 * it back with _cfg.update, so each sees the others' edits.
	 */
	private configuracao _ret;

	private EditText _txtChave;

	private EditText _txtChaveid;

	private TextView _lbLiberacao;

	private parametrosDao _pdao;

	/**
	 * Default NTP host for getNetworkTime, used with port 123 when the cxf.ntp system property is
	 * not set.
	 */
	public static final String TIME_SERVER = "time.nist.gov";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		util.setLocale(this);
		
		setContentView(R.layout.formliberacao);

		_cfg = new configuracaoDao(this);
		_pdao = new parametrosDao(this);

		// Row id 1 is the only configuration row this screen reads or writes.
		_ret = _cfg.get(1);

		this.getSupportActionBar().setTitle(util.getNomeApp(this));
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		this.getSupportActionBar().setSubtitle(
				getResources().getString(R.string.liberacaoaparelho));
		
		// An empty VmPolicy builder enables no checks, so this installs a VM policy that detects
		// nothing.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		_btnEnviar = (Button) findViewById(R.id.btnEnviarChave);
		_btnEnviarEmail = (Button) findViewById(R.id.btnEnviarChaveEmail);
		_btnOk = (Button) findViewById(R.id.btnOK);
		_btnVoltar = (Button) findViewById(R.id.btnVoltar);
		_btnVoltar2 = (Button) findViewById(R.id.btnVoltar2);
		_btnLimpar = (Button) findViewById(R.id.btnLimpar);

		_btnOnline = (Button) findViewById(R.id.btnDataNet);

		_txtChave = (EditText) findViewById(R.id.txtChave);

		_txtChaveid = (EditText) findViewById(R.id.txtChaveId);

		_lbLiberacao = (TextView) findViewById(R.id.lbLiberacao);

		// The fields start from the saved values, so reopening the screen shows the last
		// identifier and key.
		_txtChaveid.setText(_ret.get_serialID());
		_txtChave.setText(_ret.get_serialChave());

		// The second back button, which opens formpix, stays visible only when parameter 10,
		// upper-cased, equals the literal checked here.
		if (!_pdao.getString(10).toUpperCase().equals("TICKET PDV"))
			_btnVoltar2.setVisibility(View.GONE);

		_btnEnviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Enviar();
			}
		});

		_btnEnviarEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EnviarEmail();
			}
		});

		_btnVoltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LiberacaoViaArquivo();
			}
		});

		_btnVoltar2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LiberacaoViaArquivo2();
			}
		});

		// This runs on the UI thread, and getNetworkTime blocks until the NTP reply arrives. Any
		// failure in the query or in verificao shows the same connection-error toast and leaves
		// the screen open; only a successful check closes it.
		_btnOnline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Date data = getNetworkTime();

					try {
						verificao(data);
					} catch (ParseException e) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.erroconexao),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.erroconexao),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.erroconexao),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.erroconexao),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});

		_btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Liberacao();
			}
		});

		_btnLimpar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_txtChave.setText("");
			}
		});

		// This is run last, after the views are bound, so the label can show the expiry decoded
		// from the saved key.
		liberatela();
	}

	/**
	 * Decodes the saved serial key with chave, shows its expiry date as dd/MM/yyyy in the label,
	 * and stores the key's limit plus 8000 in parameter 36. Both writes come after all the
	 * decoding, so if one of the two caught exceptions is thrown, the label keeps its old text and
	 * parameter 36 is left unchanged.
	 */
	private void liberatela() {
		try {
			chave m306chave = new chave(getApplicationContext(), "", 0, 0, _ret
					.get_serialChave());
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

			java.util.Date dataLibereAte = m306chave.getDateClarion(m306chave
					.get_retData());

			int nPenalizacao = _ret.get_desconto();

			int limite = Integer.valueOf(m306chave.get_retlimite());
			// For example, a decoded limit of "250" is stored in parameter 36 as "8250".
			limite = limite + 8000;

			_pdao.atualiza(36, limite+"");

			_lbLiberacao.setText(getResources().getString(
					R.string.liberacaoaparelho)
					+ ": " + formatter.format(dataLibereAte));

		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (StringIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the web service for the unlock data of the identifier in _txtChaveid. A reply holding a
	 * dash is split at the first dash into the master password and the key; for example,
	 * "A1-B2-C3" gives password "A1" and key "B2-C3". The key is shown, saved upper-cased together
	 * with the password, and liberatela is re-run. The other replies listed below each show their
	 * own message.
	 */
	private void LiberacaoViaArquivo() {
		_lbLiberacao.setText(getResources().getString(R.string.aguardeporfavor));
		WebserviceCall _webCall = new WebserviceCall(
				"http://ws.example/NFCF.asmx", this);
		String chave = _webCall.getIdentificacao(_txtChaveid.getText()
				.toString());

		// "-1" and "-2" are excluded here because they contain a dash but mean a connection error,
		// which the last branch handles.
		if (chave.contains("-") && !chave.equals("-1") && !chave.equals("-2")) {
			String senha = chave.substring(0, chave.indexOf("-"));
			String identificacaoVerificacao = chave.substring(chave
					.indexOf("-") + 1);
			_txtChave.setText(identificacaoVerificacao);
			// The key is saved from the field rather than from the reply, so the stored key is the
			// upper-cased form.
			_ret.set_serialChave(_txtChave.getText().toString().toUpperCase());
			_ret.set_senhaMaster(senha);
			_cfg.update(_ret);

			liberatela();

			// A second request is made only when parameter 55 is 1, which the date-limit switch in
			// formparametrosavancados sets. Its reply is kept in parameter 56 unless it is the
			// literal "XXX" or starts with a dash.
			if (_pdao.getInt(55) == 1) {
				// data limite de liberacao ativa
				String verificacao = _webCall.getIdentificacaoLimite(_txtChaveid
						.getText().toString());
				if (!verificacao.equals("XXX") && !verificacao.startsWith("-"))
					_pdao.atualiza(56, verificacao);
			}

			util.showMessage(formliberacao.this,
					getResources().getString(R.string.liberacaoconcluiDa));

		} else if (chave.equals("99999")) {
			util.showMessage(formliberacao.this,
					getResources().getString(R.string.indetificadorinvalido));
		} else if (chave.equals("11111")) {
			util.showMessage(formliberacao.this,
					getResources().getString(R.string.liberacaoinvalida));
		} else if (chave.equals("-1") || chave.equals("-2")) {
			util.showMessage(formliberacao.this,getResources().getString(R.string.erroconexao));
		}
	}

	/**
	 * Hands the current identifier to formpix under the extra name "chave"; nothing is saved here.
	 */
	private void LiberacaoViaArquivo2() {
		Intent it = new Intent(getBaseContext(),formpix.class);
		it.putExtra("chave", _txtChaveid.getText().toString());
		startActivity(it);
	}

	/**
	 * Turns the given date into chave's integer date form and saves it as the master password,
	 * with the discount reset to 0, then closes the screen.
	 */
	private void verificao(Date dataCerta) throws ParseException {
		chave m306chave = new chave(getApplicationContext(), "", 0, 0, _ret
				.get_serialChave());
		int identificacaoVerificacao = m306chave.getDateClarionInt(dataCerta);

		// apos verificar a data esta correta
		_ret.set_desconto(0);
		_ret.set_senhaMaster(String.valueOf(identificacaoVerificacao));
		_cfg.update(_ret);

		finish();

	}

	/**
	 * Applies the typed key. An empty field clears the saved key and closes the screen. A key of 1
	 * to 30 characters is rejected with an error on the field, and the screen stays open. A key of
	 * 31 or more characters is saved upper-cased, a TimeService request is started, and the screen
	 * closes.
	 */
	private void Liberacao() {
		if (_txtChave.getText().length() > 0) {
			if (_txtChave.getText().length() < 31) {
				_txtChave.setError(getResources().getString(
						R.string.liberacaoinvalida));
				_txtChave.requestFocus();
			} else {
				_ret.set_serialChave(_txtChave.getText().toString().toUpperCase());
				_cfg.update(_ret);

				// The answer arrives later through TimeResultReceiver and handleResult, which
				// saves the key again with a master password built from the returned time.
				TimeService.requestTime(formliberacao.this,
						new TimeResultReceiver(new Handler(), formliberacao.this));

				liberatela();

				finish();
			}
		} else {
			_ret.set_serialChave("");
			_cfg.update(_ret);
			finish();
		}
	}

	/**
	 * Returns the server transmit time from an NTP query, or the device's current time on API
	 * level 8 and below, where no query is made. The target comes from the system property cxf.ntp
	 * as host:port split on ':', defaulting to TIME_SERVER on port "123". A value without a colon
	 * leaves ntp[1] missing and throws ArrayIndexOutOfBoundsException, and an unknown host raises
	 * UnknownHostException, which is an IOException.
	 */
	public Date getNetworkTime() throws IOException {
		Date date = new Date();

		if (Build.VERSION.SDK_INT > 8) {

			// permitAll lets the blocking network query run on the calling thread without a
			// StrictMode violation; for the button handler, that thread is the UI thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);

			NTPUDPClient timeClient = new NTPUDPClient();
			String[] ntp = System.getProperty("cxf.ntp", TIME_SERVER + ":123").split(":");
			InetAddress inetAddress = InetAddress.getByName(ntp[0]);

			long returnTime = timeClient.getTime(inetAddress, Integer.parseInt(ntp[1])).getMessage()
					.getTransmitTimeStamp().getTime(); // server time

			date = new Date(returnTime);

		}
		return date;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
	 * Shows a combined connection-error and invalid-unlock toast.
	 */
	private void handleFailure(String message) {
		Toast.makeText(
				getApplicationContext(),
				getResources().getString(R.string.erroconexao)
						+ ". "
						+ getResources().getString(R.string.liberacaoinvalida),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Converts the milliseconds returned by TimeService into util's integer date form and saves it
	 * as the master password, together with the key currently in _txtChave, upper-cased. Any
	 * exception is swallowed, so a failure shows no toast.
	 */
	private void handleResult(long l) {
		try {
			java.util.Date dataverificarclarion = new java.util.Date(l);

			int identificacaoVerificacao = util
					.getDateClarionInt(dataverificarclarion);

			_ret.set_serialChave(_txtChave.getText().toString().toUpperCase());
			_ret.set_senhaMaster(String.valueOf(identificacaoVerificacao));
			_cfg.update(_ret);

			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.liberacaoconcluiDa),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Holds the activity only weakly, so a pending TimeService request does not keep it reachable;
	 * if the activity has been collected, the result is dropped. Code 0 carries the time in
	 * milliseconds under result_data_key, code 1 carries a message under failure_message_key, and
	 * any other code throws.
	 */
	private static class TimeResultReceiver extends ResultReceiver {

		private WeakReference<formliberacao> activityWeakReference;

		public TimeResultReceiver(Handler handler,
								  formliberacao activity) {
			super(handler);
			activityWeakReference = new WeakReference<formliberacao>(activity);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			formliberacao activity = activityWeakReference.get();
			if (activity != null) {
				switch (resultCode) {
				case 0:
					activity.handleResult(resultData
							.getLong("result_data_key"));
					break;
				case 1:
					String errorMessage = resultData
							.getString("failure_message_key");
					activity.handleFailure(errorMessage);
					break;
				default:
					throw new IllegalArgumentException("Invalid result code");
				}
			}
		}

	}

	/**
	 * Opens a messaging link whose text ends with the identifier from _txtChaveid.
	 */
	private void Enviar() {
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		i.setData(Uri
				.parse("https://api.whatsapp.com/send?phone=+5500000000000&text=(TICKET PDV) ENVIO DA CHAVE DE IDENTIFICA\u00c7\u00c3O =%20"
						+ _txtChaveid.getText()));
		startActivity(i);
	}

	/**
	 * Sends the identifier as plain text to the fixed support address through a chooser, so the
	 * user picks the mail app.
	 */
	private void EnviarEmail() {

		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("text/plain");
		email.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@example.com" });
		email.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"CHAVE DE IDENTIFICA\u00c7\u00c3O");
		email.putExtra(android.content.Intent.EXTRA_TEXT,
				"(TICKET PDV) ENVIO DA CHAVE DE IDENTIFICA\u00c7\u00c3O ="
						+ _txtChaveid.getText());

		startActivity(Intent.createChooser(email, getResources().getString(
				R.string.qualformdecompartilhamento)));

	}

}
