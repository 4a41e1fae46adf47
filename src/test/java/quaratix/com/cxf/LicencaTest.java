/*
 * Runs the premium and licence screens against a ServidorNfcf and a ServidorNtp, each started on a
 * free port before every test and reached through the cxf.ws and cxf.ntp system properties, which
 * are put back afterwards. Screens are opened with Telas, and aberta picks their started intents
 * out of the queue. Results are checked in configuracaoDao row 1 and in parametrosDao entries,
 * which every screen reads and writes through the same data base.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import servidor.ServidorNfcf;
import servidor.ServidorNtp;

/** J11 (premium purchase) and J12 (licence) against the stand-ins, which offer plans but never release. */
@RunWith(RobolectricTestRunner.class)
public class LicencaTest {
    /** Made up: chave can't read it. No valid key is ever made here. */
    private static final String CHAVE_INVENTADA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ12345";
    private ServidorNfcf nfcf;
    private ServidorNtp ntp;
    /**
     * Read when JUnit builds the instance, which it does once per test, so desliga restores what
     * was set before that test.
     */
    private final String ws0 = System.getProperty("cxf.ws"), ntp0 = System.getProperty("cxf.ntp");

    @Before
    public void liga() throws Exception {
        // Port 0 lets the system choose a free port; start returns the server, so the field holds
        // a running one.
        nfcf = new ServidorNfcf(0).start();
        ntp = new ServidorNtp(0).start();
        System.setProperty("cxf.ws", nfcf.getUrl());
        System.setProperty("cxf.ntp", ntp.getEndereco());
        // the user lets the app read the device id; the data base is made as formvenda makes it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new produtosDao(RuntimeEnvironment.getApplication());
    }

    @After
    public void desliga() {
        nfcf.stop();
        ntp.stop();
        // A null old value is cleared rather than set back, because System.setProperty throws on a
        // null value.
        if (ws0 == null) System.clearProperty("cxf.ws"); else System.setProperty("cxf.ws", ws0);
        if (ntp0 == null) System.clearProperty("cxf.ntp"); else System.setProperty("cxf.ntp", ntp0);
    }

    /** formvenda as the user starts it; the screens it opened at start are left in the queue. */
    private static formvenda venda() {
        return Telas.abre(formvenda.class, new Intent());
    }

    /**
     * Takes intents off the activity's started queue until one names classe, and returns it.
     * Returns null once the queue is empty. Intents skipped on the way, including those without a
     * component, are consumed, so a later search cannot find them.
     */
    private static Intent aberta(formvenda tela, Class<?> classe) {
        for (Intent i = Telas.proxima(tela); i != null; i = Telas.proxima(tela))
            if (i.getComponent() != null && i.getComponent().getClassName().equals(classe.getName())) return i;
        return null;
    }

