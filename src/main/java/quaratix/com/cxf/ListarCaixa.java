/*
 * Lists cash registers from caixaDao in a one-column RecyclerView, filtered live from a toolbar
 * search field. onCreate reads the "limitado" extra, sets up the toolbar and layout manager, and
 * does the first load. Each change to the search text calls carrega, which builds a new
 * cardAdapterCaixa from the filter and the limitado value. RelatorioCaixa opens the cash report
 * for one register, passing the same limitado on.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class ListarCaixa extends AppCompatActivity  {

    private Toolbar _toolbar;
    private configuracaoDao _cfg;

    /**
     * The close action finishes the screen; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cancela) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.listacaixa);

        Intent i = getIntent();
        // Defaults to 0 when the caller sends no "limitado". The value is passed on to the adapter
        // and to the report screen.
        _limitado = i.getIntExtra("limitado",0);
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Falls back to the desktop app-name string if util.getNomeApp throws.
        try {
            _toolbar.setTitle(util.getNomeApp(this));
        } catch (Exception e) {
            _toolbar.setTitle(getResources().getString(R.string.app_name_desktop));
        }
        setSupportActionBar(_toolbar);
        _toolbar.setSubtitle(getResources().getString(R.string.relatoriocaixa));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_layour_recycler);
        // A grid with one span lays the cards out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        ButterKnife.bind(this);

        carrega("");
    }

    private cardAdapterCaixa mAdapter;
    private RecyclerView mRecyclerView;
    ListView myList;
    SearchView mSearchView;
    private parametrosDao _pDao;
    private String _request;
    /**
     * Public and set to 0 until onCreate overwrites it from the intent.
     */
    public int _limitado = 0;




    /**
     * Passes the register id and name, the start and end dates as strings, and limitado.
     */
    private void RelatorioCaixa(String id, String nome,String dataini,String datafim) {
        Intent monte_intent = new Intent(getBaseContext(), RelatorioCaixa.class);
        monte_intent.putExtra("idCaixa", id);
        monte_intent.putExtra("nome", nome);
        monte_intent.putExtra("dataini", dataini);
        monte_intent.putExtra("datafim", datafim);
        monte_intent.putExtra("limitado", _limitado);
        startActivity(monte_intent);
    }

    /**
     * Tints the search text, hint and close icon white for the toolbar and hides the magnifier at
     * zero size. It also reloads the list on every change of the search text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint(getResources().getString(R.string.procurar));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);

        EditText searchEditText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(android.R.color.white));
        searchEditText.setTextColor(getResources().getColor(android.R.color.white));

        View search= mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        ImageView img = (ImageView)search;
        Drawable imgX = img.getDrawable();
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
        magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                carrega(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Builds a fresh adapter on each call rather than updating the old one. On any exception the
     * message is shown as a toast and the previous adapter stays in place.
     */
    private void carrega(String filtro) {
        try {
            caixaDao cxDao = new caixaDao(this);
            mAdapter = new cardAdapterCaixa(cxDao.listarPor(filtro), this, _limitado);
            mRecyclerView.setAdapter(mAdapter);
        }
        catch (Exception e) {
            util.Toast(this,e.getMessage());
            e.printStackTrace();
        }

    }

}
