/*
 * Shows one list screen whose content depends on the "tela" extra. Codes "1" and "2" list products
 * and groups from local DAOs, with search, edit and delete. Codes "3" to "5" list menu data
 * fetched through WebserviceCall, and "6" lists device backups that can be restored over the local
 * database. onCreate reads the extras and fills the list through carrega, which every refresh also
 * uses. Taps go through selectEdit to the edit forms, to a delete with an in-use check, or to a
 * nested instance of this same screen. Add and edit run as child activities whose results refresh
 * the list in onActivityResult.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Base64;

public class ListarCadastroProdutos extends AppCompatActivity {

    private Toolbar _toolbar;
    ListView myList;
    private FloatingActionButton _flButton;
    private String _request;
    /**
     * Screen code from the "tela" extra, "1" through "6". Every branch compares it with equals, so
     * callers must always supply it.
     */
    private String _tela;
    private parametrosDao _pDao;
    SearchView mSearchView;
    /**
     * Menu id from the "cardapio" extra, 0 when absent. Screens 4 and 5 pass it to listCard, and
     * chamaTelaNuvem sets it from the tapped menu entry.
     */
    private int _cardapio;
    /**
     * Web service client, created in onCreate only for screens 3 to 6. Screens 1 and 2 leave it
     * null and never reach a branch that uses it.
     */
    private WebserviceCall ws;

    /**
     * Replaces the list adapter with fresh data for the current screen. filtro narrows only the
     * local queries of screens 1 and 2; the web service calls of screens 3 to 6 ignore it. An
     * empty string gives the unfiltered first load.
     */
    private void carrega(String filtro) {
        if (_tela.equals("1")) {
            produtosDao g = new produtosDao(this);
            ArrayList<produtos> itens = g.listarPor(filtro,false);
            produtosAdapter adapter = new produtosAdapter(this,itens,0);
            myList.setAdapter(adapter);
        }
        else if (_tela.equals("2")) {
            grupoDao g = new grupoDao(this);
            ArrayList<grupo> itens = g.listarPor(filtro,0,false);
            grupoAdapter adapter = new grupoAdapter(this,itens,0);
            myList.setAdapter(adapter);
        }
        else if (_tela.equals("3")) {
            // Mode 1 of listCard with parameters 36 and 37 from parametrosDao. The entries shown
            // here feed the option dialog that opens screens 4 and 5.
            ArrayList<webcast> itens = ws.listCard("YOUR_WS_TOKEN",1,
                    _pDao.getInt(36),_pDao.getInt(37));
            cardapioAdapter adapter = new cardapioAdapter(this,itens);
            myList.setAdapter(adapter);
        }
        else if (_tela.equals("4")) {
            // Screens 4 and 5 differ from 3 in two ways. They use listCard mode 2 or 3, and they
            // pass the menu id received from the parent screen in place of parameter 37.
            ArrayList<webcast> itens = ws.listCard("YOUR_WS_TOKEN",2,
                    _pDao.getInt(36),_cardapio);
            cardapioAdapter adapter = new cardapioAdapter(this,itens);
            myList.setAdapter(adapter);
        }
        else if (_tela.equals("5")) {
            ArrayList<webcast> itens = ws.listCard("YOUR_WS_TOKEN",3,
                    _pDao.getInt(36),_cardapio);
            cardapioAdapter adapter = new cardapioAdapter(this,itens);
            myList.setAdapter(adapter);
        }
        else if (_tela.equals("6")) {
            // Lists the backups held for parameter 36; tapping one starts the restore flow in
            // baixaBackup.
            ArrayList<backupAparelhos> itens = ws.listbackupAparelhos("YOUR_WS_TOKEN",
                    _pDao.getInt(36));
            backupAdapter adapter = new backupAdapter(this,itens);
            myList.setAdapter(adapter);
        }
    }


    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Only RESULT_OK results refresh the list. Request 1 comes from incluir and reloads
     * unfiltered. Request 2 comes from alterar; it keeps the current adapter and swaps in items
     * queried with the search text, so the active filter survives the edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == 1) {
                carrega("");
            }
            else if (requestCode == 2) {
                // mSearchView is set in onCreateOptionsMenu only for screens 1 and 2, which are
                // also the only screens that start an edit.
                if (_tela.equals("1")) {
                    produtosAdapter adapter = (produtosAdapter) myList.getAdapter();
                    produtosDao g = new produtosDao(this);
                    adapter.setItens(g.listarPor(mSearchView.getQuery().toString(),false));
                    adapter.notifyDataSetChanged();
                }
                else if (_tela.equals("2")) {
                    grupoAdapter adapter = (grupoAdapter) myList.getAdapter();
                    grupoDao g = new grupoDao(this);
                    adapter.setItens(g.listarPor(mSearchView.getQuery().toString(),0,false));
                    adapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * The extras are read first because the screen code decides the subtitle, whether the add
     * button shows and whether a web client exists before carrega runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.listacadastros);


        Intent i = getIntent();
        _request =  i.getStringExtra("request");
        _tela = i.getStringExtra("tela");
        _cardapio = i.getIntExtra("cardapio",0);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        _pDao = new parametrosDao(this);
        _toolbar.setTitle(util.getNomeApp(this));

        setSupportActionBar(_toolbar);
        _flButton = (FloatingActionButton) findViewById(R.id.ftAdd);

        myList = (ListView) findViewById(R.id.lbItensCad);

        if (_tela.equals("1")) {
            _toolbar.setSubtitle(getResources().getString(R.string.produtos));
        }
        else if (_tela.equals("2")) {
            _toolbar.setSubtitle(getResources().getString(R.string.grupo));
        }
        else if (_tela.equals("3")) {
            _toolbar.setSubtitle(getResources().getString(R.string.cardapioonline));
            // Remote screens get a client and lose the add button, since incluir only handles
            // screens 1 and 2.
            ws = new WebserviceCall("https://cxf-servidor.example/NFCF.asmx", this);
            _flButton.setVisibility(View.GONE);
        }
        else if (_tela.equals("4")) {
            _toolbar.setSubtitle(getResources().getString(R.string.produtos));
            ws = new WebserviceCall("https://cxf-servidor.example/NFCF.asmx", this);
            _flButton.setVisibility(View.GONE);
        }
        else if (_tela.equals("5")) {
            _toolbar.setSubtitle(getResources().getString(R.string.grupo));
            ws = new WebserviceCall("https://cxf-servidor.example/NFCF.asmx", this);
            _flButton.setVisibility(View.GONE);
        }
        else if (_tela.equals("6")) {
            _toolbar.setSubtitle(getResources().getString(R.string.copiadadossevidor));
            ws = new WebserviceCall("https://cxf-servidor.example/NFCF.asmx", this);
            _flButton.setVisibility(View.GONE);
        }

        // Looks up the same list view again as a local. Fast scroll and the click listener are
        // attached through this local, while the other methods use the field.
        ListView myList = (ListView)findViewById(R.id.lbItensCad);
        myList.setFastScrollEnabled(true);
        carrega("");

        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's type depends on the screen. Screens 4 and 5 have no branch
                // here, so a tap there does nothing.
                if (_tela.equals("1")) {
                    produtos item = (produtos) parent.getAdapter().getItem(position);
                    selectEdit(item.get_id(), item.get_descricao(),getResources().getString(R.string.oproduto), position);
                }
                else if (_tela.equals("2")) {
                    grupo item = (grupo) parent.getAdapter().getItem(position);
                    selectEdit(item.get_id(), item.get_descricao(),getResources().getString(R.string.ogrupo), position);
                }
                else if (_tela.equals("3")) {
                    webcast item = (webcast) parent.getAdapter().getItem(position);
                    // The menu entry's description is converted to its id. selectEdit ignores ids
                    // that are not above zero, so such entries open no dialog.
                    selectEdit(util.getInteger(item.get_descricao()), getResources().getString(R.string.selecioneopcao) + " (" + item.get_descricao() + ")",getResources().getString(R.string.cardapioonline), position);
                }
                else if (_tela.equals("6")) {
                    backupAparelhos item = (backupAparelhos) parent.getAdapter().getItem(position);
                    baixaBackup(item);
                }
            }
        });
        _flButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incluir();
            }
        });
    }
    /**
     * After a confirmation, downloads the chosen backup as Base64 and decodes it into a CXFBK file
     * in the app's databases folder. It then copies that file over the CXF database, blanks the
     * serial key and serial id of configuration record 1, and closes the screen.
     */
    private void baixaBackup(final backupAparelhos backup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.atencao));
        builder.setIcon(R.drawable.exclamation);
        builder.setMessage(getResources().getString(R.string.desejarestaurardados))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            byte[] encodedBytes = ws.getBackupAparelho("YOUR_WS_TOKEN", backup);
                            // The java.util.Base64 decoder throws on malformed input, and the
                            // outer catch reports it.
                            byte[] decodedBytes = Base64.getDecoder().decode(encodedBytes);
                            File sd = Environment.getDataDirectory();
                            File file = new File(sd, "/data/quaratix.com.cxf/databases/CXFBK");
                            // Any existing CXFBK is deleted and recreated, so the new download
                            // starts from an empty file.
                            if (file.exists() == false) {
                                file.createNewFile();
                            } else {
                                file.delete();
                                file.createNewFile();
                            }
                            try {
                                // The backup file is written and closed before it is reopened as
                                // the copy source.
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    out.write(decodedBytes);
                                }

                                // Copia o backup baixado sobre o banco atual
                                File data = Environment.getDataDirectory();
                                File currentDB = new File(data, "/data/quaratix.com.cxf/databases/CXF");
                                File backupDB = new File(data, "/data/quaratix.com.cxf/databases/CXFBK");

                                // Opening the output stream truncates CXF, and transferFrom then
                                // copies src.size() bytes from position 0. Both channels close
                                // when the block ends.
                                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                                    dst.transferFrom(src, 0, src.size());
                                }

                                // Reached only if the write and the copy both succeeded. A failure
                                // there jumps to the inner catch and leaves the screen open.
                                configuracaoDao dx = new configuracaoDao(ListarCadastroProdutos.this);
                                configuracao cfg = dx.get(1);
                                cfg.set_serialChave("");
                                cfg.set_serialID("");
                                dx.update(cfg);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.restauracaorealizada), Toast.LENGTH_SHORT).show();
                                finish();


                            } catch (Exception e) {
                                e.printStackTrace();
                                util.showMessage(ListarCadastroProdutos.this, e.getMessage(), getResources().getString(R.string.msg_error_unexpected));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            util.showMessage(ListarCadastroProdutos.this, e.getMessage(), getResources().getString(R.string.msg_error_unexpected));
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Single-argument variant for screen 1. It deletes the product and closes the activity instead
     * of updating the list.
     */
    private void Exclui(int id) {
        if (_tela.equals("1")) {
            produtosDao gDao = new produtosDao(this);
            gDao.delete(id);
            this.finish();
        }
    }



    /**
     * Screens 1 and 2 get the search menu. All others get only the close action handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if ((_tela.equals("1") == false) && (_tela.equals("2") == false)) {
            getMenuInflater().inflate(R.menu.menu_close, menu);
        }
        else {
            getMenuInflater().inflate(R.menu.menu_search, menu);
            final MenuItem searchItem = menu.findItem(R.id.action_search);
            mSearchView = (SearchView) searchItem.getActionView();
            mSearchView.setQueryHint(getResources().getString(R.string.procurar));
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setIconified(true);

            // Text and hint are made white so the search field stays readable on the toolbar.
            EditText searchEditText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setHintTextColor(getResources().getColor(android.R.color.white));
            searchEditText.setTextColor(getResources().getColor(android.R.color.white));

            View search= mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            ImageView img = (ImageView)search;
            Drawable imgX = img.getDrawable();
            // The tint is applied only on API levels above M; older devices keep the icon's own
            // colour.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                imgX.setTint(getResources().getColor(android.R.color.white));
            }
            img.setImageDrawable(imgX);

            View searchIcon = mSearchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            ImageView magImage = (ImageView) searchIcon;
            Drawable icon = magImage.getDrawable();
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                icon.setTint(getResources().getColor(android.R.color.white));
            }
            magImage.setImageDrawable(icon);
            // Zero-size layout params hide the magnifier icon while keeping the view in place.
            magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Returning false leaves submit to the SearchView default, because filtering
                    // already happens as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Rebuilds the adapter on every keystroke, using the typed text as carrega's
                    // filter.
                    carrega(newText);
                    return true;
                }
            });

        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_cancela) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the add form with request "1" under request code 1, so a RESULT_OK return reloads the
     * whole list. Other screens do nothing here, and their add button is hidden.
     */
    private void incluir() {
        if (_tela.equals("1")) {
            Intent monte_intent = new Intent(getBaseContext(), formcfg_produtos.class);
            monte_intent.putExtra("request", "1");
            startActivityForResult(monte_intent, 1);
        }
        else if (_tela.equals("2")) {
            Intent monte_intent = new Intent(getBaseContext(), formcfg_grupos.class);
            monte_intent.putExtra("request", "1");
            startActivityForResult(monte_intent, 1);
        }

    }
    /**
     * Opens the edit form with request "2" and the id as a string, under request code 2. That code
     * makes onActivityResult refresh the list in place with the current search text.
     */
    private void alterar(int id) {
        if (_tela.equals("1")) {
            Intent monte_intent = new Intent(getBaseContext(), formcfg_produtos.class);
            monte_intent.putExtra("request", "2");
            monte_intent.putExtra("id", Integer.toString(id));
            startActivityForResult(monte_intent, 2);
        }
        else if (_tela.equals("2")) {
            Intent monte_intent = new Intent(getBaseContext(), formcfg_grupos.class);
            monte_intent.putExtra("request", "2");
            monte_intent.putExtra("id", Integer.toString(id));
            startActivityForResult(monte_intent, 2);
        }

    }
    /**
     * Shows an option list titled with descricao, only for positive ids. Screens other than 3 get
     * edit and delete, and delete is confirmed by a second dialog naming tbltitulo. Screen 3 gets
     * products and groups, which open this screen again as code 4 or 5 for that menu id. position
     * is passed on to Exclui so the row can be removed without a reload.
     */
    private void selectEdit(final int id, final String descricao, final String tbltitulo, final int position) {
        if (id > 0) {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setTitle(descricao);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
            if (_tela.equals("3") == false) {
                arrayAdapter.add(getResources().getString(R.string.editarregistro));
                arrayAdapter.add(getResources().getString(R.string.excluirregistro));
            }
            else
            {
                arrayAdapter.add(getResources().getString(R.string.produtos));
                arrayAdapter.add(getResources().getString(R.string.grupo));
            }
            builderSingle.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is found by comparing the tapped label with the string resources,
                    // not by its index.
                    final String strName = arrayAdapter.getItem(which);
                    if(strName.equals(getResources().getString(R.string.editarregistro))) {
                        alterar(id);
                    }
                    else if(strName.equals(getResources().getString(R.string.excluirregistro))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListarCadastroProdutos.this);
                        builder.setTitle(getResources().getString(R.string.atencaoexclusao));
                        builder.setIcon(R.drawable.exclamation);

                        builder.setMessage(getResources().getString(R.string.excluir) + " " + tbltitulo + "?")
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Exclui(id,position);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                    else if (strName.equals(getResources().getString(R.string.produtos))) {
                        chamaTelaNuvem("4",id);
                    }
                    else if (strName.equals(getResources().getString(R.string.grupo))) {
                       chamaTelaNuvem("5",id);
                    }
                }
            });
            builderSingle.show();

        }

    }

    /**
     * Starts a new instance of this activity for the given remote code and menu id. It uses
     * startActivity, so no result comes back here.
     */
    private void chamaTelaNuvem(String cod,int id) {
        Intent monte_intent = new Intent(getBaseContext(), ListarCadastroProdutos.class);
        monte_intent.putExtra("request", "2");
        monte_intent.putExtra("tela", cod);
        monte_intent.putExtra("cardapio", id);
        startActivity(monte_intent);
    }

    /**
     * Deletes only when getInUse returns 0; otherwise a toast reports that the record has
     * movements. After a delete, the row at position is removed from the existing adapter, so the
     * current filter and scroll stay as they are.
     */
    private void Exclui(int id,int position) {
        if (_tela.equals("1")) {
            produtosDao cx = new produtosDao(this);
            int emUso = cx.getInUse(id);
            if (emUso==0) {
                cx.delete(id);
                produtosAdapter adapter = (produtosAdapter) myList.getAdapter();
                adapter.remove(position);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.existemovproduto), Toast.LENGTH_SHORT).show();
            }
        }
        else if (_tela.equals("2")) {
            grupoDao cx = new grupoDao(this);
            int emUso = cx.getInUse(id);
            if (emUso==0) {
                cx.delete(id);
                grupoAdapter adapter = (grupoAdapter) myList.getAdapter();
                adapter.remove(position);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.existemovgrupo), Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Back with no repeat finishes with RESULT_OK and result 1 for the caller. Repeated back
     * events and other keys fall through to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)  && event.getRepeatCount() == 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", 1);
            setResult(AppCompatActivity.RESULT_OK, returnIntent);
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
