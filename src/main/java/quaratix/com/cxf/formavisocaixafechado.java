package quaratix.com.cxf;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Notice that tabVendas opens when a sale is finished with no register open: the sale was
 * not saved. The user closes it with OK.
 */
public class formavisocaixafechado extends AppCompatActivity {

	private Button _btnOK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		util.setLocale(this);

		setContentView(R.layout.formavisocaixafechado);

		parametrosDao prDao = new parametrosDao(formavisocaixafechado.this);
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
}
