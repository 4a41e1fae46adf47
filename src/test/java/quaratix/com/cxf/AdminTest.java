/*
 * Drives formvenda's admin menu under Robolectric the way a user would: it logs in as ADM, taps
 * menu rows, fills the screens that open, and hands their results back to formvenda. Each test
 * then checks the register, item, payment and parameter rows through the DAOs, or the extras of
 * the next screen started. Sales go through the product grid and finalizarvenda, so their amounts
 * follow the prices shown in j21: CERVEJA (id 2) 4,00, DRURYS (id 9) 5,00, AGUA (id 6) 3,00.
 * Premium cases use the extras set by admPremium, and cloud cases use a local ServidorNfcf, which
 * is started per test and stopped afterwards. Spooler replaces PrintManager.print so that print
 * jobs can be counted.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import servidor.ServidorNfcf;

/**
 * Admin menu jobs J14-J23 run from formvenda's drawer (login ADM) as the user runs them; the
 * premium ones (J16 upload, J23) and the sales sync J36 behind the licence gate, with the stand-in
 * NFCF.asmx.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * The sales screen every test starts from; every DAO here is built on it.
     */
    private formvenda fv;
    /**
     * Kept so that volta can hand the admin menu's result back to formvenda under the request that
     * opened it.
     */
    private Intent pedidoAdm;
    /**
     * Payment button that the next venda taps; venda resets it to cash after each sale, so a
     * change applies to one sale only.
     */
    private int pagando = R.id.btnDinheiro;
    private ServidorNfcf ws;

    @Before
    public void inicia() {
        // The list is static, so jobs from an earlier test would remain without this.
        Spooler.trabalhos.clear();
        fv = Telas.abre(formvenda.class, new Intent());
    }

    @After
    public void para() {
        // Only tests that called servidor have a server to stop.
        if (ws != null) ws.stop();
    }

    @Test
    public void j14AbrirCaixa() {
        formadministrador adm = adm();
        menu(adm, 0);
        formadm_abrircaixa ab = Telas.abre(formadm_abrircaixa.class, proxima(adm, formadm_abrircaixa.class));
        EditText nome = ab.findViewById(R.id.txtNomeCaixa);
        ((EditText) ab.findViewById(R.id.txtSaldoInicial)).setText("100");
        // Confirming without a name only sets the field error; no register becomes active.
        ab.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        assertEquals("Digite o nome do caixa.", nome.getError().toString());
        assertEquals(0, cfg().get_caixaAtivo());

        nome.setText("ana");
        ab.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        int id = cfg().get_caixaAtivo();
        caixa c = new caixaDao(fv).get(id);
        // The name is stored in upper case.
        assertEquals("ANA", c.get_nome());
        assertEquals(100, c.get_saldoInicial(), 0.001);
        Intent slip = proxima(ab, formPrintTicket.class);
        assertEquals("3", slip.getStringExtra("tiporel"));
        assertEquals("1", slip.getStringExtra("tipoCaixa"));
        assertEquals("ANA", slip.getStringExtra("operador"));
        assertEquals("100", slip.getStringExtra("valor"));
        assertTrue(ab.isFinishing());

        // With a register already active, the same row only shows a toast and opens nothing.
        menu(adm, 0);
        assertEquals("O caixa está aberto.", ShadowToast.getTextOfLatestToast());
        assertNull(aberta(adm, formadm_abrircaixa.class));
    }

    @Test
    public void j15RetiradaEntradaDevolucao() {
        formadministrador adm = adm();
        menu(adm, 1);
        assertEquals("O caixa está fechado.", ShadowToast.getTextOfLatestToast());
        assertNull(aberta(adm, formadm_movtocaixa.class));
        // Withdrawals (row 1) are refused while no register is open; once one is open, the
        // withdrawal, entry and return rows all work.
        int id = abreCaixa(adm, "ana", "100");

        // An empty value skips the keypad, so the screen stays open with a field error.
        formadm_movtocaixa mv = movimento(adm, 1, "");
        assertEquals("Digite o valor do movimento.", ((EditText) mv.findViewById(R.id.txtValorMovto)).getError().toString());
        assertFalse(mv.isFinishing());
        confirma(mv, "30");
        Intent slip = proxima(mv, formPrintTicket.class);
        assertEquals("RETIRADAS", slip.getStringExtra("tipomovto"));
        assertEquals("1", slip.getStringExtra("tipoCaixa"));
        assertEquals("ANA", slip.getStringExtra("operador"));
        assertTrue(mv.isFinishing());
        slip = proxima(movimento(adm, 2, "20.5"), formPrintTicket.class);
        assertEquals("ENTRADAS", slip.getStringExtra("tipomovto"));
        assertEquals("3", slip.getStringExtra("tiporel"));
        slip = proxima(movimento(adm, 14, "10"), formPrintTicket.class);
        assertEquals("DEVOLUÇÃO", slip.getStringExtra("tipomovto"));
        assertEquals("4", slip.getStringExtra("tipoCaixa"));

        caixaDao dao = new caixaDao(fv);
        assertEquals(30, dao.somaMovimento(id, 1, 0, false).get_valorUnitario(), 0.001);
        assertEquals(20.5, dao.somaMovimento(id, 2, 0, false).get_valorUnitario(), 0.001);
        assertEquals(10, dao.somaMovimento(id, 4, 0, false).get_valorUnitario(), 0.001);
        // 100 opening balance − 30 withdrawal + 20.5 entry − 10 return = 80.5.
        assertEquals(80.5, dao.saldoFinalPrevisto(id, false), 0.001);
    }

    @Test
    public void j16FecharCaixa() {
        formadministrador adm = adm();
        int id = abreCaixa(adm, "ana", "100");
        volta(adm);
        // Sales of 4+5 and 4 make 13; with the withdrawal of 9 the expected balance is 100 + 13 −
        // 9 = 104, which the closing screen offers.
        venda(2, 9);
        venda(2);
        adm = adm();
        movimento(adm, 1, "9");
        menu(adm, 3);
        formadm_movtocaixa fc = Telas.abre(formadm_movtocaixa.class, proxima(adm, formadm_movtocaixa.class));
        assertTrue(Telas.mensagem().matches("Usar o saldo final previsto de 104[.,]00\\?"));
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        fc.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        assertEquals("Confirma a operação?", Telas.mensagem());
        Telas.responde(DialogInterface.BUTTON_POSITIVE);

        caixa c = new caixaDao(fv).get(id);
        assertEquals(util.getDate(), c.get_dataFechamento());
        assertEquals(104, c.get_saldoFinal(), 0.001);
        assertEquals(0, cfg().get_caixaAtivo());
        // Without the premium extras the close finishes locally, then reports that the upload is
        // premium-only, and the screen stays open.
        assertEquals("Disponível na versão premium.", Telas.mensagem());
        assertFalse(fc.isFinishing());
        menu(adm, 3);
        assertEquals("O caixa está fechado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j16FechamentoPremiumEnviaParaANuvem() throws Exception {
        servidor();
        formadministrador adm = admPremium();
        int ana = abreCaixa(adm, "ana", "100");
        venda(2, 9);
        // Sales of 9 and 3 give 112 at the close and 12 of sales in the cloud report.
        venda(6);
        formadm_movtocaixa fc = fecha(adm);
        assertEquals("Confirma o envio para a nuvem?", Telas.mensagem());
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Processo concluído.", Telas.mensagem());
        Intent slip = proxima(fc, formPrintTicket.class);
        assertEquals("3", slip.getStringExtra("tipoCaixa"));
        assertTrue(slip.getStringExtra("valor").matches("112[.,]0+"));
        // Parameter 54 reads "0" after a successful upload; the second half of the test shows it
        // becoming "1" when the upload fails.
        assertEquals("0", new parametrosDao(fv).getString(54));
        // Converts today into the integer date form that the web service queries take.
        int hoje = util.getDateClarionInt(new SimpleDateFormat("dd/MM/yyyy").parse(util.getDate()));
        WebserviceCall wc = new WebserviceCall("http://127.0.0.1/NFCF.asmx", fv);
        assertEquals("1", wc.getExistCxTk(7, ana, cfg().get_serialID(), hoje, hoje, 3));
        assertEquals("ANA 12.0", cx(wc.listCX("k", 7, hoje, hoje, 3).get(0)));

        // the network drops while the upload is being confirmed: the register stays marked unsent
        abreCaixa(adm, "bia", "50");
        venda(2);
        fecha(adm);
        // Stopping the server before the upload is confirmed makes the call fail, yet the register
        // is still closed locally.
        ws.stop();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", new parametrosDao(fv).getString(54));
        assertEquals(0, cfg().get_caixaAtivo());
    }

    @Test
    public void j17ListaDeCaixas() {
        formadministrador adm = adm();
        int ana = abreCaixa(adm, "ana", "100");
        volta(adm);
        venda(2, 9);
        venda(6);
        adm = adm();
        // Closes ANA with 112 (100 + 4 + 5 + 3) before BIA opens, so the list holds two registers
        // with BIA first.
        fecha(adm);
        int bia = abreCaixa(adm, "bia", "50");
        menu(adm, 4);
        ListarCaixa lc = Telas.abre(ListarCaixa.class, proxima(adm, ListarCaixa.class));
        RecyclerView rv = lc.findViewById(R.id.recycler_view_layour_recycler);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("BIA", ((cardholdercaixa) rv.findViewHolderForAdapterPosition(0)).txtNomeCaixa.getText().toString());
        Toolbar tb = lc.findViewById(R.id.toolbar);
        ((SearchView) tb.getMenu().findItem(R.id.action_search).getActionView()).setQuery("an", false);
        // The search filter applies asynchronously, so the looper must run before the adapter
        // count drops to 1.
        Telas.espera();
        assertEquals(1, rv.getAdapter().getItemCount());
        cardholdercaixa card = (cardholdercaixa) rv.findViewHolderForAdapterPosition(0);
        assertEquals("ANA", card.txtNomeCaixa.getText().toString());
        card.cvCard.performClick();
        Intent rel = proxima(lc, RelatorioCaixa.class);
        assertEquals(String.valueOf(ana), rel.getStringExtra("idCaixa"));
        assertEquals(util.getDate(), rel.getStringExtra("datafim"));

        RelatorioCaixa rc = Telas.abre(RelatorioCaixa.class, rel);
        ListView valores = rc.findViewById(R.id.lvValores);
        // Row 9 of the register report holds the final balance.
        assertEquals("SALDO FINAL", texto(valores, 9, R.id.txtDescricao));
        assertTrue(texto(valores, 9, R.id.txtValor).matches("112[.,]00"));
        rc.findViewById(R.id.btnImprimir).performClick();
        Intent slip = proxima(rc, formPrintTicket.class);
        assertEquals("2", slip.getStringExtra("tiporel"));
        assertEquals(String.valueOf(ana), slip.getStringExtra("identificador"));
    }

    @Test
    public void j18CancelarUltimaVenda() {
        produtosDao pd = new produtosDao(fv);
        produtos cerveja = pd.get(2);
        cerveja.set_controlaestoque(1);
        cerveja.set_estoque(10);
        // Stock control is switched on for CERVEJA with 10 units; three units sold over both
        // registers leave 7.
        pd.update(cerveja);
        formadministrador adm = adm();
        int ana = abreCaixa(adm, "ana", "100");
        volta(adm);
        venda(9);
        venda(2);
        adm = adm();
        fecha(adm);
        int bia = abreCaixa(adm, "bia", "50");
        volta(adm);
        venda(6);
        venda(2, 2);
        assertEquals(7, pd.get(2).get_estoque(), 0.001);

        adm = adm();
        menu(adm, 5);
        assertEquals("Deseja cancelar a última venda?", Telas.mensagem());
        // Declining leaves BIA's second sale in place.
        Telas.responde(DialogInterface.BUTTON_NEGATIVE);
        caixaitensDao itens = new caixaitensDao(fv);
        assertEquals(1, itens.listarPorIdenficador(2, bia).size());
        menu(adm, 5);
        Telas.responde(DialogInterface.BUTTON_POSITIVE);

        // Only BIA's last sale (two CERVEJAs) is undone: its stock comes back, its item row and
        // payment are removed, and ANA's sale with the same number 2 is untouched. BIA's sale
        // counter drops back to 1, and its expected balance is 50 + 3 = 53.
        assertEquals(9, pd.get(2).get_estoque(), 0.001);
        assertEquals(0, itens.listarPorIdenficador(2, bia).size());
        assertEquals(1, itens.listarPorIdenficador(2, ana).size());
        List<caixapagto> pagtos = new caixapagtoDao(fv).listarPorIdenficador(2);
        assertEquals(1, pagtos.size());
        assertEquals(ana, pagtos.get(0).get_idcaixa());
        assertEquals(1, new caixaDao(fv).get(bia).get_identificador());
        assertEquals(53, new caixaDao(fv).saldoFinalPrevisto(bia, false), 0.001);
    }

    @Test
    public void j19Reimpressoes() {
        formadministrador adm = adm();
        menu(adm, 6);
        assertEquals("O caixa está fechado.", ShadowToast.getTextOfLatestToast());
        assertNull(aberta(adm, formPrintTicket.class));
        abreCaixa(adm, "ana", "100");
        volta(adm);
        venda(2);
        // Reprinting the last sale gives identificador "2", the second sale of the register.
        venda(9, 6);
        adm = adm();
        menu(adm, 6);
        Intent slip = proxima(adm, formPrintTicket.class);
        assertEquals("1", slip.getStringExtra("tiporel"));
        assertEquals("2", slip.getStringExtra("identificador"));

        // Row 10 reprints the latest cash movement: the opening first, then the withdrawal of 40
        // once it follows the entry of 15.
        menu(adm, 10);
        slip = proxima(adm, formPrintTicket.class);
        assertEquals("ABERTURA DE CAIXA", slip.getStringExtra("tipomovto"));
        assertTrue(slip.getStringExtra("valor").matches("100[.,]00"));
        movimento(adm, 2, "15");
        movimento(adm, 1, "40");
        menu(adm, 10);
        slip = proxima(adm, formPrintTicket.class);
        assertEquals("3", slip.getStringExtra("tiporel"));
        assertEquals("RETIRADAS", slip.getStringExtra("tipomovto"));
        assertTrue(slip.getStringExtra("valor").matches("40[.,]00"));

        // Row 12 reprints the last card receipt; with none of its parameters stored it shows a
        // message and opens nothing.
        menu(adm, 12);
        assertEquals("Nenhum item foi lançado.", Telas.mensagem());
        assertNull(aberta(adm, formPrintTicket.class));
        // what formcfg_maquininhas keeps of an approved card payment
        parametrosDao p = new parametrosDao(fv);
        // The receipt takes parameter 20 as identificador, 23 as operador and 26 as valor.
        p.atualiza(20, "4711");
        p.atualiza(21, "01/02/2026 10:00");
        p.atualiza(23, "ABC123");
        p.atualiza(26, "8,00");
        menu(adm, 12);
        slip = proxima(adm, formPrintTicket.class);
        assertEquals("4", slip.getStringExtra("tiporel"));
        assertEquals("4711", slip.getStringExtra("identificador"));
        assertEquals("ABC123", slip.getStringExtra("operador"));
        assertEquals("8,00", slip.getStringExtra("valor"));
    }

    @Test
    public void j20LimparDadosDoCaixa() {
        formadministrador adm = adm();
        int ana = abreCaixa(adm, "ana", "100");
        volta(adm);
        venda(2);
        venda(9);
        adm = adm();
        menu(adm, 7);
        // Declining leaves the active register unchanged.
        Telas.responde(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ana, cfg().get_caixaAtivo());
        menu(adm, 7);
        assertEquals("Deseja limpar os dados dos caixas?", Telas.mensagem());
        Telas.responde(DialogInterface.BUTTON_POSITIVE);

        // Confirming deletes the register with its items and payments and clears the active
        // register, so formvenda's subtitle then reads "Caixa fechado".
        assertEquals(0, cfg().get_caixaAtivo());
        assertNull(new caixaDao(fv).get(ana));
        assertEquals(0, new caixaitensDao(fv).listarPorIdenficador(1, ana).size());
        assertEquals(0, new caixapagtoDao(fv).listarPorIdenficador(2).size());
        volta(adm);
        assertEquals("Caixa fechado", fv.getSupportActionBar().getSubtitle());
    }

    @Test
    @Config(shadows = AdminTest.Spooler.class)
    public void j21RelatorioDeVendas() throws Exception {
        new parametrosDao(fv).atualiza(12, "1");
        formadministrador adm = adm();
        abreCaixa(adm, "ana", "100");
        volta(adm);
        venda(2, 9);
        venda(2);
        // The AGUA sale is paid as a courtesy, keeping it out of the default report, which totals
        // 8 + 5 = 13.
        pagando = R.id.btnCortesia;
        venda(6);
        adm = adm();
        menu(adm, 9);
        RelatorioEstoque re = Telas.abre(RelatorioEstoque.class, proxima(adm, RelatorioEstoque.class));
        assertFalse(relatorio(re).contains("AGUA"));
        assertTrue(relatorio(re).contains("CERVEJA 2 8,00 DRURYS 1 5,00 Total 3.0 13,00"));
        ((Spinner) re.findViewById(R.id.cbTipo)).setSelection(1);
        Telas.espera();
        assertTrue(relatorio(re).contains("AGUA 1 3,00 Total 1.0 3,00"));
        ((Spinner) re.findViewById(R.id.cbTipo)).setSelection(2);
        Telas.espera();
        assertTrue(relatorio(re).contains("Total 4.0 16,00"));

        re.findViewById(R.id.btnMenu).performClick();
        PopupMenu periodos = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(periodos).getOnMenuItemClickListener().onMenuItemClick(periodos.getMenu().findItem(R.id.action_ontem));
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DATE, -1);
        String dia = String.format("%02d/%02d/%d", ontem.get(Calendar.DATE), ontem.get(Calendar.MONTH) + 1, ontem.get(Calendar.YEAR));
        // Yesterday's period has no sales, so the report lists none and totals zero.
        assertTrue(relatorio(re).contains("DE " + dia + " A " + dia + " PRODUTO QUANTIDADE VALOR R$ Total 0.0 0,00"));
        // The end-date field opens its picker on ACTION_UP; setting today and confirming widens
        // the range to yesterday-today, which includes AGUA again.
        re.findViewById(R.id.txtdatafinal).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar hoje = Calendar.getInstance();
        calendario.updateDate(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DATE));
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Telas.espera();
        re.findViewById(R.id.btnProcessa).performClick();
        assertTrue(relatorio(re).contains("A " + util.getDate() + " PRODUTO QUANTIDADE VALOR R$ AGUA 1 3,00"));

        re.findViewById(R.id.btnPrint).performClick();
        // Printing hands one job named "TICKET PDV" to the PrintManager, which Spooler records.
        assertEquals(Arrays.asList("TICKET PDV"), Spooler.trabalhos);
        re.findViewById(R.id.btnCompatilha).performClick();
        Telas.espera();
        // Sharing starts a chooser whose wrapped intent carries the PDF file.
        Intent envio = Telas.proxima(re).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envio.getType());
        byte[] pdf = Files.readAllBytes(new File(((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        // ISO-8859-1 maps each byte to one char, so the startxref number, a byte offset, can be
        // used as a string index to find the xref keyword.
        String texto = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(texto.startsWith("%PDF-1.4\n") && texto.endsWith("%%EOF\n"));
        int xref = Integer.parseInt(texto.replaceAll("(?s).*startxref\n(\\d+)\n%%EOF\n", "$1"));
        assertTrue(texto.startsWith("xref", xref));
    }

    @Test
    public void j22EstornarUltimoCartao() {
        formadministrador adm = adm();
        menu(adm, 11);
        // Reversal needs the stored transaction data (parameters 23 and 24).
        assertEquals("Dados da transação ausentes.", Telas.mensagem());
        // what formcfg_maquininhas keeps of an approved card payment
        parametrosDao p = new parametrosDao(fv);
        p.atualiza(23, "ABC123");
        p.atualiza(24, "99");
        p.atualiza(19, "2");
        menu(adm, 11);
        // With parameter 19 at "2" the reversal is refused before any screen opens.
        assertEquals("Maquininha sem estorno.", Telas.mensagem());
        assertNull(aberta(adm, formcfg_maquininhas.class));

        p.atualiza(19, "1");
        // Parameter 19 at "1" plus the Bluetooth permission, an enabled adapter and a bonded
        // device let formadministrador start formcfg_maquininhas with request "4".
        shadowOf(fv.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(Collections.singleton(bt.getRemoteDevice("00:11:22:33:44:55")));
        menu(adm, 11);
        Intent pedido = proxima(adm, formcfg_maquininhas.class);
        assertEquals("4", pedido.getStringExtra("request"));
        formcfg_maquininhas m = Telas.abre(formcfg_maquininhas.class, pedido);
        TextView aviso = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Dados da transação ausentes.", aviso.getText().toString());
        // That screen reports missing transaction data and finishes without touching the stored
        // transaction.
        assertTrue(m.isFinishing());
        assertEquals("ABC123", p.getString(23));
    }

    @Test
    public void j23CaixasSincronizados() throws Exception {
        formadministrador adm = adm();
        menu(adm, 13);
        // Without the premium extras the synced-register report is refused.
        assertEquals("Disponível na versão premium.", Telas.mensagem());
        assertNull(aberta(adm, RelatorioEstoque.class));

        servidor();
        adm = admPremium();
        abreCaixa(adm, "ana", "100");
        venda(2, 9);
        fecha(adm);
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        abreCaixa(adm, "bia", "50");
        venda(2, 2);
        venda(6);
        fecha(adm);
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        new parametrosDao(fv).atualiza(36, "0");
        menu(adm, 13);
        // Cloud id "0" in parameter 36 means no identification, so nothing is queried.
        assertEquals("Sem identificação na nuvem.", Telas.mensagem());
        new parametrosDao(fv).atualiza(36, "7");
        menu(adm, 13);
        Intent pedido = proxima(adm, RelatorioEstoque.class);
        assertEquals("4", pedido.getStringExtra("tipo"));
        RelatorioEstoque re = Telas.abre(RelatorioEstoque.class, pedido);
        // ANA sold 4 + 5 = 9 and BIA 4 + 4 + 3 = 11, so the cloud total is 20, all in cash.
        assertTrue(relatorio(re).contains("ANA 9.0 BIA 11.0 Total 20,00"));
        assertTrue(relatorio(re).contains("VENDAS DINHEIRO 20.0"));
        assertTrue(relatorio(re).contains("AGUA 1 3,00 CERVEJA 3 12,00 DRURYS 1 5,00 Total 5.0 20,00"));
        re.findViewById(R.id.btnPrint2).performClick();
        Intent slip = proxima(re, formPrintTicket.class);
        // The printout receives the register rows as a Serializable list inside the bundle.
        assertEquals("5", slip.getStringExtra("tiporel"));
        assertEquals(util.getDate(), slip.getStringExtra("dataIni"));
        List<webcast> linhas = (List<webcast>) slip.getBundleExtra("itBunble").getSerializable("itBunble");
        assertEquals("ANA 9.0", cx(linhas.get(0)));
        assertEquals("BIA 11.0", cx(linhas.get(1)));
    }

    @Test
    public void j36SincronizacaoDeVendas() throws Exception {
        servidor();
        parametrosDao p = new parametrosDao(fv);
        p.atualiza(36, "7");
        p.atualiza(37, "3");
        p.atualiza(50, "1");
        p.atualiza(51, "5");
        // Starts the timer service with the cloud ids and parameters 50 and 51 set; with no
        // register open, five idle minutes start no upload screen.
        Robolectric.buildService(CountdownTimerService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertNull(aberta(fv, formenviadados.class));

        formadministrador adm = adm();
        abreCaixa(adm, "ana", "100");
        volta(adm);
        venda(2, 9);
        venda(6);
        // With a register open, the upload screen appears only after the fifth further minute, not
        // after four.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertNull(aberta(fv, formenviadados.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        formenviadados env = Telas.abre(formenviadados.class, proxima(fv, formenviadados.class));
        // formenviadados sends the sales and finishes by itself; the cloud then holds ANA's 12,
        // and parameter 54 is "0".
        assertTrue(env.isFinishing());
        int hoje = util.getDateClarionInt(new SimpleDateFormat("dd/MM/yyyy").parse(util.getDate()));
        List<webcast> nuvem = new WebserviceCall("http://127.0.0.1/NFCF.asmx", fv).listCX("k", 7, hoje, hoje, 3);
        assertEquals("ANA 12.0", cx(nuvem.get(0)));
        assertEquals("0", p.getString(54));

        configuracaoDao cd = new configuracaoDao(fv);   // the register closed before the screen opened
        configuracao cfg = cd.get(1);
        cfg.set_caixaAtivo(0);
        cd.update(cfg);
        // With no active register, the screen finishes at once with the unexpected-error toast.
        env = Telas.abre(formenviadados.class, new Intent());
        assertTrue(env.isFinishing());
        assertEquals(env.getString(R.string.msg_error_unexpected), ShadowToast.getTextOfLatestToast());
    }

    // ---- what the user does ----

    /** Drawer "Administração", login ADM on formsenha, its result back to formvenda: the admin menu. */
    private formadministrador adm() {
        // The drawer action opens formsenha; its result must go back to formvenda before formvenda
        // starts the admin menu.
        NavigationView nav = fv.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.action_adm, 0);
        Telas.espera();
        Intent pedido = proxima(fv, formsenha.class);
        formsenha s = Telas.abre(formsenha.class, pedido);
        ((EditText) s.findViewById(R.id.txtLogin)).setText("adm");
        ((EditText) s.findViewById(R.id.txtSenha)).setText("123123");
        s.findViewById(R.id.btnConfirmaSenha).performClick();
        Telas.devolve(fv, pedido, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        pedidoAdm = proxima(fv, formadministrador.class);
        return Telas.abre(formadministrador.class, pedidoAdm);
    }

    /** Taps the admin menu row that runs action posicao (raw/menucaixa). */
    private static void menu(formadministrador adm, int posicao) {
        ListView lv = adm.findViewById(R.id.menuLV);
        for (int i = 0; i < lv.getCount(); i++) {
            // Matches the row's Menu.position, not its index in the list, so hidden rows do not
            // shift the numbers used by the tests.
            if (((Menu) lv.getItemAtPosition(i)).position == posicao) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                Telas.espera();
                return;
            }
        }
        fail("no menu row " + posicao);
    }

    /** Admin menu "Abrir caixa": name and opening balance; the register's id. */
    private int abreCaixa(formadministrador adm, String nome, String saldo) {
        menu(adm, 0);
        formadm_abrircaixa ab = Telas.abre(formadm_abrircaixa.class, proxima(adm, formadm_abrircaixa.class));
        ((EditText) ab.findViewById(R.id.txtNomeCaixa)).setText(nome);
        ((EditText) ab.findViewById(R.id.txtSaldoInicial)).setText(saldo);
        ab.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        // The new register's id is read back from the active register in configuracao row 1.
        return cfg().get_caixaAtivo();
    }

    /** The admin menu as formvenda opens it in the licensed edition, with the cloud ids 7 and 3. */
    private formadministrador admPremium() {
        parametrosDao p = new parametrosDao(fv);
        p.atualiza(36, "7");
        p.atualiza(37, "3");
        // limitado and tipoAdministrador set to 1 open the same menu without a login, with the
        // premium paths enabled.
        return Telas.abre(formadministrador.class, new Intent().putExtra("limitado", 1).putExtra("tipoAdministrador", 1));
    }

    /** The stand-in NFCF.asmx (stopped after the test). */
    private ServidorNfcf servidor() throws Exception {
        ws = new ServidorNfcf(1472).start();
        return ws;
    }

    private static String cx(webcast w) {
        // A valor of 12 becomes "12.0", as written by Double.toString.
        return w.get_descricao() + " " + w.get_valor();
    }

    /** Admin menu "Fechar caixa": takes the expected balance offered, confirms. */
    private formadm_movtocaixa fecha(formadministrador adm) {
        menu(adm, 3);
        formadm_movtocaixa fc = Telas.abre(formadm_movtocaixa.class, proxima(adm, formadm_movtocaixa.class));
        // The first answer accepts the offered expected balance, the second confirms the close;
        // any premium upload prompt that follows is left to the caller.
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        fc.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        return fc;
    }

    /** The text of the report its WebView received, tags dropped. */
    private static String relatorio(RelatorioEstoque re) {
        WebView wv = re.findViewById(R.id.webView);
        // The WebView is loaded with Base64 data, so it is decoded before the tags are replaced by
        // spaces and the whitespace is collapsed, leaving one-space text for contains checks.
        String html = new String(Base64.decode(shadowOf(wv).getLastLoadData().data, Base64.DEFAULT));
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    /** The text of view id in row i of a list. */
    private static String texto(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /** Admin menu row posicao (withdrawal 1, entry 2, return 14): value by keypad, confirmed. */
    private formadm_movtocaixa movimento(formadministrador adm, int posicao, String valor) {
        menu(adm, posicao);
        formadm_movtocaixa mv = Telas.abre(formadm_movtocaixa.class, proxima(adm, formadm_movtocaixa.class));
        confirma(mv, valor);
        return mv;
    }

    private static void confirma(formadm_movtocaixa mv, String valor) {
        if (!valor.isEmpty()) teclado(mv.findViewById(R.id.txtValorMovto), valor);
        mv.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        Telas.espera();
        // A value entered through the keypad triggers a confirmation dialog; an empty value only
        // sets the field error, so there is nothing to answer.
        if (!valor.isEmpty()) Telas.responde(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Indexed by digit: TECLAS[c - '0'] is the key for character c.
     */
    private static final int[] TECLAS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /** Taps a value field, types the value on util.calculadora's keypad, "CONCLUIDO". */
    private static void teclado(android.view.View campo, String valor) {
        campo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Telas.espera();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (char c : valor.toCharArray()) {
            // valor must contain only digits and '.'; any other character falls outside TECLAS.
            d.findViewById(c == '.' ? R.id.btnDot : TECLAS[c - '0']).performClick();
        }
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
    }

    /** One sale in formvenda: tap the products (ids) in the grid, finish, pay all in cash. */
    private void venda(int... produtos) {
        GridView g = fv.findViewById(R.id.gridview);
        for (int id : produtos) {
            int i = 0;
            while (((produtos) g.getItemAtPosition(i)).get_id() != id) i++;
            g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
        }
        fv.findViewById(R.id.ftsave).performClick();
        Intent pedido = proxima(fv, finalizarvenda.class);
        finalizarvenda f = Telas.abre(finalizarvenda.class, pedido);
        f.findViewById(pagando).performClick();
        // Resets to cash so that only one sale uses a different payment.
        pagando = R.id.btnDinheiro;
        f.findViewById(R.id.btnfinalizarvenda).performClick();
        // finalizarvenda's result must reach formvenda for the sale to be recorded.
        Telas.devolve(fv, pedido, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    /** "Voltar" in the admin menu, back on formvenda. */
    private void volta(formadministrador adm) {
        // Row 8 closes the admin menu, and its result goes back under the same request adm() used.
        menu(adm, 8);
        assertTrue(adm.isFinishing());
        Telas.devolve(fv, pedidoAdm, shadowOf(adm).getResultCode(), shadowOf(adm).getResultIntent());
    }

    /** Android's print spooler as the tests see it: the names of the jobs handed to PrintManager. */
    @Implements(PrintManager.class)
    public static class Spooler {
        static final List<String> trabalhos = new ArrayList<>();

        @Implementation
        protected PrintJob print(String nome, PrintDocumentAdapter documento, PrintAttributes atributos) {
            trabalhos.add(nome);
            // Returning null is enough here, because only the job name is recorded.
            return null;
        }
    }

    /** The screen of this class started last, or null; forgets all screens started so far. */
    private static Intent aberta(Activity a, Class<?> tela) {
        Intent achada = null;
        // Drains every started intent that Telas.proxima yields and keeps the first match, so
        // later checks do not see older screens.
        for (Intent i = Telas.proxima(a); i != null; i = Telas.proxima(a)) {
            if (achada == null && i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) achada = i;
        }
        return achada;
    }

    private static Intent proxima(Activity a, Class<?> tela) {
        Intent i = aberta(a, tela);
        assertNotNull(tela.getSimpleName() + " not started", i);
        return i;
    }

    private configuracao cfg() {
        // Configuration lives in row 1; a new DAO reads the current state each time.
        return new configuracaoDao(fv).get(1);
    }
}
