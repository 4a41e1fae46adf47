/*
 * Shows the product grid for a sale and keeps the sale's running amount in _total. Each tap on a
 * product adds one sale step to its quantity, or removes one step while the removal switch is on.
 * The finalize button passes _total to the host formvenda. When _abrircontabem is set, the grid
 * instead lists validation items from a web service and finalize starts a QR-code scan. After
 * payment the host calls saveVenda, and salvar writes the item and payment rows for the active
 * caixa and then reloads through carregar.
 */
package quaratix.com.cxf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Calendar;

public class tabVendas extends Fragment {

    private FloatingActionButton _btnLimpar;
    private TextView _txttotal;
    private ExtendedFloatingActionButton _btnFinalizar;
    private ItensAdapter _adapter;
    private ValicacaoItensAdapter _adapterV;
    private GridView _myList;
    private ScrollView _sv;
    private ArrayList<produtos> _itens;
    private ArrayList<grupo> _grupos;
    private ArrayList<valicacao_itensOR> _itensv;
    public Switch _swRetirar;
    private Switch _swMetade;
    /**
     * Running sale amount. Each tap subtracts the product's previous contribution and adds its new
     * one. limpaCarrega, saveVenda and the cancel confirmation reset it to 0.
     */
    public double _total = 0;
    public boolean somentepreechido = false;
    /**
     * clickRetira asks the host for permission only while this is 1. Every removal tap sets it
     * back to 1.
     */
    public int _clique = 1;
    private configuracaoDao cfg;
    private configuracao config;
    private String _tipo;
    private parametrosDao pdao;
    /**
     * Set in onCreateView from parametrosDao. Stock limits apply only when both this and the
     * product's own controlaestoque flag equal on.
     */
    boolean controlaestoque = false;
    /**
     * Read once in onCreateView. It picks between the sale grid (false) and the validation list
     * with QR scanning (true) in every method that checks it.
     */
    private boolean _abrircontabem;
    private formvenda _fv;
    /**
     * Passed to produtosDao.listar and to the ticket print screen. It is kept in the saved
     * instance state.
     */
    public int _limitado;

    /** Used by the system when it recreates the fragment; _limitado comes back from the saved state. */
    public tabVendas() {
    }

    /**
     * _fv is replaced by getActivity() in onCreateView, so the fv argument matters only until the
     * view is built.
     */
    public tabVendas(formvenda fv, int limitado) {
        this._fv = fv;
        this._limitado = limitado;
    }

    /**
     * The no-argument constructor path gets _limitado back from this key in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("limitado", _limitado);
    }

    public ArrayList<produtos> get_itens() {
        return _itens;
    }

    public ArrayList<grupo> get_grupos() {
        return _grupos;
    }

    /**
     * Needs _adapter, which continueCarregar creates only when _abrircontabem is false.
     */
    public void set_grupos(ArrayList<grupo> _grupos) {
        this._grupos = _grupos;
        this._adapter.set_grupos(_grupos);
    }

    /**
     * Pushes the current groups and the filter flag into the adapter, then re-runs its filter with
     * the fixed text "ok".
     */
    public void setAdapter(int limitado, boolean somentepreechido) {
        this._adapter.set_grupos(_grupos);
        this._adapter.set_somentepreechidos(somentepreechido);
        this._adapter.getFilter().filter("ok");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabvendas, container, false);
        // Taken from the host activity so it is valid even when the system recreated the fragment
        // through the no-argument constructor.
        _fv = (formvenda) getActivity();
        if (savedInstanceState != null) _limitado = savedInstanceState.getInt("limitado");

        _btnLimpar = view.findViewById(R.id.ftcancel);
        _txttotal = view.findViewById(R.id.txtTotal);
        _btnFinalizar = view.findViewById(R.id.ftsave);
        _swRetirar = view.findViewById(R.id.swRetirar);
        _myList = view.findViewById(R.id.gridview);
        _sv = view.findViewById(R.id.ScrollView01);

        cfg = new configuracaoDao(getActivity());
        config = cfg.get(1);
        pdao = new parametrosDao(getActivity());
        _abrircontabem = pdao.getBool(57);

