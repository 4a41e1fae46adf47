/*
 * Administrator menu for the cash register. onCreate reads the "limitado" and "tipoAdministrador"
 * extras, builds a list from the raw menucaixa XML and sends each tapped entry to a handler chosen
 * by the item's position field. Many handlers load configuration record 1 through _cfg and check
 * its active-register id first, where 0 means no register is open, then start another activity
 * with a string "tipo" or "tiporel" extra. Other handlers ask for confirmation and then delete
 * rows directly. _cfg, _pDao and _limitado are shared by every handler and are all set in onCreate
 * before the list can be tapped.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class formadministrador extends AppCompatActivity {
	
	private Button _btnImprimir;
	private Button _btnFecharCaixa;
	private Button _btnEntrada;
	private Button _btnCancelarUltimaVenda;
	
	private Button _btnRelatorio;
	private Button _btnVoltar;
	private Button _btnAbrirCaixa;
	private Button _btnRetirada;
	
	private configuracaoDao _cfg;

	private parametrosDao _pDao;

	private int result = 0;
	private int _tipoAdministrador = 0;
	/**
	 * Copied from the "limitado" extra (0 when the extra is absent) and forwarded to the print,
	 * close-register and register-list screens; a value of 0 also blocks the synchronized report.
	 */
	public int _limitado= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		util.setLocale(this);

		setContentView(R.layout.administracao);

		Intent intent = getIntent();
		_limitado = intent.getIntExtra("limitado",0);
		_tipoAdministrador = intent.getIntExtra("tipoAdministrador",0);

		// The OK result is set before anything else, so the caller gets RESULT_OK however the
		// screen is left, unless a later call replaces it.
		setResult(RESULT_OK, new Intent());

		getSupportActionBar().setTitle(util.getNomeApp(this));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setSubtitle(getResources().getString(R.string.action_adm));

		_cfg = new configuracaoDao(this);

		_pDao = new parametrosDao(this);

		// monta o menu a partir do xml em res/raw
		MenuParser mParser = new MenuParser("configuracao",getApplicationContext());
		// The parser must run before getList, which returns the entries in the order the XML gives
		// them.
		mParser.parse(getResources().openRawResource(R.raw.menucaixa));
		List<Menu> items = mParser.getList();
		MenuArrayAdapter adapter = new MenuArrayAdapter(getApplicationContext(), R.layout.listviewmenuprincipal, items);
		ListView lvMenu = (ListView)findViewById(R.id.menuLV);


		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//AoClicarMenu
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Dispatch uses the item's own position field, not the row index, so reordering
				// the XML does not change which action an entry runs.
				Menu item = (Menu) parent.getAdapter().getItem(position);

				// Positions 0 to 14 each map to one action, and an item with any other position
				// does nothing; position 8 only closes this screen.
				if (item.position == 0) {
					AbrirCaixa();
				} else if (item.position == 1) {
					RetiradaCaixa();
				} else if (item.position == 2) {
					EntradaCaixa();
				} else if (item.position == 3) {
					FecharCaixa();
				} else if (item.position == 4) {
					RelatorioCaixa();
				} else if (item.position == 5) {
					CancelarUltimaVenda();
				} else if (item.position == 6) {
					imprimir();
				} else if (item.position == 7) {
					limparCaixa();
				} else if (item.position == 8) {
					finish();
				} else if (item.position == 9) {
					RelatorioVendas();
				} else if (item.position == 10) {
					imprimeultimomovimentocaixa();
				} else if (item.position == 11) {
					cancelarultimocartao();
				} else if (item.position == 12) {
					imprimirultimocartao();
				}else if (item.position == 13) {
                    relatoriocaixasincronizado();
				}else if (item.position == 14) {
                    DevolucaoCaixa();
				}
			}
		});
	}

	/**
	 * An empty parameter 23 is taken to mean no card transaction is stored. If parameter 19's
	 * description is "2" or "3", a refusal message is shown; otherwise formcfg_maquininhas opens
	 * with request "4".
	 */
	private void cancelarultimocartao() {
		if (_pDao.getString(23).equals("")) {
			util.showMessage(formadministrador.this,getResources().getString(R.string.msg_error_missing_transaction_data));
		}
		else {
			if ((_pDao.get(19).get_descricao().equals("2"))  ||
					(_pDao.get(19).get_descricao().equals("3") ) ) {
				util.showMessage(formadministrador.this,getResources().getString(R.string.maquinasemestorno));
			}
			else {
				Intent intent = new Intent(getBaseContext(), formcfg_maquininhas.class);
				intent.putExtra("request", "4");
				startActivity(intent);
			}
		}
	}

	/**
	 * Uses the same empty-parameter-23 check, then passes parameters 20, 23, 21 and 26 to the
	 * ticket screen as identifier, operator, date and amount, with report type "4".
	 */
	private void imprimirultimocartao() {
		if (_pDao.getString(23).equals("")) {
			util.showMessage(formadministrador.this,getResources().getString(R.string.nenhumitemfoilancado));
		}
		else {
			Intent intent = new Intent(this, formPrintTicket.class);
			intent.putExtra("identificador", _pDao.getString(20));
			//imprime o identificador do cartão
			intent.putExtra("tiporel", "4");
			//abrir o layout de impressão
			intent.putExtra("tipomovto", getResources().getString(R.string.recibocartao));
			intent.putExtra("operador", _pDao.getString(23));
			intent.putExtra("datas", _pDao.getString(21));
			intent.putExtra("valor", _pDao.getString(26));
			startActivity(intent);
		}
	}

	/**
	 * Prints the active register's latest movement as a type "3" ticket, or shows a toast when no
	 * register is active.
	 */
	private void imprimeultimomovimentocaixa() {
		configuracao _ret;

		int _identificador;

		caixaDao _cxDao;
		caixaitensDao _cxiDao;

		String identificador;
		String datas;
		String valor;
		String operador;
		String tipo;

		_ret = _cfg.get(1);
		_cxDao = new caixaDao(formadministrador.this);
		_cxiDao = new caixaitensDao(formadministrador.this);

		if (_ret.get_caixaAtivo() != 0) {
			caixa _cx = _cxDao.get(_ret.get_caixaAtivo());
			int _idUltimo = _cxiDao.getMaxColumnDataCx(_ret.get_caixaAtivo());
			// A result of 0 means the register has no item rows, so the register's own event is
			// printed instead: its opening while the closing date is null, otherwise its closing.
			if (_idUltimo == 0) {
				if (_cx.get_dataFechamento() == null) {
					tipo = getResources().getString(R.string.aberturadecaixa).toUpperCase();
					datas = _cx.get_dataAbertura();
					// The format uses the default locale and two decimals, so 12.5 becomes
					// "12.50", or "12,50" under a comma-decimal locale.
					valor = String.format("%.2f", _cx.get_saldoInicial());
				}
				else {
					tipo = getResources().getString(R.string.fechamentodocaixa).toUpperCase();
					datas = _cx.get_dataFechamento();
					valor = String.format("%.2f", _cx.get_saldoFinal());
				}
			}
			else
			{
				caixaitens _cxi = _cxiDao.get(_idUltimo);

				// Status 1 prints as a withdrawal, and any other status prints as an entry.
				if (_cxi.get_status() == 1)
					tipo = getResources().getString(R.string.retiradas);
				else
					tipo = getResources().getString(R.string.entradas);
                    // This assignment sits outside the if/else and runs for both statuses,
                    // stamping the ticket with the current date and time rather than a stored one.
                    datas = util.getDate() + " " + util.getTime();

				valor = String.format("%.2f", _cxi.get_valor());
			}

			// This ticket always carries identifier "0".
			identificador = String.valueOf(0);
			operador = _cx.get_nome().toUpperCase();

			Intent intent = new Intent(this,formPrintTicket.class);
			intent.putExtra("identificador",identificador);
			intent.putExtra("tiporel","3");
			intent.putExtra("tipomovto",tipo.toUpperCase());
			intent.putExtra("operador",operador.toUpperCase());
			intent.putExtra("datas",datas);
			intent.putExtra("valor",valor);
			intent.putExtra("tipoCaixa","0");
			startActivity(intent);
		}
		else {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.ocaixaestafechado),Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it, so only the two buttons close it, and
	 * only "yes" deletes anything.
	 */
	private void limparCaixa() {
		AlertDialog.Builder builder = new AlertDialog.Builder(formadministrador.this);
		builder.setTitle(getResources().getString(R.string.atencao));
		builder.setIcon(R.drawable.exclamation);
		builder.setMessage(getResources().getString(R.string.desejalimpaardadoscaixa))
				.setCancelable(false).setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				excluiCaixa();
			}
		}).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Deletes all payment rows, then all item rows, then all register rows, and resets the
	 * active-register id to 0. Afterwards every handler that checks that id treats the register as
	 * closed, and AbrirCaixa allows a new opening.
	 */
	private void excluiCaixa() {
		configuracao _Regcfg;
		caixaitensDao _cxiDao;
		caixapagtoDao _cxpgtoDao;
		caixaDao _cxDao;

		_cxDao = new caixaDao(formadministrador.this);
		_cxiDao = new caixaitensDao(formadministrador.this);
		_cxpgtoDao = new caixapagtoDao(formadministrador.this);

		_cxpgtoDao.deleteAll();
		_cxiDao.deleteAll();
		_cxDao.deleteAll();

		_Regcfg = _cfg.get(1);
		_Regcfg.set_caixaAtivo(0);
		_cfg.update(_Regcfg);
	}

	/**
	 * Opens the ticket screen with report type "1" for the active register's current
	 * identificador, using request code 9.
	 */
	private void imprimir() {
		configuracao _ret;
		caixaDao _cxDao;

		_ret = _cfg.get(1);
		if (_ret.get_caixaAtivo() == 0) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.ocaixaestafechado),Toast.LENGTH_SHORT).show();
			return;
		}

		_cxDao = new caixaDao(formadministrador.this);
		caixa _cx = _cxDao.get(_ret.get_caixaAtivo());

		Intent intent = new Intent(getBaseContext(),formPrintTicket.class);
		intent.putExtra("identificador",String.valueOf(_cx.get_identificador()));
		intent.putExtra("tiporel", "1");
		intent.putExtra("limitado",_limitado);
		startActivityForResult(intent,9);

	}

	/**
	 * Uses the same report activity as the synchronized report, with tipo "2" instead of "4".
	 */
	private void RelatorioVendas() {
		Intent it = new Intent(getBaseContext(),RelatorioEstoque.class);
		it.putExtra("tipo", "2");
		startActivity(it);
	}

	/**
	 * Runs only from the confirmation in CancelarUltimaVenda, which has already checked that a
	 * register is active. The register's current identificador is treated as the last sale number:
	 * that sale's items are read, stock is returned, its item and payment rows are deleted, and
	 * the counter is lowered by one.
	 */
	private void gravaCancelarUltimavenda() {
		configuracao _ret;
		caixaDao _cxDao;
		caixaitensDao _cxiDao;
		caixapagtoDao _cxpDao;
		caixa _cx;
		produtos _produto;
		produtosDao _prodDao;

		_cxiDao = new caixaitensDao(formadministrador.this);
		_cxpDao = new caixapagtoDao(formadministrador.this);

		_ret = _cfg.get(1);

		_cxDao = new caixaDao(formadministrador.this);
		_cx = _cxDao.get(_ret.get_caixaAtivo());

		_prodDao = new produtosDao(formadministrador.this);

		List<caixaitens> listitens = _cxiDao.listarPorIdenficador(_cx.get_identificador(), _ret.get_caixaAtivo());

		// devolve ao estoque os itens da venda cancelada
		for (caixaitens item : listitens) {
			_produto = _prodDao.get(item.get_idProduto());
			if (_produto.get_controlaestoque() == 1) {
				_produto.set_estoque(_produto.get_estoque() + item.get_quantidade());
				_prodDao.update(_produto);
			}

		}

		// Deletion comes after the stock loop because the loop needs the item rows this call
		// removes.
		_cxiDao.deleteIdentificador(_cx.get_identificador(), _cx.get_id());
		_cxpDao.deleteIdentificador(_cx.get_identificador(), _cx.get_id());

		// With identificador 15, this sets it to 14, so the next sale reuses number 15. Running
		// the cancellation again therefore removes sale 14 as well.
		_cx.set_identificador(_cx.get_identificador() - 1);
		_cxDao.update(_cx);


	}

	/**
	 * The confirmation is offered only while a register is active; otherwise a toast reports that
	 * the register is closed.
	 */
	private void CancelarUltimaVenda() {
		configuracao _ret;
		_ret = _cfg.get(1);
		if (_ret.get_caixaAtivo() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(formadministrador.this);
			builder.setTitle(getResources().getString(R.string.atencao));
			builder.setIcon(R.drawable.exclamation);
			builder.setMessage(getResources().getString(R.string.desejacancelarultimavenda))
					.setCancelable(false).setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {

				// Cancelar Ultima Venda
				public void onClick(DialogInterface dialog, int which) {

					gravaCancelarUltimavenda();
				}
			}).setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.ocaixaestafechado), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This check is the reverse of the other handlers: opening is allowed only when the
	 * active-register id is 0.
	 */
	private void AbrirCaixa() {
		configuracao _ret = _cfg.get(1);

		if (_ret.get_caixaAtivo() == 0) {
			startActivity(new Intent(getBaseContext(), formadm_abrircaixa.class));
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.ocaixaestaaberto), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The withdrawal, entry, return and close handlers all open formadm_movtocaixa and differ in
	 * the "tipo" extra: "1", "2", "4" and "3" respectively.
	 */
	private void RetiradaCaixa() {
		configuracao _ret;
		_ret = _cfg.get(1);
		if (_ret.get_caixaAtivo() != 0) {
			Intent it = new Intent(getBaseContext(), formadm_movtocaixa.class);
			it.putExtra("tipo", "1");
			startActivity(it);

		}
		else {
			Toast.makeText(getApplicationContext(),getString(R.string.ocaixaestafechado),Toast.LENGTH_SHORT).show();

		}
	}


	private void DevolucaoCaixa() {
		configuracao _ret;
		_ret = _cfg.get(1);
		if (_ret.get_caixaAtivo() != 0) {
			Intent it = new Intent(getBaseContext(), formadm_movtocaixa.class);
			it.putExtra("tipo", "4");
			startActivity(it);

		}
		else {
			Toast.makeText(getApplicationContext(),getString(R.string.ocaixaestafechado),Toast.LENGTH_SHORT).show();

		}
	}

	private void	EntradaCaixa()
	{
		configuracao _ret;
		_ret = _cfg.get(1);
		if (_ret.get_caixaAtivo() != 0) {
			Intent it = new Intent(getBaseContext(), formadm_movtocaixa.class);
			it.putExtra("tipo", "2");
			startActivity(it);

		}
		else {
			Toast.makeText(getApplicationContext(),getString(R.string.ocaixaestafechado),Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Only closing also forwards _limitado to formadm_movtocaixa.
	 */
	private void FecharCaixa()
	{
		configuracao _ret;
		_ret = _cfg.get(1);
		if (_ret.get_caixaAtivo() != 0) {
			Intent it = new Intent(getBaseContext(), formadm_movtocaixa.class);
			it.putExtra("tipo", "3");
			it.putExtra("limitado",_limitado);
			startActivity(it);

		}
		else {
			Toast.makeText(getApplicationContext(),getString(R.string.ocaixaestafechado),Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Three guards run in order, each with its own message: _limitado is 0, parameter 36 is 0, or
	 * parameter 37 is 0. Only when all three pass is the locale applied again and the report
	 * opened with tipo "4".
	 */
	private void relatoriocaixasincronizado()
	{
		if (_limitado == 0 ) {
			util.showMessage(formadministrador.this,getResources().getString(R.string.disponivelversaopremmium));
		}
		else if (_pDao.getInt(36) == 0) {
			util.showMessage(formadministrador.this,getResources().getString(R.string.semidnanuvem));
		}
		else	if (_pDao.getInt(37) == 0) {
			util.showMessage(formadministrador.this,getResources().getString(R.string.idenficadorlocalerro));
		}
		else
		{
			util.setLocale(formadministrador.this);
			Intent it = new Intent(getBaseContext(), RelatorioEstoque.class);
			it.putExtra("tipo", "4");
			startActivity(it);
		}
	}

	/**
	 * Any exception thrown while starting the list screen is shown as a toast and printed, instead
	 * of ending the activity.
	 */
	private void RelatorioCaixa()
	{
		try {
			Intent it = new Intent(getBaseContext(),ListarCaixa.class);
			it.putExtra("limitado",_limitado);
			startActivity(it);
		}
		catch (Exception ex) {
			util.Toast(formadministrador.this,ex.getMessage());
			ex.printStackTrace();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.menu_close, menu);
		return true;
	}

	/**
	 * The close item from menu_close finishes the screen; every other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_cancela:
				finish();
				return true;

		}

		return super.onOptionsItemSelected(item);
	}
}
