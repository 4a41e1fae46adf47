/*
 * Robolectric tests of the language choice: parameter 14 selects one of five string sets, which
 * util.setLocale or setLocale25 apply to a context. Picking a language in the sales screen's
 * drawer stores that choice and restarts the screen in the new language. A last test reads each
 * strings.xml under src/main/res and checks that the four translations have the same names and
 * format fields as the Portuguese default. The tests change the JVM default locale, so the default
 * is saved and put back after each test.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J8: the language picked in the drawer, stored in p14, and the strings of the five languages. */
@RunWith(RobolectricTestRunner.class)
public class IdiomaTest {
    /**
     * Captured when the test instance is built, before any test calls Locale.setDefault.
     */
    private final Locale padrao = Locale.getDefault();

    @After
    public void volta() {
        Locale.setDefault(padrao);
    }

    @Test
    public void j8IdiomaPelaGavetaReabreATelaEmItaliano() {
        // The loop drains the activities started at launch, so the next one read afterwards is the
        // restart.
        formvenda tela = Telas.abre(formvenda.class, new Intent());
        while (Telas.proxima(tela) != null) ; // formaviso, formsenha: not this job
        NavigationView gaveta = tela.findViewById(R.id.nav_view);
        gaveta.getMenu().performIdentifierAction(R.id.action_idioma, 0);
        // Lets the posted menu action run so the language dialog exists before it is fetched.
        Telas.espera();

        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lista = d.getListView();
        // The entries follow the p14 values 0 to 4, so Italian at index 4 is stored as 4.
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("Italiano", lista.getAdapter().getItem(4));
        lista.performItemClick(null, 4, 4);
        Telas.responde(DialogInterface.BUTTON_POSITIVE);

        // The choice is saved as its index, then the screen finishes and starts a new formvenda.
        assertEquals(4, new parametrosDao(tela).getInt(14));
        assertTrue(tela.isFinishing());
        Intent de_novo = Telas.proxima(tela);
        assertEquals(formvenda.class.getName(), de_novo.getComponent().getClassName());

        formvenda nova = Telas.abre(formvenda.class, de_novo);
        TabLayout abas = nova.findViewById(R.id.tabLayout);
        assertEquals("Articoli", abas.getTabAt(0).getText());
        assertEquals("Filtro", abas.getTabAt(1).getText());
        assertEquals("Cassa chiusa", ((AppCompatActivity) nova).getSupportActionBar().getSubtitle());
        gaveta = nova.findViewById(R.id.nav_view);
        assertEquals("Lingua", gaveta.getMenu().findItem(R.id.action_idioma).getTitle().toString());
        assertEquals("Impostazioni", gaveta.getMenu().findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void p14EscolheALinguaEOAparelhoSoQuandoMenosUm() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        parametrosDao p = new parametrosDao(ctx);
        Resources r = ctx.getResources();
        // Index i holds the expected text when p14 is i: 0 Portuguese, 1 English, 2 Spanish, 3
        // French, 4 Italian.
        String[] esperado = {"Idioma", "Language", "Idioma", "Langue", "Lingua"};
        // These strings check argument order and number format for each language: 12.5 prints as
        // 12,50 in all but English, where it prints as 12.50.
        String[] pagamento = {"Pagamento X de 12,50 em 3 parcela(s)\nY", "Payment X of 12.50 in 3 installment(s)\nY",
                "Pago X de 12,50 en 3 cuota(s)\nY", "Paiement X de 12,50 en 3 versement(s)\nY",
                "Pagamento X di 12,50 in 3 rata/e\nY"};
        for (int i = 0; i < 5; i++) {
            p.atualiza(14, String.valueOf(i));
            // Each call reads p14 again and changes the resources r came from, so r shows the new
            // language without being fetched again.
            util.setLocale(ctx);
            assertEquals(esperado[i], r.getString(R.string.idioma));
            assertEquals(pagamento[i], r.getString(R.string.msg_payment_info, "X", 12.5, 3, "Y"));
        }
        p.atualiza(14, "3"); // the escaped apostrophes come out whole
        util.setLocale(ctx);
        assertTrue(r.getString(R.string.avisocaixafechado).contains("n'a pas été enregistrée"));

        // -1 follows the device: a language of the five is kept, any other becomes English
        p.atualiza(14, "-1");
        Locale.setDefault(new Locale("es"));
        util.setLocale(ctx);
        assertEquals("Sí", r.getString(R.string.sim));
        Locale.setDefault(Locale.GERMAN);
        util.setLocale(ctx);
        assertEquals("Yes", r.getString(R.string.sim));
        // any other stored value is Portuguese
        p.atualiza(14, "7");
        util.setLocale(ctx);
        assertEquals("Sim", r.getString(R.string.sim));
    }

    @Test
    public void setLocale25MudaALinguaDoContexto() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        new parametrosDao(ctx).atualiza(14, "1");
        util.setLocale25(ctx);
        assertEquals("Language", ctx.getResources().getString(R.string.idioma));
    }

    @Test
    public void cadaLinguaTemTodasAsFrasesComOsMesmosCampos() throws Exception {
        Map<String, String> pt = frases("values");
        for (String l : new String[] {"en", "es", "fr", "it"}) {
            Map<String, String> t = frases("values-" + l);
            // The language code is the failure message, so a missing or extra name shows which
            // file differs.
            assertEquals(l, pt.keySet(), t.keySet());
            // For each name the fields must match in kind and order, so swapping %1$s and %2$.2f
            // in a translation fails.
            for (String nome : pt.keySet())
                assertEquals(l + " " + nome, campos(pt.get(nome)), campos(t.get(nome)));
        }
    }

    /**
     * Paths resolve against the working directory, so the module folder must be the one the test
     * runs from. Only entries whose whole text sits on one line between the tags are matched, as
     * "." skips line breaks, and the text is kept raw with its escapes.
     */
    private static Map<String, String> frases(String pasta) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res", pasta, "strings.xml")), StandardCharsets.UTF_8);
        Map<String, String> m = new TreeMap<>();
        Matcher c = Pattern.compile("<string name=\"([^\"]+)\">(.*?)</string>").matcher(xml);
        while (c.find()) m.put(c.group(1), c.group(2));
        return m;
    }

    /** Format specifiers, line breaks and the non-breaking-space columns, in order. */
    private static String campos(String s) {
        StringBuilder b = new StringBuilder();
        // Keeps positional specifiers such as %2$.2f, each escaped \n, and runs of escaped
        // non-breaking spaces collapsed to one "_", so padding width may differ between languages.
        // A specifier without a position, such as %s, is not matched.
        Matcher c = Pattern.compile("%\\d\\$[-.\\d]*[sdf]|\\\\n|(\\\\u00A0)+").matcher(s);
        while (c.find()) b.append(c.group().startsWith("\\u00A0") ? "_" : c.group());
        return b.toString();
    }
}
