/*
 * Lets the user pick which card machine the app uses, or runs one PagSeguro pinpad operation,
 * depending on the "request" extra. Request "1" shows a spinner whose choice is saved as a code in
 * parameter 19 through parametrosDao and starts PagSeguro authentication or SumUp login. Requests
 * "2", "3" and "4" hide the spinner and start a credit payment, a debit payment or a void as a
 * background task. The task reports back through the TaskHandler callbacks, which share the single
 * mAlertDialog for progress, messages and errors. onTaskFinished passes a transaction result to
 * showResult, which writes the transaction details to parameters 20 to 26 and returns RESULT_OK to
 * the caller on success.
 */
package quaratix.com.cxf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import br.com.uol.pagseguro.plugpag.PlugPagAuthenticationListener;
import br.com.uol.pagseguro.plugpag.PlugPagPaymentData;
import br.com.uol.pagseguro.plugpag.PlugPagTransactionResult;
import br.com.uol.pagseguro.plugpag.PlugPagVoidData;
import br.com.uol.pagseguro.plugpagandroiddemo.PlugPagManager;
import br.com.uol.pagseguro.plugpagandroiddemo.PreviousTransactions;
import br.com.uol.pagseguro.plugpagandroiddemo.TaskHandler;
import br.com.uol.pagseguro.plugpagandroiddemo.helper.Bluetooth;
import br.com.uol.pagseguro.plugpagandroiddemo.task.PinpadPaymentTask;
import br.com.uol.pagseguro.plugpagandroiddemo.task.PinpadVoidPaymentTask;

import com.sumup.merchant.reader.api.SumUpAPI;
import com.sumup.merchant.reader.api.SumUpLogin;
import com.sumup.merchant.reader.api.SumUpState;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that configures the card machine (PagSeguro, SumUp or Mercado Pago)
 * and runs the PagSeguro pinpad payments and voids.
 */
