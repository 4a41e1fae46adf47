/*
 * Runs the sale flows of formvenda and finalizarvenda under Robolectric, on a catalogue cut down
 * to four active products. Each test prepares parameters, configuration and stock through the
 * DAOs, opens formvenda with abreVenda and builds a sale with toca. finaliza and devolveFinal then
 * carry the sale into finalizarvenda and back, using the shared pedidoFinal, so finaliza must run
 * first. Payment screens are opened from the intents the screens started, and their results are
 * handed back with Telas.devolve. The tests end by checking totals, toasts, dialogs and what the
 * DAOs saved.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J2-J6 from formvenda: sell from the grid, filter by group, finish the sale (cash, keypad, change,
 * courtesy), receive Pix, card flows. The grid keeps four products active, as the free mode shows four.
 */
@RunWith(RobolectricTestRunner.class)
public class VendasTest {

    /** CERVEJA 4.00 and a pack of 4 CERVEJA at 15.00 (BEBIDA), CHURRASCO 35.00 (COMIDA), DOCINHO 2.50 (DOCES). */
    static final int CERVEJA = 2, PACK = 13, CHURRASCO = 1, DOCINHO = 14;

    parametrosDao p;
    configuracaoDao cfg;
    /**
     * Set by finaliza and read by devolveFinal, so the result of finalizarvenda goes back under
     * the request that opened it.
     */
    Intent pedidoFinal;

