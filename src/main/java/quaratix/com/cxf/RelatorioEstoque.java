/*
 * Builds one of several reports and shows it in a WebView. The report is chosen by the "tipo"
 * string in the starting Intent: "1" gives stock totals or items without stock, "2" gives sales by
 * product for a date range, "3" loads a fixed web page, and "4" gives a cash summary fetched from
 * a web service. onCreate binds the views, sets which controls and spinner entries each type uses,
 * wires the listeners and, except for type 3, calls processa once. Every later change of date
 * range, spinner entry or page width ends in processa, which rebuilds the report through rp and
 * reloads the WebView, whose page can then be printed or exported to PDF and shared.
 */
package quaratix.com.cxf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import quaratix.com.dateEditText;

import com.webviewtopdf.PdfView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import print.BluetoothPrinter;

/**
 * Activity hosting the report screen; the only state shared between the listeners and processa is
 * the fields below, so any listener that changes a filter field must call processa afterwards for
 * the page to follow.
 */
public class RelatorioEstoque extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the close action handled in onOptionsItemSelected.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close action ends the activity; every other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.action_cancela) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /************************************************************************
     *                           ATRIBUTOS
     *************************************************************************/
    //region Atributos

    private Toolbar _toolbar;
    /**
     * Opens the popup of preset date ranges; it is hidden for type 1, whose reports take no dates.
     */
    private ImageButton _btnMenu;
    /**
     * Start of the date range, read as text in dd/MM/yyyy form by dataIni, by the type 4 parser
     * and in subtitles.
     */
    private dateEditText _txtDataIni;
    /**
     * End of the date range, read the same way as _txtDataIni.
     */
    private dateEditText _txtDataFim;
    private ImageButton _btnProcessa;
    private ImageButton _btnPrint;
    /**
     * Opens formPrintTicket with the type 4 result list; it is only made visible for type 4.
     */
    private ImageButton _btnPrint2;
    private ImageButton _btnShare;
    /**
     * Opens the popup that switches the table width between "100%" and "700px".
     */
    private ImageButton _btnView;
    private WebView _webView;
    /**
     * Report variant selector; its selected position picks the branch inside processa for types 1
     * and 2.
     */
    private Spinner _cbTipo;
    /**
     * Card holding the filter controls, hidden for type 3, which has nothing to filter.
     */
    private CardView _cvCard;
    /**
     * Report name used as the PDF file name, in the print call and in the share text; onCreate
     * replaces the initial value with a localized one, and types 2 and 4 use the upper-cased app
     * name instead.
     */
    private String _nomeRelatorio = "ESTOQUE";
    /**
     * Table width passed to every rp.initTable call; "100%" while _view is 0 and "700px" while
     * _view is 1.
     */
    private String _tipoprocesso = "100%";
    /**
     * Spinner entries, filled in onCreate before set_spinner builds the adapter; for types 3 and 4
     * it stays empty.
     */
    private ArrayList<String> _tipoSelect = new ArrayList<>();
    private String _subTitulo;
    private produtosDao _pdDao;
    /**
     * Rows returned by the web service for type 4. It stays null until the first type 4 run of
     * processa, and is reset to an empty list when that run fails.
     */
    private ArrayList<webcast> list;
    private report rp;
    /**
     * Which width option is shown as checked in the view popup: 0 for adjusted, 1 for normal.
     */
    private int _view = 0;
    private parametrosDao _pDao;
    /**
     * Read from the Intent but not used by any code shown here.
     */
    private String _id;
    /**
     * Report type code from the Intent. It must not be null, because onCreate and processa call
     * equals on it directly.
     */
    private String _tipo;

    //endregion

    /************************************************************************
     *                      METODOS E FUNÇÕES
     *************************************************************************/
    //region MetodoseFuncoes

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated, so the locale is set
        // before any view or resource string is created.
        util.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorioestoque);

        Intent intent = getIntent();
        // Both extras are read before any view setup, because the branches below depend on _tipo.
        _id = intent.getStringExtra("id");
        _tipo = intent.getStringExtra("tipo");

        //region Define _nomeRelatorio
        _nomeRelatorio = getResources().getString(R.string.estoque).toUpperCase();
       //endregion

        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        _btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        _txtDataIni = (dateEditText) findViewById(R.id.txtdataini);
        _txtDataFim = (dateEditText) findViewById(R.id.txtdatafinal);
        _btnProcessa = (ImageButton) findViewById(R.id.btnProcessa);
        _pdDao = new produtosDao(this);
        _btnPrint = (ImageButton) findViewById(R.id.btnPrint);
        _btnPrint2 = (ImageButton) findViewById(R.id.btnPrint2);
        _btnShare = (ImageButton) findViewById(R.id.btnCompatilha);
        _btnView = (ImageButton) findViewById(R.id.btnView);
        _webView = (WebView) findViewById(R.id.webView);
        _cbTipo = (Spinner) findViewById(R.id.cbTipo);
        _cvCard = (CardView) findViewById(R.id.cvCard);
        _pDao = new parametrosDao(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        _toolbar.setTitle(util.getNomeApp(this));

        // Each type sets its own subtitle and the action bar, then hides what it does not use.
        // Type 1 keeps only the spinner with two stock variants. Type 2 starts at today's date and
        // has three spinner variants. Type 3 shows a page and hides the filter card. Type 4 starts
        // at today and hides the spinner. Any other value sets no action bar and leaves the
        // spinner list empty.
        if (_tipo.equals("1")) {//Estoque
            _toolbar.setSubtitle(getResources().getString(R.string.relatoriodeestoque));
            setSupportActionBar(_toolbar);
            _txtDataIni.setVisibility(View.GONE);
            _txtDataFim.setVisibility(View.GONE);
            _btnMenu.setVisibility(View.GONE);

            //Tipos
            _tipoSelect.add(getResources().getString(R.string.totaldoestoque));
            _tipoSelect.add(getResources().getString(R.string.semestoque));

        } else if (_tipo.equals("2")) { //Vendas
            _toolbar.setSubtitle(getResources().getString(R.string.relatoriovendas));
            setSupportActionBar(_toolbar);
            hoje();
            _nomeRelatorio = getResources().getString(R.string.app_name).toUpperCase();

            //Tipos
            _tipoSelect.add(getResources().getString(R.string.vendas));
            _tipoSelect.add(getResources().getString(R.string.cortesia));
            _tipoSelect.add(getResources().getString(R.string.ambos));
        }
        else if (_tipo.equals("3")) { //Instrucao de Etiqueta
            _toolbar.setSubtitle(getResources().getString(R.string.instrucoes));
            setSupportActionBar(_toolbar);
            // Type 3 shows an external page instead of a generated report, which is why processa
            // is skipped for it at the end of onCreate.
            _webView.loadUrl("https://www.site.example/ticket-1");
            _cvCard.setVisibility(View.GONE);
        }
        else if (_tipo.equals("4")) {
            _toolbar.setSubtitle(getResources().getString(R.string.relatorrelatoriocaixasincronizadoiocaixa));
            setSupportActionBar(_toolbar);
            hoje();
            _nomeRelatorio = getResources().getString(R.string.app_name).toUpperCase();
            _cbTipo.setVisibility(View.GONE);
        }
        // ------------------ Event ---------------------
        _btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each preset first rewrites both date fields and then calls processa, so the
                // report always matches the dates now shown; an unknown item returns false and
                // leaves them untouched.
                PopupMenu pm = new PopupMenu(RelatorioEstoque.this, _btnMenu);
                pm.getMenuInflater().inflate(R.menu.menu_relatorios, pm.getMenu());

                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_hoje:
                                hoje();
                                processa();
                                return true;
                            case R.id.action_ontem:
                                ontem();
                                processa();
                                return true;
                            case R.id.action_estasemana:
                                estasemana();
                                processa();
                                return true;
                            case R.id.action_semanapassada:
                                semanapassada();
                                processa();
                                return true;
                            case R.id.action_setedias:
                                setedias();
                                processa();
                                return true;
                            case R.id.action_quatorzedias:
                                quatorzedias();
                                processa();
                                return true;
                            case R.id.action_trintadias:
                                trintadias();
                                processa();
                                return true;
                            case R.id.action_estemes:
                                estemes();
                                processa();
                                return true;
                            case R.id.action_mespassado:
                                mespassado();
                                processa();
                                return true;
                        }
                        return false;
                    }
                });
                pm.show();
            }
        });

        // Any change of spinner position rebuilds the report with the new variant.
        _cbTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                processa();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        _btnProcessa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processa();
            }
        });

        // rp must exist before processa runs, which happens through the listeners set up here and
        // the direct call at the end of onCreate.
        rp = new report(this);

        set_spinner(_cbTipo);

        _btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the report name and the currently loaded WebView page, so what prints is
                // whatever processa last rendered.
                rp.printReport(_nomeRelatorio, _webView);
            }
        });

        _btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The PDF is written under the external storage root, with a name built from
                    // _nomeRelatorio plus ".pdf".
                    final File path = Environment.getExternalStorageDirectory();
                    String fileName = _nomeRelatorio + ".pdf";

                    //Aguarde
                    final ProgressDialog pdialog = new ProgressDialog(RelatorioEstoque.this);
                    pdialog.setMessage(getResources().getString(R.string.aguardeporfavor));
                    pdialog.show();

                    PdfView.createWebPrintJob(RelatorioEstoque.this, _webView, path, fileName, new PdfView.Callback() {
                        @Override
                        public void success(String path) {
                            pdialog.dismiss();
                            // The path received by the callback, not the one computed above, is
                            // the one passed on to sharing.
                            sharedPdfFile(path);
                        }

                        @Override
                        public void failure() {
                            pdialog.dismiss();
                            util.showMessage(RelatorioEstoque.this, getResources().getString(R.string.msg_error_unexpected));
                        }
                    });
                } catch (Exception ex) {
                    util.showMessage(RelatorioEstoque.this, getResources().getString(R.string.msg_error_unexpected));
                }
            }
        });

        _btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu pmPrint = new PopupMenu(RelatorioEstoque.this, _btnView);
                pmPrint.getMenuInflater().inflate(R.menu.menu_relatorios_view, pmPrint.getMenu());

                // The view popup is rebuilt on each click, so the checked item is set again from
                // _view every time it opens.
                if (_view == 0)
                    pmPrint.getMenu().getItem(0).setChecked(true);
                else
                    pmPrint.getMenu().getItem(1).setChecked(true);

                pmPrint.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_ajustada:
                                _view = 0;

                                // Changing the width only matters once the report is rebuilt, so
                                // processa follows each choice.
                                _tipoprocesso = "100%";
                                processa();
                                return true;
                            case R.id.action_normal:
                                _view = 1;

                                _tipoprocesso = "700px";
                                processa();
                                return true;
                        }
                        return false;
                    }
                });
                pmPrint.show();
            }
        });

        _btnPrint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle itBunble = new Bundle();
                // The list is wrapped in its own Bundle. Since this button is only visible for
                // type 4, and onCreate already ran processa for that type, list holds either the
                // service result or the empty list set by the catch.
                itBunble.putSerializable("itBunble", list);

                Intent intent = new Intent(RelatorioEstoque.this, formPrintTicket.class);
                intent.putExtra("identificador", "0");
                // The date fields are sent as displayed text, in dd/MM/yyyy form.
                intent.putExtra("tiporel", "5");
                intent.putExtra("sintetico", false);
                intent.putExtra("itBunble", itBunble);
                intent.putExtra("dataIni", _txtDataIni.getText().toString());
                intent.putExtra("dataFim", _txtDataFim.getText().toString());
                startActivity(intent);
            }
        });

        // Builds the first report right away for every type except the web page type.
        if (!_tipo.equals("3"))
            processa();

        if (_tipo.equals("4"))
            _btnPrint2.setVisibility(View.VISIBLE);
    }

    private void set_spinner(Spinner spinner) {
        // Builds the adapter from _tipoSelect as it stands now, so the entries must be added
        // before this call.
        stringIconAdapter tipoAdapter = new stringIconAdapter(this, _tipoSelect, 2);
        spinner.setAdapter(tipoAdapter);
    }

    //Share PDF
    public void sharedPdfFile(String path) {
        // Shares a PDF through the system chooser. If no file exists at the path, the method does
        // nothing and shows no message.
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(path);

        if (file.exists()) {
            //Segue arquivo em anexo.
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));

            share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            //Assunto : Relatório de...
            if (_tipo.equals("1"))
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.relatoriodeestoque));
            else
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.relatoriovendas));

            // Body text ends with the report name, for example the upper-cased stock string for
            // type 1 or the app name for types 2 and 4.
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.segueemanexo) + " " + _nomeRelatorio + ".");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.qualformdecompartilhamento)));
        }
    }

    //Gera o relatório conforme o tipo
    private void processa() {
        // Rebuilds the whole report for the current _tipo, spinner position, dates and width, then
        // renders rp.get_textReport() into the WebView. Type 1 reads products from the local DAO,
        // type 2 reads sales by date from caixaDao, and type 4 calls the web service. Every type
        // reaches the rendering step at the end, including type 4 after a failure.
        parametrosDao pDao = new parametrosDao(this);

        if (_tipo.equals("1")) //Estoque
        {
            // Titles pass through BluetoothPrinter.encodeNonAscii before being upper-cased.
            rp.title(BluetoothPrinter.encodeNonAscii(getResources().getString(R.string.relatoriodeestoque)).toUpperCase(), true);

            // Position 0 lists items with positive stock and their value; any other position lists
            // stocked items whose balance is zero or below.
            if (_cbTipo.getSelectedItemPosition() == 0) //Total de Estoque
            {
                rp.subtitle(getResources().getString(R.string.totaldeestoquedata).toUpperCase() + util.dataAtual(), true);
                rp.addBr();
                rp.addBr();

                rp.initTable(_tipoprocesso, false);
                rp.tr();
                rp.td(getResources().getString(R.string.produto).toUpperCase(), 700, true, false, true);
                rp.td(getResources().getString(R.string.saldoatual).toUpperCase(), 120, true, true, true);
                rp.td(getResources().getString(R.string.total).toUpperCase(), 120, true, true, true);
                rp.tr_close();

                //Totalizadores
                double totalEstoque = 0;
                double totalValor = 0;

                // Only items with positive stock and stock control equal to 1 are shown. For
                // example, an item with stock 3 and unit value 2.50 shows 3.00 and 7.50, and adds
                // 3 to totalEstoque and 7.50 to totalValor. String.format uses the default locale,
                // so the decimal separator follows the locale set in onCreate.
                for (produtos produto : _pdDao.listar(1, 1)) {
                    //Somente produtos que possui estoque
                    if ((produto.get_estoque() > 0) && (produto.get_controlaestoque() == 1)) {
                        rp.tr();
                        rp.td(produto.get_descricao(), 700, false, false, false);
                        rp.td(String.format("%.2f", produto.get_estoque()), 120, false, true, false);
                        rp.td(String.format("%.2f", produto.get_estoque() * produto.get_valorUnitario()), 120, false, true, false);
                        totalEstoque = totalEstoque + produto.get_estoque();
                        totalValor = totalValor + (produto.get_estoque() * produto.get_valorUnitario());
                        rp.tr_close();
                    }
                }
                //totalizadores
                rp.tr();
                rp.td(getResources().getString(R.string.total), 700, true, false, true);
                rp.td(String.format("%.2f", totalEstoque), 120, true, true, true);
                rp.td(String.format("%.2f", totalValor), 120, true, true, true);
                rp.tr_close();
                rp.closeTable();
            } else  //Sem Estoque
            {
                rp.subtitle(BluetoothPrinter.encodeNonAscii(getResources().getString(R.string.semestoquedata)).toUpperCase() + util.dataAtual(), true);

                rp.addBr();
                rp.addBr();

                rp.initTable(_tipoprocesso, false);
                rp.tr();
                rp.td(getResources().getString(R.string.produto).toUpperCase(), 800, true, false, true);
                rp.td(getResources().getString(R.string.saldoatual), 120, true, true, true);
                rp.tr_close();

                //Totalizadores
                double totalEstoque = 0;

                for (produtos produto : _pdDao.listar(1, 1)) {
                    //Somente produtos que não possui estoque
                    if ((produto.get_estoque() <= 0) && (produto.get_controlaestoque() == 1)) {
                        rp.tr();
                        rp.td(produto.get_descricao(), 800, false, false, false);
                        rp.td(String.format("%.2f", produto.get_estoque()), 120, false, true, false);
                        totalEstoque = totalEstoque + produto.get_estoque();
                        rp.tr_close();
                    }
                }
                //totalizadores
                rp.tr();
                rp.td(getResources().getString(R.string.total), 800, true, false, true);
                rp.td(String.format("%.2f", totalEstoque), 120, true, true, true);
                rp.tr_close();
                rp.closeTable();
            }
        } else {
            if (_tipo.equals("2"))  //Vendas
            {
                rp.title(BluetoothPrinter.encodeNonAscii(getResources().getString(R.string.relatoriovendas)).toUpperCase(), true);

                // Starts with the value used for courtesy; only position 1 keeps it.
                String vTipo = "4"; //Cortesia

                // Position 0 uses "1,2,3,5,99", position 1 keeps "4", and position 2 uses
                // "1,2,3,4,5,99". Any other position, such as no selection (-1), uses "1,2,3,5,99"
                // and adds no subtitle.
                if (_cbTipo.getSelectedItemPosition() == 0) {
                    rp.subtitle(getResources().getString(R.string.vendasde).toUpperCase() + " " + _txtDataIni.getText().toString() + "  A  " + _txtDataFim.getText().toString(), false);
                    vTipo = "1,2,3,5,99";
                } else if (_cbTipo.getSelectedItemPosition() == 1) {
                    rp.subtitle(getResources().getString(R.string.cortesiade).toUpperCase() + " " + _txtDataIni.getText().toString() + "  A  " + _txtDataFim.getText().toString(), false);
                } else {
                    if (_cbTipo.getSelectedItemPosition() == 2) {
                        rp.subtitle(getResources().getString(R.string.vendascortesiade).toUpperCase() + " " + _txtDataIni.getText().toString() + "  A  " + _txtDataFim.getText().toString(), false);
                        vTipo = "1,2,3,4,5,99";
                    } else
                        vTipo = "1,2,3,5,99"; //Sem Cortesia
                }

                rp.addBr();
                rp.addBr();

                rp.initTable(_tipoprocesso, false);
                rp.tr();
                rp.td(getResources().getString(R.string.produto).toUpperCase(), 700, true, false, true);
                rp.td(getResources().getString(R.string.quantidade).toUpperCase(), 120, true, true, true);
                rp.td(getResources().getString(R.string.valor).toUpperCase() + " " + pDao.getMoeda(), 120, true, true, true);
                rp.tr_close();

                //Totalizadores
                double totalQuantidade = 0;
                double totalValor = 0;

                // Dates are passed in the yyyyMMdd form built by dataIni and dataFim, and vTipo is
                // passed as one comma-separated string.
                for (produtos produto : new caixaDao(this).relatorioVendas(dataIni(), dataFim(), vTipo)) {
                    rp.tr();
                    rp.td(produto.get_descricao(), 700, false, false, false);
                    rp.td(String.valueOf(produto.get_quantidade()), 120, false, true, false);
                    rp.td(String.format("%.2f", produto.get_valorUnitario()), 120, false, true, false);
                    // The value total adds up the same get_valorUnitario figures shown in each
                    // row's value column, so it equals the sum of that column. The quantity total
                    // sums get_quantidade.
                    totalValor = totalValor + produto.get_valorUnitario();
                    totalQuantidade = totalQuantidade + produto.get_quantidade();
                    rp.tr_close();
                }
                //totalizadores
                rp.tr();
                rp.td(getResources().getString(R.string.total), 700, true, false, true);
                rp.td(String.valueOf(totalQuantidade), 120, true, true, true);
                rp.td(String.format("%.2f", totalValor), 120, true, true, true);
                rp.tr_close();
                rp.closeTable();
            } else if (_tipo.equals("4")) { //Relatorio de caixas sincronizados
                // Everything for type 4, from parsing the dates to closing the last table, sits in
                // one try block. A parse or service error skips the remaining tables, empties list
                // and shows a message, and the page is still rendered below.
                WebserviceCall client = new WebserviceCall("https://service.example/NFCF.asmx", this);

                try {
                    Date dI, dF;
                    // Parsing expects the same dd/MM/yyyy text that the date fields hold, and the
                    // parsed dates go through util.getDateClarionInt before being sent.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    dI = sdf.parse(_txtDataIni.getText().toString());
                    dF = sdf.parse(_txtDataFim.getText().toString());

                    //Consome Web Service
                    list = client.listCX("YOUR_SERVICE_KEY", _pDao.getInt(36), util.getDateClarionInt(dI),
                            util.getDateClarionInt(dF), _pDao.getInt(37));

                    rp.title(BluetoothPrinter.encodeNonAscii(getResources().getString(R.string.relatorrelatoriocaixasincronizadoiocaixa)).toUpperCase(), true);

                    rp.subtitle(getResources().getString(R.string.vendasde).toUpperCase() + " " + _txtDataIni.getText().toString() + "  A  " + _txtDataFim.getText().toString(), false);

                    rp.addBr();
                    rp.addBr();

                    rp.subtitle(getResources().getString(R.string.vendasporcaixa).toUpperCase(), true);
                    rp.initTable(_tipoprocesso, false);
                    rp.tr();
                    rp.td(getResources().getString(R.string.operador), 700, true, false, true);
                    rp.td(getResources().getString(R.string.quantidade), 240, true, true, true);
                    rp.tr_close();

                    double total = 0;

                    // First table: rows whose type is 0, one per operator, with get_valor summed
                    // into total. The row values are printed with String.valueOf, while the total
                    // uses two decimals.
                    for (webcast ws : list) {
                        if (ws.get_tipo() == 0) //Vendas
                        {
                            rp.tr();
                            rp.td(ws.get_descricao(), 700, false, false, false);
                            rp.td(String.valueOf(ws.get_valor()), 240, true, true, false);
                            rp.tr_close();

                            //Totalizadores
                            total = total + ws.get_valor();
                        }
                    }
                    //totalizadores
                    rp.tr();
                    rp.td(getResources().getString(R.string.total), 700, true, false, true);
                    rp.td(String.format("%.2f", total), 240, true, true, true);
                    rp.tr_close();
                    rp.closeTable();

                    rp.subtitle(getResources().getString(R.string.formapagto).toUpperCase(), true);
                    rp.initTable(_tipoprocesso, false);
                    rp.tr();
                    rp.td(getResources().getString(R.string.descricao), 700, true, false, true);
                    rp.td(getResources().getString(R.string.quantidade), 240, true, true, true);
                    rp.tr_close();

                    for (webcast ws : list) {
                        // Second table: rows of types 2 to 6. When parameter 43 is 1, only types
                        // 2, 3 and 6 are shown, type 3 rows are relabelled with the upper-cased
                        // miscellaneous-sales string, and types 4 and 5 are dropped. With any
                        // other value, every row from 2 to 6 is shown as received.
                        if ((ws.get_tipo() >= 2) && (ws.get_tipo() <= 6)) {
                            // The parameter is read again for each matching row, not once before
                            // the loop.
                            boolean tipoFormaPgto = (_pDao.getInt(43) == 1) ? true : false;

                            if (!tipoFormaPgto) {
                                rp.tr();
                                rp.td(ws.get_descricao(), 700, false, false, false);
                                rp.td(String.valueOf(ws.get_valor()), 240, true, true, false);
                                rp.tr_close();
                            } else {
                                boolean vFlag = false;
                                if ((ws.get_tipo() == 2) || (ws.get_tipo() == 6))
                                {
                                    vFlag = true;
                                } else if (ws.get_tipo() == 3)  //Vendas Diversas
                                {
                                    // Changes the description on the webcast object held in list
                                    // itself, so formPrintTicket later receives the relabelled
                                    // text.
                                    ws.set_descricao(getResources().getString(R.string.vendasdiversas).toUpperCase());
                                    vFlag = true;
                                }
                                if (vFlag) {
                                    rp.tr();
                                    rp.td(ws.get_descricao(), 700, false, false, false);
                                    rp.td(String.valueOf(ws.get_valor()), 240, true, true, false);
                                    rp.tr_close();
                                }
                            }
                        }
                    }
                    rp.closeTable();

                    //Produtos

                    rp.subtitle(getResources().getString(R.string.detalhesdasvendas).toUpperCase(), true);
                    rp.initTable(_tipoprocesso, false);
                    rp.tr();
                    rp.td(getResources().getString(R.string.descricao), 460, true, false, true);
                    rp.td(getResources().getString(R.string.quantidade), 240, true, true, true);
                    rp.td(getResources().getString(R.string.valor) + " " + pDao.getMoeda(), 240, true, true, true);
                    rp.tr_close();

                    //Totalizadores
                    double guantidade = 0;
                    double gtotal = 0;

                    // Third table: rows of type 99, with quantities and values summed into the two
                    // totals.
                    for (webcast ws : list) {
                        if (ws.get_tipo() == 99) {
                            rp.tr();
                            rp.td(ws.get_descricao(), 460, false, false, false);
                            rp.td(String.valueOf(ws.get_quantidade()), 240, false, true, false);
                            rp.td(String.format("%.2f", ws.get_valor()), 240, true, true, false);
                            rp.tr_close();
                            guantidade = guantidade + ws.get_quantidade();
                            gtotal = gtotal + ws.get_valor();
                        }
                    }
                    //Totalizadores
                    rp.tr();
                    rp.td(getResources().getString(R.string.total), 460, true, false, true);
                    rp.td(String.valueOf(guantidade), 240, true, true, true);
                    rp.td(String.format("%.2f", gtotal), 240, true, true, true);
                    rp.tr_close();

                    rp.closeTable();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Replaces list with an empty one, so the ticket screen gets an empty list
                    // instead of a partial or null one.
                    list = new ArrayList<>();
                    util.showMessage(this, getResources().getString(R.string.msg_error_unexpected));
                }
            }
        }

        //Mostra Relatório
        _webView.getSettings().setBuiltInZoomControls(true);
        _webView.getSettings().setDisplayZoomControls(true);

        String html = rp.get_textReport();
        // The HTML is sent Base64-encoded, so characters such as '#' or '%' in it are not read as
        // URL syntax by loadData.
        String base64 = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        _webView.loadData(base64, "text/html", "base64");
    }

    /**
     * Turns dd/MM/yyyy text into yyyyMMdd: substring(6) gives the year, substring(3, 5) the month
     * and substring(0, 2) the day. Text shorter than five characters throws
     * StringIndexOutOfBoundsException.
     */
    private String dataIni() {
        return _txtDataIni.getText().toString().substring(6) +
                _txtDataIni.getText().toString().substring(3, 5) +
                _txtDataIni.getText().toString().substring(0, 2);
    }

    /**
     * Same conversion as dataIni, applied to the end date field.
     */
    private String dataFim() {
        return _txtDataFim.getText().toString().substring(6) +
                _txtDataFim.getText().toString().substring(3, 5) +
                _txtDataFim.getText().toString().substring(0, 2);
    }

    //Filtros de data
    private void hoje() {
        // Sets both ends of the range to the current date.
        _txtDataIni.setNow();
        _txtDataFim.setNow();
    }

    private void ontem() {
        Calendar cal = Calendar.getInstance();
        // Both fields get the same day, so the range covers only yesterday.
        cal.add(Calendar.DATE, -1);

        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);

        _txtDataIni.setText(util.formataData(d, m, y));
        _txtDataFim.setText(util.formataData(d, m, y));
    }

    private void estasemana() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so todayIndex is 0 to 6. On a
        // Wednesday it is 3, giving a start three days back (Sunday) and an end three days ahead
        // (Saturday).
        int todayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;

        cal.add(Calendar.DATE, -todayIndex);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);
        _txtDataIni.setText(util.formataData(d, m, y));

        // A fresh Calendar is needed here, because cal was already moved back to the start of the
        // week.
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 6 - todayIndex);
        d = cal.get(Calendar.DAY_OF_MONTH);
        m = cal.get(Calendar.MONTH);
        y = cal.get(Calendar.YEAR);

        _txtDataFim.setText(util.formataData(d, m, y));
    }

    private void semanapassada() {
        Calendar cal = Calendar.getInstance();

        // Moving back seven days keeps the same weekday, so todayIndex matches today's. The range
        // then runs from Sunday to Saturday of the previous week.
        cal.add(Calendar.DATE, -7);

        int todayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;

        cal.add(Calendar.DATE, -todayIndex);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);
        _txtDataIni.setText(util.formataData(d, m, y));

        cal = Calendar.getInstance();

        // Repeats the seven-day shift on a fresh Calendar before adding 6 - todayIndex, so the end
        // lands on the Saturday of that same previous week.
        cal.add(Calendar.DATE, -7);

        cal.add(Calendar.DATE, 6 - todayIndex);
        d = cal.get(Calendar.DAY_OF_MONTH);
        m = cal.get(Calendar.MONTH);
        y = cal.get(Calendar.YEAR);

        _txtDataFim.setText(util.formataData(d, m, y));
    }

    private void setedias() {
        Calendar cal = Calendar.getInstance();
        // Starts seven days back and ends today, so the range holds eight calendar days counting
        // both ends.
        cal.add(Calendar.DATE, -7);

        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);

        _txtDataIni.setText(util.formataData(d, m, y));
        _txtDataFim.setNow();
    }

    private void quatorzedias() {
        Calendar cal = Calendar.getInstance();
        // Starts fourteen days back and ends today.
        cal.add(Calendar.DATE, -14);

        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);

        _txtDataIni.setText(util.formataData(d, m, y));
        _txtDataFim.setNow();
    }

    private void trintadias() {
        Calendar cal = Calendar.getInstance();
        // Starts thirty days back and ends today.
        cal.add(Calendar.DATE, -30);

        int d = cal.get(Calendar.DAY_OF_MONTH);
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);

        _txtDataIni.setText(util.formataData(d, m, y));
        _txtDataFim.setNow();
    }

    private void estemes() {
        Calendar cal = Calendar.getInstance();
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);
        // Start is day 1 of the current month; Calendar.MONTH is zero-based and is passed as is to
        // util.formataData.
        _txtDataIni.setText(util.formataData(1, m, y));

        // The end uses the day, month and year of the Calendar returned by util.getLastDay for the
        // current date.
        cal = util.getLastDay(Calendar.getInstance());

        int d = cal.get(Calendar.DAY_OF_MONTH);
        m = cal.get(Calendar.MONTH);
        y = cal.get(Calendar.YEAR);

        _txtDataFim.setText(util.formataData(d, m, y));
    }

    private void mespassado() {
        // Prepara a data inicial
        Calendar cal = Calendar.getInstance();
        int m = cal.get(Calendar.MONTH);
        int y = cal.get(Calendar.YEAR);

        // Coloca no primeiro dia do mes
        cal.set(y, m, 1);

        // Subtrai um mes  ao mes atual
        cal.add(Calendar.MONTH, -1);

        // Month and year are read after the subtraction, so the year rolls back too. If MONTH is 0
        // (January), subtracting one gives 11 (December) of the previous year.
        m = cal.get(Calendar.MONTH);
        y = cal.get(Calendar.YEAR);
        _txtDataIni.setText(util.formataData(1, m, y));

        // The end date starts again from a fresh Calendar, moves to day 1 of the previous month
        // the same way, and then takes the day, month and year of util.getLastDay's result.
        cal = Calendar.getInstance();
        m = cal.get(Calendar.MONTH);
        y = cal.get(Calendar.YEAR);

        //Coloca no primeiro dia do mes
        cal.set(y, m, 1);
        cal.add(Calendar.MONTH, -1);
        cal = util.getLastDay(cal);

        int d = cal.get(Calendar.DAY_OF_MONTH);
        m = cal.get(Calendar.MONTH);
        y = cal.get(Calendar.YEAR);

        _txtDataFim.setText(util.formataData(d, m, y));
    }
    //endregion
}
