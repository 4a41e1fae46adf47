/*
 * Edits one product record, either creating a new one or changing an existing one, depending on
 * the "request" extra. onCreate fills a group spinner from grupoDao and either seeds defaults for
 * a new product or loads the product named by the "id" extra into the form. The save menu action
 * checks the required fields in order, copies the form into the same _produto object, stamps
 * dates, and calls produtosDao.save or update. It then finishes with RESULT_OK. Cancel finishes
 * without setting a result.
 */
package quaratix.com.cxf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class formcfg_produtos extends AppCompatActivity {

    private Button _btnVoltar;
    private Button _btnConfirma;
    private EditText _txtDescricao;
    private EditText _txtQuantidade;
    private EditText _txtValor;
    private EditText _txtDataAtualizacao;
    private produtosDao _produtosDao;

    private CheckBox _ckAtivo;
    private CheckBox _ckNaoImprimir;
    private CheckBox _ckControleEstoque;
    private EditText _txtEstoque;
    /**
     * The value "1" means a new product; any other value means editing the product whose id comes
     * in the "id" extra. The same test is repeated at save time to choose between save and update.
     */
    private String _request;
    /**
     * Built or loaded in onCreate and then changed in place by the save handler, so onCreate must
     * have run before any menu action.
     */
    private produtos _produto;
    private int result = 0;
    private Spinner spGrupo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.setLocale(this);
        setContentView(R.layout.cfg_produtos);
        getSupportActionBar().setTitle(util.getNomeApp(this));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        _request = intent.getStringExtra("request");
        _txtDescricao = (EditText) findViewById(R.id.txtNomeProduto);
        _txtQuantidade = (EditText) findViewById(R.id.txtQuantidadeVendas);
        _txtValor = (EditText) findViewById(R.id.txtValorUnitario);
        _ckAtivo = (CheckBox) findViewById(R.id.ckAtivo);
        _ckNaoImprimir = (CheckBox) findViewById(R.id.ckNaoImprimir);
        _txtEstoque = (EditText) findViewById(R.id.txtEstoque);
        _txtDataAtualizacao = (EditText) findViewById(R.id.txtDataAtualizacao);
        _ckControleEstoque = (CheckBox)findViewById(R.id.ckNaoEstoque);



        _produtosDao = new produtosDao(this);
        spGrupo = findViewById(R.id.cbGrupo);

        grupoDao grpDao = new grupoDao(formcfg_produtos.this);
        // The spinner only gets an adapter when the list is non-null. An empty list gives a
        // spinner with zero rows, which the save handler reads as "no groups registered" and
        // refuses to save.
        ArrayList<grupo> lstGrupo = grpDao.listarPor("", 1, true);
        if (lstGrupo != null) {
            grupoAdapter listaAdapter = new grupoAdapter(formcfg_produtos.this, lstGrupo, 0);
            spGrupo.setAdapter(listaAdapter);
        }
        // For a new product, quantity defaults to 1 and the active box starts checked; all other
        // fields keep their layout defaults.
        if (_request.equals("1")) {
            _produto = new produtos();
            getSupportActionBar().setSubtitle(getResources().getString(R.string.incluiroproduto));
            _txtQuantidade.setText("1");
            _ckAtivo.setChecked(true);
        } else {
            int index = 0;
            getSupportActionBar().setSubtitle(getResources().getString(R.string.alteraroproduto));
            String id = intent.getStringExtra("id");
            // The "id" extra must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException on anything else.
            _produto = _produtosDao.get(Integer.parseInt(id));
            _txtDescricao.setText(_produto.get_descricao());
            _txtQuantidade.setText(String.valueOf(_produto.get_quantidadePorVenda()));
            _txtValor.setText(String.valueOf(_produto.get_valorUnitario()));
            _txtEstoque.setText(String.valueOf(_produto.get_estoque()));
            _txtDataAtualizacao.setText(_produto.get_dataatualizacao());
            // The flags are stored as ints where 1 means checked. Any other stored value leaves
            // the box in its layout default state instead of unchecking it.
            if (_produto.get_controlaestoque() == 1)
                _ckControleEstoque.setChecked(true);

            // Finds the spinner row for the product's group by walking the list in adapter order.
            // This relies on the adapter showing groups in the same order as lstGrupo. A group not
            // in the list (inactive) leaves the first row selected.
            for (grupo g : lstGrupo) {

                if (g.get_id() == _produto.get_id_grupo()) {

                    break;
                }
                index = index + 1;
            }
            // index reaches lstGrupo.size() only when no group id matched. For example, with 3
            // groups and no match the loop ends at 3, and setSelection is skipped.
            if (index < lstGrupo.size())
                spGrupo.setSelection(index);


            if (_produto.get_ativo() == 1)
                _ckAtivo.setChecked(true);
            if (_produto.get_naoimprimir() == 1)
                _ckNaoImprimir.setChecked(true);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The checks run in order: description, then quantity per sale, then unit value, then
        // group count. Only the first failing field gets the error and focus, so one tap shows at
        // most one error. Stock is not checked and goes straight to util.getDouble.
        if (id == R.id.action_salva) {

            if (_txtDescricao.getText().length() == 0) {
                _txtDescricao.setError(getResources().getString(R.string.nomeprodutoinvalido));
                _txtDescricao.requestFocus();
            } else
            if (_txtQuantidade.getText().length() == 0) {
                _txtQuantidade.setError(getResources().getString(R.string.quantidadevendasinvalida));
                _txtQuantidade.requestFocus();
            }else
            if (_txtValor.getText().length() == 0) {
                _txtValor.setError(getResources().getString(R.string.valorprodutoinvalido));
                _txtValor.requestFocus();

            }else if (spGrupo.getCount()!=0) {


                grupo grupoSelecionado = new grupo();
                // The adapter row at the selected position is cast to grupo, and its id becomes
                // the product's group, replacing the freshly constructed grupo from the previous
                // line.
                grupoSelecionado = (grupo) spGrupo.getAdapter().getItem(spGrupo.getSelectedItemPosition());
                _produto.set_id_grupo(grupoSelecionado.get_id());
                // The description is stored upper-cased, so text typed in lower case comes back
                // upper-cased when the record is reopened.
                _produto.set_descricao(_txtDescricao.getText().toString().toUpperCase());
                _produto.set_quantidadePorVenda(util.getInteger(_txtQuantidade.getText().toString()));
                _produto.set_valorUnitario(util.getDouble(_txtValor.getText().toString()));
                // Quantity and total are reset to 1 and 0.0 on every save, in both insert and edit
                // mode, whatever the stored record held.
                _produto.set_quantidade(1);
                _produto.set_total(0.0);
                _produto.set_estoque(util.getDouble(_txtEstoque.getText().toString()));


                if (_ckAtivo.isChecked())
                    _produto.set_ativo(1);
                else
                    _produto.set_ativo(0);

                if (_ckNaoImprimir.isChecked())
                    _produto.set_naoimprimir(1);
                else
                    _produto.set_naoimprimir(0);

                if (_ckControleEstoque.isChecked())
                    _produto.set_controlaestoque(1);
                else
                    _produto.set_controlaestoque(0);

                // An insert stamps the creation and update times with the same date-plus-time
                // string. An edit refreshes only the update time and fills the creation time only
                // when the loaded record has none.
                if (_request.equals("1")){
                    _produto.set_dataatualizacao(util.getDate() + " " + util.getTime());

                    _produto.set_datacadastro(util.getDate() + " " + util.getTime());

                    _produtosDao.save(_produto);}
                else {

                    _produto.set_dataatualizacao(util.getDate() + " " + util.getTime());

                    if (_produto.get_datacadastro()==null)
                        _produto.set_datacadastro(util.getDate() + " " + util.getTime());

                    _produtosDao.update(_produto);}
                // Only a successful save returns RESULT_OK with the extra result=1; the cancel
                // path finishes with the default result.
                Intent intent = new Intent();
                intent.putExtra("result", 1);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }else{
                // With no groups, the message is attached to the description field while focus
                // moves to the spinner, and nothing is saved.
                _txtDescricao.setError(getResources().getString(R.string.nennhumgrupocadastrado));
                spGrupo.requestFocus();
            }

        }

        if (id == R.id.action_cancela) {
            finish();
            return true;
        }


        // Any other item, such as the home button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
