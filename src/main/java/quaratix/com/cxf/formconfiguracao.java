/*
 * Shows the settings menu and sends each entry to a screen, dialog or permission request. The
 * entries are read from a raw XML resource by MenuParser into a ListView, and a click is matched
 * on the parsed item's own position value. The "limitado" and "tipoAdministrador" intent extras
 * gate the advanced and export/import entries. Shared state is configuration row 1 from
 * configuracaoDao, read by Liberacao and written by excluiTudo and getDeviceImei. The result is
 * set to RESULT_OK at creation, so the caller sees RESULT_OK however the screen closes.
 */
package quaratix.com.cxf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

public class formconfiguracao extends AppCompatActivity {
    private TelephonyManager mTelephonyManager;
    private configuracao retc;
    private parametrosDao pdao;
    private Button _btnVoltar;
    private configuracaoDao _cfg;
    private Button _btnadm;
    private Button _btnprod;
    private Button _btnGrupo;
    private Button _btnsenha;
    private Button _btnliberacao;
    private Button _btnBackup;
    private Button _btnRestore;
    private Button _btnApagarTudo;
    private Button _btnConfiguraImpressora;
    private parametrosDao _pDao;


    private int result = 0;

    /**
     * Taken from the "limitado" extra, defaulting to 0. A value of 0 blocks configAvancada and
     * exportacaoimportacao with the premium-version message.
     */
    private int _limitado =0;
    /**
     * Only the value 2 opens the advanced parameters screen. The value is also forwarded unchanged
     * to the password screen.
     */
    private int _tipoAdministrador=0;
    /**
     * Holds the key built in getDeviceImei. It starts empty, which is what lets the serial-number
     * fallback run when the telephony id is missing.
     */
    String txtChave = "";
    private static final int READ_REQUEST_CODE = 42;
    /**
     * Matched in onRequestPermissionsResult, where a grant triggers getDeviceImei.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    /**
     * Used for the storage permission requested in onCreate; onRequestPermissionsResult has no
     * case for this code.
     */
    private static final int PERMISSIONS_REQUEST_BACKUP = 998;