    @Test
    public void j11PremiumPlanoEscolhidoDaPixMasNaoLibera() throws Exception {
        formvenda tela = venda();
        // Takes the formsenha intent, and whatever is taken before it, off the queue, so the
        // search after the menu action looks for formpix only.
        aberta(tela, formsenha.class);
        NavigationView gaveta = tela.findViewById(R.id.nav_view);
        // Fires the premium menu item as a selection would, without opening the drawer.
        gaveta.getMenu().performIdentifierAction(R.id.action_premmium, 0);
        Intent pix = aberta(tela, formpix.class);
        String id = new configuracaoDao(tela).get(1).get_serialID();
        // formpix receives the device's serial id from configuracao row 1 as its "chave" extra.
        assertEquals(id, pix.getStringExtra("chave"));

        formpix tp = Telas.abre(formpix.class, pix);
        assertEquals(View.VISIBLE, tp.findViewById(R.id.radioGroup).getVisibility());
        // Confirming with no plan chosen only shows the tipoliberacao message; parameter 29 stays
        // empty.
        tp.findViewById(R.id.btnConfirmaAlteraSenha2).performClick();
        assertEquals(tp.getString(R.string.tipoliberacao), Telas.mensagem());
        assertEquals("", new parametrosDao(tp).getString(29));

        ((RadioButton) tp.findViewById(R.id.plano2)).setChecked(true);
        assertEquals("VALOR: R$ 49.90", ((TextView) tp.findViewById(R.id.txtValor)).getText().toString());
        tp.findViewById(R.id.btnConfirmaAlteraSenha2).performClick();
        assertEquals(tp.getString(R.string.plano2), ((TextView) tp.findViewById(R.id.textView2)).getText().toString());
        String copiaECola = ((TextView) tp.findViewById(R.id.txtValor2)).getText().toString();
        // A copy-and-paste Pix code in EMV form. It begins with the payload format field 000201,
        // and 540549.90 is field 54 (amount) with length 05 and value 49.90, the price of plan 2.
        assertTrue(copiaECola, copiaECola.startsWith("000201") && copiaECola.contains("540549.90"));
        // The QR image encodes the same text that is shown.
        assertEquals(copiaECola, Telas.qr(tp.findViewById(R.id.idIVQrcode)));
        // Choosing a plan records today's getDateClarionInt value and the plan number, joined by
        // "-", so plan 2 gives "<today>-2".
        assertEquals(util.getDateClarionInt(new Date()) + "-2", new parametrosDao(tp).getString(29));
        tp.findViewById(R.id.btncopia).performClick();
        assertEquals(copiaECola, ((ClipboardManager) tp.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // paying is not seen by the app: the next start still finds no key
        assertEquals("", new configuracaoDao(tela).get(1).get_serialChave());
        // A fresh formvenda start still queues formaviso.
        assertTrue(aberta(venda(), formaviso.class) != null);
    }

    @Test
    public void j12SemChaveAvisoLiberacaoRecusadaEHoraDaRede() throws Exception {
        formvenda tela = venda();
        // With no key stored, formvenda's start opens formaviso, whose OK button only closes it.
        Intent aviso = aberta(tela, formaviso.class);
        formaviso ta = Telas.abre(formaviso.class, aviso);
        assertTrue(((TextView) ta.findViewById(R.id.txtMensagem)).getText().toString().startsWith("Este aparelho não tem"));
        ta.findViewById(R.id.btnOK).performClick();
        assertTrue(ta.isFinishing());

        configuracaoDao cfg = new configuracaoDao(tela);
        String id = cfg.get(1).get_serialID();
        // The serial id that formliberacao shows and sends has 14 characters.
        assertEquals(14, id.length());
        formliberacao tl = Telas.abre(formliberacao.class, new Intent());
        assertEquals(id, ((EditText) tl.findViewById(R.id.txtChaveId)).getText().toString());
        tl.findViewById(R.id.btnEnviarChave).performClick();
        // Sending by message starts an ACTION_VIEW intent whose data ends with the id.
        Intent zap = Telas.proxima(tl);
        assertEquals(Intent.ACTION_VIEW, zap.getAction());
        assertTrue(zap.getDataString().endsWith(id));
        tl.findViewById(R.id.btnEnviarChaveEmail).performClick();
        // The e-mail intent is wrapped: the started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT, as a chooser does.
        Intent email = Telas.proxima(tl).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(id));

        // online release: the service refuses
        tl.findViewById(R.id.btnVoltar).performClick();
        // Runs the posted work, so the dialog with the service's answer is shown before it is
        // read.
        Telas.espera();
        assertEquals("Liberação inválida.", Telas.mensagem());
        assertEquals("", cfg.get(1).get_serialChave());

        // a typed key too short for a key (one that chave can't read is stored, and the start
        // check still treats it as invalid: chaveIlegivelGuardadaAindaAbreOAppEmAviso)
        EditText chave = tl.findViewById(R.id.txtChave);
        chave.setText("ABC123");
        // The short key is rejected on the field itself: an error is set, nothing is stored and
        // the screen stays open.
        tl.findViewById(R.id.btnOK).performClick();
        assertEquals("Liberação inválida.", String.valueOf(chave.getError()));
        assertEquals("", cfg.get(1).get_serialChave());
        assertFalse(tl.isFinishing());

        // the clock was turned back (flag set, last date seen ahead): network time clears it
        configuracao c = cfg.get(1);
        c.set_desconto(1);
        c.set_senhaMaster("90000");
        // Row 1 is written back so that formliberacao finds these values when the network time is
        // asked for.
        cfg.update(c);
        tl.findViewById(R.id.btnDataNet).performClick();
        // Exactly one NTP request reached the server.
        assertEquals(1, ntp.getRespostas());
        assertEquals(0, cfg.get(1).get_desconto());
        // Network time clears the flag and stores today's getDateClarionInt value as the last date
        // seen.
        assertEquals(String.valueOf(util.getDateClarionInt(new Date())), cfg.get(1).get_senhaMaster());
        assertTrue(tl.isFinishing());

        // formaviso2 (limit date): the service has none to give, p56 stays
        parametrosDao p = new parametrosDao(tela);
        p.atualiza(55, "1");
        p.atualiza(56, "80000");
        // formaviso2 is opened directly, with the limit-date parameters 55 and 56 set, and shows
        // the same serial id.
        formaviso2 t2 = Telas.abre(formaviso2.class, new Intent());
        assertEquals(id, ((EditText) t2.findViewById(R.id.txtChaveId)).getText().toString());
        t2.findViewById(R.id.btnOK).performClick();
        // The service has no limit date to give, so OK leaves parameter 56 as it was and closes
        // the screen.
        assertEquals("80000", p.getString(56));
        assertTrue(t2.isFinishing());
    }

    @Test
    public void chaveIlegivelGuardadaAindaAbreOAppEmAviso() {
        configuracaoDao cfg = new configuracaoDao(RuntimeEnvironment.getApplication());
        configuracao c = cfg.get(1);
        c.set_serialChave(CHAVE_INVENTADA);
        // Stored before formvenda starts, so the start check runs on this key.
        cfg.update(c);

        formvenda tela = venda();
        assertTrue(aberta(tela, formaviso.class) != null);
        // With that key stored, formaviso is queued and the grid still holds four entries.
        assertEquals(4, ((android.widget.GridView) tela.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void servicoForaDoArNaoGuardaChaveNemDataLimite() {
        // Nothing accepts connections on port 1 of the loopback address, so the request takes the
        // connection-error path. desliga restores the property afterwards.
        System.setProperty("cxf.ws", "http://127.0.0.1:1/NFCF.asmx"); // nothing listens there
        parametrosDao p = new parametrosDao(RuntimeEnvironment.getApplication());
        p.atualiza(55, "1");
        p.atualiza(56, "80000");
        configuracaoDao cfg = new configuracaoDao(RuntimeEnvironment.getApplication());
        // Kept to show that a failed request leaves senhaMaster unchanged.
        String senha = cfg.get(1).get_senhaMaster();

        formliberacao tl = Telas.abre(formliberacao.class, new Intent());
        tl.findViewById(R.id.btnVoltar).performClick();
        Telas.espera();
        // A failed connection gives its own message, not the refusal message of a service that
        // answered.
        assertEquals("Erro de conexão.", Telas.mensagem());
        assertEquals("", cfg.get(1).get_serialChave());
        assertEquals(senha, cfg.get(1).get_senhaMaster());
        assertEquals("80000", p.getString(56));

        formaviso2 t2 = Telas.abre(formaviso2.class, new Intent());
        t2.findViewById(R.id.btnOK).performClick();
        // formaviso2 on the same dead address leaves parameter 56 untouched too.
        assertEquals("80000", p.getString(56));
    }
}
