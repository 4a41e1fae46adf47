/*
 * Opens the SumUp card-reader login as soon as the activity is created and closes once the login
 * screen returns data. Results arrive in onActivityResult, told apart by the request codes below.
 */
package quaratix.com.cxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sumup.merchant.reader.api.SumUpAPI;
import com.sumup.merchant.reader.api.SumUpLogin;
import com.sumup.merchant.reader.api.SumUpPayment;

import java.math.BigDecimal;
import java.util.UUID;

public class formsumup extends Activity {


	private static final int REQUEST_CODE_LOGIN = 1;
	private static final int REQUEST_CODE_PAYMENT = 2;
	private static final int REQUEST_CODE_PAYMENT_SETTINGS = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		connect();
	}

	private void connect() {
		SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_AFFILIATE_KEY").build();
		SumUpAPI.openLoginActivity(this, sumupLogin, REQUEST_CODE_LOGIN);
	}
	private void desconected() {

		SumUpAPI.logout();

	}
	/**
	 * Starts a SumUp checkout. valor must be a decimal string such as "12.50", since new
	 * BigDecimal throws NumberFormatException otherwise, and each call gets a fresh random UUID as
	 * its foreign transaction id.
	 */
	private void payment(String valor, SumUpPayment.Currency currency, String titulo, String descricao) {
		SumUpPayment payment = SumUpPayment.builder()
				.total(new BigDecimal(valor))
				.currency(currency)
				.title(titulo)
				.addAdditionalInfo("AccountId", "Ticket0334")
				.foreignTransactionId(UUID.randomUUID().toString())
				.build();
		SumUpAPI.checkout(this, payment, REQUEST_CODE_PAYMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				// A null intent leaves this activity open.
				if (data != null) {
					Bundle extras = data.getExtras();
					finish();
				}
				break;
			case REQUEST_CODE_PAYMENT:
				if (data != null) {
					Bundle extras = data.getExtras();
				}
				break;

		}
	}


}
