/*
 * Runs the checkout screen for a sale: it takes the sale total and item list from the starting
 * intent, shows an item summary in a WebView and lets the operator split payment across cash,
 * credit, debit, Pix and courtesy fields. Each toggle button or field edit calls pago, which sums
 * the fields through getPago, shows the amount paid and the change, and locks the fields once the
 * total is covered. The finish button checks the payment mix, then either saves right away or
 * sends the card amount to a card terminal screen, the SumUp SDK or a payment app reached by
 * intent. Card results return through onActivityResult, which stores the transaction data in
 * parametrosDao and then saves. salvar hands the amounts, type code and change back to the caller
 * as the activity result and closes the screen.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sumup.merchant.reader.api.SumUpAPI;
import com.sumup.merchant.reader.api.SumUpPayment;
import com.sumup.merchant.reader.models.TransactionInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

public class finalizarvenda extends AppCompatActivity {
	private ExtendedFloatingActionButton _btnfinalzar;
	private TextView _txttotal;
	private TextView _txttotalPagar;
	private TextView _txttroco;
	private Button btnDinheiro;
	private Button btnCredito;
	private Button btnDebito;
	private Button btnPix;
	private Button btnCortesia;
	private decimalEditText txtDinheiro;
	private decimalEditText txtCredito;
	private decimalEditText txtDebito;
	private decimalEditText txtPix;
	private decimalEditText txtCortesia;
	private decimalEditText txtValorPago;

	private RadioButton rdGroup1;
	private RadioButton rdGroup2;
	private RadioButton rdGroup3;
	private RadioButton rdGroup4;

	private RadioButton rdGroup5;

	private TableRow rowCortesia;
	private TableRow rowDinheiro;
	private TableRow rowCredito;
	private TableRow rowDebito;
	private TableRow rowPix;

	private WebView _webView;
	/**
	 * Sale total read from the "total" intent extra; it stays 0 if the extra is absent.
	 */
	private double _total = 0;
	/**
	 * Running total for the txtValorPago field; its listener resets it to 0 before each somaPagar
	 * call, so it reflects only the field's current text.
	 */
	private double _totalPagar = 0;
	private double zero = 0;
	private int result = 0;

	private parametrosDao _pDao;

	private String _moeda;
	/**
	 * Payment type code returned to the caller; it is recomputed on each finish click before any
	 * save.
	 */
	private String _tipo = "1";
	/**
	 * Id passed to pago by the entry that pushed the paid amount above the total, or 0 while
	 * underpaid.
	 */
	private int _trocoId = 0;
	private int _limitado = 0;
	private String _tipoprocesso = "100%";

	/**
	 * Uses the description of parameter 15 as the currency symbol, falling back to "R$" when it is
	 * empty; sumuppay maps the result to a SumUp currency.
	 */
	public String getMoeda()  {
		parametros parametro = _pDao.get(15);
		if (parametro.get_descricao().length() == 0) {
			return "R$";
		}
		return parametro.get_descricao();
	}

	/**
	 * getMaquinhinha starts the terminal screen under REQUEST_CODE_LOGIN and sumuppay starts the
	 * SumUp checkout under REQUEST_CODE_PAYMENT; onActivityResult branches on these codes.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;
	private static final int REQUEST_CODE_PAYMENT = 2;
	private static final int REQUEST_CODE_PAYMENT_SETTINGS = 3;

	private static final String PUBLIC_KEY_SANDBOX = "YOUR_PUBLIC_KEY";
	private static final String ACCESS_TOKEN_SANDBOX = "YOUR_ACCESS_TOKEN";


	private report rp;

	/**
	 * Card amount formatted on the finish click; the Mercado Pago result branch stores it as the
	 * transaction amount.
	 */
	private String _valor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalizar);
		util.setLocale(this);
		getSupportActionBar().setTitle(getResources().getString(R.string.hello_world));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setSubtitle(getResources().getString(R.string.finalizarvenda));
		this._pDao = new parametrosDao(this);
		this._moeda = getMoeda();
		this._txttotal =(TextView)findViewById(R.id.txttotalvenda);
		this._txttotalPagar =(TextView)findViewById(R.id.txttotalpago);
		this._txttroco =(TextView)findViewById(R.id.txttroco);
		this.btnDinheiro = (Button)findViewById(R.id.btnDinheiro);
		this.btnCredito = (Button)findViewById(R.id.btnCredito);
		this.btnDebito = (Button)findViewById(R.id.btnDebito);
		this.btnPix = (Button)findViewById(R.id.btnPIX);
		this.btnCortesia = (Button)findViewById(R.id.btnCortesia);
		this.txtDinheiro =(decimalEditText)findViewById(R.id.txtDinheiro);
		this.txtCredito =(decimalEditText)findViewById(R.id.txtCredito);
		this.txtDebito =(decimalEditText)findViewById(R.id.txtDebito);
		this.txtPix =(decimalEditText)findViewById(R.id.txtPIX);
		this.txtCortesia =(decimalEditText)findViewById(R.id.txtCortesia);
		this.rowCortesia =(TableRow)findViewById(R.id.rowCortesia);
		this.rowDinheiro =(TableRow)findViewById(R.id.rowDinheiro);
		this.rowCredito =(TableRow)findViewById(R.id.rowCredito);
		this.rowDebito =(TableRow)findViewById(R.id.rowDebito);
		this.rowPix =(TableRow)findViewById(R.id.rowPix);

		this.txtValorPago =(decimalEditText)findViewById(R.id.txtValorPagar);
		this.rdGroup1 =(RadioButton)findViewById(R.id.radioButton1);
		this.rdGroup2 =(RadioButton)findViewById(R.id.radioButton2);
		this.rdGroup3 =(RadioButton)findViewById(R.id.radioButton3);
		this.rdGroup4 =(RadioButton)findViewById(R.id.radioButton4);
		this.rdGroup5 =(RadioButton)findViewById(R.id.radioButton5);

		// Parameter flags read here only change visibility; a hidden row's field still counts in
		// getPago if it holds a value.
		if (_pDao.getInt(12) == 1) {
			rdGroup4.setVisibility(View.VISIBLE);
			rowCortesia.setVisibility(View.VISIBLE);
		}

		if (_pDao.getInt(58) == 1) {
			rowDinheiro.setVisibility(View.GONE);
		}

		// When parameter 43 is 1, debit and Pix rows are hidden, credit is relabelled, and flags
		// 59 to 61 are not consulted; the finish button also skips every card integration in this
		// mode.
		if (_pDao.getInt(43) == 1) {
			rowDebito.setVisibility(View.GONE);
			rowPix.setVisibility(View.GONE);
			btnCredito.setText(getResources().getString(R.string.Diversos));
		} else {
			if (_pDao.getInt(59) == 1) {
				rowCredito.setVisibility(View.GONE);
			}

			if (_pDao.getInt(60) == 1) {
				rowDebito.setVisibility(View.GONE);
			}

			if (_pDao.getInt(61) == 1) {
				rowPix.setVisibility(View.GONE);
			}
		}

		final RadioGroup tipo = (RadioGroup) findViewById(R.id.radioGroup1);

		rdGroup1.setChecked(true);

		// Any exception while reading the extras is swallowed, so the screen still opens with
		// whatever fields were set before the failure.
		try {
			Intent intent = getIntent();
			_total = intent.getDoubleExtra("total", 0);
			this._txttotal.setText(_pDao.getMoeda() + String.format("%.2f", _total));
			this._txttotalPagar.setText(_pDao.getMoeda() + String.format("%.2f", zero));
			this._txttroco.setText(_pDao.getMoeda() + String.format("%.2f", zero));
			this._itens = (ArrayList<produtos>) intent.getSerializableExtra("itens");
		}
		catch (Exception e) {
		}

		_btnfinalzar =(ExtendedFloatingActionButton)findViewById(R.id.btnfinalizarvenda);
		this._webView = (WebView) findViewById(R.id.webView);

		// Each edit restarts _totalPagar from 0 before adding, so typing "1", "12", "120" ends at
		// 120 instead of accumulating 133.
		txtValorPago.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				_totalPagar = 0;
				somaPagar(util.getDouble(txtValorPago.getText().toString()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		_btnfinalzar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getPago is already rounded to two places, so both sides of this check compare at
				// cent precision; an underpaid sale stops here with a message.
				if (getPago() < util.round(_total,2)) {
					util.showMessage(finalizarvenda.this, getResources().getString(R.string.selepagamentop));
					return;
				}

				// formasUsadas counts the methods with a positive amount, and temCortesia marks
				// courtesy. The single-method codes are 1 cash, 2 credit, 3 debit, 5 Pix and 4
				// courtesy, so Pix and courtesy swap numbers compared with the ids passed to pago().
				int formasUsadas = 0;
				int temCortesia = 0;

				if (util.getDouble(txtDinheiro.getText().toString()) > 0) {
					formasUsadas += 1;
				}

				if (util.getDouble(txtCredito.getText().toString()) > 0) {
					formasUsadas += 1;
				}

				if (util.getDouble(txtDebito.getText().toString()) > 0) {
					formasUsadas += 1;
				}

				if (util.getDouble(txtPix.getText().toString()) > 0) {
					formasUsadas += 1;
				}

				if (util.getDouble(txtCortesia.getText().toString()) > 0) {
					formasUsadas += 1;
					temCortesia = 1;
				}

				// Any mix of two or more methods is reported as type "99"; otherwise the first
				// positive field in the order below picks the code.
				if (formasUsadas > 1) {
					_tipo = "99";
				} else {
					if (util.getDouble(txtDinheiro.getText().toString()) > 0) {
						_tipo = "1";
					} else

					if (util.getDouble(txtCredito.getText().toString()) > 0) {
						_tipo = "2";
					} else

					if (util.getDouble(txtDebito.getText().toString()) > 0) {
						_tipo = "3";
					} else

					if (util.getDouble(txtPix.getText().toString()) > 0) {
						_tipo = "5";
					} else

					if (util.getDouble(txtCortesia.getText().toString()) > 0) {
						_tipo = "4";
					}
				}

				// Courtesy must be the only method; this check runs after _tipo is set but returns
				// before anything is saved.
				if (temCortesia == 1 && formasUsadas > 1) {
					util.showMessage(finalizarvenda.this, getResources().getString(R.string.temcortesia));
					return;
				}

				// Parameter 19 selects the card integration; "0", empty, or parameter 43 equal to
				// 1 means no integration, so the sale is saved at once.
				if (_pDao.get(19).get_descricao().equals("0") || _pDao.get(19).get_descricao().equals("") || _pDao.getInt(43) == 1) {
					save(false);

				} else {

					String _formpagamento = "";
					double _valorpagar = 0;

					// Debit and credit together are rejected with a toast, and nothing is saved.
					if (util.getDouble(txtDebito.getText().toString()) > 0 && util.getDouble(txtCredito.getText().toString()) > 0) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.debitocreditomesmotempo), Toast.LENGTH_SHORT).show();
					} else {
						if (util.getDouble(txtDebito.getText().toString()) > 0) {
							_formpagamento = "3";
							_valorpagar = util.getDouble(txtDebito.getText().toString());
						}

						if (util.getDouble(txtCredito.getText().toString()) > 0) {
							_formpagamento = "2";
							_valorpagar = util.getDouble(txtCredito.getText().toString());
						}

						// String.format uses the default locale, so the text can carry a comma as
						// decimal separator; the payment methods below replace it with a dot
						// before parsing.
						_valor = String.format("%.2f", _valorpagar);

						// For parameter 19 values "1", "2" and "3", a zero card amount (cash or
						// Pix only) saves directly; any other value makes the click do nothing.
						if (_pDao.get(19).get_descricao().equals("1")) {
							if (_valorpagar > 0) {
								getMaquinhinha(_formpagamento, _valorpagar);
							} else {
								save(false);
							}
						} else if (_pDao.get(19).get_descricao().equals("2")) {
							if (_valorpagar > 0) {
								sumuppay(String.format("%.2f", _valorpagar)); // SUMUP
							} else {
								save(false);
							}
						} else if (_pDao.get(19).get_descricao().equals("3")) {
							if (_valorpagar > 0) {
								mercadopagopay(String.format("%.2f", _valorpagar), _formpagamento); // MERCADO PAGO
							} else {
								save(false);
							}
						}
					}
				}
			}
		});

		// When parameter 42 is 1, the cash field is prefilled with the full total as soon as the
		// screen opens.
		if (_pDao.getInt(42) == 1) {
			pagarDinheiro();
		}

		// Must run after _itens is read from the intent; it also fills qtd, which save checks.
		gerarelatorio();

		this.btnDinheiro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pagarDinheiro();
			}
		});

		this.txtDinheiro.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				pago(1);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The button toggles: a positive credit amount is cleared to 0.00, otherwise it is filled
		// with the remaining balance, e.g. total 50 with 20 already paid in cash gives 30.00.
		// setText also fires the field's watcher, so pago runs twice.
		this.btnCredito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				double _pago = getPago();

				if (util.getDouble(txtCredito.getText().toString()) > 0) {
					txtCredito.setText(String.format("%.2f", util.getDouble("0")));
				} else {
					txtCredito.setText(String.format("%.2f", _total - _pago));
				}

				pago(2);
			}
		});

		this.txtCredito.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				pago(2);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.btnDebito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				double _pago = getPago();

				if (util.getDouble(txtDebito.getText().toString()) > 0) {
					txtDebito.setText(String.format("%.2f", util.getDouble("0")));
				} else {
					txtDebito.setText(String.format("%.2f", _total - _pago));
				}

				pago(3);
			}
		});

		this.txtDebito.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				pago(3);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Besides toggling the field, a positive remainder opens formpixreceber with that amount
		// when parameter 38 is non-empty.
		this.btnPix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				double _pago = getPago();

				if (util.getDouble(txtPix.getText().toString()) > 0) {
					txtPix.setText(String.format("%.2f", util.getDouble("0")));
				} else {
					txtPix.setText(String.format("%.2f", _total - _pago));

					if ((_total - _pago) > 0) {
						if (_pDao.getString(38).length() > 0) {
							Intent novoi = new Intent(getBaseContext(), formpixreceber.class);
							novoi.putExtra("identificacao", "999999999");
							novoi.putExtra("valor", _total - _pago);
							startActivity(novoi);
						}
					}
				}
				pago(4);
			}
		});

		this.txtPix.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				pago(4);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		this.btnCortesia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				double _pago = getPago();

				if (util.getDouble(txtCortesia.getText().toString()) > 0) {
					txtCortesia.setText(String.format("%.2f", util.getDouble("0")));
				} else {
					txtCortesia.setText(String.format("%.2f", _total - _pago));
				}

				pago(5);
			}
		});

		this.txtCortesia.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				pago(5);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * The AccountId sent to SumUp is one more than the highest identifier stored for the active
	 * cash register in configuracaoDao record 1. A symbol not among the four listed keeps BRL. The
	 * checkout result returns in onActivityResult under REQUEST_CODE_PAYMENT.
	 */
	private void sumuppay(String valor) {

		caixaDao caixaDao = new caixaDao(getApplicationContext());
		int signatureId = caixaDao.getMaxIdentificador(new configuracaoDao(finalizarvenda.this).get(1).get_caixaAtivo()) + 1;

		SumUpPayment.Currency currency = SumUpPayment.Currency.BRL;

		if (_moeda.equals("R$")) {
			currency = SumUpPayment.Currency.BRL;
		} else if (_moeda.equals("$")) {
			currency = SumUpPayment.Currency.USD;
		} else if (_moeda.equals("€")) {
			currency = SumUpPayment.Currency.EUR;
		} else if (_moeda.equals("£")) {
			currency = SumUpPayment.Currency.GBP;
		}

		SumUpPayment payment = SumUpPayment.builder()
				.total(new BigDecimal(valor.replace(",", ".")))
				.currency(currency)
				.title("Ticket PDV")
				.addAdditionalInfo("AccountId", String.valueOf(signatureId))
				.foreignTransactionId(UUID.randomUUID().toString()) // unique id
				.build();

		SumUpAPI.checkout(finalizarvenda.this, payment, REQUEST_CODE_PAYMENT);
	}

	public static final int PAYMENT_REQUEST = 11;

	/**
	 * Sends the amount, a card type (debit unless forma is "2") and the next identifier, computed
	 * as in sumuppay, to the activity registered for com.mercadopago.PAYMENT_ACTION. If starting
	 * it throws, for example because no app handles the action, formquickprinter opens with tipo
	 * "2" instead and the sale is not saved.
	 */
	private void mercadopagopay(String valor, String forma) {
		try {
			caixaDao caixaDao = new caixaDao(getApplicationContext());
			int signatureId = caixaDao.getMaxIdentificador(new configuracaoDao(finalizarvenda.this).get(1).get_caixaAtivo()) + 1;


			Intent intent = new Intent();
			intent.setAction("com.mercadopago.PAYMENT_ACTION");
			Bundle bundle = new Bundle();

			bundle.putString("client_id", ACCESS_TOKEN_SANDBOX); // Client id
			bundle.putString("client_secret", PUBLIC_KEY_SANDBOX); // Client Secret
			bundle.putDouble("amount", Double.valueOf(valor.replace(",", "."))); // valor

			bundle.putString("description", "TICKET");
			bundle.putBoolean("disable_back_button", true);
			bundle.putString("card_type", "debit_card");
			if (forma.equals("2")) {
				bundle.putString("card_type", "credit_card");
			}

			bundle.putLong("identification", signatureId);
			intent.putExtras(bundle);
			startActivityForResult(intent, PAYMENT_REQUEST); // Dispara a activity para o fluxo de pagamento
			return;
		} catch (Exception e) {
			Intent i = new Intent(getBaseContext(), formquickprinter.class);
			i.putExtra("tipo", "2");
			startActivity(i);

			return;
		}
	}

	/**
	 * When parameter 1's description is "7", a sale with more than 45 units, counted by
	 * gerarelatorio into qtd, is blocked with a message; otherwise it goes straight to salvar.
	 */
	private void save(boolean mostrarecibo) {
		if (this._pDao.get(1).get_descricao().equals("7")) {

			if (qtd > 45) {
				util.showMessage(this, getResources().getString(R.string.limitedeprodutos));
			} else {
				salvar(mostrarecibo);
			}

		} else {
			salvar(mostrarecibo);
		}
	}

	/**
	 * Same toggle as the other method buttons: clears a positive cash amount, or fills it with
	 * total minus what is already paid.
	 */
	private void pagarDinheiro() {

		double _pago = getPago();

		if (util.getDouble(txtDinheiro.getText().toString()) > 0) {
			txtDinheiro.setText(String.format("%.2f", util.getDouble("0")));
		} else {
			txtDinheiro.setText(String.format("%.2f", _total - _pago));
		}

		pago(1);
	}

	/**
	 * Sums the five method fields and rounds to two places; empty fields are read through
	 * util.getDouble like any other text.
	 */
	private double getPago() {
		return util.round((util.getDouble(txtDinheiro.getText().toString())) +
				(util.getDouble(txtCredito.getText().toString())) +
				(util.getDouble(txtDebito.getText().toString())) +
				(util.getDouble(txtPix.getText().toString())) +
				(util.getDouble(txtCortesia.getText().toString())), 2);
	}

	/**
	 * Change is paid minus total, each rounded first; e.g. total 47.30 and paid 50.00 give 2.70,
	 * and the result is negative while underpaid.
	 */
	private double getTroco(double total, double pago) {
		return (util.round(pago,2) - (util.round(total,2)));
	}

	/**
	 * Unlike onCreate and somaPagar, these labels are written without the currency prefix, and the
	 * change is computed from the paid label parsed back from text. Once the paid amount reaches
	 * the total, all five fields are disabled, but the buttons still change them through setText.
	 * For example, total 30 and cash 50 set _trocoId to 1.
	 */
	private void pago(int parId)  {

		double _pago;

		_pago = getPago();

		this._txttotalPagar.setText(String.format("%.2f", _pago));
		this._txttroco.setText(String.format("%.2f", getTroco(_total, util.getDouble(this._txttotalPagar.getText().toString()))));
		if (_pago >= _total) {

			txtDinheiro.setEnabled(false);
			txtCredito.setEnabled(false);
			txtDebito.setEnabled(false);
			txtPix.setEnabled(false);
			txtCortesia.setEnabled(false);

			if (_pago > _total) {
				_trocoId = parId;
			}
		} else {
			_trocoId = 0;

			txtDinheiro.setEnabled(true);
			txtCredito.setEnabled(true);
			txtDebito.setEnabled(true);
			txtPix.setEnabled(true);
			txtCortesia.setEnabled(true);
		}
	}

	/**
	 * The amount goes to the terminal screen with its separators removed, e.g. 12.50 becomes
	 * "1250". Unlike sumuppay and mercadopagopay, the identifier sent is the current highest one,
	 * without adding 1.
	 */
	private void getMaquinhinha(String forma, double _valorPagar) {

		Intent novoi = new Intent(getBaseContext(), formcfg_maquininhas.class);

		configuracao config = new configuracaoDao(this).get(1);

		caixaDao caixaDao = new caixaDao(finalizarvenda.this);
		int signatureId = caixaDao.getMaxIdentificador(config.get_caixaAtivo());

		novoi.putExtra("request", forma);
		novoi.putExtra("valor", String.format("%.2f", _valorPagar).replace(".", "").replace(",", ""));
		novoi.putExtra("identificacao", String.valueOf(signatureId));
		startActivityForResult(novoi, REQUEST_CODE_LOGIN);
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {

		// Receipt printing for the terminal flow reads parameters 20, 21 and 23, which the
		// terminal screen is expected to have filled; then salvar is called directly, without
		// save.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {

			Intent recibo = new Intent(finalizarvenda.this, formPrintTicket.class);

			recibo.putExtra("identificador", _pDao.getString(20));
			recibo.putExtra("tiporel", "4");
			recibo.putExtra("tipomovto", getResources().getString(R.string.recibocartao));
			recibo.putExtra("operador", _pDao.getString(23));
			recibo.putExtra("datas", _pDao.getString(21));
			recibo.putExtra("valor", String.format("%.2f", _total));
			startActivity(recibo);

			salvar(false);
		}

		// SumUp reports success as smp-result-code 1; the card type, date, transaction codes and
		// amount are stored in parameters 20 to 26 before save(true) prints a receipt from them.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (i != null) {
				Bundle extras = i.getExtras();
				if (extras.getInt("smp-result-code") == 1) {
					final TransactionInfo info = extras.getParcelable("tx-info");

					_pDao.atualiza(20, info.getCard().getType());
					_pDao.atualiza(21, util.getDate());
					_pDao.atualiza(22, info.getTransactionCode());
					_pDao.atualiza(23, extras.getString("smp-tx-code"));
					_pDao.atualiza(24, "");
					_pDao.atualiza(25, extras.getString("smp-tx-code"));
					_pDao.atualiza(26, String.format("%.2f", info.getAmount()));
					// Executed successfully

					save(true);

				}
			}
		}

		// A status other than "OK" leaves the screen open with no save, so the operator can retry
		// or change the payment.
		if (requestCode == PAYMENT_REQUEST && i != null) {
			final Bundle extras = i.getExtras();

			boolean hasPayment = extras != null;
			if (!hasPayment) {
				// No payment has been made.
				return;
			}

			if ("OK".equals(extras.getString("result_status"))) {


				// The card type defaults to credit and switches to debit only for a "debit_card"
				// reply; installments and payment_id fill the same parameters SumUp uses.
				String cartao = getResources().getString(R.string.type_credit);

				if (extras.getString("card_type").equals("debit_card")) {
					cartao = getResources().getString(R.string.type_debit);
				}

				_pDao.atualiza(20, cartao);
				_pDao.atualiza(21, util.getDate());
				_pDao.atualiza(22, String.valueOf(extras.getInt("installments")));
				_pDao.atualiza(23, String.valueOf(extras.getLong("payment_id")));
				_pDao.atualiza(24, "");
				_pDao.atualiza(25, String.valueOf(extras.getLong("payment_id")));
				_pDao.atualiza(26, _valor);

				save(true);

			}
		}
	}

	/**
	 * Item list for the summary report, replaced in onCreate by the intent's "itens" list.
	 */
	private ArrayList<produtos> _itens = new ArrayList<produtos>();

	/**
	 * Unit count and value total of the listed items, both rebuilt by gerarelatorio.
	 */
	private int qtd = 0;
	private double tot = 0;

	/**
	 * Returns each method's amount as its raw field text along with _tipo, _trocoId and the change
	 * label. Stripping the currency text handles both label formats: prefixed after somaPagar,
	 * plain after pago.
	 */
	private void salvar(boolean mostrarecibo) {

		Intent returnIntent = new Intent();
		result = 1;

		if (mostrarecibo) {
			Intent recibo = new Intent(finalizarvenda.this, formPrintTicket.class);

			recibo.putExtra("identificador", _pDao.getString(20));
			recibo.putExtra("tiporel", "4");
			recibo.putExtra("tipomovto", getResources().getString(R.string.recibocartao));
			recibo.putExtra("operador", _pDao.getString(23));
			recibo.putExtra("datas", _pDao.getString(21));
			recibo.putExtra("valor", String.format("%.2f", _total));
			startActivity(recibo);
		}

		returnIntent.putExtra("dinheiro", txtDinheiro.getText().toString());
		returnIntent.putExtra("credito", txtCredito.getText().toString());
		returnIntent.putExtra("debito", txtDebito.getText().toString());
		returnIntent.putExtra("pix", txtPix.getText().toString());
		returnIntent.putExtra("cortesia", txtCortesia.getText().toString());

		returnIntent.putExtra("result", result);
		returnIntent.putExtra("tipo", _tipo);
		returnIntent.putExtra("trocoId", _trocoId);
		returnIntent.putExtra("troco", _txttroco.getText().toString().replace(_pDao.getMoeda(), ""));

		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Builds an HTML table through report, listing only items with quantity above zero and a total
	 * row. The HTML is base64 encoded before loading so characters in item names are not read as
	 * URL syntax by loadData.
	 */
	private void gerarelatorio() {

		this.rp = new report(this);
		parametrosDao pDao = new parametrosDao(this);

		rp.title(getResources().getString(R.string.resumodavenda), true);
		rp.initTable(_tipoprocesso, false);
		rp.tr();
		rp.td(getResources().getString(R.string.descricao), 460, true, false, true);
		rp.td(getResources().getString(R.string.quantidade), 240, true, true, true);
		rp.td(getResources().getString(R.string.valor) + " " + pDao.getMoeda(), 240, true, true, true);
		rp.tr_close();

		qtd = 0;
		tot = 0;

		for (produtos produto : _itens) {
			if (produto.get_quantidade() > 0) {
				rp.tr();
				rp.td(produto.get_descricao(), 460, false, false, false);
				rp.td(String.valueOf(produto.get_quantidade()), 240, false, true, false);
				double valorItem = 0;
				// A sales unit other than 1 divides the line value, e.g. quantity 3, unit price 10
				// and quantidadePorVenda 2 give 15.00.
				if (produto.get_quantidadePorVenda() == 1) {
					valorItem = (produto.get_quantidade() * produto.get_valorUnitario());
				} else {
					valorItem = (produto.get_quantidade() * produto.get_valorUnitario()) / produto.get_quantidadePorVenda() ;
				}
				rp.td(String.format("%.2f", valorItem), 240, true, true, false);
				rp.tr_close();

				qtd += produto.get_quantidade();
				tot += valorItem;
			}
		}

		rp.tr();
		rp.td(getResources().getString(R.string.total), 460, true, false, true);
		rp.td(String.valueOf(qtd), 240, true, true, true);
		rp.td(String.format("%.2f", tot), 240, true, true, true);
		rp.tr_close();
		rp.closeTable();

		this._webView .getSettings().setBuiltInZoomControls(true);
		this._webView .getSettings().setDisplayZoomControls(true);

		String base64 = Base64.encodeToString(rp.get_textReport().getBytes(), Base64.NO_PADDING);
		this._webView .loadData(base64, "text/html", "base64");
	}

	/**
	 * Adds pvalor to _totalPagar and shows paid and change with the currency prefix; the
	 * txtValorPago watcher resets _totalPagar first, so the value is not counted twice.
	 */
	private void somaPagar(double pvalor) {

		double _troco = 0;

		this._totalPagar += pvalor;
		_troco = _totalPagar - _total;

		this._txttotalPagar.setText(this._pDao.getMoeda() + String.format("%.2f",  this._totalPagar));
		this._txttroco.setText(this._pDao.getMoeda() + String.format("%.2f",  _troco));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_close, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Cancelling finishes without setResult, so the caller receives RESULT_CANCELED and no
		// payment data.
		if (id == R.id.action_cancela) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