    ListView lv;
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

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
     * Parses the raw resource menuconfiguracoes under the key "configuracao" and binds the
     * resulting Menu list to lv, so lv must be assigned before this runs.
     */
    private void carregamenu(){


        MenuParser parser = new MenuParser("configuracao",getApplicationContext());
        parser.parse(getResources().openRawResource(R.raw.menuconfiguracoes));
        List<Menu> list = parser.getList();
        MenuArrayAdapter menuAdapter = new MenuArrayAdapter(getApplicationContext(), R.layout.listviewmenuprincipal, list);
        lv.setAdapter(menuAdapter);


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(formconfiguracao.this);
        setContentView(R.layout.configuracao);
        setResult(RESULT_OK,new Intent());

        Intent intent = getIntent();
        _limitado= intent.getIntExtra("limitado",0);
        _tipoAdministrador = intent.getIntExtra("tipoAdministrador",0);

        _pDao = new parametrosDao(formconfiguracao.this);

        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(getResources().getString(R.string.action_settings));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The storage permission is requested only on API 23 and later, and only when not yet
        // granted. Any exception from the request is swallowed, so the screen still opens.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_BACKUP);
                }
            }
        }catch (Exception e){

        }
        _cfg = new configuracaoDao(formconfiguracao.this);

        lv = findViewById(R.id.menuLV);
        carregamenu();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The dispatch uses item.position from the parsed XML, not the clicked row index.
                // Rows can therefore be reordered in the resource without changing their actions,
                // as long as each keeps its position value.
                final Menu item = (Menu) parent.getAdapter().getItem(position);

                if (item.position==0){
                    administrador();
                }else if (item.position==1){
                    crud("1");
                }else if (item.position==2){
                    crud("2");
                }else if (item.position==3){
                    alteraSenha();
                }
                else if (item.position==4){
                    Liberacao();
                }
                else if (item.position==5){
                    Backup();
                }
                else if (item.position==6){
                    Restore();
                }
                else if (item.position==7){
                    apagarTudo();
                }
                else if (item.position==8){

                    // On API 31 and later, Bluetooth scan and connect are requested with code
                    // 1001. The printer screen then opens at once, without waiting for the user's
                    // answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT},1001);
                    }


                    ConfiguraImpressora();
                }
                else if (item.position==9){
                    RelatorioEstoque();
                }
                else if (item.position==10) {
                    configuramaquininha();
                }
                else if (item.position==11){
                    exportacaoimportacao();
                }
                else if (item.position==12){
                    configAvancada();

                }
            }
        });



    }

    /**
     * There are two gates: a non-limited build first, then administrator type 2. Each failure
     * shows its own message.
     */
    private void configAvancada() {
        if (_limitado ==0) {
            util.showMessage(formconfiguracao.this, getResources().getString(R.string.disponivelversaopremmium));
        }else{
            if(_tipoAdministrador!=2){
                util.showMessage(formconfiguracao.this, getResources().getString(R.string.senhamaster));
            }else {
                Intent intent = new Intent(formconfiguracao.this, formparametrosavancados.class);
                startActivity(intent);
            }
        }
    }

    private void exportacaoimportacao() {
        if (_limitado ==0) {
            util.showMessage(formconfiguracao.this, getResources().getString(R.string.disponivelversaopremmium));
        }else{
            // Parameters 36 and 37 must both be non-zero before the export/import screen opens.
            // The first is checked before the second, and each zero value shows its own message.
            int identficadorCXF = _pDao.getInt(36);
            if (identficadorCXF==0){

                util.showMessage(formconfiguracao.this, getResources().getString(R.string.semidnanuvem));
            }else{

                int identficadorLocal = _pDao.getInt(37);

                if (identficadorLocal==0){
                    util.showMessage(formconfiguracao.this, getResources().getString(R.string.idenficadorlocalerro));
                }else{
                    Intent intent = new Intent(formconfiguracao.this, formexportacaoimportacao.class);

                    startActivity(intent);

                }

            }
        }
    }


    /**
     * The locale is applied again before the stock report opens, with tipo "1".
     */
    private void RelatorioEstoque(){
        util.setLocale(formconfiguracao.this);
        Intent intent;
        intent = new Intent(getBaseContext(), RelatorioEstoque.class);
        intent.putExtra("tipo", "1");
        startActivity(intent);

    }

    private void alteraSenha(){
        Intent intent;
        intent = new Intent(getBaseContext(), formalterasenha.class);
        intent.putExtra("tipoAdministrador",_tipoAdministrador);
        startActivity(intent);
    }


    private void configuramaquininha(){
        Intent intent;
        intent = new Intent(getBaseContext(), formcfg_maquininhas.class);
        intent.putExtra("request", "1");
        startActivity(intent);
    }

    /**
     * Recreates both DAOs, then opens the ticket printer screen for result code 9 with
     * identificador and tiporel set to "0". onActivityResult ignores code 9.
     */
    private void ConfiguraImpressora(){
        _cfg = new configuracaoDao(formconfiguracao.this);
        pdao = new parametrosDao(formconfiguracao.this);

        Intent intent;
        intent = new Intent(getBaseContext(), formPrintTicket.class);
        intent.putExtra("identificador", "0");
        intent.putExtra("tiporel", "0");
        startActivityForResult(intent, 9);
    }

    /**
     * The release screen opens only when configuration row 1 already has a non-empty serial ID;
     * otherwise a toast asks the user to visit the administration screen first. The local retc
     * hides the field of the same name.
     */
    private void Liberacao(){

        configuracao retc;

        retc = _cfg.get(1);

        if (retc.get_serialID().toString().equals("")) {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.entrenateladeadministracaoantes), Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(getBaseContext(), formliberacao.class);
            startActivity(intent);
        }
    }


    private void Backup() {
        Intent intent = new Intent(getBaseContext(), formcopy.class);
        startActivity(intent);
    }

    private void nuvem(final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(formconfiguracao.this);

        builder.setTitle(getResources().getString(R.string.backuprealizadocomsucesso));
        builder.setMessage(getResources().getString(R.string.desejaenviarparanuvem))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        File f = new File(path);

                        if (f.exists()) {
                            share.setType("application/db");
                            share.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("file://" + path));
                            share.putExtra(Intent.EXTRA_SUBJECT, "CXFBACK");
                            share.putExtra(Intent.EXTRA_TEXT,
                                    getResources().getString(R.string.segueemanexobackup));
                            startActivity(Intent.createChooser(share,
                                    getResources().getString(R.string.qualformdecompartilhamento)));

                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();


    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only the phone-state code is handled, and a grant leads straight to getDeviceImei.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceImei();
                }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {


        // Only a successful READ_REQUEST_CODE result carrying data is used: the URI path becomes
        // the subtitle and the full URI is shown as a toast.
        if (requestCode == READ_REQUEST_CODE  && resultCode == RESULT_OK) {

            if (resultData != null) {

                // The selected document is returned as a URI in the result intent.
                Uri uri = null;
                uri = resultData.getData();
                getSupportActionBar().setSubtitle(uri.getPath());

                util.Toast(this, uri.toString());
            }
        }
    }

    private void Restore() {
        Intent intent = new Intent(getBaseContext(), formrestore.class);
        startActivity(intent);
    }
    private void administrador() {
        Intent intent = new Intent(getBaseContext(), formcfg_config.class);
        startActivity(intent);
    }

    /**
     * Both accepted values open the product list with request "2" and differ only in the "tela"
     * extra. Any other value does nothing.
     */
    private void crud(String tipo) {

        if (tipo.equals("1")) {
            Intent intent = new Intent(getBaseContext(), ListarCadastroProdutos.class);
            intent.putExtra("request", "2");
            intent.putExtra("tela", "1");
            startActivity(intent);
        }else if (tipo.equals("2")) {
            Intent intent = new Intent(getBaseContext(), ListarCadastroProdutos.class);
            intent.putExtra("request", "2");
            intent.putExtra("tela", "2");
            startActivity(intent);
        }
    }
    /**
     * Nothing is deleted unless the user picks "yes"; that choice runs excluiTudo.
     */
    private void apagarTudo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(formconfiguracao.this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.apagartodososdados))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        excluiTudo();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private void excluiTudo(){

        caixaDao  _caixa = new caixaDao(formconfiguracao.this);
        caixaitensDao _cxitem = new caixaitensDao(formconfiguracao.this);
        caixapagtoDao _cxpg = new caixapagtoDao(formconfiguracao.this);
        grupoDao _grupo = new grupoDao(formconfiguracao.this);
        produtosDao _produto = new produtosDao(formconfiguracao.this);
        // Deletion runs in this order: payments, sale items, cash records, groups, products. After
        // that, configuration row 1 has its active-cash flag set to 0.
        _cxpg.deleteAll();
        _cxitem.deleteAll();
        _caixa.deleteAll();
        _grupo.deleteAll();
        _produto.deleteAll();

        configuracao conftmp = _cfg.get(1);
        conftmp.set_caixaAtivo(0);
        _cfg.update(conftmp);

    }




    /**
     * Builds a device key and stores it as the serial ID of configuration row 1. It first takes
     * the telephony device id without its first character; for example, "123456789012345" becomes
     * "23456789012345". When no id is available, it falls back to a key derived from the hardware
     * serial and ANDROID_ID.
     */
    private void getDeviceImei() {

        configuracaoDao _cfg = new configuracaoDao(formconfiguracao.this);
        retc = _cfg.get(1);
        mTelephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);


        String deviceid = mTelephonyManager.getDeviceId();
        if (deviceid != null && deviceid.length() > 0) {
            txtChave = deviceid.substring(1);
            retc.set_serialID(txtChave);
            _cfg.update(retc);
        }


        // The fallback runs only while txtChave is still empty. Because txtChave is a field, a key
        // set by an earlier call also skips it.
        if (txtChave.length() == 0) {

            String serial = null;
            serial = Build.SERIAL+Settings.Secure.getString(this.getBaseContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Only digits are kept, then the result is forced to exactly 14 characters. For
            // example, 20 digits keep their first 14, and fewer than 14 go through
            // util.FormatacomZeros to reach length 14.
            serial = util.SomenteNumeros(serial);

            // serial key is padded or truncated to 14 digits
            if (serial.length() > 14)
                serial = serial.substring(0, 14);
            else if (serial.length() < 14)
                serial = util.FormatacomZeros(serial, 14);

            txtChave = serial;
            retc.set_serialID(txtChave);
            _cfg.update(retc);


        }

    }
}
