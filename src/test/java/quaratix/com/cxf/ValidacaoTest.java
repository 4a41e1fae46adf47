package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorNfcf;

/** J13: ticket validation mode (p57) for the premium ids p36/p37, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ValidacaoTest.ToastDeTexto.class)
public class ValidacaoTest {
    /** Robolectric's text toast has no view; on a device (targetSdk 29) it has one, which formvenda enlarges. */
    @Implements(Toast.class)
    public static class ToastDeTexto extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast t = ShadowToast.makeText(context, text, duration);
            LinearLayout vista = new LinearLayout(context);
            TextView texto = new TextView(context);
            texto.setText(text);
            vista.addView(texto);
            t.setView(vista);
            return t;
        }
    }


    private ServidorNfcf nfcf;
    private final String ws0 = System.getProperty("cxf.ws");

    @Before
    public void liga() throws Exception {
        nfcf = new ServidorNfcf(0).start();
        System.setProperty("cxf.ws", nfcf.getUrl());
        new produtosDao(RuntimeEnvironment.getApplication());
        parametrosDao p = new parametrosDao(RuntimeEnvironment.getApplication());
        p.atualiza(57, "1");
        p.atualiza(36, "8012"); // as a release sets them
        p.atualiza(37, "5");
    }

    @After
    public void desliga() {
        nfcf.stop();
        if (ws0 == null) System.clearProperty("cxf.ws"); else System.setProperty("cxf.ws", ws0);
    }

    /** The scanner the app started reads this text and hands it back to formvenda. */
    private static void le(formvenda tela, String codigo) throws InterruptedException {
        Intent scan = Telas.proxima(tela);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        int toasts = ShadowToast.shownToastCount();
        Telas.devolve(tela, scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
        // the answer is posted to the screen from a thread
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(100);
            Telas.espera();
        }
    }

    private static String linha(GridView g, int i, int id) {
        return ((TextView) g.getAdapter().getView(i, null, g).findViewById(id)).getText().toString();
    }

    @Test
    public void j13LeituraValidaOsTicketsEAGradeMostraOsUltimos() throws Exception {
        formvenda tela = Telas.abre(formvenda.class, new Intent());
        while (Telas.proxima(tela) != null) ; // formaviso, formsenha
        assertEquals(1, ((TabLayout) tela.findViewById(R.id.tabLayout)).getTabCount());
        GridView grade = tela.findViewById(R.id.gridview);
        assertEquals(0, grade.getAdapter().getCount());
        Button leitura = tela.findViewById(R.id.ftsave);
        assertEquals("Leitura", leitura.getText().toString());

        // ticket text: product at 17-19, sale at 21-25
        String t1 = "CXF-EVT05-TICKET-012-00345", t2 = "CXF-EVT05-TICKET-007-00346";
        leitura.performClick();
        le(tela, t1);
        assertEquals("Ticket validado", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grade.getAdapter().getCount());
        assertEquals(t1, linha(grade, 0, R.id.txtLinha1));
        assertEquals("Produto 12 - Venda 345", linha(grade, 0, R.id.txtLinha2));

        // after a validation the next scan starts by itself
        le(tela, t2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(2, grade.getAdapter().getCount());
        assertEquals(t2, linha(grade, 0, R.id.txtLinha1));

        // the same ticket again: the service refuses it, nothing is validated
        le(tela, t1);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(2, grade.getAdapter().getCount());
    }
}
