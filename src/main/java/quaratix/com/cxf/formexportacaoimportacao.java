package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class formexportacaoimportacao extends AppCompatActivity {

    private Button        _btnExporta;
    private Button        _btnImporta;
    private Button        _btnExportaC;
    private Button        _btnImportaC;
    private Button        _btnOnline;
    private Button        _btnVoltar;
    private Button        _btnCardapios;
    private produtosDao   _pdDao;
    private parametrosDao _pDao;
    private grupoDao      _grDao;
    private EditText      _txtChave;
    private EditText      _txtChaveid;
    private EditText      _txtLocalEvento;
    private TextView      _lbLiberacao;
    /**
     * Holds the statement text that exporta builds. It is a field so the dialog's anonymous
     * listener can append to it, because a captured local could not be reassigned there. Every
     * action resets it to empty first.
     */
    private String        cmds;
    private configuracaoDao _configDao;
    /**
     * Configuration row 1, loaded in onCreate and read by exportac. importac reloads and updates
     * it, so a later export sends the imported values.
     */
    private configuracao    _config;

    // One imported statement: an INSERT of plain values (quoted text, numbers, null) into produtos
    // or grupo, up to its semicolon; a semicolon inside quoted text stays in the value.
    private static final Pattern INSERT_IMPORTA = Pattern.compile(
            "\\s*(INSERT INTO (produtos|grupo)\\s*\\([\\w,\\s]+\\)\\s*VALUES\\s*\\((?:'(?:[^']|'')*+'|[-\\w.]+|,|\\s)*+\\))\\s*(;|$)",
            Pattern.CASE_INSENSITIVE);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        util.setLocale(this);

        setContentView(R.layout.formexportcaoimportacao);

        _pDao   = new parametrosDao(this);
        _pdDao  = new produtosDao(this);
        _grDao  = new grupoDao(this);
        _configDao = new configuracaoDao(this);
        _config = _configDao.get(1);


        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(getResources().getString(R.string.exportaimporta));

        _btnExporta = (Button) findViewById(R.id.btnExportcao);
        _btnImporta = (Button) findViewById(R.id.btnImportacao);
        _btnExportaC = (Button) findViewById(R.id.btnExportcaoc);
        _btnImportaC = (Button) findViewById(R.id.btnImportacaoc);


        _btnCardapios = (Button) findViewById(R.id.btnCardapios);

        _txtLocalEvento = (EditText) findViewById(R.id.txtLocalEvento);
        // Only the initial text comes from parameter 37. Every action parses the field's current
        // text at click time, so an edited value is what gets sent or queried.
        _txtLocalEvento.setText(_pDao.getString(37));

        _btnExporta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exporta();
            }
        });

        _btnImporta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                importa();
            }
        });

        _btnCardapios.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cardapios();
            }
        });


        // When parameter 48 holds exactly "1", the event number can't be edited here and the menus
        // button is hidden. The other buttons stay active.
        if (_pDao.get(48).get_descricao().equals("1"))
        {
            _txtLocalEvento.setEnabled(false);
            _btnCardapios.setVisibility(View.GONE);
        }


        _btnExportaC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exportac();
            }
        });

        _btnImportaC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                importac();
            }
        });


    }

    // Single quotes are doubled so the value stays inside the SQL literal
    private String toStr(String sValor, boolean bAddVirgula)
    {
        // Doubling keeps a quote inside the literal, for example O'Brien becomes 'O''Brien'.
        // String.valueOf turns a null value into the four letters null, giving 'null'.
        String sEscapado = String.valueOf(sValor).replace("'", "''");
        if (bAddVirgula)
        return "'" + sEscapado + "',";
        else
        return "'" + sEscapado + "'";
    }

    /**
     * Locale.US forces a decimal point and two places, so 12.5 becomes 12.50. A comma separator
     * would split one value into two items of the VALUES list.
     */
    private String toDouble(Double valor, boolean bAddVirgula)
    {
        if (bAddVirgula)
            return  String.format(Locale.US, "%.2f", valor) + ",";
        else
            return  String.format(Locale.US, "%.2f", valor);
    }

    private String toInt(int valor, boolean bAddVirgula)
    {
        if (bAddVirgula)
            return String.valueOf(valor) + ",";
        else
            return  String.valueOf(valor);
    }


    /**
     * Opens the product list screen with request "2" and tela "3". How those extras are read is
     * decided by ListarCadastroProdutos.
     */
    private void cardapios()
    {
        Intent intent = new Intent(getBaseContext(), ListarCadastroProdutos.class);

        intent.putExtra("request", "2");
        intent.putExtra("tela", "3");

        startActivity(intent);
    }

    /**
     * Builds the full statement string only after the user confirms, then makes one web call that
     * carries both tables.
     */
    private void exporta()
    {
        final WebserviceCall ws = new WebserviceCall("https://webservice.example/NFCF.asmx", this);

        cmds = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.confirmaenvio)).setCancelable(false).setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                List<produtos> prd = _pdDao.listar(1, 1);
                for (produtos item : prd) {

                    // Each row appends a complete statement ending in ";" with no separator
                    // between statements. The appended values must follow the column order listed
                    // here one for one.
                    cmds +=
                            "INSERT INTO ticketpdv.dbo.produtos " +
                                    "(idcliente,idevento,idproduto,descricao,quantidade,quantidadePorVenda,valorUnitario,total,ativo,id_grupo,naoimprimir,estoque,controlaestoque,datacadastro,dataatualizacao) "
                                    +
                                    "VALUES(";
                    // The idcliente column comes from parameter 36 and idevento from the event
                    // field. The same pair fills the group statements and is passed again as
                    // separate arguments to insPrTk.
                    cmds += toInt(_pDao.getInt(36), true);

                    cmds += toInt(util.getInteger(_txtLocalEvento.getText().toString()), true);

                    cmds += toInt(item.get_id(), true);
                    cmds += toStr(item.get_descricao(), true);
                    cmds += toInt(item.get_quantidade(), true);
                    cmds += toInt(item.get_quantidadePorVenda(), true);
                    cmds += toDouble(item.get_valorUnitario(), true);
                    cmds += toDouble(item.get_total(), true);
                    cmds += toInt(item.get_ativo(), true);
                    cmds += toInt(item.get_id_grupo(), true);
                    cmds += toInt(item.get_naoimprimir(), true);
                    cmds += toDouble(item.get_estoque(), true);
                    cmds += toInt(item.get_controlaestoque(), true);
                    cmds += toStr(item.get_datacadastro(), true);
                    // The last value is appended without a trailing comma, so the list closes
                    // cleanly at ")".
                    cmds += toStr(item.get_dataatualizacao(), false);
                    cmds += ");";
                }

                List<grupo> prg = _grDao.listar(1, 1);
                for (grupo item : prg) {

                    cmds +=
                            "INSERT INTO ticketpdv.dbo.grupo " +
                                    "(idcliente,idevento,idgrupo,descricao,cor,ativo) "
                                    +
                                    "VALUES(";
                    cmds += toInt(_pDao.getInt(36), true);

                    cmds += toInt(util.getInteger(_txtLocalEvento.getText().toString()), true);

                    cmds += toInt(item.get_id(), true);
                    cmds += toStr(item.get_descricao(), true);
                    cmds += toInt(item.get_cor(), true);

                    // The last value is appended without a comma for the same reason as
                    // dataatualizacao in the product statement.
                    cmds += toInt(item.get_ativo(), false);
                    cmds += ");";
                }

                try {
                    ws.insPrTk("YOUR_SERVICE_KEY", cmds, _pDao.getInt(36),util.getInteger(_txtLocalEvento.getText().toString()));
                    // The success message is shown only if insPrTk returns without throwing.
                    // Otherwise the exception message is shown instead.
                    util.showMessage(formexportacaoimportacao.this, getResources().getString(R.string.processoconcluido));
                } catch (Exception e) {
                    e.printStackTrace();
                    util.showMessage(formexportacaoimportacao.this, e.getMessage());
                }
                dialog.cancel();
            }
        }).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }


    /**
     * Asks the service for the statement text of this client and event. After confirmation it
     * replaces the local catalog and box tables with that text.
     */
    private void importa()
    {
        final WebserviceCall ws = new WebserviceCall("https://webservice.example/NFCF.asmx", this);

        cmds = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.confirmaimportacao)).setCancelable(false).setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {

                    // The replies "anyType{}", "-1" and "-2" leave every table untouched and lead
                    // to the carcapionaolocalizado message. Any other reply is parsed.
                    String sql = ws.getInsCad("YOUR_SERVICE_KEY", _pDao.getInt(36),util.getInteger(_txtLocalEvento.getText().toString()));

                    /*EXCLUI TABELAS*/
                    if (!sql.equals("anyType{}") && !sql.equals("-1") && !sql.equals("-2")) {

                        // Every statement is checked before anything is deleted.
                        List<String> parts = new ArrayList<String>();
                        // lookingAt anchors each match at the region start, and the region then
                        // moves to the match end. Example: "INSERT INTO grupo (a,b) VALUES
                        // (1,'x;y');INSERT INTO produtos (c) VALUES (2)" yields two parts, the
                        // first ending at ")" with its inner ";" kept. The second needs no
                        // semicolon because the pattern also accepts end of input.
                        Matcher m = INSERT_IMPORTA.matcher(sql);
                        while (m.lookingAt()) {
                            parts.add(m.group(1));
                            m.region(m.end(), sql.length());
                        }
                        // Any text the loop could not consume aborts the import before any table
                        // is cleared. Trailing whitespace after the final ";" counts as such text,
                        // because the pattern only skips whitespace before a statement. An empty
                        // reply passes with no parts, so the tables are cleared and nothing is
                        // inserted.
                        if (m.regionStart() < sql.length())
                            throw new Exception(getResources().getString(R.string.msg_error_unexpected));

                        caixaDao        cxDao  = new caixaDao(formexportacaoimportacao.this);
                        caixaitensDao   cxiDao = new caixaitensDao(formexportacaoimportacao.this);
                        caixapagtoDao   cxpDao = new caixapagtoDao(formexportacaoimportacao.this);
                        grupoDao        grDao  = new grupoDao(formexportacaoimportacao.this);
                        produtosDao     prDao  = new produtosDao(formexportacaoimportacao.this);

                        // All five tables are emptied, including the box, item and payment tables,
                        // which the import does not refill.
                        cxpDao.deleteAll();
                        cxiDao.deleteAll();
                        cxDao.deleteAll();
                        grDao.deleteAll();
                        prDao.deleteAll();

                        configuracao configuracao = _configDao.get(1);

                        // With the box tables emptied, the active box setting in configuration row
                        // 1 is reset to 0.
                        configuracao.set_caixaAtivo(0);

                        _configDao.update(configuracao);

                        for (String insert : parts) {
                            // Each part is run alone, in the order received, as group 1 text
                            // without its semicolon.
                            _pDao.execSQL(insert);
                        }

                        util.showMessage(formexportacaoimportacao.this, getResources().getString(R.string.processoconcluido));
                    }
                    else
                    {
                        util.showMessage(formexportacaoimportacao.this, getResources().getString(R.string.carcapionaolocalizado));
                    }

                    // The dialog is closed here on both the import path and the not-found path. On
                    // an exception, control jumps past this line to the catch.
                    dialog.cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                    util.showMessage(formexportacaoimportacao.this, e.getMessage());
                }
            }
        }).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    /**
     * Fills a configuracaoweb from the configuration row and numbered parameters and sends it in
     * one web call. importac writes the same fields back.
     */
    private void exportac()
    {
        final WebserviceCall ws = new WebserviceCall("https://webservice.example/NFCF.asmx", this);

        cmds = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.confirmaenvio)).setCancelable(false).setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                configuracaoweb cfgWeb = new configuracaoweb();

                cfgWeb.set_idcliente(_pDao.getInt(36));
                cfgWeb.set_idevento(util.getInteger(_txtLocalEvento.getText().toString()));
                cfgWeb.set_nomevento(_config.get_nomeFesta());
                // The titulo field carries the configuration's dataInicial value. importac maps it
                // back the same way, so the pair stays consistent.
                cfgWeb.set_titulo(_config.get_dataInicial());
                cfgWeb.set_codigoqrbar(_pDao.getInt(3));
                cfgWeb.set_qrbar(_pDao.getBool(30));
                cfgWeb.set_naoimprimevalor(_pDao.getBool(18));
                cfgWeb.set_naoimprimecontrole(_pDao.getBool(32));
                cfgWeb.set_naoimprimeformapagto(_pDao.getBool(33));
                cfgWeb.set_naoimprimedatahora(_pDao.getBool(34));
                cfgWeb.set_naovendersemestoque(_pDao.getBool(6));

                cfgWeb.set_finalizardinheiropadrao(_pDao.getBool(42));
                cfgWeb.set_entrarsemcrendencial(_pDao.getBool(27));

                cfgWeb.set_titularpix(_pDao.getString(39));
                cfgWeb.set_cidade(_pDao.getString(40));
                cfgWeb.set_cep(_pDao.getString(41));
                cfgWeb.set_chavepix(_pDao.getString(38));
                cfgWeb.set_sincronizarvendas(_pDao.getBool(50));
                cfgWeb.set_temposincronizacao(_pDao.getInt(51));
                cfgWeb.set_unificardebitocredito(_pDao.getBool(43));
                // This field is always sent as false, and importac never reads it back.
                cfgWeb.set_apenasdebitocredito(false);

                try {
                    ws.insertcfg("YOUR_SERVICE_KEY", cfgWeb);
                    util.showMessage(formexportacaoimportacao.this, getResources().getString(R.string.processoconcluido));
                } catch (Exception e) {
                    e.printStackTrace();
                    util.showMessage(formexportacaoimportacao.this, e.getMessage());
                }
                dialog.cancel();
            }
        }).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    private void importac()
    {
        final WebserviceCall ws = new WebserviceCall("https://webservice.example/NFCF.asmx", this);

        cmds = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.confirmaimportacao)).setCancelable(false).setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {

                    // The lookup uses parameter 36 and the event field, the same key pair that
                    // exportac stores as idcliente and idevento.
                    configuracaoweb cfgWeb = ws.getCFG("YOUR_SERVICE_KEY", _pDao.getInt(36),util.getInteger(_txtLocalEvento.getText().toString()));

                    // A null result or an idcliente of 0 or less counts as not found and changes
                    // nothing locally.
                    if (cfgWeb != null && cfgWeb.get_idcliente() > 0)
                    {
                        // Row 1 is reloaded so the update starts from the stored row. This also
                        // refreshes the _config field that exportac sends.
                        _config = _configDao.get(1);

                        _config.set_nomeFesta(cfgWeb.get_nomevento());
                        _config.set_dataInicial(cfgWeb.get_titulo());

                        _configDao.update(_config);

                        // Text values are stored unchanged, numbers through String.valueOf, and
                        // booleans as "1" or "0" through truefalse. Each value goes to the
                        // parameter number that exportac reads for that field.
                        _pDao.atualiza(38, cfgWeb.get_chavepix());
                        _pDao.atualiza(39, cfgWeb.get_titularpix());
                        _pDao.atualiza(40, cfgWeb.get_cidade());
                        _pDao.atualiza(41, cfgWeb.get_cep());

                        _pDao.atualiza(3, String.valueOf(cfgWeb.get_codigoqrbar()));
                        _pDao.atualiza(51, String.valueOf(cfgWeb.get_temposincronizacao()));

                        _pDao.atualiza(30, truefalse(cfgWeb.is_qrbar()));
                        _pDao.atualiza(18, truefalse(cfgWeb.is_naoimprimevalor()));
                        _pDao.atualiza(32, truefalse(cfgWeb.is_naoimprimecontrole()));
                        _pDao.atualiza(33, truefalse(cfgWeb.is_naoimprimeformapagto()));
                        _pDao.atualiza(34, truefalse(cfgWeb.is_naoimprimedatahora()));
                        _pDao.atualiza(6, truefalse(cfgWeb.is_naovendersemestoque()));
                        _pDao.atualiza(42, truefalse(cfgWeb.is_finalizardinheiropadrao()));
                        _pDao.atualiza(27, truefalse(cfgWeb.is_entrarsemcrendencial()));
                        _pDao.atualiza(50, truefalse(cfgWeb.is_sincronizarvendas()));
                        _pDao.atualiza(43, truefalse(cfgWeb.is_unificardebitocredito()));
                        util.showMessage(formexportacaoimportacao.this, getResources().getString(R.string.processoconcluido));
                    }
                    else
                    {
                        util.showMessage(formexportacaoimportacao.this, getResources().getString(R.string.configulocalizado));
                    }

                    dialog.cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                    util.showMessage(formexportacaoimportacao.this, e.getMessage());
                }
            }
        }).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }


    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Inflates menu_close, whose action_cancela item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_close, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The close item ends the activity. Every other item goes to the default handling.
        if (item.getItemId() == R.id.action_cancela) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a boolean into the text stored in parameters: true becomes "1" and false becomes "0".
     */
    private String truefalse(boolean valor)
    {
        String ret = "0";

        if (valor)
            ret = "1";

        return ret;
    }

}
