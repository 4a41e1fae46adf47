/*
 * Activity with no user interaction that works entirely inside onCreate. It runs fechaCaixa for
 * the active caixa and posts that command's three result strings to the web service through
 * insCxTkU, then closes. The active caixa's opening date is parsed and converted with
 * util.getDateClarionInt before it is sent along with the client and device ids. Any failure along
 * that path shows a generic error toast and also closes the screen.
 */
package quaratix.com.cxf;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class formenviadados extends AppCompatActivity {
    private configuracaoDao _cfg;
    private caixaDao _cx;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        util.setLocale(formenviadados.this);
        setContentView(R.layout.formaguarda);
        parametrosDao _pDao = new parametrosDao(this);
        _cfg=new configuracaoDao(formenviadados.this);
        _cx=new caixaDao(formenviadados.this);
        configuracao _config=_cfg.get(1);

        WebserviceCall _webCall = new WebserviceCall("https://nfcf-service.example/NFCF.asmx", this);
        try {
            // Text that is not in day/month/four-digit-year form throws here, and control goes to
            // the catch before anything is sent.
            Date dataAbertura = new SimpleDateFormat("dd/MM/yyyy").parse(_cx.get(_config.get_caixaAtivo()).get_dataAbertura());
            fechaCaixa _cmd=new fechaCaixa(formenviadados.this,String.valueOf(_config.get_caixaAtivo()));
            // processa() must run before the three _stringCmd1Nuvem fields are read, because the
            // upload sends them.
            _cmd.processa();
            Log.v("_stringCmd1Nuvem3_____:",_cmd._stringCmd1Nuvem3);
            Log.v("_stringCmd1Nuvem2_____:",_cmd._stringCmd1Nuvem2);
            Log.v("_stringCmd1Nuvem1_____:",_cmd._stringCmd1Nuvem1);
            Log.v("_cli1_____:",String.valueOf(_pDao.getInt(36)));

            Log.v("_cax_at:",String.valueOf(_config.get_caixaAtivo()));
            Log.v("get_serialID:",_config.get_serialID());
            Log.v("dt:",String.valueOf(util.getDateClarionInt(dataAbertura)));
            Log.v("ev:",String.valueOf(_pDao.getInt(37)));


            // finish() on the next line runs only if insCxTkU returns without throwing.
            _webCall.insCxTkU("YOUR_API_KEY", _cmd._stringCmd1Nuvem1, _cmd._stringCmd1Nuvem2, _cmd._stringCmd1Nuvem3,_pDao.getInt(36),_config.get_caixaAtivo(),_config.get_serialID(),util.getDateClarionInt(dataAbertura),_pDao.getInt(37));
            finish();

        } catch (Exception e) {

            // String.valueOf keeps Log.v from receiving a null message. Both paths end in
            // finish(), so the screen never stays open.
            Log.v("_ERROOOOO_____:",String.valueOf(e.getMessage()));
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_error_unexpected), Toast.LENGTH_SHORT).show();
            finish();

        }


    }
}