        // Label is the resource text, then the currency text, then _total with two decimals. For
        // example, 12.5 shows as 12.50. String.format uses the default locale, so the decimal
        // separator may be a comma.
        _txttotal.setText(getActivity().getResources().getString(R.string.total_r_0_00) + " " + pdao.getMoeda() + String.format("%.2f", _total));
        if (pdao.getInt(6) == 1) {
            controlaestoque = true;
        }
        // Validation mode hides the sale controls and turns finalize into the read action, enabled
        // from the start.
        if (_abrircontabem) {
            _btnLimpar.setVisibility(View.INVISIBLE);
            _swRetirar.setVisibility(View.INVISIBLE);
            _txttotal.setVisibility(View.INVISIBLE);
            _btnFinalizar.setText(getActivity().getResources().getString(R.string.leitura));
            _btnFinalizar.setEnabled(true);
        }
        // Runs after the views, config and pdao are set, since carregar uses all of them.
        carregar();

        _btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancela();
            }
        });

        _btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!_abrircontabem) {
                    // Rounding to two decimals makes tiny floating leftovers from repeated add and
                    // subtract count as an empty sale.
                    if (util.round(_total, 2) == 0) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nenhumitemfoilancado), Toast.LENGTH_SHORT).show();
                        _btnFinalizar.requestFocus();
                    } else {
                        _fv.finalizar(_total);
                    }
                } else {
                    integrarQrcode();
                }
            }
        });

        _swRetirar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic setChecked calls made elsewhere in this class also reach
                // clickRetira through this listener.
                clickRetira();
            }
        });

        return view;
    }

    /**
     * Sets _fv.contando before scanning. The scanner is built from the activity, so the scan
     * result returns to the host activity.
     */
    public void integrarQrcode() {
        _fv.contando = true;
        IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
        scanIntegrator.setCameraId(0);  // Use a specific camera of the device
        scanIntegrator.setBarcodeImageEnabled(false);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.initiateScan();
    }


    /**
     * Reloads config row 1 before carregar so the column count and caixa state follow the current
     * settings.
     */
    public void limpaCarrega() {
        _total = 0;
        _txttotal.setText(getResources().getString(R.string.total_r_0_00) + " " + pdao.getMoeda() + String.format("%.2f", _total));
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        _txttotal.startAnimation(myFadeInAnimation);
        _swRetirar.setChecked(false);
        somentepreechido = false;
        config = cfg.get(1);
        carregar();
    }

    /**
     * Amounts arrive as string extras converted by util.getDouble. A missing trocoId gives 0, so
     * no payment field is reduced by the change.
     */
    public void saveVenda(Intent i) {
        _total = 0;
        _txttotal.setText(getResources().getString(R.string.total_r_0_00) + " " + pdao.getMoeda() + String.format("%.2f", _total));
        _swRetirar.setChecked(false);
        somentepreechido = false;
        salvar(i.getStringExtra("tipo"),
                util.getDouble(i.getStringExtra("dinheiro")),
                util.getDouble(i.getStringExtra("credito")),
                util.getDouble(i.getStringExtra("debito")),
                util.getDouble(i.getStringExtra("pix")),
                util.getDouble(i.getStringExtra("cortesia")),
                util.getDouble(i.getStringExtra("troco")),
                i.getIntExtra("trocoId", 0)
        );
    }

    /**
     * Builds a new adapter on every load. Finalize, cancel and the removal switch are greyed out
     * only while _total is 0, and the next tap that makes _total positive enables them again.
     */
    private void continueCarregar() {
        if (!_abrircontabem) {
            _adapter = new ItensAdapter(getActivity(), _itens, _grupos);
            _sv.setScrollY(0);
            _myList.setAdapter(_adapter);
            _myList.setSelection(0);
            _myList.scrollBy(0, 0);
            if (_total == 0) {
                _btnFinalizar.setEnabled(false);
                _btnFinalizar.setBackgroundTintList(getResources().getColorStateList(R.color.ColorGrey));
                _btnLimpar.setEnabled(false);
                _btnLimpar.setBackgroundTintList(getResources().getColorStateList(R.color.ColorGrey));
                _swRetirar.setEnabled(false);
            }
        } else {
            _adapterV = new ValicacaoItensAdapter(getActivity(), _itensv);

            _sv.setScrollY(0);
            _myList.setAdapter(_adapterV);
            _myList.setSelection(0);
            _myList.scrollBy(0, 0);

        }
    }

    /**
     * In sale mode it reloads the products, so quantities come fresh from produtosDao. It then
     * probes the caixapagto table by reading row 1.
     */
    public void carregar() {
        Calendar.getInstance();
        produtosDao dao = new produtosDao(getActivity());

        if (!_abrircontabem) {
            try {
                _itens = new ArrayList<>();
                _itens = dao.listar(1, _limitado);
                _myList.setNumColumns(config.get_qtdColunas());
            } catch (Exception ex) {
            }

            try {
                _myList.setEnabled(true);
                // Any exception from this probe or from continueCarregar lands in the catch below.
                caixapagtoDao capagto = new caixapagtoDao(getActivity());
                caixapagto ret = capagto.get(1);
                continueCarregar();
            } catch (Exception ex) {
                ex.printStackTrace();
                // payment table missing: create it when no cash register is open
                if (config.get_caixaAtivo() == 0) {
                    caixaDao cxdao = new caixaDao(getActivity());
                    cxdao.createTablePagto();
                    pdao.atualiza(35, String.valueOf(cxdao.getMaxColumnData()));
                    continueCarregar();
                } else {
                    _myList.setEnabled(false);
                    util.showMessage(getActivity(), getResources().getString(R.string.novaatualizacao));
                }
            }
        } else {
            WebserviceCall ws = new WebserviceCall("https://webservice.example/NFCF.asmx", getActivity());
            _itensv = new ArrayList<>();
            // Validation items are requested with two integer parameters from parametrosDao.
            _itensv = ws.getLastValidacao("YOUR_SERVICE_KEY", pdao.getInt(36), pdao.getInt(37));
            continueCarregar();
            _myList.setNumColumns(1);
        }

        // Each carregar installs a new listener in place of the previous one. Taps do nothing in
        // validation mode.
        _myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!_abrircontabem) {
                    produtos produto = (produtos) adapterView.getAdapter().getItem(i);
                    // Single-unit products move by one per tap. Example: price 5 with quantity 2
                    // subtracts 10, the quantity becomes 3, then 15 is added back, for a net
                    // change of 5.
                    if (produto.get_quantidadePorVenda() == 1) {
                        if (produto.get_quantidade() > 0) {
                            _total -= produto.get_quantidade() * produto.get_valorUnitario(); //descontar preco anterior qtd
                        }
                        if (!_swRetirar.isChecked()) {
                            // Adds only when stock is positive and the new quantity still fits.
                            // With estoque 3 and quantity 3 a toast appears, and the old amount is
                            // added back unchanged.
                            if (produto.get_controlaestoque() == 1 && controlaestoque) {
                                if (produto.get_estoque() <= 0) {
                                    util.Toast(getActivity(), getActivity().getResources().getString(R.string.esseprodutonaopossuiestoque));
                                } else if ((produto.get_quantidade() + 1) > produto.get_estoque()) {
                                    util.Toast(getActivity(), getActivity().getResources().getString(R.string.esseprodutonaopossuiestoque));
                                } else {
                                    produto.set_quantidade(produto.get_quantidade() + 1);
                                }
                            } else {
                                produto.set_quantidade(produto.get_quantidade() + 1);
                            }
                        } else {
                            // A removal lowers the quantity once, turns the switch off so each
                            // removal needs a new activation, and counts a retirada on the caixa.
                            if (produto.get_quantidade() > 0) {
                                produto.set_quantidade(produto.get_quantidade() - 1);
                            }
                            _swRetirar.setChecked(false);
                            retiradas();
                            _clique = 1;
                        }
                        _total += (produto.get_quantidade() * produto.get_valorUnitario());
                    } else {
                        if (produto.get_quantidade() > 0) {
                            _total -= (produto.get_quantidade() / produto.get_quantidadePorVenda()) * produto.get_valorUnitario(); //descontar preco anterior qtd
                        }
                        if (!_swRetirar.isChecked()) {
                            if (produto.get_controlaestoque() == 1 && controlaestoque) {
                                if (produto.get_estoque() <= 0) {
                                    util.Toast(getActivity(), getActivity().getResources().getString(R.string.esseprodutonaopossuiestoque));
                                } else if ((produto.get_quantidade() + produto.get_quantidadePorVenda()) > produto.get_estoque()) {
                                    util.Toast(getActivity(), getActivity().getResources().getString(R.string.esseprodutonaopossuiestoque));
                                } else {
                                    produto.set_quantidade(produto.get_quantidade() + produto.get_quantidadePorVenda());
                                }
                            } else {
                                produto.set_quantidade(produto.get_quantidade() + produto.get_quantidadePorVenda());
                            }
                        } else {
                            if (produto.get_quantidade() > 0) {
                                produto.set_quantidade(produto.get_quantidade() - produto.get_quantidadePorVenda());
                            }
                            _swRetirar.setChecked(false);
                            retiradas();
                            _clique = 1;
                        }
                        _total += (produto.get_quantidade() / produto.get_quantidadePorVenda()) * produto.get_valorUnitario();
                    }

                    // Refreshes the label, then re-runs the adapter filter so the grid follows the
                    // changed quantity.
                    _txttotal.setText(getActivity().getResources().getString(R.string.total_r_0_00) + " " + pdao.getMoeda() + String.format("%.2f", _total));
                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
                    _txttotal.startAnimation(myFadeInAnimation);
                    _adapter.getFilter().filter("ok");
                    if (_total > 0) {
                        _btnFinalizar.setEnabled(true);
                        _btnLimpar.setEnabled(true);
                        _btnFinalizar.setBackgroundTintList(getResources().getColorStateList(R.color.holo_green_dark));
                        _btnLimpar.setBackgroundTintList(getResources().getColorStateList(R.color.holo_red_light));
                        _swRetirar.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Adds one retirada to the active caixa. It does nothing when config has no active caixa (0).
     */
    private void retiradas() {
        caixa c;
        if (config.get_caixaAtivo() != 0) {
            caixaDao cxdao = new caixaDao(getActivity());
            c = cxdao.get(config.get_caixaAtivo());
            c.set_quantidadeRetiradas(c.get_quantidadeRetiradas() + 1);
            cxdao.update(c);
        }
    }

    /**
     * Re-reads config so the caixa active at save time is used.
     */
    private void salvar(String tipo, double valorDinheiro, double valorCredito, double valorDebito, double valorPix, double valorCortesia, double troco, int tipotroco) {
        configuracaoDao cdao = new configuracaoDao(getActivity());
        parametrosDao pdao1 = new parametrosDao(getActivity());
        config = cdao.get(1);
        caixa c;
        caixaDao cxdao = new caixaDao(getActivity());
        caixaitensDao cxidao = new caixaitensDao(getActivity());
        caixapagtoDao capagto = new caixapagtoDao(getActivity());
        caixapagto CxPagto;
        int identificador;

        if (config.get_caixaAtivo() != 0) {
            c = cxdao.get(config.get_caixaAtivo());
            // The same identificador is stored on the caixa, on every item row and on the payment
            // row, which links them to one sale.
            identificador = cxdao.getMaxIdentificador(config.get_caixaAtivo());
            c.set_identificador(identificador);
            cxdao.update(c);
            for (produtos p : _itens) {
                if (p.get_quantidade() > 0) {
                    caixaitens ci = new caixaitens();
                    ci.set_idCaixa(c.get_id());
                    ci.set_idProduto(p.get_id());
                    ci.set_quantidade(p.get_quantidade());
                    ci.set_status(0);
                    if (p.get_quantidadePorVenda() == 1) {
                        ci.set_valor(p.get_quantidade() * p.get_valorUnitario());
                    } else {
                        // Same pricing as the tap handler. With quantity 12, price 10 and step 6,
                        // the value is 120 / 6 = 20.
                        ci.set_valor((p.get_quantidade() * p.get_valorUnitario()) / p.get_quantidadePorVenda());
                    }
                    ci.set_identificador(identificador);
                    // Integer.valueOf throws NumberFormatException when the tipo extra is not
                    // numeric.
                    ci.set_tipo(Integer.valueOf(tipo));
                    cxidao.save(ci);
                    cxidao.atualizaEstoque(p.get_id(), p.get_quantidade(), 0);
                }
            }

            CxPagto = new caixapagto();
            // The change is taken off the payment type chosen by tipotroco, 1 to 5. Example:
            // dinheiro 50, troco 8 and tipotroco 1 store 42. Any other tipotroco leaves the
            // amounts as given, while the change itself is kept in valortemp1.
            if (troco > 0) {
                if (tipotroco == 1) {
                    valorDinheiro -= troco;
                } else if (tipotroco == 2) {
                    valorCredito -= troco;
                } else if (tipotroco == 3) {
                    valorDebito -= troco;
                } else if (tipotroco == 4) {
                    valorPix -= troco;
                } else if (tipotroco == 5) {
                    valorCortesia -= troco;
                }
            }
            CxPagto.set_idcaixa(c.get_id());
            CxPagto.set_valorDinheiro(valorDinheiro);
            CxPagto.set_valorCredito(valorCredito);
            CxPagto.set_valorDebito(valorDebito);
            CxPagto.set_valorPix(valorPix);
            CxPagto.set_valorCortesia(valorCortesia);
            CxPagto.set_valortemp1(troco);
            CxPagto.set_valortemp2(0);
            CxPagto.set_valortemp3(0);
            CxPagto.set_valortemp4(0);
            CxPagto.set_valortemp5(0);
            CxPagto.set_valortemp6(0);
            CxPagto.set_identificador(identificador);
            capagto.save(CxPagto);
            pdao.atualiza(54, "1");

            // Printing starts when config asks for it or parameter 53 is 1, and the screen
            // receives the sale identificador.
            if (config.get_imprimir() == 1 || pdao1.getInt(53) == 1) {
                Intent it = new Intent(getActivity(), formPrintTicket.class);
                it.putExtra("identificador", String.valueOf(identificador));
                it.putExtra("tiporel", "1");
                it.putExtra("limitado", _limitado);
                startActivityForResult(it, 9);
            }
        } else {
            // With no active caixa nothing is stored, and only the closed-caixa notice is shown.
            Intent it = new Intent(getActivity(), formavisocaixafechado.class);
            startActivity(it);
        }
        // Replaces _itens with a fresh list, dropping the quantities of the sale just saved.
        carregar();
    }

    /**
     * Adds one cancellation to the active caixa, if there is one.
     */
    private void cancelamento() {
        caixa c;
        if (config.get_caixaAtivo() != 0) {
            caixaDao cxdao = new caixaDao(getActivity());
            c = cxdao.get(config.get_caixaAtivo());
            c.set_quantidadeCancelamento(c.get_quantidadeCancelamento() + 1);
            cxdao.update(c);
        }
    }

    /**
     * Adds one retirada to the active caixa, if there is one.
     */
    private void confirmaRetirada() {
        caixa c;
        if (config.get_caixaAtivo() != 0) {
            caixaDao cxdao = new caixaDao(getActivity());
            c = cxdao.get(config.get_caixaAtivo());
            c.set_quantidadeRetiradas(c.get_quantidadeRetiradas() + 1);
            cxdao.update(c);
        }
    }

    /**
     * Public so the host can open it once cancellation is permitted. Confirming resets the total,
     * reloads the products to drop their quantities, and counts a cancellation.
     */
    public void confirmaCancelamento() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getActivity().getResources().getString(R.string.atencao));
        alert.setIcon(R.drawable.exclamation);
        alert.setMessage(getActivity().getResources().getString(R.string.desejacancelarvenda)).setCancelable(false)
                .setPositiveButton(getActivity().getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _total = 0;
                        _txttotal.setText(getActivity().getResources().getString(R.string.total_r_0_00) + " " + pdao.getMoeda() + String.format("%.2f", _total));
                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
                        _txttotal.startAnimation(myFadeInAnimation);
                        _swRetirar.setChecked(false);
                        carregar();
                        cancelamento();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert2 = alert.create();
        alert2.show();
    }

    /**
     * Re-reads config on every click so a changed setting applies immediately. When
     * cancelaSemSenha is 0 the dialog opens directly; otherwise the host's permiteCancelamento
     * handles it.
     */
    private void clickCancela() {
        config = new configuracaoDao(getActivity()).get(1);
        if (config.get_cancelaSemSenha() == 0) {
            confirmaCancelamento();
        } else {
            _fv.permiteCancelamento();
        }
    }

    private void clickRetira() {
        config = new configuracaoDao(getActivity()).get(1);
        // When retirarSemSenha is 0 or _clique is not 1, the switch stays as the user set it.
        // Otherwise it is turned back off, and the host's permiteRetirada handles it.
        if (config.get_retirarSemSenha() == 0 || _clique != 1) {
        } else {
            _swRetirar.setChecked(false);
            _fv.permiteRetirada();
        }
    }

}
