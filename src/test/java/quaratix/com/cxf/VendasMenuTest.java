/*
 * Drives the sales screen's side drawer and back key under Robolectric: each test opens formvenda
 * through VendasTest.abreVenda, picks a drawer entry through gaveta or presses back through volta,
 * then takes the intent the screen started from Telas and checks its target and extras. The login
 * test types into formsenha through digita and hands that screen's result back to formvenda before
 * looking for the screen that follows. Setup sets parameter 14 to "0" and puts the instrumentation
 * in touch mode, which volta relies on.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J7, J9, J10: login, the rating prompt on back, and the drawer's contact, portal and instructions. */
@RunWith(RobolectricTestRunner.class)
public class VendasMenuTest {

    /**
     * Kept as a field so the rating test can read parameter 17 before and after the prompt is
     * answered.
     */
    parametrosDao p;

    @Before
    public void dados() {
        // Built and dropped before parametrosDao, in the same order VendasTest.dados uses.
        new produtosDao(RuntimeEnvironment.getApplication());
        p = new parametrosDao(RuntimeEnvironment.getApplication());
        p.atualiza(14, "0");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Fires the drawer item as if it were tapped, with no flags, then lets posted work run so the
     * started intent is there when the caller asks Telas for it.
     */
    static void gaveta(formvenda tela, int item) {
        ((NavigationView) tela.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Telas.espera();
    }

    /**
     * Unlike VendasTest.entra, it asserts nothing and does not return the result, so rejected
     * attempts can be checked while the screen stays open.
     */
    static void digita(formsenha s, String login, String senha) {
        ((EditText) s.findViewById(R.id.txtLogin)).setText(login);
        ((EditText) s.findViewById(R.id.txtSenha)).setText(senha);
        s.findViewById(R.id.btnConfirmaSenha).performClick();
        Telas.espera();
    }

    @Test
    public void j7EntraComoAdmNasConfiguracoesEComoMasterNaAdministracao() {
        formvenda tela = VendasTest.abreVenda();
        gaveta(tela, R.id.action_settings);
        // The request is kept because Telas.devolve needs it to route formsenha's answer back to
        // formvenda.
        Intent pedido = Telas.proxima(tela);
        formsenha s = Telas.abre(formsenha.class, pedido);
        // A known login with a wrong password marks the password field with senhainvalida; an
        // unknown login shows logininvalido as a toast instead; lower-case "adm" with the right
        // password is accepted, so the login match ignores case.
        digita(s, "ADM", "999");
        assertFalse(s.isFinishing());
        assertEquals(s.getString(R.string.senhainvalida), ((EditText) s.findViewById(R.id.txtSenha)).getError().toString());
        digita(s, "JOAO", "123123");
        assertFalse(s.isFinishing());
        assertEquals(s.getString(R.string.logininvalido), ShadowToast.getTextOfLatestToast());
        digita(s, "adm", "123123");
        assertTrue(s.isFinishing());
        Telas.devolve(tela, pedido, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        Intent cfg = Telas.proxima(tela);
        assertEquals(formconfiguracao.class.getName(), cfg.getComponent().getClassName());
        // The login decides the rights passed on: ADM gets tipoAdministrador 1 and limitado 0 for
        // configuration, while MASTER below gets 2 for administration.
        assertEquals(1, cfg.getIntExtra("tipoAdministrador", 0));
        assertEquals(0, cfg.getIntExtra("limitado", -1));

        gaveta(tela, R.id.action_adm);
        VendasTest.entra(tela, "MASTER", "252525");
        Intent adm = Telas.proxima(tela);
        assertEquals(formadministrador.class.getName(), adm.getComponent().getClassName());
        assertEquals(2, adm.getIntExtra("tipoAdministrador", 0));
    }

    /** The back key as the device sends it (the screen is in touch mode, as after the user's taps). */
    static void volta(formvenda tela) {
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Telas.espera();
    }

    /**
     * Adds n cash sessions named "CAIXA 0" up to "CAIXA n-1", each opened now, on top of those
     * already stored, so successive calls add up.
     */
    static void caixas(int n) {
        caixaDao cx = new caixaDao(RuntimeEnvironment.getApplication());
        for (int i = 0; i < n; i++) {
            caixa c = new caixa();
            c.set_nome("CAIXA " + i);
            c.set_dataAbertura(util.getDate());
            cx.save(c);
        }
    }

    @Test
    public void j9PedeAvaliacaoNoVoltarComMaisDeDezCaixasSenaoVaiParaOFundo() {
        // With only 3 sessions, back shows no prompt, sends the task to the background and leaves
        // parameter 17 at "0".
        caixas(3);
        formvenda tela = VendasTest.abreVenda();
        volta(tela);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(tela).isTaskMovedToBack());
        assertEquals("0", p.getString(17));

        // 8 more make 11 sessions in all, above ten, so back now asks for a rating instead of
        // leaving.
        caixas(8);
        tela = VendasTest.abreVenda();
        volta(tela);
        assertEquals(tela.getString(R.string.avaliacao), Telas.mensagem());
        assertFalse(shadowOf(tela).isTaskMovedToBack());
        // Accepting sets parameter 17 to "1", starts a market VIEW intent for the app's own
        // package, and only then moves the task to the back.
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", p.getString(17));
        Intent loja = Telas.proxima(tela);
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("market://details?id=quaratix.com.cxf", loja.getDataString());
        assertTrue(shadowOf(tela).isTaskMovedToBack());

        // The old dialog is cleared so a new one would show; with parameter 17 at "1", back no
        // longer prompts.
        ShadowAlertDialog.reset();
        volta(tela);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void j10FaleConoscoPortalEInstrucoes() {
        formvenda tela = VendasTest.abreVenda();
        gaveta(tela, R.id.action_fale);
        // No activity resolves a mailto SENDTO yet, so tapping the contact item starts nothing.
        assertNull("no e-mail app: nothing opens", Telas.proxima(tela));

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Escrever";
        // Registering a resolver for the same SENDTO intent lets the contact item go ahead and
        // send the vendor address in EXTRA_EMAIL.
        shadowOf(tela.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        gaveta(tela, R.id.action_fale);
        Intent email = Telas.proxima(tela);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"contact@vendor.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        gaveta(tela, R.id.action_portal);
        Intent portal = Telas.proxima(tela);
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("https://vendor.example/", portal.getDataString());

        // Instructions open RelatorioEstoque with tipo "3", which shows the instrucoes subtitle
        // and loads a page into its WebView.
        gaveta(tela, R.id.action_instrucao);
        Intent pedido = Telas.proxima(tela);
        assertEquals("3", pedido.getStringExtra("tipo"));
        RelatorioEstoque inst = Telas.abre(RelatorioEstoque.class, pedido);
        assertEquals(inst.getString(R.string.instrucoes), inst.getSupportActionBar().getSubtitle());
        assertNotNull(shadowOf((WebView) inst.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
