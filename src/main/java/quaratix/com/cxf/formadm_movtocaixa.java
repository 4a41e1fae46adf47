/*
 * Records a cash-register movement or closes the active register, depending on the "tipo" intent
 * extra. onCreate styles the type field for codes 1, 2, 4 or 3, and for 3 it offers to pre-fill
 * the value with the forecast final balance. The confirm button runs Salvar, which checks the
 * value and asks for confirmation before Grava. Grava either saves a movement item and opens the
 * ticket screen through imprime, or stamps the closing data, starts the upload in envianuvem and
 * resets the active register. The active register id from configuration record 1 is shared by the
 * forecast, the writes and the upload.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class formadm_movtocaixa extends AppCompatActivity {

    //region Atributos

    private Toolbar _toolbar;
    /**
     * DAO for register headers, used here for the forecast, the next identifier, reading the
     * active register and saving updates.
     */
    private caixaDao _cx;
    private configuracaoDao _cfg;
    /**
     * Configuration record 1, loaded in onCreate; its active register id drives every read and
     * write, and Grava sets it to 0 on closing.
     */
    private configuracao _configuracao;
    /**
     * Movement code from the intent: 1, 2 and 4 each add an item whose status equals the code, and
     * 3 closes the register; any other value leaves the type field unstyled and makes Grava do
     * nothing.
     */
    private String _tipo;
    private decimalEditText _txtValor;
    private Button _btnConfirma;

    private parametrosDao _pDao;

    //endregion

    private int result = 0;
    /**
     * Intent extra that defaults to 0 when absent; envianuvem refuses the upload while it is 0.
     */
    private int _limitado = 0;
    private EditText _txtTipo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.formmovtocaixa);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        //recupera extras
        Intent i = getIntent();
        _limitado = i.getIntExtra("limitado",0);
        _tipo = i.getStringExtra("tipo");
        _pDao = new parametrosDao(this);
        _cx = new caixaDao(this);
        //tenta atribuir um novo titulo da janela
        String titulo = _pDao.getString(10);
        if(!titulo.equals(""))
            ((TextView) findViewById(R.id.txtTitle)).setText(_pDao.getString(10));

        _btnConfirma = (Button) findViewById(R.id.btnConfirmaAlteraSenha);
        _txtTipo = (EditText) findViewById(R.id.txtTipoMovimento);
        _txtValor = (decimalEditText) findViewById(R.id.txtValorMovto);
        //configura o dao de configuracao de sistema
        _cfg = new configuracaoDao(this);
        _configuracao = _cfg.get(1);

        _txtValor.requestFocus();
        // Default toolbar title; code 3 replaces it before the toolbar is installed as the action
        // bar below.
        _toolbar.setTitle(getResources().getString(R.string.movimentocaixa));
        if(_tipo.equals("1")) {
            _txtTipo.setText(getResources().getString(R.string.retiradas));
            _txtTipo.setTextColor(Color.parseColor("#FF0000"));
            Drawable imgTipo = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_remove_black_18dp, null);
            // setCompoundDrawables draws nothing without bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds, so the intrinsic size is set first.
            imgTipo.setBounds(0, 0, imgTipo.getIntrinsicWidth(), imgTipo.getIntrinsicHeight());
            _txtTipo.setCompoundDrawables(imgTipo, null, null, null);

        }else if(_tipo.equals("2")) {
            _txtTipo.setText(getResources().getString(R.string.entradas));
            _txtTipo.setTextColor(Color.parseColor("#0080FF"));
            Drawable imgTipo = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_add_black_18dp, null);
            imgTipo.setBounds(0, 0, imgTipo.getIntrinsicWidth(), imgTipo.getIntrinsicHeight());
            _txtTipo.setCompoundDrawables(imgTipo, null, null, null);
        }else if(_tipo.equals("4")) {
            // Code 4 shares the red colour and remove icon of code 1 but shows its label in upper
            // case.
            _txtTipo.setText(getResources().getString(R.string.devolucao).toUpperCase());
            _txtTipo.setTextColor(Color.parseColor("#FF0000"));
            Drawable imgTipo = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_remove_black_18dp, null);
            imgTipo.setBounds(0, 0, imgTipo.getIntrinsicWidth(), imgTipo.getIntrinsicHeight());
            _txtTipo.setCompoundDrawables(imgTipo, null, null, null);

        }else if(_tipo.equals("3")){
            _toolbar.setTitle(getResources().getString(R.string.fechamentodocaixa));
            _txtTipo.setText(getResources().getString(R.string.saldofinal));
            _txtTipo.setTextColor(Color.parseColor("#000000"));
            Drawable imgTipo = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_drag_handle_black_18dp, null);
            imgTipo.setBounds(0, 0, imgTipo.getIntrinsicWidth(), imgTipo.getIntrinsicHeight());
            // True only when parameter 35 is an empty string; the flag is passed to the forecast
            // so it is computed differently before and after the payment-table fallback of the closing has stored a value.
            boolean vaziopuxar = _pDao.getString(35).length() > 0 ? false : true;
            // The forecast is computed once here; declaring it final lets the Yes handler copy it
            // into the value field.
            final double sdprevisto = _cx.saldoFinalPrevisto(_configuracao.get_caixaAtivo(),vaziopuxar);
            String msgpuxar = getString(R.string.puxarsaldofinalprevios,null,sdprevisto);
            _txtTipo.setCompoundDrawables(imgTipo, null, null, null);
            AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
            builder0.setTitle(getResources().getString(R.string.atencao));
            // Non-cancelable prompt: Yes fills the value with String.valueOf of the forecast, so
            // 150.5 becomes "150.5"; No leaves the field as it is for manual entry.
            builder0.setMessage(msgpuxar)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        _txtValor.setText(String.valueOf(sdprevisto));
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
            builder0.create().show();
        }
        // Installed after the per-type title is chosen so the action bar shows the right title.
        setSupportActionBar(_toolbar);
        _btnConfirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Salvar();
            }
        });
    }

    /**
     * Runs the confirmed operation. For codes 1, 2 and 4 it stamps the register header with the
     * next identifier, saves one item with product 0, quantity 1, status equal to the code and the
     * typed value under that identifier, then prints and finishes. For code 3 it makes sure the
     * payment table exists, closes the register, starts the upload and resets the active register.
     */
    private void Grava(){
        //fecha caixa se em fechamento e executa lancamento
        Calendar rightNow = Calendar.getInstance();
        //recupera o caixa
        caixa caixaAtual = _cx.get(_configuracao.get_caixaAtivo());
        int codigo;
        // The header and the new item receive this same value.
        codigo = _cx.getMaxIdentificador(_configuracao.get_caixaAtivo());
        //recupera classe dos itens do caixa
        caixaitensDao itensDao = new caixaitensDao(this);
        caixaitens item;
        //teste se retirada
        if(_tipo.equals("1")) {
            caixaAtual.set_identificador(codigo);
            _cx.update(caixaAtual);
            item = new caixaitens();
            item.set_idCaixa(_configuracao.get_caixaAtivo());
            item.set_idProduto(0);
            item.set_quantidade(1);
            item.set_status(1);
            // util.getDouble parses the typed text; Salvar has already rejected an empty field.
            item.set_valor(util.getDouble(_txtValor.getText().toString()));
            item.set_identificador(codigo);
            itensDao.save(item);
            imprime(caixaAtual);
        }else if(_tipo.equals("2")) {
            caixaAtual.set_identificador(codigo);
            _cx.update(caixaAtual);
            item = new caixaitens();
            item.set_idCaixa(_configuracao.get_caixaAtivo());
            item.set_idProduto(0);
            item.set_quantidade(1);
            item.set_status(2);
            item.set_valor(util.getDouble(_txtValor.getText().toString()));
            item.set_identificador(codigo);
            itensDao.save(item);
            imprime(caixaAtual);
        }else if(_tipo.equals("4")) {
            caixaAtual.set_identificador(codigo);
            _cx.update(caixaAtual);
            item = new caixaitens();
            item.set_idCaixa(_configuracao.get_caixaAtivo());
            item.set_idProduto(0);
            item.set_quantidade(1);
            item.set_status(4);
            item.set_valor(util.getDouble(_txtValor.getText().toString()));
            item.set_identificador(codigo);
            itensDao.save(item);
            imprime(caixaAtual);
        }else if(_tipo.equals("3")){
            // Reading payment record 1 works as a probe for the payment table; any exception leads
            // to creating it.
            try {
                caixapagtoDao fp = new caixapagtoDao(this);
                fp.get(1);
            }catch (Exception e){
                caixaDao cd = new caixaDao(this);
                cd.createTablePagto();
                // This branch runs only when reading payment record 1 throws. It creates the
                // payment table and stores the active register id in parameter 35, which the closing
                // screen later reads as non-empty for its forecast.
                _pDao.atualiza(35,String.valueOf(_configuracao.get_caixaAtivo()));
            }
            //executa fechamento do caixa
            caixaAtual.set_dataFechamento(util.getDate());
            // The closing date and the typed final balance are set before the upload because
            // envianuvem parses both dates from this same object.
            caixaAtual.set_saldoFinal(util.getDouble(_txtValor.getText().toString()));
            _cx.update(caixaAtual);
            // The upload checks and its dialog start before the active register is reset to 0
            // below; the dialog's buttons only run after that reset has been saved.
            envianuvem(caixaAtual.get_id(),caixaAtual);
            // 0 marks that no register is active and is saved to configuration record 1.
            _configuracao.set_caixaAtivo(0);
            _cfg.update(_configuracao);
        }
    }

    /**
     * Opens the ticket screen with report type "3", the movement code, the label shown in the type
     * field, the operator name, the current date and time and the raw typed value. It then
     * finishes this screen, so it has to be the last step of any path that calls it.
     */
    private void imprime(caixa caixaAtual){
        Intent i = new Intent(this, formPrintTicket.class);
        // The register id, not the movement identifier, is what is sent as "identificador".
        i.putExtra("identificador",String.valueOf(caixaAtual.get_id()));
        i.putExtra("tiporel","3");
        i.putExtra("tipoCaixa",_tipo);
        i.putExtra("tipomovto",_txtTipo.getText().toString().toUpperCase());
        i.putExtra("operador",caixaAtual.get_nome().toUpperCase());
        i.putExtra("datas",util.getDate() + " " + util.getTime());
        i.putExtra("valor",_txtValor.getText().toString());
        startActivity(i);
        finish();
    }

    /**
     * Only checks that the value field is not empty. A non-empty value goes through a confirmation
     * dialog: Yes runs Grava and No just closes the dialog.
     */
    private void Salvar(){
        if(_txtValor.getText().length()==0) {
            _txtValor.setError(getResources().getString(R.string.digitevalormovimento));
            _txtValor.requestFocus();
        }
        else{
            AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
            builder0.setMessage(getResources().getString(R.string.confirmaoperacao))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            Grava();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            builder0.create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_close, menu);
        // Returning true makes the menu, with its cancel action, visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_cancela:
                // Cancel closes the screen without saving anything.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Closing prints a ticket only from the upload dialog. Every other path here shows a message
     * and leaves this screen open.
     */
    private void envianuvem(final int caixaid, final caixa caixatk){
        // Three guards run in order: _limitado must be non-zero, then parameter 36, then parameter
        // 37. Each failure shows its own message and skips the upload.
        if(_limitado == 0)
            util.showMessage(this, getResources().getString(R.string.disponivelversaopremmium));
        else if(_pDao.getInt(36) == 0)
            util.showMessage(this, getResources().getString(R.string.semidnanuvem));
        else if(_pDao.getInt(37) == 0)
            util.showMessage(this, getResources().getString(R.string.idenficadorlocalerro));
        else {
            try {
                configuracao cf = _cfg.get(1);
                final WebserviceCall ws = new WebserviceCall("https://webservice.example/NFCF.asmx",this);
                // Both dates are stored as dd/MM/yyyy text; a parse failure goes to the outer
                // catch, which shows the exception message together with the unexpected-error
                // text.
                Date dataAbertura = new SimpleDateFormat("dd/MM/yyyy").parse(caixatk.get_dataAbertura());
                Date dataFechamento = new SimpleDateFormat("dd/MM/yyyy").parse(caixatk.get_dataFechamento());
                // getExistCxTk receives parameter 36, the register id, the serial, both dates
                // converted by util.getDateClarionInt and parameter 37; its text reply is read as
                // an integer below.
                String resposta = ws.getExistCxTk(_pDao.getInt(36),caixaid,cf.get_serialID(),util.getDateClarionInt(dataAbertura),util.getDateClarionInt(dataFechamento),_pDao.getInt(37));
                final fechaCaixa fx = new fechaCaixa(this,String.valueOf(caixaid));
                // processa runs before the reply is checked, so it runs whichever branch follows;
                // the Yes handler later reads the fields _stringCmd1Nuvem1 to _stringCmd1Nuvem3
                // from fx.
                fx.processa();
                // A reply of 0 opens the confirmation dialog. A negative reply such as "-1" shows
                // the verificaneet message, and a positive one such as "5" shows the informenuvem
                // message.
                if(util.getInteger(resposta) == 0) {
                    AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
                    builder0.setTitle(getResources().getString(R.string.atencao));
                    builder0.setIcon(R.drawable.exclamation);
                    builder0.setMessage(getResources().getString(R.string.confirmaenvio))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // Sends the three command strings with parameters 36 and
                                        // 37, the active register and the serial from cf, and the
                                        // opening date, then reports completion and prints. An
                                        // exception shows its message and skips printing, so the
                                        // screen stays open.
                                        ws.insCxTkU("YOUR_SERVICE_KEY",fx._stringCmd1Nuvem1,fx._stringCmd1Nuvem2,fx._stringCmd1Nuvem3,_pDao.getInt(36)
                                    ,cf.get_caixaAtivo(),cf.get_serialID(),util.getDateClarionInt(dataAbertura),_pDao.getInt(37));
                                        util.showMessage(formadm_movtocaixa.this, getResources().getString(R.string.processoconcluido));
                                        imprime(caixatk);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        util.showMessage(formadm_movtocaixa.this,e.getMessage());
                                    }

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                // No skips the upload but still prints the ticket, and printing
                                // also finishes the screen.
                                public void onClick(DialogInterface dialog, int id) {
                                    imprime(caixatk);
                                    dialog.cancel();
                                }
                            });
                    builder0.create().show();
                }else if(util.getInteger(resposta) < 0){
                    util.showMessage(this, getResources().getString(R.string.verificaneet));

                }else{
                    util.showMessage(this, getResources().getString(R.string.informenuvem));
                }
            }catch (Exception e){
                e.printStackTrace();
                util.showMessage(this, e.getMessage(), getResources().getString(R.string.msg_error_unexpected));
            }
        }
    }

}
