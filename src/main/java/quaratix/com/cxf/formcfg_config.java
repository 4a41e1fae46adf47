/*
 * Administration screen that loads configuration row 1 and a table of numbered parameters into
 * text fields, checkboxes, spinners, radio buttons and a seek bar, and writes them back. Spinner
 * and radio choices are written through the parameter DAO as soon as they change. Text fields and
 * checkboxes are written only when the save menu action passes validation. onCreate also derives a
 * 14-digit device key, stores it in the configuration row, and lets the user send it by message or
 * email. A logo picked from the gallery is size-checked and kept as Base64 text in a parameter.
 * Saving ends by asking a time service for a value that comes back through a result receiver
 * holding the activity weakly.
 */
package quaratix.com.cxf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import quaratix.com.dateEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The other methods assume onCreate has already filled the view fields and created _cfg, _pDao and
 * _ret, because none of them re-check those references.
 */
public class formcfg_config extends AppCompatActivity {
    private EditText _txtNomeFesta, _txtChave, _txtEvento, _txtLocalEvento, _txtTamanhoFonte, _txtPix, _txtPixTitular, _txtPixCep, _txtPixCidade, _txtApp, _txtMoeda, _txtTempo ;
    private dateEditText _txtDataFinal;
    private EditText _txtDataInicial, _txtColunas;
    private Button _btnEnviar, _btnConfirma, _btnVoltar, _btnEnviarEmail, btnlimpar;
    private GridView _myList;
    /**
     * Configuration record with id 1, read once in onCreate. getDeviceImei, the save action,
     * handleResult and Liberacao all change this same object and then write the whole object with
     * _cfg.update. A value set by one of them is therefore carried into the next update made by
     * another.
     */
    private configuracao _ret;
    private CheckBox _ckImprimir, _ckCancelar, _ckRetirar, _ckSalvarSenha, _ckFormaDinheiro, _ckUnificarDebitoCreditoPix, _ckImprimirDiretamente, _ckImprimirVenda,
            _ckSemEstoque, _ckDiretamenteValicacao, _ckCortesia, _ckTrocoPortugues, _ckNaoImprimirValor,_ckSemCredencial, _ckNaoImprimirQRCode,
            _ckNaoImprimirControle, _ckNaoImprimirFormaPagamento, _ckNaoImprimirDataHora, _ckNaoImprimirValidade,
            _ckDesativardinheiro, _ckDesativarcredito, _ckDesativardebito, _ckDesativarPix;
    private RadioButton rd1,rd2;
    /**
     * Products shown in the preview grid, reloaded by setGrid whenever the column count changes.
     */
    private ArrayList<produtos> _itens;
    private RelativeLayout rlLogo;
    private TextView _lbTamanhoFonte, _lbTamanhoBobina, _lbAplicativo, _lbCorte, _lbModeloPrin;
    private ArrayList<grupo> _grupos;
    private ItensAdapter _adapter;
    /**
     * DAO for the configuration table that holds _ret; setGrid also asks it for the grid contents.
     */
    private configuracaoDao _cfg;
    /**
     * Parameter store addressed by integer id. get returns a record whose description is the text
     * value, getInt and getString read the value in those forms, and atualiza(id, text) overwrites
     * one value at once.
     */
    private parametrosDao _pDao;
    /**
     * _pOr is parameter 3, edited in the event-code field, and _pOrTam is parameter 4, shown in
     * the font-size field. Either can be null when its row is missing, so both are checked before
     * use. Save creates parameter 3 if it is absent, but parameter 4 is only read here.
     */
    private parametros _pOr, _pOrTam;
    private SeekBar skColVendas;
    private ImageView _imageView;
    /**
     * JPEG bytes of the most recently picked logo, or null when none is picked, the pick was
     * rejected or the logo was cleared. The stored form is the Base64 text in parameter 31, not
     * this field.
     */
    private byte[] _imagem = null;
    private Spinner _cbModeLogo, _cbModeLogoQuick, _cbModeloPrint, _cbTipoImp, _cbTamTicket, _cbCorte;
    /**
     * Backing lists for the spinners, filled in onCreate. For every list except _tipo, an entry's
     * position is the code written to its parameter, so inserting or reordering entries changes
     * what already stored codes select.
     */
    private ArrayList<String> _tipo = new ArrayList<String>();
    private ArrayList<String> _tamFonte = new ArrayList<String>();
    private ArrayList<String> _corte = new ArrayList<String>();
    private ArrayList<String> _modLogo = new ArrayList<String>();
    private ArrayList<String> _modLogoQuick = new ArrayList<String>();
    private ArrayList<String> _modprint = new ArrayList<String>();
    private int result = 0;
    private String current = "";
    private String ddmmyyyy = "DDMMYYYY";
    private Calendar cal = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.cfg_config);
        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(getResources().getString(R.string.admnistracao));
        // Installing a policy built from an empty builder replaces any VM policy set earlier in
        // the process, so no VM-level StrictMode checks stay active after this line.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(); StrictMode.setVmPolicy(builder.build());
        _btnEnviar = findViewById(R.id.btnEnviarChave); _btnEnviarEmail = findViewById(R.id.btnEnviarChaveEmail);
        _txtNomeFesta = findViewById(R.id.txtNomeFesta); _txtDataInicial = findViewById(R.id.txtDataInicioFesta);
        _txtChave = findViewById(R.id.txtChaveId); _txtEvento = findViewById(R.id.txtEvento);
        _txtLocalEvento = findViewById(R.id.txtLocalEvento);
        _txtTamanhoFonte = findViewById(R.id.txttamanhofonte); _lbTamanhoFonte = findViewById(R.id.textViewtamanho);
        _lbTamanhoBobina = findViewById(R.id.textViewtamanhobobina);
        _txtMoeda = findViewById(R.id.txtMoeda); _txtPix = findViewById(R.id.txtChavePIX); _txtPixTitular = findViewById(R.id.txtTitular);
        _txtPixCidade = findViewById(R.id.txtCidade); _txtPixCep = findViewById(R.id.txtCEP);
        _txtTempo = findViewById(R.id.txttempo);

        _lbCorte = findViewById(R.id.textCorte);
        _txtApp = findViewById(R.id.txtNomeApp); _lbAplicativo = findViewById(R.id.txtApp);

        _ckImprimir = findViewById(R.id.ckImprimir); _ckImprimirVenda = findViewById(R.id.ckImprimirVenda);
        _ckCancelar = findViewById(R.id.ckCancelarVenda);
        _ckRetirar = findViewById(R.id.ckRetirarVenda); _ckSalvarSenha = findViewById(R.id.ckSalvarSenha);
        _ckSemEstoque = findViewById(R.id.ckSemEstoque);
        _ckCortesia = findViewById(R.id.ckCortesia);
        _ckSemCredencial = findViewById(R.id.ckSemCredencial);_ckTrocoPortugues = findViewById(R.id.ckTrocoportugues);
        _ckFormaDinheiro = findViewById(R.id.ckFormaDinheiro); _ckUnificarDebitoCreditoPix = findViewById(R.id.ckUnificarDeebitoCreditoPix);
        _ckImprimirDiretamente = findViewById(R.id.ckImprimirDiretamente);_ckDiretamenteValicacao = findViewById(R.id.ckAbrirDiretoValicacaoTicket);
        _cbModeLogo = findViewById(R.id.cbModeImp);_cbTipoImp = findViewById(R.id.cbTipoImp); _cbModeLogoQuick = findViewById(R.id.cbModeLogoQuick);
        _cbTamTicket = findViewById(R.id.cbTamTicket); _cbCorte = findViewById(R.id.cbCorteTicket);

        _ckNaoImprimirValor = findViewById(R.id.ckNaoImprimirValor);_ckNaoImprimirControle = findViewById(R.id.ckNaoControle); _ckNaoImprimirFormaPagamento = findViewById(R.id.ckNaoFormaPagamento);
        _ckNaoImprimirDataHora = findViewById(R.id.ckNaoDatahora); _ckNaoImprimirValidade = findViewById(R.id.ckNaoImprimirValidade); _ckNaoImprimirQRCode = findViewById(R.id.ckNaoImprimirQRCode);
        _ckDesativardinheiro = findViewById(R.id.ckDesativardinheiro); _ckDesativarcredito = findViewById(R.id.ckDesativarcredito);
        _ckDesativardebito = findViewById(R.id.ckDesativardebito); _ckDesativarPix = findViewById(R.id.ckDesativarPix);
        _cbModeloPrint = findViewById(R.id.cbTipoModeloPrint); _lbModeloPrin = findViewById(R.id.textViewmode);

        skColVendas = findViewById(R.id.seekBarColVendas);
        rd1 = findViewById(R.id.radioButton1); rd2 = findViewById(R.id.radioButton2);

        _myList = findViewById(R.id.gridview);
        _imageView = findViewById(R.id.imageView); btnlimpar = findViewById(R.id.btnLimpar); rlLogo = findViewById(R.id.rllogo);

        _cfg = new configuracaoDao(this);
        _pDao = new parametrosDao(this);
        // Row 1 must exist, because _ret is used below without a null check. Parameters 3 and 4
        // may be missing and are null-checked before use.
        _ret = _cfg.get(1); _pOr = _pDao.get(3); _pOrTam = _pDao.get(4);


        // Parameter 36 is read twice: its numeric form decides whether the suffix is shown (any
        // value above zero), and its text form is what is appended to the label.
        if(_pDao.getInt(36) > 0)
        {
            _lbAplicativo.setText(_lbAplicativo.getText() + " - "+_pDao.getString(36));
        }
        // Each text field is loaded from the same parameter id that the save action writes back:
        // 10 app name, 15 currency, 38 to 41 the four PIX fields, and 45 the time field.
        _txtApp.setText(_pDao.getString(10));_txtMoeda.setText(_pDao.getString(15)); _txtPix.setText(_pDao.getString(38));
        _txtPixTitular.setText(_pDao.getString(39)); _txtPixCidade.setText(_pDao.getString(40)); _txtPixCep.setText(_pDao.getString(41));
        _txtTempo.setText(_pDao.getString(45));

        _txtNomeFesta.setText(_ret.get_nomeFesta()); _txtDataInicial.setText(_ret.get_dataInicial());

        // Progress is set before the listener is attached, so setGrid is called here once to build
        // the first grid. After that the listener rebuilds the grid on every step while the bar is
        // dragged.
        skColVendas.setProgress(_ret.get_qtdColunas());setGrid(_ret.get_qtdColunas());

        skColVendas.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                progressChangedValue = progress;
                // Called on each progress change, including programmatic ones. Each call creates a
                // new adapter and reloads the items from the DAO.
                setGrid(progress);
                progressChangedValue = progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        if(_pOr != null){_txtEvento.setText(_pOr.get_descricao());}
        if(_pOrTam != null){_txtTamanhoFonte.setText(_pOrTam.get_descricao());}

        // Each flag parameter stores 1 for checked. Any other value leaves the box in its layout
        // state. The save action writes 1 or 0 back to the same id; for example, a checked
        // no-stock box ends up as parameter 6 = "1".
        if(_pDao.getInt(6) == 1){_ckSemEstoque.setChecked(true);}
        if(_pDao.getInt(12) == 1) {_ckCortesia.setChecked(true);}
        if(_pDao.getInt(16) == 1) {_ckTrocoPortugues.setChecked(true);}
        if(_pDao.getInt(18) == 1) {_ckNaoImprimirValor.setChecked(true);}
        if(_pDao.getInt(27) == 1) {_ckSemCredencial.setChecked(true);}
        if(_pDao.getInt(30) == 1) {_ckNaoImprimirQRCode.setChecked(true);}
        if(_pDao.getInt(32) == 1) {_ckNaoImprimirControle.setChecked(true);}
        if(_pDao.getInt(33) == 1) {_ckNaoImprimirFormaPagamento.setChecked(true);}
        if(_pDao.getInt(34) == 1) {_ckNaoImprimirDataHora.setChecked(true);}
        if(_pDao.getInt(42) == 1) {_ckFormaDinheiro.setChecked(true);}
        if(_pDao.getInt(43) == 1) {_ckUnificarDebitoCreditoPix.setChecked(true);}
        if(_pDao.getInt(44) == 1) {_ckImprimirDiretamente.setChecked(true);}
        if(_pDao.getInt(46) == 1) {_ckNaoImprimirValidade.setChecked(true);}
        if(_pDao.getInt(57) == 1) {_ckDiretamenteValicacao.setChecked(true);}
        if(_pDao.getInt(58) == 1) {_ckDesativardinheiro.setChecked(true);} if(_pDao.getInt(59) == 1) {_ckDesativarcredito.setChecked(true);}
        if(_pDao.getInt(60) == 1) {_ckDesativardebito.setChecked(true);} if(_pDao.getInt(61) == 1) {_ckDesativarPix.setChecked(true);}

        _txtLocalEvento.setText(_pDao.getString(37));

        // The order of these eight entries fixes the spinner positions used below when parameter 1
        // is restored and when a new printer type is chosen.
        _tipo.add("Bluetooth");_tipo.add("Bluetooth 2.0"); _tipo.add("USB");_tipo.add("Sunmi V1");
        _tipo.add("Quick Printer (EPSON,CITIZEN.etc...)");_tipo.add("Q1/Q2"); _tipo.add("M8/M10 Elgin");_tipo.add("PAX");
        _cbTipoImp.setAdapter(new stringIconAdapter(formcfg_config.this, _tipo, 0));

        _modprint.add(getResources().getString(R.string.padrao));_modprint.add("BLUE BAMBOO");
        _cbModeloPrint.setAdapter(new stringIconAdapter(formcfg_config.this,_modprint,2));

        _tamFonte.add(getResources().getString(R.string.grande));_tamFonte.add(getResources().getString(R.string.normal));
        _tamFonte.add(getResources().getString(R.string.media)); _tamFonte.add(getResources().getString(R.string.enorme));
        _cbTamTicket.setAdapter(new stringIconAdapter(formcfg_config.this,_tamFonte,2));

        _corte.add(getResources().getString(R.string.semcorte)); _corte.add(getResources().getString(R.string.cortetotal));
        // Twelve entries, and each entry's position equals its stored cut code: 0 is no cut, 1 the
        // plain full cut, and 2 to 11 the full cut with suffixes M02 to M11. Both the restore of
        // parameter 9 and the cut listener rely on this.
        _corte.add(getResources().getString(R.string.cortetotal)+" M02");_corte.add(getResources().getString(R.string.cortetotal)+" M03");
        _corte.add(getResources().getString(R.string.cortetotal)+" M04");_corte.add(getResources().getString(R.string.cortetotal)+" M05");
        _corte.add(getResources().getString(R.string.cortetotal)+" M06");_corte.add(getResources().getString(R.string.cortetotal)+" M07");
        _corte.add(getResources().getString(R.string.cortetotal)+" M08");_corte.add(getResources().getString(R.string.cortetotal)+" M09");
        _corte.add(getResources().getString(R.string.cortetotal)+" M10");_corte.add(getResources().getString(R.string.cortetotal)+" M11");
        _cbCorte.setAdapter(new stringIconAdapter(formcfg_config.this,_corte,2));

        _modLogo.add(getResources().getString(R.string.impressaologomodelo1));_modLogo.add(getResources().getString(R.string.impressaologomodelo2));
        _cbModeLogo.setAdapter(new stringIconAdapter(formcfg_config.this,_modLogo,2));

        // Four quick-logo choices at positions 0 to 3, matching the codes written to parameter 13.
        // Only the last choice makes the logo picker visible.
        _modLogoQuick.add(getResources().getString(R.string.semlogomarca));_modLogoQuick.add(getResources().getString(R.string.usarlogomod1));
        _modLogoQuick.add(getResources().getString(R.string.usarlogomod2));_modLogoQuick.add(getResources().getString(R.string.usarlogoaplicativo));
        _cbModeLogoQuick.setAdapter(new stringIconAdapter(formcfg_config.this,_modLogoQuick,2));


        // Parameter 1 holds the printer type as a text code, and the code is not the spinner
        // position. Code 1 maps to position 0 and code 8 to position 1. Codes 2 to 7 map to
        // positions 2 to 7. Each branch also shows or hides the options for that printer. A value
        // outside 1 to 8 matches no branch and leaves the spinner and the visibilities as laid
        // out.
        if( _pDao.get(1).get_descricao().equals("1")) {_cbTipoImp.setSelection(0);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
        _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.VISIBLE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
        }
        else if( _pDao.get(1).get_descricao().equals("8")){_cbTipoImp.setSelection(1);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
        }
        else if( _pDao.get(1).get_descricao().equals("2")){_cbTipoImp.setSelection(2);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
        }
        else if( _pDao.get(1).get_descricao().equals("3")){_cbTipoImp.setSelection(3);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
        }
        else if( _pDao.get(1).get_descricao().equals("4")){_cbTipoImp.setSelection(4);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            // Code 4 is the branch that shows the quick-logo spinner in place of the logo-mode
            // spinner.
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
        }
        else if( _pDao.get(1).get_descricao().equals("5")){_cbTipoImp.setSelection(5);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.VISIBLE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
        }
        else if( _pDao.get(1).get_descricao().equals("6")){_cbTipoImp.setSelection(6);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.VISIBLE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
        }
        else if( _pDao.get(1).get_descricao().equals("7")){_cbTipoImp.setSelection(7);_txtTamanhoFonte.setVisibility(View.GONE);_lbTamanhoFonte.setVisibility(View.GONE);
            _lbCorte.setVisibility(View.VISIBLE);_cbCorte.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.VISIBLE); _cbModeLogoQuick.setVisibility(View.GONE); _lbTamanhoBobina.setVisibility(View.VISIBLE);  _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
        }

        // Parameter 8 chooses the radio button. Empty or 0 checks the first, 1 checks the second,
        // and any other value leaves both as laid out. The radio listeners attached below write 0
        // or 1 back.
        if( _pDao.get(8).get_descricao().equals("0") || _pDao.get(8).get_descricao().equals("")) {rd1.setChecked(true); }else if(_pDao.get(8).get_descricao().equals("1")){rd2.setChecked(true);}
        // A printer type chosen here is stored at once through atualiza(1, code), without waiting
        // for save. The code written for each label mirrors the restore mapping above; for
        // example, the second entry writes 8 and the third writes 2.
        _cbTipoImp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch matches the selected item's label text, writes its code, and then
                // sets the cut, logo-mode, quick-logo, paper-size, logo-area and model-print
                // controls for that printer.
                if (parent.getItemAtPosition(position).toString() == "Bluetooth"){
                    _pDao.atualiza(1,"1"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE);_cbModeLogo.setVisibility(View.VISIBLE); _cbModeLogoQuick.setVisibility(View.GONE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
                }
                else if (parent.getItemAtPosition(position).toString() == "USB"){
                    _pDao.atualiza(1,"2"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
                }
                else if (parent.getItemAtPosition(position).toString() == "Sunmi V1"){
                    _pDao.atualiza(1,"3"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
                }
                else if (parent.getItemAtPosition(position).toString() == "Quick Printer (EPSON,CITIZEN.etc...)"){
                    _pDao.atualiza(1,"4"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.VISIBLE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
                    // For this printer, the logo area follows the current quick-logo choice. The
                    // three choices that do not use the app's own logo hide the picker and the
                    // clear button, and the app-logo choice shows them. The quick-logo listener
                    // below applies the same rule.
                    if(_cbModeLogoQuick.getSelectedItem().toString() == getResources().getString(R.string.semlogomarca)) {rlLogo.setVisibility(View.GONE); btnlimpar.setVisibility(View.GONE);
                    }else if(_cbModeLogoQuick.getSelectedItem().toString() == getResources().getString(R.string.usarlogomod1)){rlLogo.setVisibility(View.GONE); btnlimpar.setVisibility(View.GONE);
                    }else if(_cbModeLogoQuick.getSelectedItem().toString() == getResources().getString(R.string.usarlogomod2)){rlLogo.setVisibility(View.GONE); btnlimpar.setVisibility(View.GONE);
                    }else if(_cbModeLogoQuick.getSelectedItem().toString() == getResources().getString(R.string.usarlogoaplicativo)){rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE);}
                }
                else if (parent.getItemAtPosition(position).toString() == "Q1/Q2"){
                    _pDao.atualiza(1,"5"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
                }
                else if (parent.getItemAtPosition(position).toString() == "M8/M10 Elgin"){
                    _pDao.atualiza(1,"6"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
                }
                else if (parent.getItemAtPosition(position).toString() == "PAX"){
                    _pDao.atualiza(1,"7"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.VISIBLE); _cbCorte.setVisibility(View.VISIBLE); _cbModeLogo.setVisibility(View.VISIBLE); _cbModeLogoQuick.setVisibility(View.GONE); rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.GONE); _cbModeloPrint.setVisibility(View.GONE);
                }
                else if (parent.getItemAtPosition(position).toString() == "Bluetooth 2.0"){
                    // This type hides the cut label and the cut spinner; no other branch of this
                    // listener does.
                    _pDao.atualiza(1,"8"); _txtTamanhoFonte.setVisibility(View.GONE); _lbTamanhoFonte.setVisibility(View.GONE);
                    _lbCorte.setVisibility(View.GONE); _cbCorte.setVisibility(View.GONE); _cbModeLogo.setVisibility(View.GONE); _cbModeLogoQuick.setVisibility(View.GONE);
                    rd1.setVisibility(View.VISIBLE); rd2.setVisibility(View.VISIBLE); _lbTamanhoBobina.setVisibility(View.VISIBLE); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); _lbModeloPrin.setVisibility(View.VISIBLE); _cbModeloPrint.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Parameter 28: empty or 0 selects position 0 (the default model), and 1 selects position
        // 1. Other values keep the first entry.
        if( _pDao.get(28).get_descricao().equals("0") || _pDao.get(28).get_descricao().equals("")) {_cbModeloPrint.setSelection(0);}else if(_pDao.get(28).get_descricao().equals("1")){_cbModeloPrint.setSelection(1);}
        // Parameter 7 holds the ticket size as its position in _tamFonte, 0 to 3, with empty
        // treated as 0.
        if( _pDao.get(7).get_descricao().equals("0") || _pDao.get(7).get_descricao().equals("")) {_cbTamTicket.setSelection(0);}else if(_pDao.get(7).get_descricao().equals("1")){_cbTamTicket.setSelection(1);}else if(_pDao.get(7).get_descricao().equals("2")){_cbTamTicket.setSelection(2);}else if(_pDao.get(7).get_descricao().equals("3")){_cbTamTicket.setSelection(3);}
        // Parameter 9 holds the cut code 0 to 11, which is also the position in _corte. For
        // example, "5" selects the entry ending in M05. Empty counts as 0, and any other text
        // leaves the default position.
        if( _pDao.get(9).get_descricao().equals("0") || _pDao.get(9).get_descricao().equals("")) {_cbCorte.setSelection(0);
        }else if(_pDao.get(9).get_descricao().equals("1")){_cbCorte.setSelection(1);}else if(_pDao.get(9).get_descricao().equals("2")){_cbCorte.setSelection(2);}else if(_pDao.get(9).get_descricao().equals("3")){_cbCorte.setSelection(3);
        }else if(_pDao.get(9).get_descricao().equals("4")){_cbCorte.setSelection(4);}else if(_pDao.get(9).get_descricao().equals("5")){_cbCorte.setSelection(5);}else if(_pDao.get(9).get_descricao().equals("6")){_cbCorte.setSelection(6);}else if(_pDao.get(9).get_descricao().equals("7")){ _cbCorte.setSelection(7);
        }else if(_pDao.get(9).get_descricao().equals("8")){_cbCorte.setSelection(8);}else if(_pDao.get(9).get_descricao().equals("9")){_cbCorte.setSelection(9);}else if(_pDao.get(9).get_descricao().equals("10")){_cbCorte.setSelection(10);}else if(_pDao.get(9).get_descricao().equals("11")){ _cbCorte.setSelection(11);}

        // Parameter 11 is 0 or 1 for the two logo-print modes, and parameter 13 is 0 to 3 for the
        // quick-logo choice. In both, empty counts as 0.
        if( _pDao.get(11).get_descricao().equals("0") || _pDao.get(11).get_descricao().equals("")) {_cbModeLogo.setSelection(0);}else if(_pDao.get(11).get_descricao().equals("1")){_cbModeLogo.setSelection(1);}
        if( _pDao.get(13).get_descricao().equals("0") || _pDao.get(13).get_descricao().equals("")) {_cbModeLogoQuick.setSelection(0);
        }else if(_pDao.get(13).get_descricao().equals("1")){_cbModeLogoQuick.setSelection(1); }
        else if(_pDao.get(13).get_descricao().equals("2")){_cbModeLogoQuick.setSelection(2);
        }
        else if(_pDao.get(13).get_descricao().equals("3")){_cbModeLogoQuick.setSelection(3); }

        // Writes the ticket-size code when the choice changes. The code is the position in
        // _tamFonte: large 0, normal 1, medium 2, huge 3.
        _cbTamTicket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.grande)) {_pDao.atualiza(7,"0");
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.normal)){_pDao.atualiza(7,"1");
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.media)){_pDao.atualiza(7,"2");
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.enorme)){_pDao.atualiza(7,"3");}
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Writes parameter 11 as 0 for the first logo mode and 1 for the second.
        _cbModeLogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.impressaologomodelo1)) {_pDao.atualiza(11,"0");
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.impressaologomodelo2)){_pDao.atualiza(11,"1"); }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Writes parameter 28 as 0 for the default model entry and 1 for the second entry.
        _cbModeloPrint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.padrao)) {_pDao.atualiza(28,"0");
                }else if(parent.getItemAtPosition(position).toString() == "BLUE BAMBOO"){_pDao.atualiza(28,"1"); }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Matches the selected label with equals against the same strings built for _corte. For
        // example, the full-cut text plus " M07" writes parameter 9 = "7".
        _cbCorte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.semcorte))) {_pDao.atualiza(9,"0");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal))){_pDao.atualiza(9,"1");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M02")){_pDao.atualiza(9,"2");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M03")){_pDao.atualiza(9,"3");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M04")){_pDao.atualiza(9,"4");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M05")){_pDao.atualiza(9,"5");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M06")){_pDao.atualiza(9,"6");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M07")){_pDao.atualiza(9,"7");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M08")){_pDao.atualiza(9,"8");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M09")){_pDao.atualiza(9,"9");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M10")){_pDao.atualiza(9,"10");
                }else if(parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.cortetotal)+" M11")){_pDao.atualiza(9,"11");}
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Writes parameter 13 with codes 0 to 3 and toggles the logo area. Only code 3, the
        // app-logo choice, shows the image picker and the clear button.
        _cbModeLogoQuick.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.semlogomarca)) {_pDao.atualiza(13,"0"); rlLogo.setVisibility(View.GONE); btnlimpar.setVisibility(View.GONE);
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.usarlogomod1)){_pDao.atualiza(13,"1"); rlLogo.setVisibility(View.GONE); btnlimpar.setVisibility(View.GONE);
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.usarlogomod2)){_pDao.atualiza(13,"2"); rlLogo.setVisibility(View.GONE); btnlimpar.setVisibility(View.GONE);
                }else if(parent.getItemAtPosition(position).toString() == getResources().getString(R.string.usarlogoaplicativo)){_pDao.atualiza(13,"3"); rlLogo.setVisibility(View.VISIBLE); btnlimpar.setVisibility(View.VISIBLE); }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Only the button that becomes checked writes. Switching from the first to the second
        // stores "1" once, and the call for the button being unchecked is ignored.
        rd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { if (isChecked) {_pDao.atualiza(8,"0");}}});
        rd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {@Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { if (isChecked) {_pDao.atualiza(8,"1");}}});

        // Disabling credit, debit or PIX conflicts with merging those three into one option. If
        // the merge box is on, the box just checked is unchecked again and a message is shown.
        // That setChecked(false) re-enters this listener with isChecked false, and the guard
        // ignores it.
        _ckDesativarcredito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { if (isChecked) {verificaUnificarCreditoDebitoPix(_ckDesativarcredito);}}});

        _ckDesativardebito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { if (isChecked) {verificaUnificarCreditoDebitoPix(_ckDesativardebito);}}});

        _ckDesativarPix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { if (isChecked) {verificaUnificarCreditoDebitoPix(_ckDesativarPix);}}});

        // The reverse rule: turning on the merge box while any of the three disable boxes is
        // checked unchecks the merge box again and shows a message. Turning it off is never
        // blocked.
        _ckUnificarDebitoCreditoPix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if(_ckDesativarcredito.isChecked() || _ckDesativardebito.isChecked() || _ckDesativarPix.isChecked()){
                        _ckUnificarDebitoCreditoPix.setChecked(false);
                        util.showMessage(formcfg_config.this, getResources().getString(R.string.msgcreditodebitopixhabilitada));
                    }
                }}});

        // The device key needs the phone-state permission on API 23 and later. If the permission
        // is not yet granted, the key is built later in onRequestPermissionsResult. If it is
        // granted, or checking it throws, the key is built now. On earlier versions the key is
        // always built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try { if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);} else {getDeviceImei();}}
            catch (Exception e) {getDeviceImei();}} else {getDeviceImei();}

        // The four configuration-row flags use 1 for checked. The save action writes each one back
        // as 1 or 0.
        if(_ret.get_imprimir() == 1){_ckImprimir.setChecked(true);} if(_ret.get_cancelaSemSenha() == 1){_ckCancelar.setChecked(true);}
        if(_ret.get_retirarSemSenha() == 1){_ckRetirar.setChecked(true);} if(_ret.getSalvarsenha() == 1){_ckSalvarSenha.setChecked(true); }

        // Tapping the app-name label enables the name field only while parameter 48 is 0 or empty.
        // This is the one call in this class that enables that field.
        _lbAplicativo.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if(_pDao.get(48).get_descricao().equals("0") || _pDao.get(48).get_descricao().equals("")){_txtApp.setEnabled(true);}
        }});

        _btnEnviar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { Enviar(); }});
        _btnEnviarEmail.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { EnviarEmail(); }});
        // Clearing the logo restores the placeholder, drops the held bytes and empties parameter
        // 31 at once. The cleared logo does not depend on the save action.
        btnlimpar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {_imageView.setImageDrawable(getDrawable(R.drawable.getphotos)); _imagem = null; _pDao.atualiza(31,""); }});
        // Request code 123 is the one onActivityResult handles for the picked image.
        _imageView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(photoPickerIntent, getResources().getString(R.string.selecioneumaimagem)), 123); }});

        // Parameter 31 holds the logo as Base64 without line breaks. The text is decoded twice,
        // once for the bytes and once for their length. Text that is not valid Base64 throws
        // inside the try and shows an error toast instead of the logo.
        if(_pDao.get(31).get_descricao().length() > 0) {
            try{
                Bitmap bitmap = BitmapFactory.decodeByteArray(Base64.decode(_pDao.get(31).get_descricao(), Base64.NO_WRAP), 0, Base64.decode(_pDao.get(31).get_descricao(), Base64.NO_WRAP).length);
                BitmapDrawable background = new BitmapDrawable(bitmap);
                _imageView.setImageDrawable(background);
            }catch (Exception e){e.printStackTrace(); util.Toast(formcfg_config.this, getResources().getString(R.string.errocarregarlogomarca)); }
        }


        // When parameter 48 is "1", the local-event field is locked. The same value also keeps the
        // app-name label from unlocking the name field.
        if(_pDao.get(48).get_descricao().equals("1")){_txtLocalEvento.setEnabled(false);
       }
        if(_pDao.get(53).get_descricao().equals("1")){_ckImprimirVenda.setChecked(true);}
    }
    /**
     * Undoes a check on one of the credit, debit or PIX disable boxes while the merge option is
     * on, and tells the user why.
     */
    void verificaUnificarCreditoDebitoPix(CheckBox ckItem){
        if(_ckUnificarDebitoCreditoPix.isChecked()){
            ckItem.setChecked(false);
            util.showMessage(formcfg_config.this, getResources().getString(R.string.msgunificarcreditodebitopix));
        }
    }
    /**
     * Handles only a successful result for request code 123. The picked image is first shown in
     * the view, and its bitmap is then measured and encoded.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode == Activity.RESULT_OK) { if (requestCode == 123) {
                Uri imageUri = imageReturnedIntent.getData();
                _imageView.setImageURI(imageUri);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                // The view's minimum size is raised to the screen size and its maximum height is
                // capped at 522 pixels before the bitmap is read back from the drawable.
                _imageView.setMinimumHeight(height); _imageView.setMinimumWidth(width); _imageView.setMaxHeight(522);
                // _imagem is filled before the size check. If the size check rejects the image,
                // the field is set back to null.
                _imagem = getByteArrayFromImageViewOriginal(_imageView);
                Bitmap bmp = getBitmapFromImageViewOriginal(_imageView);
                // The logo is accepted only if both sides are at most 280 pixels; a 250×280 image
                // passes, while a 300×200 image fails on width. An accepted image is stored at
                // once as Base64 text in parameter 31. A rejected one restores the placeholder and
                // shows a size message.
                if(bmp.getHeight() <= 280 && bmp.getWidth() <= 280){
                    _pDao.atualiza(31, Base64.encodeToString(_imagem, Base64.NO_WRAP));
                }else { _imageView.setImageDrawable(getDrawable(R.drawable.getphotos)); _imagem = null; util.showMessage(formcfg_config.this, getResources().getString(R.string.tamanhoimageminvalido));}
            } }
    }
    /**
     * Takes the bitmap from the view's drawable, or from the view's drawing cache when the view
     * has no drawable, and compresses it to JPEG at quality 100. JPEG has no alpha channel, so
     * transparent areas do not survive. The drawable must be a BitmapDrawable or null, because any
     * other type fails the cast.
     */
    public byte[] getByteArrayFromImageViewOriginal(ImageView imageView) {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = null;
        if (drawable == null) {
            imageView.buildDrawingCache(); bitmap = imageView.getDrawingCache(); imageView.buildDrawingCache(false);
        } else { bitmap = drawable.getBitmap(); }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
    /**
     * Same bitmap lookup as the byte-array helper above. The caller uses the returned bitmap's
     * width and height for the size limit.
     */
    public Bitmap getBitmapFromImageViewOriginal(ImageView imageView) {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = null;
        if (drawable == null) {
            imageView.buildDrawingCache(); bitmap = imageView.getDrawingCache(); imageView.buildDrawingCache(false);
        } else { bitmap = drawable.getBitmap(); }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return bitmap;
    }
    /**
     * Request code used when asking for the phone-state permission, and matched again in the
     * result callback.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    /**
     * The key is built only when the first result is a grant. If the user denies it, nothing runs
     * and the key field keeps its current text.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDeviceImei();}
            break;
        }
    }
    private TelephonyManager mTelephonyManager;
    /**
     * Builds the device key and saves it to the configuration row. Below API 29 it reads the
     * telephony device id. From API 29 on, the identifier stays empty, so the fallback below
     * always runs. Both paths end in _cfg.update(_ret), which also writes any other pending
     * changes on _ret.
     */
    private void getDeviceImei() {
        String deviceUniqueIdentifier = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // the value is not used; the fallback below builds the key from serial + android id
            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        else
        {
            mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceUniqueIdentifier = mTelephonyManager.getDeviceId();
        }
        // A non-empty identifier loses its first character before being shown and saved. For
        // example, a 15-character value becomes a 14-character key.
        if (null != deviceUniqueIdentifier && deviceUniqueIdentifier.length() > 0) {
            deviceUniqueIdentifier = deviceUniqueIdentifier.substring(1); //PEGAR SOMENTE 14 DIGITOS
            _txtChave.setText(deviceUniqueIdentifier);
            _ret.set_serialID(_txtChave.getText().toString());
            _cfg.update(_ret);
        }
        // The fallback runs whenever the key field is still empty. That includes an identifier one
        // character long, which becomes empty after dropping its first character.
        if(_txtChave.getText().length() == 0){
            deviceUniqueIdentifier = Build.SERIAL + Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Keeps only the digits of the serial plus the secure Android id, then forces the
            // result to 14 characters. For example, digits "12345678901234567" are cut to
            // "12345678901234", and "123" is padded to "00000000000123".
            deviceUniqueIdentifier = SomenteNumeros(deviceUniqueIdentifier);
            if(deviceUniqueIdentifier.length() > 14) {deviceUniqueIdentifier = deviceUniqueIdentifier.substring(0,14);
            }else if(deviceUniqueIdentifier.length() < 14){deviceUniqueIdentifier = FormatacomZeros(deviceUniqueIdentifier,14);}

            _txtChave.setText(deviceUniqueIdentifier);
            _ret.set_serialID(_txtChave.getText().toString());
            _cfg.update(_ret);
        }
    }
    /**
     * Left-pads with zeros to the requested length. The loop runs length-difference times, so "42"
     * with size 5 gets three zeros and becomes "00042". Input already at or above the size is
     * returned unchanged, without cutting.
     */
    public String FormatacomZeros (String logValor, int tamanhoRetorno) {
        String ret = "";
        if (logValor.length() < tamanhoRetorno)
        {
            for (int i = 1; i <= tamanhoRetorno - logValor.length(); i++)
            { ret += "0"; }
            logValor = ret + logValor;
        } return logValor;
    }
    /**
     * The pattern matches runs of non-digit characters, so replaceAll leaves only the digits;
     * "a1-b2" becomes "12".
     */
    public String SomenteNumeros(String logValor) {
        return logValor.replaceAll("[^0-9]*","");
    }
    /**
     * Opens a messaging web link with the current key appended to the message text, for whichever
     * app handles ACTION_VIEW for that link.
     */
    private void Enviar(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+5500000000000&text="+"(TICKET PDV) ENVIO DA CHAVE DE IDENTIFICAÇÃO ="+"%20" + _txtChave.getText()));
        startActivity(intent);
    }
    /**
     * Shares the current key as plain text through a chooser, with a fixed recipient and subject
     * filled in for email apps.
     */
    private void EnviarEmail(){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{"suporte@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CHAVE DE IDENTIFICAÇÃO");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "(TICKET PDV) ENVIO DA CHAVE DE IDENTIFICAÇÃO ="+_txtChave.getText());
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.qualformdecompartilhamento)));
    }
    /**
     * After the user confirms, reads an XML file with a fixed name from the external storage root
     * and copies the unlock key for this device into the configuration row.
     */
    private void Liberacao(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.confirmaliberacao)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        try {
                            File root = Environment.getExternalStorageDirectory();
                            File file = new File (root, "ciliberacao.dat");
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            dbf.setExpandEntityReferences(false);
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(new FileInputStream(file));
                            doc.getDocumentElement().normalize();
                            // Each Table element is one device record. The first record whose
                            // aparelhoid text equals the stored serial supplies aparelhochave as
                            // the serial key, and the loop stops there.
                            NodeList nList = doc.getElementsByTagName("Table");
                            for (int temp = 0; temp < nList.getLength(); temp++) {
                                Node nNode = nList.item(temp);
                                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement = (Element) nNode;
                                    // Each Table must have both child tags, each with a text node.
                                    // A missing tag or empty element throws, and the catch below
                                    // only logs it, so the activity stays open.
                                    Node idNomeAparelho = eElement.getElementsByTagName("aparelhoid").item(0).getChildNodes().item(0);
                                    Node idNomeAparelhoChave = eElement.getElementsByTagName("aparelhochave").item(0).getChildNodes().item(0);
                                    if(_ret.get_serialID().toString().equals(idNomeAparelho.getNodeValue().toString())){
                                        _ret.set_serialChave(idNomeAparelhoChave.getNodeValue().toString());
                                        _cfg.update(_ret);
                                        break;
                                    }
                                }
                            }
                            // Runs after the loop whether or not a record matched, so the screen
                            // closes even when no key was copied.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Reloads the grid items for the given column count and replaces the adapter every time. A
     * progress of 0 from the seek bar is passed through as 0 columns.
     */
    private void setGrid(int colunas){
        _itens = _cfg.displayColunasGrid(colunas);
        _myList.setNumColumns(colunas);
        _adapter = new ItensAdapter(formcfg_config.this,_itens,_grupos);
        _myList.setAdapter(_adapter);
        _myList.setSelection(0);
        _myList.scrollBy(0,0);
       }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update, menu);
        return true;
    }

    /**
     * The save action checks fields in a fixed order and stops at the first failure, marking that
     * field with an error and giving it focus. The cancel action closes the screen without saving
     * text fields or checkboxes. Spinner, radio and logo changes have already been written by
     * then.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_salva)
        {
            if (_txtNomeFesta.getText().length() == 0) { _txtNomeFesta.setError(getResources().getString(R.string.nomeeventoinvalido)); _txtNomeFesta.requestFocus();
            } else if (_txtDataInicial.getText().length() == 0) { _txtDataInicial.setError(getResources().getString(R.string.tituloinvalido)); _txtDataInicial.requestFocus();
            } else if (_txtEvento.getText().length() > 2) { _txtEvento.setError(getResources().getString(R.string.codigodoeventoinvalido)); _txtEvento.requestFocus();
            } else if(_ckDesativardinheiro.isChecked() && _ckDesativarcredito.isChecked() && _ckDesativardebito.isChecked() && _ckDesativarPix.isChecked()){ _ckDesativardinheiro.setError(getResources().getString(R.string.naopermitidotodasformapagto)); _ckDesativardinheiro.requestFocus(); }
            else
            {
                // The PIX fields are all or nothing. If any of the four has text, all four must
                // have text. For example, a key with an empty holder name shows a message and
                // nothing is saved. Four empty fields pass.
                boolean bSalvar = true; if(_txtPix.getText().length() +  _txtPixTitular.getText().length() +  _txtPixCidade.getText().length() +  _txtPixCep.getText().length()  > 0) {
                    if(_txtPix.getText().length() == 0||
                    _txtPixTitular.getText().length() == 0 ||
                    _txtPixCidade.getText().length() == 0||
                    _txtPixCep.getText().length() == 0){ util.showMessage(formcfg_config.this,getResources().getString(R.string.todocampospreenchidospix)); bSalvar = false; }
                }
                if (bSalvar) {
                    // The event name and start date are stored uppercased. The key is copied back
                    // from its field, so a key built in getDeviceImei is kept.
                    _ret.set_nomeFesta(_txtNomeFesta.getText().toString().toUpperCase());
                    _ret.set_dataInicial(_txtDataInicial.getText().toString().toUpperCase());
                    _ret.set_qtdColunas(skColVendas.getProgress());
                    _ret.set_serialID(String.valueOf(_txtChave.getText().toString()));
                    if(_ckImprimir.isChecked()){ _ret.set_imprimir(1);}else{_ret.set_imprimir(0);}
                    if(_ckCancelar.isChecked()){ _ret.set_cancelaSemSenha(1);}else{_ret.set_cancelaSemSenha(0);}
                    if(_ckRetirar.isChecked()){ _ret.set_retirarSemSenha(1);}else{_ret.set_retirarSemSenha(0);}
                    if(_ckSalvarSenha.isChecked()){ _ret.setSalvarsenha(1);}else{_ret.setSalvarsenha(0);}

                    // The configuration row is written before the parameters. If a parameter write
                    // fails later, the row already holds the new values.
                    _cfg.update(_ret);
                    // Updates parameter 3 if it was loaded in onCreate, or creates it with id 3.
                    // After a create, _pOr is set, so a later save in the same screen would update
                    // it.
                    if(_pOr != null)
                    {
                        _pOr.set_descricao(_txtEvento.getText().toString());
                        _pDao.update(_pOr);
                    }else{
                        _pOr = new parametros(); _pOr.set_id(3); _pOr.set_descricao(_txtEvento.getText().toString());
                        _pDao.save(_pOr);
                    }
                    if(_ckSemEstoque.isChecked()){ _pDao.atualiza(6,"1"); } else {_pDao.atualiza(6,"0"); }
                    if(_ckCortesia.isChecked()){ _pDao.atualiza(12,"1"); } else {_pDao.atualiza(12,"0"); }
                    if(_ckTrocoPortugues.isChecked()){ _pDao.atualiza(16,"1"); } else {_pDao.atualiza(16,"0"); }
                    if(_ckNaoImprimirValor.isChecked()){ _pDao.atualiza(18,"1"); } else {_pDao.atualiza(18,"0"); }
                    if(_ckSemCredencial.isChecked()){ _pDao.atualiza(27,"1"); } else {_pDao.atualiza(27,"0"); }
                    if(_ckNaoImprimirQRCode.isChecked()){ _pDao.atualiza(30,"1"); } else {_pDao.atualiza(30,"0"); }
                    // An empty app name, or one equal to the fixed literal tested here, is
                    // replaced by the default name before being uppercased and stored in parameter
                    // 10.
                    String texto = _txtApp.getText().toString(); if (texto.length() == 0 || texto.equals("CXF - PDV")) {texto = "TICKET PDV";}
                    _pDao.atualiza(10,texto.toUpperCase());
                    // An empty currency defaults to "R$". Every currency is stored uppercased in
                    // parameter 15.
                    texto = _txtMoeda.getText().toString(); if (texto.length() == 0){texto = "R$";}
                    _pDao.atualiza(15,texto.toUpperCase());
                    if(_ckNaoImprimirControle.isChecked()){ _pDao.atualiza(32,"1"); } else {_pDao.atualiza(32,"0"); }
                    if(_ckNaoImprimirFormaPagamento.isChecked()){ _pDao.atualiza(33,"1"); } else {_pDao.atualiza(33,"0"); }
                    if(_ckNaoImprimirDataHora.isChecked()){ _pDao.atualiza(34,"1"); } else {_pDao.atualiza(34,"0"); }
                    if(_ckFormaDinheiro.isChecked()){ _pDao.atualiza(42,"1"); } else {_pDao.atualiza(42,"0"); }
                    if(_ckUnificarDebitoCreditoPix.isChecked()){ _pDao.atualiza(43,"1"); } else {_pDao.atualiza(43,"0"); }
                    if(_ckImprimirDiretamente.isChecked()){ _pDao.atualiza(44,"1"); } else {_pDao.atualiza(44,"0"); }
                    if(_ckImprimirVenda.isChecked()){ _pDao.atualiza(53,"1"); } else {_pDao.atualiza(53,"0"); }
                    if(_ckDesativardinheiro.isChecked()){ _pDao.atualiza(58,"1"); } else {_pDao.atualiza(58,"0"); }
                    if(_ckDesativarcredito.isChecked()){ _pDao.atualiza(59,"1"); } else {_pDao.atualiza(59,"0"); }
                    if(_ckDesativardebito.isChecked()){ _pDao.atualiza(60,"1"); } else {_pDao.atualiza(60,"0"); }
                    if(_ckDesativarPix.isChecked()){ _pDao.atualiza(61,"1"); } else {_pDao.atualiza(61,"0"); }
                    // The local-event, PIX key, CEP and time texts are stored as typed. The PIX
                    // holder and city are uppercased.
                    _pDao.atualiza(37,_txtLocalEvento.getText().toString());
                    _pDao.atualiza(38,_txtPix.getText().toString()); _pDao.atualiza(39,_txtPixTitular.getText().toString().toUpperCase());
                    _pDao.atualiza(40,_txtPixCidade.getText().toString().toUpperCase()); _pDao.atualiza(41,_txtPixCep.getText().toString());
                    _pDao.atualiza(45,_txtTempo.getText().toString());


                    if(_ckNaoImprimirValidade.isChecked()){ _pDao.atualiza(46,"1"); } else {_pDao.atualiza(46,"0"); }
                    if(_ckDiretamenteValicacao.isChecked()){ _pDao.atualiza(57,"1"); } else {_pDao.atualiza(57,"0"); }
                    // Starts the time request and then closes the screen at once. The answer
                    // reaches handleResult only if the activity object is still reachable through
                    // the receiver's weak reference when the answer arrives.
                    TimeService.requestTime(this, new TimeResultReceiver(new Handler(), this));
                    finish();
                }
            }
        }
        if (id == R.id.action_cancela) { finish(); return true;}
        return super.onOptionsItemSelected(item);
    }
    /**
     * Static nested class, so it holds no implicit reference to the activity. The activity is
     * reached only through a WeakReference, and if it has been collected, the result is dropped
     * silently.
     */
    private static class TimeResultReceiver extends ResultReceiver {
        private WeakReference<formcfg_config> activityWeakReference;
        public TimeResultReceiver(Handler handler, formcfg_config activity) {
            super(handler);
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
            formcfg_config activity = (formcfg_config) activityWeakReference.get();
            if (activity != null) {
                // Code 0 carries a timestamp in milliseconds under "result_data_key". Code 1
                // carries a message under "failure_message_key". Any other code throws on the
                // handler's thread.
                switch (resultCode) {
                    case 0:
                        activity.handleResult(resultData.getLong("result_data_key"));
                        break;
                    case 1:
                        activity.handleFailure(resultData.getString("failure_message_key"));
                        break;
                    default: throw new IllegalArgumentException("Invalid result code");
                }
            }
        }
    }
    /**
     * Converts the received time with util.getDateClarionInt, stores the resulting number as text
     * in the master-password field of the configuration row, and writes the row. Any exception is
     * swallowed, so a failure leaves the stored value unchanged.
     */
    private void handleResult(long now) {
        // get today's date
        try{
            int data = util.getDateClarionInt(new Date(now));
            _ret.set_senhaMaster(String.valueOf(data));
            _cfg.update(_ret);
        }catch (Exception e){}
    }
    private void handleFailure(String message) {
    }

    private void getSerial() {
    }
}