public class formcfg_maquininhas extends AppCompatActivity implements View.OnClickListener, TaskHandler,
        PlugPagAuthenticationListener {


    private CheckBox _ckAtivo;
    private grupo _ret;
    private grupoDao _cfg;

    private EditText _txtDescricao;
    /**
     * User reference for the payment, from the "identificacao" extra; it is sent to PlugPag and,
     * after an approved payment, stored in parameter 25.
     */
    String _identificacao;
    /**
     * Amount from the "valor" extra, parsed with Integer.valueOf in the payment modes. The display
     * code divides by 100, so it is in hundredths: "1050" is shown as 10.5.
     */
    String _valor;

    private TextView _textView12;
    /**
     * Key-value parameter store. Parameter 19 holds the machine code, and 20 to 26 hold the last
     * approved transaction.
     */
    parametrosDao pdao;
    private Spinner spinnerMaquininha;
    /**
     * Order matters: the position of each entry is also the code saved in parameter 19, and the
     * disconnect button checks positions 1 and 2.
     */
    private ArrayList<String> _maquininhas = new ArrayList<String>();

    private int result = 0;

    private static final int PERMISSIONS_REQUEST_CODE = 0x1234;
    /**
     * The one dialog this activity shows at a time. Every show method first dismisses or reuses
     * it, so a new dialog replaces the old one.
     */
    private AlertDialog mAlertDialog = null;

    /** Request code for the SumUp Login activity */
    private static final int REQUEST_CODE_LOGIN = 1;
    /** Request code for the SumUp Payment aktivity */
    private static final int REQUEST_CODE_PAYMENT = 2;
    /** Request code for the SumUp Settings activity */
    private static final int REQUEST_CODE_PAYMENT_SETTINGS = 3;
    /**
     * Shown while a PagSeguro or SumUp session is active; clicking it ends that session and resets
     * the machine to "not configured".
     */
    private Button _btnDesconectar;
    /**
     * Mode from the "request" extra: "1" configures the machine, "2" runs a credit payment, "3" a
     * debit payment and "4" a void. showResult reads it again to pick the success branch.
     */
    private String _request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.cfg_maquininhas);
        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(getResources().getString(R.string.maquininhas));

        _cfg = new grupoDao(this);
        pdao = new parametrosDao(formcfg_maquininhas.this);
      /*  spinner maquininha */
        _maquininhas.add(this.getResources().getString(R.string.naoconfigurado));
        _maquininhas.add("Minizinha - PagSeguro");
        _maquininhas.add("SUMUP");
        _maquininhas.add("Mercado Pago");
        spinnerMaquininha= (Spinner) findViewById(R.id.cbCor);
        ProgressBar progresso  = (ProgressBar) findViewById(R.id.progress);
        _textView12= (TextView) findViewById(R.id.textView12);
        _btnDesconectar= (Button) findViewById(R.id.btnDesconectar);
        // This hint is visible only while PagSeguro is chosen and not yet authenticated.
        // checkAuthentication and onSuccess hide it again.
        _textView12.setVisibility(View.GONE);
        // The adapter is built from _maquininhas, so spinner positions follow the order of the add
        // calls above.
        stringAdapter customAdapter=new stringAdapter(formcfg_maquininhas.this,_maquininhas);
        spinnerMaquininha.setAdapter(customAdapter);
        TextView maquininhas = (TextView) findViewById(R.id.txtMaquininhas);

        Intent intentOrigem = getIntent();
        // Every caller must pass a "request" extra, since _request.equals is called on it below
        // and in showResult.
        _request = intentOrigem.getStringExtra("request");

        _identificacao = intentOrigem.getStringExtra("identificacao");
        _valor = intentOrigem.getStringExtra("valor");


        progresso.setVisibility(View.GONE);
        // The manager must exist before the branches below, since checkAuthentication and the
        // disconnect button both call PlugPagManager.getInstance().
        PlugPagManager.create(getApplicationContext());
        setupEventListeners();


            // Configuration mode: restores the spinner to the saved machine and adjusts the hint
            // and disconnect button for it.
            if (_request.equals("1")){

                // Parameter 19 holds the chosen machine: "0" or empty means none, "1" PagSeguro,
                // "2" SumUp and "3" Mercado Pago. Each code equals the spinner position of that
                // entry in _maquininhas.
                if(pdao.get(19).get_descricao().equals("0")||pdao.get(19).get_descricao().equals("")){
                    this.spinnerMaquininha.setSelection(0, false);
                }else {
                    if(pdao.get(19).get_descricao().equals("1")){
                       // Authentication is checked before the hint is made visible, so a session
                       // that is already active still ends with the hint shown here.
                       checkAuthentication();
                        this.spinnerMaquininha.setSelection(1, false);
                        _textView12.setVisibility(View.VISIBLE);

                    }else  if(pdao.get(19).get_descricao().equals("2")){
                        this.spinnerMaquininha.setSelection(2, false);
                        _textView12.setVisibility(View.GONE);
                        _btnDesconectar.setVisibility(View.VISIBLE);

                    }else  if(pdao.get(19).get_descricao().equals("3")){
                        this.spinnerMaquininha.setSelection(3, false);
                        _textView12.setVisibility(View.GONE);
                        _btnDesconectar.setVisibility(View.GONE);

                    }
                }


            }else{
                // All payment modes need a paired pinpad; without one the user gets the failure
                // toast and the screen closes without a result.
                if(Bluetooth.getPinpad() == null){
                   util.Toast(this, getResources().getString(R.string.msg_authentication_failed));
                   finish();
                }
                else{
                    spinnerMaquininha.setVisibility(View.GONE);
                    maquininhas.setVisibility(View.GONE);
                    // Chama o método para fazer o pagamento.
                    getSupportActionBar().setSubtitle(getResources().getString(R.string.msg_processando));
                    // Each payment mode acts only while parameter 19 is "1" (PagSeguro); for any
                    // other code no task starts and the screen stays on the processing subtitle.
                    if (_request.equals("2")) {
                        if(pdao.get(19).get_descricao().equals("1")){
                            // Integer.valueOf throws NumberFormatException if _valor is not a
                            // whole number, for example "10.50".
                            startPinpadCreditPayment(_identificacao, Integer.valueOf(_valor));
                        }
                    } else if (_request.equals("3")) {
                        if(pdao.get(19).get_descricao().equals("1")){
                        startPinpadDebitPayment(_identificacao, Integer.valueOf(_valor));
                        }
                    }else if (_request.equals("4")) {
                        if(pdao.get(19).get_descricao().equals("1")){
                        startPinpadVoidPayment();
                        }
                    }
                }

            }

        // Saves the code of the chosen entry to parameter 19 and starts the login flow that
        // machine needs.
        spinnerMaquininha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Compared against the string resource, so the "not configured" entry matches in
                // whatever language the locale gives it.
                if(adapter.getItemAtPosition(position).toString().equals(getResources().getString(R.string.naoconfigurado))){
                    pdao.atualiza(19,"0");
                    _textView12.setVisibility(View.GONE);
                }else
                if(adapter.getItemAtPosition(position).toString()=="Minizinha - PagSeguro"){
                    // The code is written before checkAuthentication runs, because that method only
                    // asks for authentication when parameter 19 already reads "1".
                    pdao.atualiza(19,"1");
                        _textView12.setVisibility(View.VISIBLE);
                        checkAuthentication();
                }else
                if(adapter.getItemAtPosition(position).toString()=="SUMUP"){
                    // Choosing SumUp saves code "2" and opens the SumUp login screen; its outcome
                    // arrives in onActivityResult under REQUEST_CODE_LOGIN.
                    pdao.atualiza(19,"2");
                    _textView12.setVisibility(View.GONE);
                    // Configura o SDK da SUMUP.
                    SumUpState.init(formcfg_maquininhas.this);
                    // Cria um builder para as configurações do login. Nele, deve ser colocado o "Affiliate Key" obtido no site do SumUp.
                    SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
                    // Realiza o login no SDK da SUMUP.
                    SumUpAPI.openLoginActivity(formcfg_maquininhas.this, sumupLogin, REQUEST_CODE_LOGIN);

                }else
                if(adapter.getItemAtPosition(position).toString()=="Mercado Pago"){
                    // Mercado Pago only saves code "3"; no login is started for it here.
                    pdao.atualiza(19,"3");
                    _textView12.setVisibility(View.GONE);
                    _btnDesconectar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Ends the session of the selected machine, then resets both the spinner and parameter 19
        // to "not configured".
        _btnDesconectar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 1 is PagSeguro and position 2 is SumUp, matching the order of
                // _maquininhas.
                if(spinnerMaquininha.getSelectedItemPosition()==1){
                           PlugPagManager.getInstance().getPlugPag().invalidateAuthentication();
                }else
                if(spinnerMaquininha.getSelectedItemPosition()==2) {
                    SumUpAPI.logout();
                }
                spinnerMaquininha.setSelection(0);
                pdao.atualiza(19,"0");
                _btnDesconectar.setVisibility(View.GONE);
            }

        });

    }



    /**
     * Registers this activity as the listener for all click events.
     */
    private void setupEventListeners() {
        // Walks from the content frame to its first child and then that child's first child, and
        // registers only the Buttons directly inside it. The layout must nest at least two
        // ViewGroups there, or the casts fail with ClassCastException.
        ViewGroup parent = getWindow().getDecorView().findViewById(android.R.id.content);
        parent = (ViewGroup) parent.getChildAt(0);
        parent = (ViewGroup) parent.getChildAt(0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            if (view instanceof Button) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Request user authentication through PlugPag.
     */
    private void requestAuthentication() {
        // This activity is passed as the PlugPagAuthenticationListener, so the outcome arrives in
        // onSuccess or onError.
        PlugPagManager.getInstance().getPlugPag().requestAuthentication(this);

    }


    /** Add close button to end bar. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_close; its action_cancela item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closing from the menu does not call setResult, so the caller receives RESULT_CANCELED.
        if (id == R.id.action_cancela) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the disconnect button if PlugPag is already authenticated, otherwise
     * calls {@link #requestAuthentication()} when PagSeguro is the configured machine.
     */
    private void checkAuthentication() {
            // An authenticated reader shows the disconnect button, and an unauthenticated one is
            // asked to log in only when PagSeguro is configured.
            if(PlugPagManager.getInstance().getPlugPag().isAuthenticated()){
                // An active session needs no login prompt, so the hint is hidden and the
                // disconnect button offered instead.
                _btnDesconectar.setVisibility(View.VISIBLE);
                _textView12.setVisibility(View.GONE);

            }
            else {
                if(pdao.get(19).get_descricao().equals("1")) {
                    requestAuthentication();
                }

            }
    }

    /**
     * Reads the permissions the app requests in its manifest, returning an empty array rather than
     * null when the package lookup fails or nothing is requested.
     */
    private String[] getManifestPermissions() {
        String[] permissions = null;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PlugPag", "Package name not found", e);
        }

        return (permissions == null) ? new String[0] : permissions;
    }

    /**
     * Check a list of permissions and return those permissions that are not granted.
     * @param permissions List of permissions to be checked.
     * @return Array with the permissions that are not granted.
     */
    private String[] filterMissingPermissions(String[] permissions) {
        // Creates a list to add any missing permission
        List<String> missingPermissions = new ArrayList<>();
        // Null or empty input skips the loop and yields an empty array; otherwise each permission
        // not granted to the app context is kept, in input order.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                Log.v("permisssss", permission);
                if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.v("permisxxxx", permission);
                    missingPermissions.add(permission);
                }
            }
        }

        // Sizing the array to the list length lets toArray fill it directly.
        return missingPermissions.toArray(new String[missingPermissions.size()]);
    }

    /**
     * Shows the message.
     *
     * @param message Message.
     */
    private void showMessage(String message) {
        // Only one dialog is kept in mAlertDialog, so a visible one is closed before it is
        // replaced.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        // An empty message becomes the generic error dialog instead of an empty message dialog.
        if (TextUtils.isEmpty(message)) {
            showErrorMessage(R.string.msg_error_unexpected);
        } else {
            try {
                // Pressing OK also finishes the activity, so a message shown through this method
                // ends the screen once it is acknowledged; the back key only dismisses it, because
                // the dialog is cancelable.
                mAlertDialog = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        })
                        .create();
                mAlertDialog.show();
            } catch (RuntimeException e) {
                showErrorMessage(R.string.msg_error_unexpected);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the message.
     *
     * @param message Message.
     */
    private void showMessage(int message) {
        // Resolves the string resource and delegates to the String version.
        showMessage(getString(message));
    }

    /**
     * Shows the error message.
     *
     * @param message Message.
     */
    private void showErrorMessage(String message) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        // An empty error text falls back to the generic error message resource.
        if (TextUtils.isEmpty(message)) {
            showErrorMessage(R.string.msg_error_unexpected);
        } else {
            try {
                // Unlike showMessage, this dialog has no button and does not finish the activity;
                // it stays open until it is cancelled or replaced.
                mAlertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.atencao)
                        .setMessage(message)
                        .setCancelable(true)
                        .create();
                mAlertDialog.show();
            } catch (RuntimeException e) {
                showErrorMessage(R.string.msg_error_unexpected);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the error message.
     *
     * @param message Message.
     */
    private void showErrorMessage(int message) {
        // Resolves the string resource and delegates to the String version.
        showErrorMessage(getString(message));
    }

    /**
     * Shows the progress dialog with a message.
     *
     * @param message Message.
     */
    private void showProgressDialog(String message) {
        // A null message shows the default wait text.
        if (message == null) {
            message = getString(R.string.msg_wait);
        }
        // While a dialog is showing, only the txt_message text of the progress layout is replaced,
        // so repeated progress updates reuse one dialog instead of stacking new ones.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            if (message != null) {
                AppCompatTextView textMessage = mAlertDialog.findViewById(R.id.txt_message);
                textMessage.setText(message);
            }
        } else {
            try {
                // The progress dialog cannot be cancelled, so the user cannot dismiss it while a
                // pinpad task runs.
                mAlertDialog = new AlertDialog.Builder(this)
                        .setView(LayoutInflater.from(this).inflate(R.layout.progressbar, null))
                        .setCancelable(false)
                        .create();
                mAlertDialog.show();
                // The builder sets no text, so this second call takes the branch above and writes
                // the message into the dialog just shown.
                showProgressDialog(message);
            } catch (RuntimeException e) {
                showErrorMessage(R.string.msg_error_unexpected);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog with a message.
     *
     * @param message Message.
     */
    private void showProgressDialog(int message) {
        // Resolves the string resource and delegates to the String version.
        showProgressDialog(getString(message));
    }

    /**
     * Click events from the layout's buttons are ignored.
     */
    @Override
    public void onClick(View v) {
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess() {
        // Called by PlugPag after a successful authentication: hides the hint and shows a message
        // whose OK button closes the screen.
        _textView12.setVisibility(View.GONE);
        showMessage(R.string.msg_authentication_ok);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError() {
        // Failed authentication also goes through showMessage, so acknowledging it closes the
        // screen.
        showMessage(R.string.msg_authentication_failed);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskStart() {
        // Opens the non-cancelable progress dialog when a pinpad task begins.
        showProgressDialog(R.string.msg_wait);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressPublished(String message, Object object) {
        // An empty progress text from the task is replaced with the default wait text.
        if (TextUtils.isEmpty(message)) message = getString(R.string.msg_wait);

        if (object instanceof PlugPagPaymentData) {
            PlugPagPaymentData paymentData = (PlugPagPaymentData) object;

            // 1 = credit, 2 = debit, 3 = voucher
            String paymentType;
            // Payment types outside 1 to 3 leave paymentType null, which is still passed to the
            // format below.
            switch (paymentData.getType()) {
                case 1:
                    paymentType = getString(R.string.type_credit);
                    break;
                case 2:
                    paymentType = getString(R.string.type_debit);
                    break;
                case 3:
                    paymentType = getString(R.string.type_voucher);
                    break;
                default:
                    paymentType = null;
                    break;
            }

            // The amount is in hundredths, so 2500 is shown as 25.0, together with the installment
            // count and the task's own progress text.
            message = getString(R.string.msg_payment_info,
                    paymentType,
                    paymentData.getAmount() / 100.0,
                    paymentData.getInstallments(),
                    message);
        } else if (object instanceof PlugPagVoidData) {
            // A void has no amount or type, so only the task's text is wrapped.
            message = getString(R.string.msg_void_payment_info,
                    message);
        }

        showProgressDialog(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskFinished(Object object) {
        // A transaction result goes to showResult and a String to showMessage; any other object is
        // ignored, leaving the progress dialog as it was.
        if (object instanceof PlugPagTransactionResult) {
            showResult((PlugPagTransactionResult) object);
        } else if (object instanceof String) {
            showMessage((String) object);
        }
    }
    /** Prepares and starts the credit payment on the pinpad. */
    private void startPinpadCreditPayment(String identificacao,int valor) {
        // Credit uses type 1 and installment type 1 for the amount in hundredths; the reference
        // links the transaction to _identificacao.
        PlugPagPaymentData data = new PlugPagPaymentData.Builder()
                .setType(1)
                .setInstallmentType(1)
                .setAmount(valor)
                .setUserReference(identificacao)
                .build();

        // The task reports back to this activity through onTaskStart, onProgressPublished and
        // onTaskFinished.
        new PinpadPaymentTask(this).execute(data);
    }

    /** Prepares and starts the debit payment on the pinpad. */
    private void startPinpadDebitPayment(String identificacao,int valor) {
        // Debit uses type 2 and sets no installment type.
        PlugPagPaymentData data = new PlugPagPaymentData.Builder()
                .setType(2)
                .setAmount(valor)
                .setUserReference(identificacao)
                .build();

        new PinpadPaymentTask(this).execute(data);
    }

    /**
     * Prepares the void data from the stored transaction and starts the void task.
     */
    private void startPinpadVoidPayment() {
       // The popped value only decides whether a void is attempted; the codes sent come from
       // parameters 23 and 24, which showResult writes after an approved payment.
       if(PreviousTransactions.pop()!=null) {

           PlugPagVoidData data = new PlugPagVoidData.Builder()
                   .setTransactionCode(pdao.getString(23))
                   .setTransactionId(pdao.getString(24))
                   .build();
           new PinpadVoidPaymentTask(this).execute(data);
       }else{
           showErrorMessage(R.string.msg_error_missing_transaction_data);
           finish();
       }
    }

    /**
     * Show transaction information data
     *
     * @param result transaction result.
     */
    private void showResult(PlugPagTransactionResult result) {
        // A null result throws instead of showing an empty summary.
        if (result == null) {
            throw new RuntimeException("Transaction result cannot be null");
        }
        // Collects one line per non-empty field of the result, joined with newlines for the
        // dialog.
        List<String> message = new ArrayList<String>();

        message.add(getString(R.string.msg_result_result,
                result.getResult()));

        if (!TextUtils.isEmpty(result.getErrorCode())) {
            message.add(getString(R.string.msg_result_error_code,
                    result.getErrorCode()));
        }

        if (!TextUtils.isEmpty(result.getAmount())) {
            // Amounts come as strings in hundredths: "1050" is parsed, divided by 100 and
            // formatted as "10.50" in the device's default locale.
            message.add(getString(R.string.msg_result_amount,
                    String.format("%.2f", (Double.parseDouble(result.getAmount()) / 100))));
        }

        if (!TextUtils.isEmpty(result.getAvailableBalance())) {
            message.add(getString(R.string.msg_result_available_balance,
                    String.format("%.2f", (Double.parseDouble(result.getAvailableBalance()) / 100))));
        }


        if (!TextUtils.isEmpty(result.getBin())) {
            message.add(getString(R.string.msg_result_bin,
                    result.getBin()));
        }

        if (!TextUtils.isEmpty(result.getCardBrand())) {
            message.add(getString(R.string.msg_result_card_brand,
                    result.getCardBrand()));
        }

        if (!TextUtils.isEmpty(result.getDate())) {
            message.add(getString(R.string.msg_result_date,
                    result.getDate()));
        }

        if (!TextUtils.isEmpty(result.getTime())) {
            message.add(getString(R.string.msg_result_time,
                    result.getTime()));
        }

        if (!TextUtils.isEmpty(result.getHolder())) {
            message.add(getString(R.string.msg_result_holder,
                    result.getHolder()));
        }

        if (!TextUtils.isEmpty(result.getHostNsu())) {
            message.add(getString(R.string.msg_result_host_nsu,
                    result.getHostNsu()));
        }

        if (!TextUtils.isEmpty(result.getMessage())) {
            message.add(getString(R.string.msg_result_message,
                    result.getMessage()));
        }

        if (!TextUtils.isEmpty(result.getTerminalSerialNumber())) {
            message.add(getString(R.string.msg_result_serial_number,
                    result.getTerminalSerialNumber()));
        }

        if (!TextUtils.isEmpty(result.getTransactionCode())) {
            message.add(getString(R.string.msg_result_transaction_code,
                    result.getTransactionCode()));
        }
        if (!TextUtils.isEmpty(result.getTransactionId())) {
            message.add(getString(R.string.msg_result_transaction_id,
                    result.getTransactionId()));
        }
        if (!TextUtils.isEmpty(result.getUserReference())) {
            message.add(getString(R.string.msg_result_user_reference,
                    result.getUserReference()));
        }


        // Three outcomes follow. An empty error code shows the summary and finishes at once. A
        // code other than "0000" shows the summary, which finishes when acknowledged. "0000"
        // stores the transaction and returns RESULT_OK.
        String resultMessage=TextUtils.join("\n", message);
        if(TextUtils.isEmpty(result.getErrorCode())){
            showMessage(TextUtils.join("\n", message));
            finish();
        }else if(!result.getErrorCode().equals("0000")){
            showMessage(TextUtils.join("\n", message));
        }else {
            // The caller gets a "result" extra of 1 on an approved payment; the transaction
            // details reach it only through parameters 20 to 26.
            Intent it = new Intent();
            if(_request.equals("2")){
                String text_type=getResources().getString(R.string.cr_dito);
                it.putExtra("result",1);
                String _valor_status="";
                if(!TextUtils.isEmpty(result.getCardBrand())){
                    // Status combines the localized credit label and the card brand, for example
                    // the label, a space and the brand; it stays empty when there is no brand.
                    _valor_status=text_type+" "+result.getCardBrand();
                }

                String _valor_data="";
                if(!TextUtils.isEmpty(result.getDate())){
                    // Date and time are stored together as one string separated by a space.
                    _valor_data=result.getDate()+" "+result.getTime();
                }
                String _valor_serialnumber="";
                if(!TextUtils.isEmpty(result.getTerminalSerialNumber())){
                    _valor_serialnumber=result.getTerminalSerialNumber();
                }
                String _valor_transactioncode="";
                if(!TextUtils.isEmpty(result.getTransactionCode())){
                    _valor_transactioncode=result.getTransactionCode();
                }

                String _valor_transactionid="";
                if(!TextUtils.isEmpty(result.getTransactionId())){
                    _valor_transactionid=result.getTransactionId();
                }

                String _valor_amount="";
                if(!TextUtils.isEmpty(result.getAmount())){
                    // Formatted the same way as in the summary: "2500" becomes "25.00".
                    _valor_amount=String.format("%.2f", (Double.parseDouble(result.getAmount()) / 100));
                }

                // Parameter layout: 20 status, 21 date and time, 22 terminal serial, 23
                // transaction code, 24 transaction id, 25 user reference, 26 amount. 23 and 24 are
                // read back by startPinpadVoidPayment.
                pdao.atualiza(20,_valor_status);
                pdao.atualiza(21,_valor_data);
                pdao.atualiza(22,_valor_serialnumber);
                pdao.atualiza(23,_valor_transactioncode);
                pdao.atualiza(24,_valor_transactionid);
                pdao.atualiza(25,_identificacao);
                pdao.atualiza(26,_valor_amount);

                // The result is set before finish so the caller receives RESULT_OK with the extra.
                setResult(RESULT_OK, it);
                finish();
            }else if(_request.equals("3")){
                // Same steps as the credit branch, with the localized debit label in the status.
                String text_type=getResources().getString(R.string.d_bito);
                it.putExtra("result",1);
                String _valor_status="";
                if(!TextUtils.isEmpty(result.getCardBrand())){
                    _valor_status=text_type+" "+result.getCardBrand();
                }

                String _valor_data="";
                if(!TextUtils.isEmpty(result.getDate())){
                    _valor_data=result.getDate()+" "+result.getTime();
                }
                String _valor_serialnumber="";
                if(!TextUtils.isEmpty(result.getTerminalSerialNumber())){
                    _valor_serialnumber=result.getTerminalSerialNumber();
                }
                String _valor_transactioncode="";
                if(!TextUtils.isEmpty(result.getTransactionCode())){
                    _valor_transactioncode=result.getTransactionCode();
                }

                String _valor_transactionid="";
                if(!TextUtils.isEmpty(result.getTransactionId())){
                    _valor_transactionid=result.getTransactionId();
                }

                String _valor_amount="";
                if(!TextUtils.isEmpty(result.getAmount())){
                    _valor_amount=String.format("%.2f", (Double.parseDouble(result.getAmount()) / 100));
                }

                pdao.atualiza(20,_valor_status);
                pdao.atualiza(21,_valor_data);
                pdao.atualiza(22,_valor_serialnumber);
                pdao.atualiza(23,_valor_transactioncode);
                pdao.atualiza(24,_valor_transactionid);
                pdao.atualiza(25,_identificacao);
                pdao.atualiza(26,_valor_amount);
                setResult(RESULT_OK, it);
                finish();
            }else{
                // Any other request, such as the void, clears parameters 20 to 26, so 23 and 24 no
                // longer hold the codes of the voided transaction.
                String _valor_zerado="";

                pdao.atualiza(20,_valor_zerado);
                pdao.atualiza(21,_valor_zerado);
                pdao.atualiza(22,_valor_zerado);
                pdao.atualiza(23,_valor_zerado);
                pdao.atualiza(24,_valor_zerado);
                pdao.atualiza(25,_valor_zerado);
                pdao.atualiza(26,_valor_zerado);
                // No result is set here; the summary dialog closes the screen when acknowledged.
                showMessage(resultMessage);
            }
        }

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the SumUp login result is handled; a result code of 1 in the "smp-result-code"
        // extra means success and shows the disconnect button. The extras bundle must be present
        // when the intent is not null.
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Verifica se foi possível efetuar a autenticação.
            if (intent != null && intent.getExtras().getInt("smp-result-code") == 1) {
                _btnDesconectar.setVisibility(View.VISIBLE);

            }
        }
    }




}
