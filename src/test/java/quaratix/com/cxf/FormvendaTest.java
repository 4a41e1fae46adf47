/*
 * Robolectric test that starts the sales screen formvenda on a new database and checks its first
 * state. At once it launches formaviso and shows two tabs with "Itens" first. It fills the product
 * grid with four products and puts the text of parameter 10 and the admin item in the drawer. The
 * action bar subtitle reads as a closed register.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormvendaTest {

    @Test
    public void iniciaComProdutosAvisoGavetaEAbas() {
        formvenda tela = Robolectric.buildActivity(formvenda.class).setup().get();
        // Runs the work posted to the main looper so the activity started during launch is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent aviso = shadowOf(tela).getNextStartedActivity();
        assertEquals(formaviso.class.getName(), aviso.getComponent().getClassName());
        TabLayout abas = tela.findViewById(R.id.tabLayout);
        assertEquals(2, abas.getTabCount());
        assertEquals("Itens", abas.getTabAt(0).getText());
        GridView grade = tela.findViewById(R.id.gridview);
        assertEquals(4, grade.getAdapter().getCount());
        NavigationView gaveta = tela.findViewById(R.id.nav_view);
        TextView nome = gaveta.getHeaderView(0).findViewById(R.id.txtNomeMenu);
        assertEquals("TICKET PDV", nome.getText().toString());
        assertNotNull(gaveta.getMenu().findItem(R.id.action_adm));
        assertEquals("Caixa fechado", ((AppCompatActivity) tela).getSupportActionBar().getSubtitle());
    }
}
