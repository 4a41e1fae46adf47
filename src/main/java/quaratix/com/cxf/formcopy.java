/*
 * Activity that backs up the app's CXF database in two ways. The OK button runs local(), which,
 * once confirmed, copies the database file to a CXFBACK file and then hands off to nuvem(String)
 * to offer sharing that copy through a FileProvider share chooser. The other button runs nuvem(),
 * which, once confirmed, reads the whole database into memory and sends it to the web service with
 * the device serial id and client id. onCreate must run first, since it builds the DAOs, the
 * configuration and the WebserviceCall that both handlers use.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class formcopy extends AppCompatActivity {
    private Button _btnOnline;
    private TextView _lbLiberacao;
    private EditText _txtChave;
    private EditText _txtChaveid;
    private Button _btnVoltar;
    private Button _btnOk;
    private Button _btnLimpar;
    /**
     * Read in nuvem() through getInt(36); a zero there stops the upload with a message.
     */
    private parametrosDao _pDao;
    /**
     * Configuration record 1, loaded once in onCreate; its get_serialID() value is sent as the
     * identification of each uploaded backup.
     */
    private configuracao _config;
    private configuracaoDao _configDao;
    /**
     * Built once in onCreate and reused by nuvem() for the exists, update and insert calls.
     */
    private WebserviceCall _webCall;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        util.setLocale(formcopy.this);
        setContentView(R.layout.formcopy);

        _configDao=new configuracaoDao(this);
        // Loaded only here, so nuvem() sends the serial id as it stood when the screen opened.
        _config=_configDao.get(1);
        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(getResources().getString(R.string.restauradados));


        // Created before the click handlers are attached, so a click can never see it unset.
        _webCall = new WebserviceCall("https://nfcf-service.example/NFCF.asmx", this);
        _btnOk = (Button) findViewById(R.id.btnOK);
        _btnLimpar = (Button) findViewById(R.id.btnLimpar);
        _pDao = new parametrosDao(formcopy.this);


        // The OK button leads to the local file copy, while the btnLimpar button leads to the web
        // service upload.
        _btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                local();
            }
        });

        _btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nuvem();
            }
        });


    }
    /**
     * Asks for confirmation, then copies the live database to CXFBACK. It chains into
     * nuvem(String) to offer sharing only when the copy finished without an exception.
     */
    private void local() {


        AlertDialog.Builder builder = new AlertDialog.Builder(
                formcopy.this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder
                .setMessage(getResources().getString(R.string.desejafazercopiadosdados))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Below API 30 the copy goes to the external storage root as
                                // CXFBACK. From API 30 it goes under the data directory instead,
                                // for example /data/data/quaratix.com.cxf/CXFBACK.
                                File dbPath=Environment.getExternalStorageDirectory();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11
                                    dbPath = Environment.getDataDirectory();
                                }
                                // data only locates the live database; dbPath and backupName
                                // decide where the copy is written.
                                File data = Environment.getDataDirectory();
                                String backupName="CXFBACK";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11
                                    backupName="/data/quaratix.com.cxf/CXFBACK";
                                }

                                // The data directory is /data, so this resolves to
                                // /data/data/quaratix.com.cxf/databases/CXF.
                                File currentDB = new File(data, "/data/quaratix.com.cxf/databases/CXF");
                                File backupDB = new File(dbPath, backupName);


                                try {
                                    // try-with-resources closes both channels before sharing is
                                    // offered, so the shared file is complete. FileOutputStream
                                    // truncates any earlier CXFBACK, and transferFrom copies
                                    // src.size() bytes starting at position 0.
                                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                        dst.transferFrom(src, 0, src.size());
                                    }

                                    // Reached only after a copy that threw nothing; a failed copy
                                    // shows the error instead of the share prompt.
                                    nuvem(backupDB.getPath());

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    util.showMessage(formcopy.this,e.getMessage(),getResources().getString(R.string.msg_error_unexpected));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    util.showMessage(formcopy.this,e.getMessage(),getResources().getString(R.string.msg_error_unexpected));
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.nao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();


    }
    /**
     * Asks for confirmation, then uploads the full database file together with the serial id, the
     * client id and a timestamp. The same confirmation text is used as in local().
     */
    private void nuvem() {


        AlertDialog.Builder builder = new AlertDialog.Builder(
                formcopy.this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder
                .setMessage(getResources().getString(R.string.desejafazercopiadosdados))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                File data = Environment.getDataDirectory();
                                File currentDB = new File(data, "/data/quaratix.com.cxf/databases/CXF");
                                try {
                                    // A value of 0 ends the handler with a message, and no web
                                    // call is made.
                                    if(_pDao.getInt(36)==0){
                                        util.showMessage(formcopy.this,getResources().getString(R.string.semidnanuvem));
                                    }
                                    else {

                                        backupAparelhos backup = new backupAparelhos();
                                        backup.set_identificacao(_config.get_serialID());
                                        backup.set_idCliente(_pDao.getInt(36));
                                        // The date text and the time text from util, joined by one
                                        // space.
                                        backup.set_databackup(util.getDate() + " " + util.getTime());
                                        // Reads the file completely into memory; if reading
                                        // throws, convertUsingIOUtils returns null and that null
                                        // is what gets set.
                                        backup.set_backupbase(convertUsingIOUtils(currentDB));

                                        // Checks first, so an existing backup record is updated
                                        // and otherwise a new one is inserted. The same backup is sent
                                        // in either case.
                                        if (_webCall.existsBackupAparelho("YOUR_API_KEY", backup)) {
                                            _webCall.updatebackupAparelho("YOUR_API_KEY", backup);
                                        } else {
                                            _webCall.insertbackupAparelho("YOUR_API_KEY", backup);
                                        }

                                        // Shown once, whichever of the two calls ran; an exception
                                        // from the check or from either call skips it.
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.backuprealizadocomsucesso), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    util.showMessage(formcopy.this,e.getMessage(),getResources().getString(R.string.msg_error_unexpected));
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.nao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();


    }
    /**
     * Reads the whole file in 4096-byte chunks into memory. Failures while closing are ignored.
     * Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the collected
     * bytes. An error while opening or reading propagates to the caller.
     */
    public byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ( (read = ios.read(buffer)) != -1 ) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if ( ous != null )
                    ous.close();
            } catch ( IOException e) {
                // ignore
            }
            try {
                if ( ios != null )
                    ios.close();
            } catch ( IOException e) {
                // ignore
            }
        }
        return ous.toByteArray();
    }
    /**
     * Returns the full file contents, or null when opening or reading throws. try-with-resources
     * closes the stream in both cases.
     */
    public static  byte[] convertUsingIOUtils(File file) {
        byte[] bytes = null;
        try (FileInputStream inputStream = new FileInputStream(file)) {
            bytes = IOUtils.toByteArray(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    /**
     * Second step after a successful local copy. It asks whether to send the copy and, on yes,
     * opens a share chooser for it. It is reached only from local().
     */
    private void nuvem(String pPath) {


        AlertDialog.Builder builder = new AlertDialog.Builder(
                formcopy.this);
        builder.setTitle(getResources().getString(R.string.backuprealizadocomsucesso));
        builder
                .setMessage(getResources().getString(R.string.desejaenviarparanuvem))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {



                                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                                // When no file exists at pPath, the positive button closes the
                                // dialog without doing anything else.
                                if (new File(pPath).exists()) {
                                    sendIntent.setType("application/db");
                                    // getUriForFile throws IllegalArgumentException unless this
                                    // authority matches a FileProvider declared for the app and
                                    // the path lies under one of that provider's configured roots.
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(formcopy.this, "quaratix.com.cxf.fileprovider", new File(pPath)));
                                    // Lets the chosen receiving app read the content URI without
                                    // holding storage permission itself.
                                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "CXFBACK");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.segueemanexobackup));
                                    // Wrapping the intent in a chooser makes the user pick the
                                    // target app each time.
                                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.qualformdecompartilhamento)));

                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.nao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {

            // Only action_cancela is handled here, and it closes the screen; every other item
            // falls through to the default handling.
            case R.id.action_cancela:


                finish();
                return true;




        }

        return super.onOptionsItemSelected(item);
    }

}
