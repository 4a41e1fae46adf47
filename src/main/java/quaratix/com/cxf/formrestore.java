/*
 * onCreate wires two buttons to the two restore paths. local() overwrites the live database file
 * with a backup file after a yes/no dialog. It then opens configuracaoDao on the restored file to
 * clear the release fields and closes the screen. nuvem() opens the cloud backup list when a
 * client id is stored and leaves this screen open.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Restores the database file CXF, the reverse of formcopy: btnOK from the local copy CXFBACK that
 * formcopy writes, btnLimpar from a cloud backup picked in ListarCadastroProdutos (tela "6").
 */
public class formrestore extends AppCompatActivity {
    private Button _btnOk;
    private Button _btnLimpar;
    /**
     * Only nuvem reads it, for parameter 36.
     */
    private parametrosDao _pDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(formrestore.this);
        setContentView(R.layout.formrestore);

        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setSubtitle(getResources().getString(R.string.restauradados));

        _pDao = new parametrosDao(formrestore.this);
        _btnOk = (Button) findViewById(R.id.btnOK);
        _btnLimpar = (Button) findViewById(R.id.btnLimpar);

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
     * Asks for confirmation, then copies CXFBACK over the database, from the place formcopy
     * writes it: the external storage root below API 30, /data/data/quaratix.com.cxf/CXFBACK from
     * API 30.
     */
    private void local() {
        AlertDialog.Builder builder = new AlertDialog.Builder(formrestore.this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.desejarestaurardados))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        File dbPath = Environment.getExternalStorageDirectory();
                        String backupName = "CXFBACK";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11
                            dbPath = Environment.getDataDirectory();
                            backupName = "/data/quaratix.com.cxf/CXFBACK";
                        }
                        File data = Environment.getDataDirectory();
                        // getDataDirectory() is /data, so the live database is
                        // /data/data/quaratix.com.cxf/databases/CXF on every API level.
                        File currentDB = new File(data, "/data/quaratix.com.cxf/databases/CXF");
                        File backupDB = new File(dbPath, backupName);

                        // A missing backup only shows a message; the live database is left
                        // untouched because no output stream has been opened yet.
                        if (!backupDB.exists()) {
                            util.showMessage(formrestore.this, getResources().getString(R.string.copianaolocalizada));
                            return;
                        }
                        try {
                            // FileOutputStream truncates the live file before the copy, and
                            // transferFrom writes src.size() bytes from position 0, so the result
                            // is a byte copy of CXFBACK. try-with-resources closes both channels
                            // even when the copy throws.
                            try (FileChannel src = new FileInputStream(backupDB).getChannel();
                                 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                                dst.transferFrom(src, 0, src.size());
                            }

                            // As the cloud restore does, the restored release key and device id
                            // are cleared: the device must be released again.
                            configuracaoDao dx = new configuracaoDao(formrestore.this);
                            // This read happens after the copy, so it sees row 1 of the restored
                            // file, and the cleared key and id are written into that restored
                            // data.
                            configuracao cfg = dx.get(1);
                            cfg.set_serialChave("");
                            cfg.set_serialID("");
                            dx.update(cfg);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.restauracaorealizada), Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                            util.showMessage(formrestore.this, e.getMessage(), getResources().getString(R.string.msg_error_unexpected));
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Answering no closes only the dialog; setCancelable(false) keeps back or
                        // an outside touch from dismissing it.
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * The cloud backups are listed by client id (parameter 36), so without it there is nothing to
     * list.
     */
    private void nuvem() {
        if (_pDao.getInt(36) == 0) {
            util.showMessage(formrestore.this, getResources().getString(R.string.semidnanuvem));
        } else {
            Intent intent = new Intent(getBaseContext(), ListarCadastroProdutos.class);
            intent.putExtra("request", "2");
            // tela "6" selects the cloud backup list, as backupAdapter notes; startActivity leaves
            // this screen on the back stack under it.
            intent.putExtra("tela", "6");
            startActivity(intent);
        }
    }
}