    @Before
    public void dados() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        produtosDao pd = new produtosDao(ctx);
        p = new parametrosDao(ctx);
        cfg = new configuracaoDao(ctx);
        p.atualiza(14, "0"); // Portuguese
        // Turns off every product with ids 1 to 15 except the four named, so the grid holds
        // exactly those four.
        for (int id = 1; id <= 15; id++) {
            if (id != CERVEJA && id != PACK && id != CHURRASCO && id != DOCINHO) {
                produtos x = pd.get(id);
                x.set_ativo(0);
                pd.update(x);
            }
        }
    }

    // ---- helpers shared by the sales tests ----

    static formvenda abreVenda() {
        formvenda tela = Telas.abre(formvenda.class, new Intent());
        while (Telas.proxima(tela) != null) ; // formaviso (no key: free mode), SumUp login
        return tela;
    }

    /**
     * Saves a session "ANA" with an opening balance of 50, then takes the highest id from caixaDao
     * as the one just saved. It makes that session active in configuracao row 1 and returns its
     * id.
     */
    int abreCaixa() {
        caixaDao cx = new caixaDao(RuntimeEnvironment.getApplication());
        caixa c = new caixa();
        c.set_nome("ANA");
        c.set_dataAbertura(util.getDate());
        c.set_saldoInicial(50);
        cx.save(c);
        configuracao r = cfg.get(1);
        r.set_caixaAtivo(cx.getMaxColumnData());
        cfg.update(r);
        return r.get_caixaAtivo();
    }

    /**
     * Finds the product by id rather than by position, because group filters change positions, and
     * clicks it with no view. The test fails if the product is not shown.
     */
    static void toca(formvenda tela, int idProduto) {
        GridView g = tela.findViewById(R.id.gridview);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((produtos) g.getAdapter().getItem(i)).get_id() == idProduto) {
                g.performItemClick(null, i, i);
                Telas.espera();
                return;
            }
        }
        fail("produto " + idProduto + " fora da grade");
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Lists the shown product ids in grid order, separated by spaces; an empty grid gives "".
     */
    static String grade(formvenda tela) {
        GridView g = tela.findViewById(R.id.gridview);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            sb.append(((produtos) g.getAdapter().getItem(i)).get_id()).append(' ');
        }
        return sb.toString().trim();
    }

    /** Follows the formsenha the screen opened: types login and password, confirms, hands the answer back. */
    static void entra(Activity de, String login, String senha) {
        Intent pedido = Telas.proxima(de);
        assertEquals(formsenha.class.getName(), pedido.getComponent().getClassName());
        formsenha s = Telas.abre(formsenha.class, pedido);
        ((EditText) s.findViewById(R.id.txtLogin)).setText(login);
        ((EditText) s.findViewById(R.id.txtSenha)).setText(senha);
        s.findViewById(R.id.btnConfirmaSenha).performClick();
        assertTrue(s.isFinishing());
        Telas.devolve(de, pedido, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** Taps a keypad field (util.calculadora), presses the digit keys and CONCLUIDO. */
    static void teclado(TextView campo, String teclas) {
        // A touch release on the field opens the keypad dialog, which is then the latest alert
        // dialog. Each character of teclas presses btnDot for '.' or the digit button at c - '0',
        // so teclas may hold only digits and dots; the positive button confirms.
        campo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Telas.espera();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        int[] digitos = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char c : teclas.toCharArray()) {
            d.findViewById(c == '.' ? R.id.btnDot : digitos[c - '0']).performClick();
        }
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
    }

    /** ftsave: opens the finalizarvenda that formvenda asked for. */
    finalizarvenda finaliza(formvenda tela) {
        tela.findViewById(R.id.ftsave).performClick();
        pedidoFinal = Telas.proxima(tela);
        assertEquals(finalizarvenda.class.getName(), pedidoFinal.getComponent().getClassName());
        // Opens finalizarvenda with the intent formvenda started, so it gets the sale data it
        // would get on a device.
        return Telas.abre(finalizarvenda.class, pedidoFinal);
    }

    /** The finished finalizarvenda's answer goes back to formvenda. */
    void devolveFinal(formvenda tela, finalizarvenda fin) {
        assertTrue(fin.isFinishing());
        Telas.devolve(tela, pedidoFinal, shadowOf(fin).getResultCode(), shadowOf(fin).getResultIntent());
    }

    static void confirma(finalizarvenda fin) {
        fin.findViewById(R.id.btnfinalizarvenda).performClick();
        Telas.espera();
    }

    /**
     * Reads a saved payment by id; the tests ask for id 1 as the first payment of the run and get
     * null when none was saved.
     */
    static caixapagto pagamento(int id) {
        return new caixapagtoDao(RuntimeEnvironment.getApplication()).get(id);
    }

    // ---- J2 ----

    @Test
    public void j2VendeRetiraComSenhaECancelaComSenha() {
        int idCaixa = abreCaixa();
        configuracao r = cfg.get(1);
        // With retirarSemSenha and cancelaSemSenha at 1, both removing an item and cancelling ask
        // for a password, as the steps below show.
        r.set_retirarSemSenha(1);
        r.set_cancelaSemSenha(1);
        cfg.update(r);
        formvenda tela = abreVenda();

        toca(tela, CERVEJA);
        toca(tela, CERVEJA);
        toca(tela, CHURRASCO);
        toca(tela, PACK);
        // 4.00 + 4.00 + 35.00 + 15.00 = 58.00.
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 58,00"));

        // one flip of "retirar" asks for the password once
        Switch retirar = tela.findViewById(R.id.swRetirar);
        retirar.setChecked(true);
        Telas.espera();
        // The switch falls back off until the password is accepted, and a single accepted login is
        // enough to turn it on.
        assertFalse(retirar.isChecked());
        entra(tela, "ADM", "123123");
        assertNull("a second password prompt", Telas.proxima(tela));
        assertTrue(retirar.isChecked());
        // With the switch on, tapping CERVEJA removes one: 58.00 - 4.00 = 54.00. The switch resets
        // to off and the active session's withdrawal count becomes 1.
        toca(tela, CERVEJA);
        assertFalse(retirar.isChecked());
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 54,00"));
        caixaDao cx = new caixaDao(tela);
        assertEquals(1, cx.get(idCaixa).get_quantidadeRetiradas());

        // Cancelling asks for the password first, then for a confirmation; accepting it clears the
        // total and raises the session's cancellation count to 1.
        tela.findViewById(R.id.ftcancel).performClick();
        entra(tela, "ADM", "123123");
        assertEquals(tela.getString(R.string.desejacancelarvenda), Telas.mensagem());
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 0,00"));
        assertEquals(1, cx.get(idCaixa).get_quantidadeCancelamento());
    }

    @Test
    public void estoqueComP6LimitaOsToquesEPacoteVendeQuatro() {
        // Parameter 6 at "1" is what makes these stock limits apply, with 1 sweet and 6 units for
        // the pack.
        p.atualiza(6, "1");
        produtosDao pd = new produtosDao(RuntimeEnvironment.getApplication());
        produtos doce = pd.get(DOCINHO);
        doce.set_controlaestoque(1);
        doce.set_estoque(1);
        pd.update(doce);
        produtos pack = pd.get(PACK);
        pack.set_controlaestoque(1);
        pack.set_estoque(6);
        pd.update(pack);
        formvenda tela = abreVenda();

        toca(tela, DOCINHO);
        toca(tela, DOCINHO);
        // The single sweet in stock is sold on the first tap, so the second tap is refused with a
        // toast.
        assertEquals(tela.getString(R.string.esseprodutonaopossuiestoque), ShadowToast.getTextOfLatestToast());
        toca(tela, PACK);
        toca(tela, PACK);
        // The first pack takes 4 of the 6 units, so only 2 remain and the second tap adds nothing:
        // 2.50 + 15.00 = 17.50.
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 17,50"));
        // no password asked when retirarSemSenha is 0: the switch stays on for the tap
        Switch retirar = tela.findViewById(R.id.swRetirar);
        retirar.setChecked(true);
        Telas.espera();
        assertNull(Telas.proxima(tela));
        // With the switch on and no password asked, tapping the pack removes it: 17.50 - 15.00 =
        // 2.50.
        toca(tela, PACK);
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 2,50"));
    }

    // ---- J3 ----

    @Test
    public void j3FiltraPorGrupoTodosESomentePreenchidos() {
        formvenda tela = abreVenda();
        toca(tela, CERVEJA);
        assertEquals(4, ((GridView) tela.findViewById(R.id.gridview)).getAdapter().getCount());
        TabLayout abas = tela.findViewById(R.id.tabLayout);

        // Tab 1 shows the group list; picking a group returns to tab 0 with only that group's
        // products in the grid.
        abas.getTabAt(1).select();
        Telas.espera();
        clicaGrupo(tela, "COMIDA");
        assertEquals(0, abas.getSelectedTabPosition());
        assertEquals(String.valueOf(CHURRASCO), grade(tela));

        abas.getTabAt(1).select();
        Telas.espera();
        // The "all groups" entry is matched by its string in upper case, as the group list shows
        // it.
        clicaGrupo(tela, tela.getString(R.string.marcartodososgrupos).toUpperCase());
        assertEquals(4, grade(tela).split(" ").length);

        abas.getTabAt(1).select();
        Telas.espera();
        ((Switch) tela.findViewById(R.id.swSomentePreechido)).setChecked(true);
        abas.getTabAt(0).select();
        Telas.espera();
        assertEquals(String.valueOf(CERVEJA), grade(tela));
    }

    @Test
    public void j2j3TelaRecriadaVendeEFiltra() {
        org.robolectric.android.controller.ActivityController<formvenda> c =
                org.robolectric.Robolectric.buildActivity(formvenda.class, new Intent()).setup();
        Telas.espera();
        while (Telas.proxima(c.get()) != null) ;
        // Recreating the activity, as after a rotation, must keep the sale and the group filter
        // working on the new instance.
        c.recreate();   // as after a rotation
        Telas.espera();
        formvenda tela = c.get();
        toca(tela, CERVEJA);
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 4,00"));
        TabLayout abas = tela.findViewById(R.id.tabLayout);
        abas.getTabAt(1).select();
        Telas.espera();
        clicaGrupo(tela, "COMIDA");
        assertEquals(0, abas.getSelectedTabPosition());
        assertEquals(String.valueOf(CHURRASCO), grade(tela));
    }

    /**
     * Matches the group by its exact descricao and fails if no entry has it.
     */
    static void clicaGrupo(formvenda tela, String nome) {
        GridView g = tela.findViewById(R.id.listGrupos);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((grupo) g.getAdapter().getItem(i)).get_descricao().equals(nome)) {
                g.performItemClick(null, i, i);
                Telas.espera();
                return;
            }
        }
        fail("grupo " + nome);
    }

    // ---- J4 ----

    @Test
    public void j4FinalizaEmDinheiroComValorRecebidoETroco() {
        int idCaixa = abreCaixa();
        produtosDao pd = new produtosDao(RuntimeEnvironment.getApplication());
        produtos churrasco = pd.get(CHURRASCO);
        churrasco.set_controlaestoque(1);
        // Stock is tracked for CHURRASCO with 10 units, so the sale must leave 9.
        churrasco.set_estoque(10);
        pd.update(churrasco);
        formvenda tela = abreVenda();
        toca(tela, CHURRASCO);
        toca(tela, CERVEJA);
        toca(tela, CERVEJA);

        finalizarvenda fin = finaliza(tela);
        // The summary is loaded into the WebView as Base64 data and is decoded here to check its
        // text. 35.00 + 4.00 + 4.00 = 43.00.
        String html = new String(Base64.decode(
                shadowOf((WebView) fin.findViewById(R.id.webView)).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html, html.contains("CHURRASCO") && html.contains("CERVEJA") && html.contains("43,00"));
        // The counts of "<b " and "</b>" pieces must match and a bare "<b>" must not appear, so
        // each bold closing tag pairs with an opening tag that has attributes.
        assertEquals("summary not all bold", html.split("<b ").length, html.split("</b>").length);
        assertFalse(html.contains("<b>"));
        assertEquals("R$ 43,00", texto(fin, R.id.txttotalvenda));

        confirma(fin);
        // Confirming before any payment method is chosen shows selepagamentop and keeps the screen
        // open.
        assertEquals(fin.getString(R.string.selepagamentop), Telas.mensagem());
        assertFalse(fin.isFinishing());

        fin.findViewById(R.id.btnDinheiro).performClick();
        teclado(fin.findViewById(R.id.txtValorPagar), "50");
        // 50 received on a 43.00 sale gives 50 - 43 = 7.00 change.
        assertEquals("R$ 7,00", texto(fin, R.id.txttroco));
        confirma(fin);
        devolveFinal(tela, fin);

        // The sale is stored as two item rows, with CERVEJA counted twice in one row, under
        // identifier 1 of the active session.
        List<caixaitens> itens = new caixaitensDao(tela).listarPorIdenficador(1, idCaixa);
        assertEquals(2, itens.size());
        caixapagto pg = pagamento(1);
        // The cash field holds the 43.00 sale rather than the 50 handed over, and the 7.00 change
        // goes to valortemp1.
        assertEquals(43.0, pg.get_valorDinheiro(), 0.001);
        assertEquals(7.0, pg.get_valortemp1(), 0.001);
        assertEquals(9.0, pd.get(CHURRASCO).get_estoque(), 0.001);
        // formvenda then asks for ticket type "1" for sale 1 and clears its total.
        Intent ticket = Telas.proxima(tela);
        assertEquals(formPrintTicket.class.getName(), ticket.getComponent().getClassName());
        assertEquals("1", ticket.getStringExtra("tiporel"));
        assertEquals("1", ticket.getStringExtra("identificador"));
        assertTrue(texto(tela, R.id.txtTotal).endsWith("R$ 0,00"));
    }

    @Test
    public void pagamentoComCortesiaSoSozinhoESemCaixaAvisa() {
        // Parameter 12 is set to "1" and no session is opened, so the sale is refused once the
        // payment is confirmed.
        p.atualiza(12, "1");
        formvenda tela = abreVenda();
        toca(tela, CHURRASCO);
        toca(tela, CERVEJA);
        finalizarvenda fin = finaliza(tela);

        teclado(fin.findViewById(R.id.txtDinheiro), "10");
        // 35.00 + 4.00 = 39.00, and 10 is typed as cash. Reopening the keypad on "10,00" and
        // pressing only the dot keeps "10,00".
        teclado(fin.findViewById(R.id.txtDinheiro), ".");   // reopened on "10,00": the dot adds nothing
        assertEquals("10,00", texto(fin, R.id.txtDinheiro));
        fin.findViewById(R.id.btnCortesia).performClick();
        // Courtesy takes the rest: 39.00 - 10.00 = 29.00.
        assertEquals("29,00", texto(fin, R.id.txtCortesia));
        confirma(fin);
        // Courtesy mixed with another payment is refused with temcortesia.
        assertEquals(fin.getString(R.string.temcortesia), Telas.mensagem());
        assertFalse(fin.isFinishing());

        // A second press of the courtesy button clears it, and credit then takes the same 29.00.
        fin.findViewById(R.id.btnCortesia).performClick();
        fin.findViewById(R.id.btnCredito).performClick();
        assertEquals("29,00", texto(fin, R.id.txtCredito));
        confirma(fin);
        // With no open session, finalizarvenda answers with tipo "99", formvenda opens
        // formavisocaixafechado, and no payment is saved.
        assertEquals("99", shadowOf(fin).getResultIntent().getStringExtra("tipo"));
        devolveFinal(tela, fin);
        assertEquals(formavisocaixafechado.class.getName(), Telas.proxima(tela).getComponent().getClassName());
        assertNull(pagamento(1));
    }

    @Test
    public void trocoDoDinheiroPeloTecladoSaiDoDinheiro() {
        abreCaixa();
        formvenda tela = abreVenda();
        toca(tela, CHURRASCO);
        toca(tela, DOCINHO);
        finalizarvenda fin = finaliza(tela);
        teclado(fin.findViewById(R.id.txtDinheiro), "40");
        assertEquals("2,50", texto(fin, R.id.txttroco));
        confirma(fin);
        devolveFinal(tela, fin);
        caixapagto pg = pagamento(1);
        // 35.00 + 2.50 = 37.50; 40 typed gives 2.50 change, and the cash saved is the 37.50 sale,
        // with the change in valortemp1.
        assertEquals(37.5, pg.get_valorDinheiro(), 0.001);
        assertEquals(2.5, pg.get_valortemp1(), 0.001);
    }

    // ---- J5 ----

    @Test
    public void j5RecebePixComQrECopiaECola() throws Exception {
        abreCaixa();
        // Parameters 38 to 41 hold the Pix key, receiver name, city and postal code that the
        // payload must carry.
        p.atualiza(38, "pix@loja.example");
        p.atualiza(39, "Festa Junina");
        p.atualiza(40, "Sao Paulo");
        p.atualiza(41, "01001-000");
        formvenda tela = abreVenda();
        toca(tela, CHURRASCO);
        toca(tela, CERVEJA);
        toca(tela, CERVEJA);
        finalizarvenda fin = finaliza(tela);
        teclado(fin.findViewById(R.id.txtDinheiro), "3");
        fin.findViewById(R.id.btnPIX).performClick();
        // 3.00 cash leaves 43.00 - 3.00 = 40.00, and the Pix button fills in that amount.
        assertEquals("40,00", texto(fin, R.id.txtPIX));

        Intent pedido = Telas.proxima(fin);
        assertEquals(formpixreceber.class.getName(), pedido.getComponent().getClassName());
        formpixreceber pix = Telas.abre(formpixreceber.class, pedido);
        // The Pix screen writes the amount with a dot, while the payment fields use a comma.
        assertEquals("Valor do pagamento R$ 40.00", texto(pix, R.id.txtValor));
        String copiaECola = texto(pix, R.id.txtValor2);
        // Each configured value must appear inside its encoded field of the payload.
        assertTrue(copiaECola, copiaECola.startsWith("000201")
                && copiaECola.contains("0014br.gov.bcb.pix0116pix@loja.example")
                && copiaECola.contains("540540.00") && copiaECola.contains("5912Festa Junina")
                && copiaECola.contains("6009Sao Paulo") && copiaECola.contains("610801001000"));
        // The QR image must decode to the same text as the copy-and-paste line.
        assertEquals(copiaECola, Telas.qr(pix.findViewById(R.id.idIVQrcode)));
        pix.findViewById(R.id.btnConfirmaAlteraSenha2).performClick();
        assertTrue(pix.isFinishing());

        confirma(fin);
        devolveFinal(tela, fin);
        caixapagto pg = pagamento(1);
        assertEquals(40.0, pg.get_valorPix(), 0.001);
        assertEquals(3.0, pg.get_valorDinheiro(), 0.001);
    }

    // ---- J6 ----

    @Test
    public void j6SumUpRecusadoPeloStandInEPagoPeloTesteGuardaReciboEVenda() {
        abreCaixa();
        // Parameter 19 at "2" sends credit through the card reader library's result activity.
        p.atualiza(19, "2");
        formvenda tela = abreVenda();
        toca(tela, CHURRASCO);
        toca(tela, CERVEJA);
        toca(tela, CERVEJA);
        finalizarvenda fin = finaliza(tela);
        fin.findViewById(R.id.btnCredito).performClick();

        confirma(fin);
        Intent pedido = Telas.proxima(fin);
        // Opening that activity directly, its result is not a payment: finalizarvenda stays open
        // and parameter 20 stays empty.
        Activity sumup = Telas.abre(com.sumup.merchant.reader.api.SumUpResultActivity.class, pedido);
        Telas.devolve(fin, pedido, shadowOf(sumup).getResultCode(), shadowOf(sumup).getResultIntent());
        assertFalse(fin.isFinishing());
        assertEquals("", p.getString(20));

        // a paid checkout, answered by the test in the SumUp screen's place
        confirma(fin);
        pedido = Telas.proxima(fin);
        android.os.Parcel pc = android.os.Parcel.obtain();
        pc.writeString("TX42");
        pc.writeString("43.00");
        pc.writeString("VISA");
        // Three strings are written, then the parcel is rewound to position 0 so createFromParcel
        // reads from the start.
        pc.setDataPosition(0);
        Intent pago = new Intent().putExtra("smp-result-code", 1).putExtra("smp-tx-code", "TX42")
                .putExtra("tx-info", com.sumup.merchant.reader.models.TransactionInfo.CREATOR.createFromParcel(pc));
        Telas.devolve(fin, pedido, Activity.RESULT_OK, pago);
        // A paid result fills parameters 20 to 23 and 26 and asks for a type "4" receipt with the
        // 43,00 value; only then is the sale returned, with 43 in credit.
        assertEquals("VISA", p.getString(20));
        assertFalse(p.getString(21).isEmpty());
        assertEquals("TX42", p.getString(22));
        assertEquals("TX42", p.getString(23));
        assertEquals("43,00", p.getString(26));
        Intent recibo = Telas.proxima(fin);
        assertEquals(formPrintTicket.class.getName(), recibo.getComponent().getClassName());
        assertEquals("4", recibo.getStringExtra("tiporel"));
        assertEquals("43,00", recibo.getStringExtra("valor"));
        devolveFinal(tela, fin);
        assertEquals(43.0, pagamento(1).get_valorCredito(), 0.001);
    }

    @Test
    public void j6PinpadPagSeguroEMercadoPagoRecusamENadaSeGuarda() {
        abreCaixa();
        p.atualiza(19, "1");
        // AsyncTask work runs inline, so what the card screen does in the background has finished
        // before the next assertions.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        formvenda tela = abreVenda();
        toca(tela, CHURRASCO);
        toca(tela, CERVEJA);
        toca(tela, CERVEJA);
        finalizarvenda fin = finaliza(tela);
        teclado(fin.findViewById(R.id.txtDebito), "20");
        fin.findViewById(R.id.btnCredito).performClick();
        confirma(fin);
        // 20 typed as debit and credit pressed as well is refused with a toast, and no card screen
        // starts.
        assertEquals(fin.getString(R.string.debitocreditomesmotempo), ShadowToast.getTextOfLatestToast());
        assertNull(Telas.proxima(fin));
        fin.findViewById(R.id.btnCredito).performClick();
        fin.findViewById(R.id.btnDebito).performClick();
        fin.findViewById(R.id.btnDebito).performClick();
        // Credit is turned off, and two presses on debit leave it holding the whole 43,00.
        assertEquals("43,00", texto(fin, R.id.txtDebito));

        // no pinpad paired: the card screen closes at once
        confirma(fin);
        Intent pedido = Telas.proxima(fin);
        assertEquals("3", pedido.getStringExtra("request"));
        // The card screen gets request "3" and the amount in cents: 43.00 gives "4300".
        assertEquals("4300", pedido.getStringExtra("valor"));
        formcfg_maquininhas maq = Telas.abre(formcfg_maquininhas.class, pedido);
        // With no paired Bluetooth device, the card screen closes at once with the
        // authentication-failed toast.
        assertTrue(maq.isFinishing());
        assertEquals(maq.getString(R.string.msg_authentication_failed), ShadowToast.getTextOfLatestToast());
        Telas.devolve(fin, pedido, shadowOf(maq).getResultCode(), shadowOf(maq).getResultIntent());

        // a paired pinpad: the payment is declined
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // Turning the adapter on and bonding one device lets the payment go on, and it is then
        // declined in a dialog.
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(java.util.Collections.singleton(
                org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
        confirma(fin);
        pedido = Telas.proxima(fin);
        maq = Telas.abre(formcfg_maquininhas.class, pedido);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("negada") && msg.contains("43"));
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Telas.espera();
        assertTrue(maq.isFinishing());
        Telas.devolve(fin, pedido, shadowOf(maq).getResultCode(), shadowOf(maq).getResultIntent());
        assertFalse(fin.isFinishing());
        assertEquals("", p.getString(20));
        // After the decline, parameter 20 stays empty and parameter 19 keeps "1".
        assertEquals("1", p.getString(19));

        // Mercado Pago app answers rejected
        p.atualiza(19, "3");
        confirma(fin);
        pedido = Telas.proxima(fin);
        assertEquals("com.mercadopago.PAYMENT_ACTION", pedido.getAction());
        assertEquals(43.0, pedido.getDoubleExtra("amount", 0), 0.001);
        assertEquals("debit_card", pedido.getStringExtra("card_type"));
        Telas.devolve(fin, pedido, Activity.RESULT_OK, new Intent().putExtra("result_status", "REJECTED"));
        assertFalse(fin.isFinishing());
        // A REJECTED status keeps finalizarvenda open, and no payment is saved.
        assertNull(pagamento(1));
    }
}
