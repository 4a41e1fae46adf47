/*
 * Main sales screen. It sets up a toolbar, a navigation drawer on the end side and a pager with an
 * items tab and, when parameter 57 is false, a filter tab; it then drives vendasPager's _tab1 and
 * _tab2 directly. At creation it reads parametrosDao and configuracaoDao settings to choose the
 * PAX DAL or a SumUp login, asks for phone and Bluetooth permissions, stores a device identifier,
 * and runs checkAPP to set _limitado and show notices based on the stored key and dates.
 * Sub-screens open with startActivityForResult, and onActivityResult routes request codes 1 to 7
 * back into the tabs, into the password-gated configuration and admin screens, or into a reload
 * through carregar. State shared across these steps lives in retc (configuration row 1), _limitado
 * and _mostra; checkAPP and checkAPPSem overwrite them, and carregar passes the result to the
 * items tab. When parameter 57 is set and contando is true, a ZXing scan result is validated as a
 * ticket through a web service call.
 */
package quaratix.com.cxf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pax.dal.IDAL;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.sumup.merchant.reader.api.SumUpAPI;
import com.sumup.merchant.reader.api.SumUpLogin;
import com.sumup.merchant.reader.api.SumUpState;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class formvenda extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    private static final String[] BLE_PERMISSIONS = new String[]
            {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Requested at startup on Android 12 (API S) and later under
     * PERMISSIONS_REQUEST_READ_PHONE_STATE. READ_PHONE_STATE is first because
     * onRequestPermissionsResult checks only the first grant result.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS = new String[]
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Requested on API M through R. READ_PHONE_STATE is again first, so its grant alone decides
     * whether getDeviceImei runs.
     */
    private static final String[] BEFORE_ANDROID_12 = new String[]
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int BT1_PERMISSION_CODE = 1001;
    private TelephonyManager mTelephonyManager;
    parametrosDao prDao;
    private ViewPager viewPager;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private EndDrawerToggle toggle;
    private vendasPager _adapter;
    private Toolbar toolbar;
    public TabLayout tabLayout;
    /**
     * Release date that checkAPP and checkAPPSem decode from the key; the device date must be
     * before it for _limitado to become 1.
     */
    private Date _liberacao;
    /**
     * Level returned by formsenha in the "result" extra. It is forwarded to formconfiguracao or
     * formadministrador together with _limitado.
     */
    private int _tipoAdministrador=0;
    /**
     * Configuration row with id 1. checkAPP, checkAPPSem, getDeviceImei and carregar each reread
     * it, so handleResult writes into whichever copy was loaded last.
     */
    private configuracao retc;
    /**
     * Boolean parameter 57. When true, onCreate adds no filter tab and no cash-status subtitle,
     * carregar skips the tab reload, and scan results can be handled as tickets.
     */
    private boolean _abrircontabem;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    configuracaoDao cfg;
    /**
     * Every drawer action sets this to false. onActivityResult processes a scan as a ticket only
     * while it is true.
     */
    public boolean contando=false;

    /**
     * Process-wide cache for the PAX DAL. appContext is assigned in onCreate, so getDal must not
     * run before an activity has been created.
     */
    private static IDAL dal;
    private static Context appContext;
    /**
     * Creates the DAL on the first call and returns the cached one after that. On failure it logs,
     * shows a toast and returns null; dal stays null, so the next call tries again.
     */
    public static IDAL getDal(){
        if(dal==null){
            try{
                long start = System.currentTimeMillis();
                dal = NeptuneLiteUser.getInstance().getDal(appContext);
                long end = System.currentTimeMillis();
                Log.i("Test", "get dal cost:" + (end - start) + " ms");
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(appContext,"error occurred,DAL is null.",Toast.LENGTH_LONG).show();
            }
        }
        return dal;
    }

    /**
     * The toggle needs the toolbar, so this must run after setSupportActionBar. navigationView is
     * set here because onCreate reads its header views and menu right afterwards.
     */
    private void menuLateral()
    {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new EndDrawerToggle(
                drawer, toolbar, R.string.nav_header_desc, R.string.nav_header_desc);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Starts at 0. checkAPP shows the notice for an empty key only while _mostra is 0, and any
     * checked key sets it to 1.
     */
    private int _mostra = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler _handler = new Handler();
    private static final int REQUEST_CODE_LOGIN = 1;
    /**
     * Set to 1 only when the stored key matches this device and its release date has not passed.
     * vendasPager, the countdown-service start and the parameter 55 limit all read it, and aviso
     * and aviso2 reset it to 0.
     */
    private int _limitado = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        new produtosDao(this);
        util.setLocale(this);
        setContentView(R.layout.formvendas);
        // Must be set before getDal below, which uses appContext to obtain the DAL.
        appContext = getApplicationContext();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        menuLateral();
        getSupportActionBar().setTitle(getResources().getString(R.string.hello_world));
        cfg = new configuracaoDao(this);
        retc = cfg.get(1);

        prDao = new parametrosDao(this);
        _abrircontabem = prDao.getBool(57);

        // Parameter 1 equal to "7" selects the PAX DAL. getDal can return null, which leaves dal
        // null.
        if(prDao.get(1).get_descricao().equals("7"))
            dal = getDal();

        // Parameter 19 equal to "2" enables SumUp. Its state is initialised before the login
        // screen opens, and the login result returns to onActivityResult under REQUEST_CODE_LOGIN.
        if(prDao.get(19).get_descricao().equals("2")) {
            SumUpState.init(this);
            SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
            SumUpAPI.openLoginActivity(this, sumupLogin, REQUEST_CODE_LOGIN);
        }

        TextView txtVersao = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txtVersaoMenu);
        TextView txtNome = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txtNomeMenu);

        // Unless the name in parameter 10 equals "TICKET PDV" after upper-casing, the contact,
        // instructions and premium drawer items are hidden. The same name is shown in the drawer
        // header.
        if(!prDao.getString(10).toUpperCase().equals("TICKET PDV")){
            android.view.Menu nav_menu= navigationView.getMenu();

            MenuItem nav_faleconosco = nav_menu.findItem(R.id.action_fale);
            MenuItem nav_instru = nav_menu.findItem(R.id.action_instrucao);
            MenuItem nav_premmium = nav_menu.findItem(R.id.action_premmium);

            nav_faleconosco.setVisible(false);
            nav_instru.setVisible(false);
            nav_premmium.setVisible(false);
        }

        txtNome.setText(prDao.getString(10));

        txtVersao.setText(getResources().getString(R.string.versao)+" " + util.getVersion(this));
        // If READ_PHONE_STATE is not yet granted, the identifier is read later in
        // onRequestPermissionsResult. Otherwise, or if the check throws, getDeviceImei runs now.
        // checkAPP runs right after in every case, so on a first launch it compares against
        // whatever serialID was stored before.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            requestPermissions(ANDROID_12_BLE_PERMISSIONS, PERMISSIONS_REQUEST_READ_PHONE_STATE);

                        }else{
                            requestPermissions(BEFORE_ANDROID_12, PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        }
                    } else {
                        getDeviceImei();
                    }
                }catch (Exception e) {
                    getDeviceImei();
                }
            } else {
                getDeviceImei();
            }
            checkAPP();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Tab 0 is the items tab. Tab 1, the filter, is added only when _abrircontabem is false,
        // and the final tab count is passed to vendasPager.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.getTabAt(0).setText(getResources().getString(R.string.itens));
        if(!_abrircontabem) {
            if (retc.get_caixaAtivo() == 0) getSupportActionBar().setSubtitle(getResources().getString(R.string.caixafechado));
            else getSupportActionBar().setSubtitle(getResources().getString(R.string.caixaaberto));

            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.filtro));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // _limitado here holds the value checkAPP has just set.
        _adapter = new vendasPager(getSupportFragmentManager(), tabLayout.getTabCount(), this,_limitado);

        viewPager.setAdapter(_adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position){
                tabLayout.getTabAt(position).select();
                if(position==0) {
                    try {
                        _adapter._tab1.set_grupos(_adapter._tab2.get_grupos());
                        _adapter._tab1.somentepreechido = _adapter._tab2._swSomentePreechido.isChecked();
                        _adapter._tab1.setAdapter(0, _adapter._tab2._swSomentePreechido.isChecked());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab) { viewPager.setCurrentItem(tab.getPosition()); }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // An empty parameter 47 receives the default "252525".
        if (prDao.getString(47).length() == 0)
            prDao.atualiza(47, "252525");

        // Unless parameter 27 is 1, the password screen opens with request code 99.
        // onActivityResult has no branch for 99, so that result only passes through the scan
        // block.
        if (prDao.getInt(27) != 1) {
            Intent intent = new Intent(getBaseContext(), formsenha.class);
            startActivityForResult(intent, 99);
        }

        // The countdown service starts only when _limitado is 1, parameters 36 and 37 are positive
        // and parameter 50 is "1". On API O and later it has to be started as a foreground
        // service.
        if (_limitado == 1)
            if (prDao.getInt(36) > 0)
                if (prDao.getInt(37) > 0)
                    if (prDao.get(50).get_descricao().equals("1"))
                    {
                        Intent intentTimer = new Intent(this, CountdownTimerService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { startForegroundService(intentTimer); } else
                        {
                            startService(intentTimer);
                        }
                    }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Catches the first back press (repeat count 0) and returns true, so back never finishes the
     * activity. avaliacao then either shows the rating prompt or moves the task to the background.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            avaliacao();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            contando = false;
            Intent intent = new Intent(getBaseContext(), formsenha.class);
            startActivityForResult(intent, 2);
        }
        else if (id == R.id.action_adm)
        {
            contando=false;
            Intent intent = new Intent(getBaseContext(), formsenha.class);
            startActivityForResult(intent, 3);
        }
        else if (id == R.id.action_idioma)
        {
            contando = false;
            idioma();
        }
        else if (id == R.id.action_premmium)
        {
            contando = false;
            // Rereads row 1 so the premium screen receives the current serialID in the "chave"
            // extra.
            configuracaoDao cfgDao = new configuracaoDao(this);
            retc = cfgDao.get(1);

            Intent intent = new Intent(getBaseContext(), formpix.class);
            intent.putExtra("chave", retc.get_serialID());
            startActivity(intent);
        }
        else if (id == R.id.action_fale)
        {
            contando = false;
            faleconosco();
        }
        else if (id == R.id.action_instrucao)
        {
            contando = false;
            instrucoes();
        }
        else if (id == R.id.action_portal)
        {
            contando = false;
            portal();
        }
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    /**
     * Opens an email composer only when some app resolves the mailto intent; if none does, the
     * method does nothing.
     */
    private void faleconosco()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL , new String[]{"contact@vendor.example"});

        if (emailIntent.resolveActivity(getPackageManager()) != null) { startActivity(emailIntent); }
    }

    private void portal()
    {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/"));
        startActivity(myIntent);
    }

    /**
     * Reuses RelatorioEstoque with tipo "3". The locale is applied again before launching it.
     */
    private void instrucoes()
    {
        util.setLocale(this);
        Intent intent = new Intent(getBaseContext(), RelatorioEstoque.class);
        intent.putExtra("tipo","3");
        startActivity(intent);
    }

    /**
     * Kept as a field rather than a local because the anonymous dialog listeners assign it, and
     * Java does not let them assign a local variable.
     */
    int clicado=0;
    private void idioma()
    {
        final parametrosDao pdao = new parametrosDao(this);
        // The array index is the value stored in parameter 14, so reordering these entries changes
        // what already-saved values mean.
        String idioma[] = new String[5];
        idioma[0]=getResources().getString(R.string.portuguesbr);
        idioma[1]=getResources().getString(R.string.ingles);
        idioma[2]=getResources().getString(R.string.espanhol);
        idioma[3]=getResources().getString(R.string.frances);
        idioma[4]=getResources().getString(R.string.italiano);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.idioma));
        // The stored index from parameter 14 decides which radio button starts checked.
        clicado=pdao.getInt(14);
        builder.setSingleChoiceItems(idioma, clicado, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicado = which;
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.confirma), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, int which)
            {
                pdao.atualiza(14,String.valueOf(clicado));
                dialog.dismiss();

                // Relaunches the activity with its own intent so onCreate runs again and applies
                // the newly saved language.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    private void avaliacao()
    {
        final parametrosDao pdao = new parametrosDao(this);
        caixaDao caxDao = new caixaDao(this);

        // The rating prompt appears only while parameter 17 is "0" or empty and getMaxColumnData
        // exceeds 10; otherwise back sends the app to the background. Either answer stores 1 or
        // 2, so the prompt is not shown again.
        if( ((pdao.get(17).get_descricao().equals("0")) ||
                (pdao.get(17).get_descricao().equals(""))) ){
            if( caxDao.getMaxColumnData()>10 ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getResources().getString(R.string.atencao)).setIcon(R.drawable.exclamation);
                builder.setMessage(getResources().getString(R.string.avaliacao))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                pdao.atualiza(17, "1");
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=quaratix.com.cxf"));
                                startActivity(myIntent);
                                dialog.cancel();
                                moveTaskToBack(true);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                pdao.atualiza(17, "2");
                                dialog.cancel();
                                moveTaskToBack(true);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }else{
                moveTaskToBack(true);
            }
        }else{
            moveTaskToBack(true);
        }
    }

    /**
     * Reload run after code 4 (configuration or admin screens). It rereads the device identifier
     * (on API M and later it asks only for READ_PHONE_STATE), then runs checkAPPSem, which
     * recomputes _limitado without opening notices. When _abrircontabem is false it refreshes the
     * subtitle from row 1, passes _limitado to the items tab and reloads both tabs.
     */
    private void carregar(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
                } else {
                    getDeviceImei();
                }
            }catch (Exception e) {
                getDeviceImei();
            }
        } else {
            getDeviceImei();
        }

        try {
            checkAPPSem();
        }catch (ParseException e){
            e.printStackTrace();
        }
        if(!_abrircontabem) {
            retc = cfg.get(1);
            if (retc.get_caixaAtivo() == 0)
                getSupportActionBar().setSubtitle(getResources().getString(R.string.caixafechado));
            else
                getSupportActionBar().setSubtitle(getResources().getString(R.string.caixaaberto));

            if(!_abrircontabem) {
                _adapter._tab1._limitado = _limitado;
                _adapter._tab2.carregar();
                _adapter._tab1.limpaCarrega();
            }
        }
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast by registering a null receiver. Example:
     * level 45 and scale 50 give 0.9, returned as 90. If both extras are absent they default to
     * -1, -1 / -1 is 1.0, and the result is 100.
     */
    public int getBatteryPercentage() {
        Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float)scale;

        return Math.round(batteryPct * 100);
    }
    /**
     * Dialog shown while a scanned ticket is validated. The success runnable in onActivityResult
     * cancels it.
     */
    private AlertDialog alerta;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(_abrircontabem && contando){
            try {
                // parseActivityResult returns null for request codes other than ZXing's own, so
                // non-scan results skip the ticket logic.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (result != null && result.getContents() != null) {

                    final WebserviceCall wc = new WebserviceCall("https://vendor.example/NFCF.asmx", formvenda.this);

                    // Fixed positions in the scanned text: idProduto is characters 17 to 19 and
                    // idVenda is characters 21 to 25. Text shorter than 26 characters, or
                    // non-digits in either slice, throws inside the try and ends in the
                    // unexpected-error toast.
                    String idProduto = result.getContents().substring(17, 20);
                    String idVenda = result.getContents().substring(21, 26);

                    // InsertTicket runs here on the UI thread. Its return is final so the posted
                    // runnable can read it, and only the value 1 is treated as validated.
                    final int ret = wc.InsertTicket("ZRGZ7ZVIEKIZ337391699998462ZG3Z", prDao.getInt(36), Integer.valueOf(idVenda), prDao.getInt(37),result.getContents(), Integer.valueOf(idProduto));

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    LayoutInflater inflater = getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.formaguarda, null);
                    final TextView titulo = (TextView) dialoglayout.findViewById(R.id.textView2);

                    // The thread only posts to _handler, so both runnables run on the UI thread;
                    // the first one is empty. On success it shows a toast with text size 30,
                    // closes alerta, reloads the items tab and calls integrarQrcode.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                            _handler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    if (ret == 1) {
                                        Toast toast = Toast.makeText(formvenda.this, getResources().getString(R.string.ticketvalidado), Toast.LENGTH_SHORT);

                                        LinearLayout toastLayout = (LinearLayout)toast.getView();
                                        TextView toastTV = (TextView)toastLayout.getChildAt(0);
                                        toastTV.setTextSize(30);

                                        toast.show();
                                        alerta.cancel();
                                        _adapter._tab1.carregar();
                                        _adapter._tab1.integrarQrcode();
                                    }
                                }
                            });
                         }
                    });
                    t.start();
                    builder.setView(dialoglayout);
                    alerta = builder.create();

                    alerta.show();
                }
            }catch (Exception e){
                util.Toast(this, getResources().getString(R.string.msg_error_unexpected));
                e.printStackTrace();
            }
        }
        // Code 1 is the result of finalizarvenda opened by finalizar. The items tab saves the
        // sale, the filled-only switch is cleared, the filter tab reloads and its groups are
        // copied back into the items tab.
        if ((requestCode == 1) && (resultCode == RESULT_OK))
        {
            _adapter._tab1.saveVenda(intent);
            _adapter._tab2._swSomentePreechido.setChecked(false);
            _adapter._tab2.carregar();
            _adapter._tab1.set_grupos(_adapter._tab2.get_grupos());
        }

        if ((requestCode == 2) && (resultCode == RESULT_OK))
        {
            if (intent != null)
            {
                // Both the configuration and the admin screen return with code 4, which triggers
                // carregar.
                _tipoAdministrador = intent.getExtras().getInt("result");
                Intent intent1 = new Intent(getBaseContext(), formconfiguracao.class);
                intent1.putExtra("tipoAdministrador", _tipoAdministrador);
                intent1.putExtra("limitado",_limitado);
                startActivityForResult(intent1, 4);
            }
        }
        else if ((requestCode == 3) && (resultCode == RESULT_OK))
        {
            if (intent != null)
            {
                _tipoAdministrador = intent.getExtras().getInt("result");
                Intent intent1 = new Intent(getBaseContext(), formadministrador.class);
                intent1.putExtra("tipoAdministrador", _tipoAdministrador);
                intent1.putExtra("limitado",_limitado);
                startActivityForResult(intent1, 4);
            }
        }
        else if ((requestCode == 4) && (resultCode == RESULT_OK))
        {
            carregar();
        }
        else if ((requestCode == 5) && (resultCode == RESULT_OK))
        {
            // Code 5 follows the password check started by permiteCancelamento; code 6 follows
            // permiteRetirada and sets _clique to 2 before checking _swRetirar.
            _adapter._tab1.confirmaCancelamento();
        }
        else if ((requestCode == 6) && (resultCode == RESULT_OK))
        {
            _adapter._tab1._clique = 2;
            _adapter._tab1._swRetirar.setChecked(true);
        }
        else if (requestCode == 7)
        {
            try {
                checkAPP();
                carregar();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a password through formsenha. On RESULT_OK, onActivityResult code 5 calls
     * confirmaCancelamento on the items tab.
     */
    public void permiteCancelamento()
    {
        Intent intent = new Intent(this, formsenha.class);
        startActivityForResult(intent, 5);
    }

    /**
     * Asks for a password through formsenha. On RESULT_OK, onActivityResult code 6 ticks
     * _swRetirar on the items tab.
     */
    public void permiteRetirada()
    {
        Intent intent = new Intent(this, formsenha.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Drops _limitado to 0 before showing formaviso. The activity does not wait for its result.
     */
    private void aviso(){
        _limitado = 0;
        Intent intent = new Intent(getBaseContext(), formaviso.class);
        startActivity(intent);
    }

    /**
     * Drops _limitado to 0 and opens formaviso2. Its result arrives as code 7, which reruns
     * checkAPP and carregar.
     */
    private void aviso2(){
        _limitado = 0;
        Intent intent = new Intent(getBaseContext(), formaviso2.class);
        startActivityForResult(intent,7);
    }

    /**
     * Licence check with notices, run at startup and after code 7. It builds a chave from the
     * stored key and keeps senhaMaster current: if it is empty it asks TimeService for the time,
     * and if the device date is past it, today's value replaces it. It then sets _limitado to 1
     * only when the key's id equals serialID and today is before the decoded release date. In the
     * other outcomes aviso runs, which clears _limitado, and a malformed key also ends in aviso.
     */
    private void checkAPP() throws ParseException {
        final Calendar dataAtual = Calendar.getInstance();
        configuracaoDao cfg = new configuracaoDao(this);
        retc = cfg.get(1);
        String serial="";

        try {
            chave p = new chave(getApplicationContext(), serial, 0, 0, retc.get_serialChave());
            int n = p.getDateClarionInt(dataAtual.getTime());

            Date dataAparelho = dataAtual.getTime();

            // The TimeService answer arrives later through TimeResultReceiver and handleResult, so
            // the rest of this call still sees the empty senhaMaster.
            if (retc.get_senhaMaster().length() == 0) {
                TimeResultReceiver mReceiver = new TimeResultReceiver(new Handler(), this);
                TimeService.requestTime(this, mReceiver);
            } else if (dataAparelho.after(p.getDateClarion(Long.valueOf(retc.get_senhaMaster())))) {
                retc.set_senhaMaster(String.valueOf(n));
                cfg.update(retc);
            }

            // With an empty key, the notice shows only on the first run while _mostra is 0. Later
            // runs just leave _limitado at 0.
            if (retc.get_serialChave().length() == 0) {
                if (_mostra == 0) {
                    _mostra = 1;
                    aviso();
                } else {
                    _limitado = 0;
                }
            } else {
                _mostra = 1;
                if (retc.get_serialID().equals(p.get_retcnpj())) {
                    _liberacao = p.getDateClarion(p.get_retData());
                    Date dataAparelho1 = dataAtual.getTime();
                    if (dataAparelho1.before(_liberacao)) {
                        _limitado = 1;
                        // A device date earlier than the last stored value sets desconto to 1 and
                        // shows the notice, which resets _limitado to 0. Example: stored value
                        // 80000 and today 79990 gives 79990 < 80000, so this branch is taken.
                        if (p.getDateClarionInt(dataAparelho1) < util.getInteger(retc.get_senhaMaster())) {
                            retc.set_desconto(1);
                            cfg.update(retc);
                            _mostra = 1;
                            aviso();
                        }
                    } else {
                        aviso();
                    }
                } else {
                    aviso();
                }
            }

            // With a licence, parameter 55 equal to 1 turns on a day limit. Once today's value
            // exceeds parameter 56, formaviso2 opens and returns as code 7.
            if(_limitado == 1){
                if(prDao.getInt(55) == 1){
                    if(p.getDateClarionInt(dataAtual.getTime()) > prDao.getInt(56)) {
                        aviso2();
                    }
                }
            }
        }catch (StringIndexOutOfBoundsException | NumberFormatException e){
            aviso();
            e.printStackTrace();
        }
    }

    /**
     * Silent version of checkAPP, used by carregar. It resets _limitado to 0 first and opens no
     * notice screen. Where checkAPP would show aviso after an earlier-than-stored date, it clears
     * _limitado instead; a mismatched id or a passed release date simply leaves it at 0. Parse
     * errors are only printed.
     */
    private void checkAPPSem() throws ParseException {
        final Calendar dataAtual = Calendar.getInstance();
        configuracaoDao cfg = new configuracaoDao(this);
        _limitado = 0;
        retc = cfg.get(1);
        String serial="";
        try {
            chave p = new chave(getApplicationContext(), serial,0,0,retc.get_serialChave());

            int n = p.getDateClarionInt(dataAtual.getTime());
            Date dataAparelho = dataAtual.getTime();

            // A senhaMaster equal to this fixed value is replaced by today's value before the date
            // checks.
            if(retc.get_senhaMaster().equals("3129281518")){
                retc.set_senhaMaster(String.valueOf(n));
                cfg.update(retc);
            }

            if (retc.get_senhaMaster().length() == 0) {
                TimeResultReceiver mReceiver = new TimeResultReceiver(
                        new Handler(), this);
                TimeService.requestTime(this,
                        mReceiver);
            } else if (dataAparelho.after(p.getDateClarion(
                    Long.valueOf(retc.get_senhaMaster())))) {
                retc.set_senhaMaster(String.valueOf(n));
                cfg.update(retc);
            }

            if(retc.get_serialChave().length() == 0) {
                if (_mostra == 0) {
                    _mostra = 1;
                } else {
                    _limitado = 0;
                }
            }else {
                _mostra = 1;
                if (retc.get_serialID().equals(p.get_retcnpj())) {
                    _liberacao = p.getDateClarion(p.get_retData());

                    Date dataAparelho1 = dataAtual.getTime();
                    if(dataAparelho1.before(_liberacao)) {
                        _limitado = 1;
                        if (p.getDateClarionInt(dataAparelho1) < util.getInteger(retc.get_senhaMaster())){
                            retc.set_desconto(1);
                            cfg.update(retc);
                            _mostra = 1;
                            _limitado = 0;
                        }
                    }
                }
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }catch (StringIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Opens finalizarvenda with the total and the items tab's list. Its RESULT_OK comes back as
     * code 1, and the items tab then saves the sale.
     */
    public void finalizar(final double total){
        Intent intent = new Intent(this, finalizarvenda.class);
        intent.putExtra("total", total);
        intent.putExtra("itens",_adapter._tab1.get_itens());
        startActivityForResult(intent,1);
    }

    /**
     * Only the first grant result is tested. On API S that is READ_PHONE_STATE, so the identifier
     * is read even if the Bluetooth entries are denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDeviceImei();
            }
        }
    }

    /**
     * Derives a device identifier and stores it as serialID in row 1, which checkAPP compares with
     * the id inside the key. On API Q and later it keeps only the digits of ANDROID_ID and forces
     * 14 characters: 17 digits such as 12345678901234567 become 12345678901234, and shorter values
     * go through util.FormatacomZeros. Below Q it uses the telephony device id.
     */
    private void getDeviceImei() {
        configuracaoDao cfg = new configuracaoDao(this);
        retc = cfg.get(1);
        String deviceUniqueIdentifier = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceUniqueIdentifier = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceUniqueIdentifier = util.SomenteNumeros(deviceUniqueIdentifier);

            if(deviceUniqueIdentifier.length()>14){
                deviceUniqueIdentifier = deviceUniqueIdentifier.substring(0, 14);
            }else if(deviceUniqueIdentifier.length()<14){
                deviceUniqueIdentifier = util.FormatacomZeros(deviceUniqueIdentifier,14);
            }
        }
        else {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceUniqueIdentifier = mTelephonyManager.getDeviceId();
                // Drops the first character. A null id makes substring throw, and the catch turns
                // that into an empty string, which leads to the fallback below.
                deviceUniqueIdentifier = deviceUniqueIdentifier.substring(1);
            }catch (Exception e){
                deviceUniqueIdentifier = "";
            }
        }

        if((deviceUniqueIdentifier!=null) && (deviceUniqueIdentifier.length()>0)) {
            retc.set_serialID(deviceUniqueIdentifier);
            cfg.update(retc);
        }

        // No identifier obtained above: fall back to the build serial plus the Android id
        if((deviceUniqueIdentifier==null) || (deviceUniqueIdentifier.length()==0)){
            String Id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceUniqueIdentifier = Build.SERIAL + Id;
            deviceUniqueIdentifier = util.SomenteNumeros(deviceUniqueIdentifier);
            if(deviceUniqueIdentifier.length()>14){
                deviceUniqueIdentifier = deviceUniqueIdentifier.substring(0, 14);
            }else if(deviceUniqueIdentifier.length()<14){
                deviceUniqueIdentifier = util.FormatacomZeros(deviceUniqueIdentifier,14);
            }
            retc.set_serialID(deviceUniqueIdentifier);
            cfg.update(retc);
        }
    }

    /**
     * Turns the time from TimeService (milliseconds, as passed to new Date) into the day value and
     * stores it as senhaMaster in the current retc. Any error is swallowed, so senhaMaster stays
     * empty and the next check asks for the time again.
     */
    private void handleResult(final long time) {
        try {
            int n = util.getDateClarionInt(new Date(time));
            retc.set_senhaMaster(String.valueOf(n));
            cfg.update(retc);
        }catch (Exception e){}
    }

    private void handleFailure(final String message) {

    }

    /**
     * Receives TimeService's reply on the Handler given to it. The weak reference lets a finished
     * activity be garbage-collected, and in that case the result is dropped. Code 0 carries the
     * time under result_data_key, code 1 carries a message under failure_message_key, and any
     * other code throws IllegalArgumentException.
     */
    private static class TimeResultReceiver extends ResultReceiver
    {
        private WeakReference<formvenda> activityWeakReference;
        public TimeResultReceiver(final Handler handler, formvenda activity) {
            super(handler);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onReceiveResult(int code, Bundle data) {
            final formvenda activity = activityWeakReference.get();

            if (activity == null) {
                return;
            }

            switch (code) {
                case 0: {
                    activity.handleResult(data.getLong("result_data_key"));
                    break;
                }
                case 1: {
                    activity.handleFailure(data.getString("failure_message_key"));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Invalid result code");
                }
            }
        }
    }
}
