/*
 * Robolectric tests of the data layer on a freshly created database. They check the seeded
 * configuration, products, groups and parameters, then write a cash sale row by row into an open
 * register and read it back through the register report, the expected closing balance and the
 * register list. A last test stores a parameter as text and reads it as text and as a number. The
 * setup builds produtosDao before any other DAO so the seeded database exists first.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    private Context ctx;

    /**
     * Runs before each test; it only opens the database, and the DAO it builds is dropped.
     */
    @Before
    public void abreBanco() {
        ctx = RuntimeEnvironment.getApplication();
        // formvenda opens the database through produtosDao first, whose script seeds it
        new produtosDao(ctx);
    }

    @Test
    public void bancoNovoTrazConfiguracaoProdutosGruposEParametros() {
        configuracao cfg = new configuracaoDao(ctx).get(1);
        assertEquals("123123", cfg.get_senhaAdm());
        assertEquals(3, cfg.get_qtdColunas());
        assertEquals(0, cfg.get_caixaAtivo());
        assertEquals("CHURRASCO", new produtosDao(ctx).get(1).get_descricao());
        assertEquals("BEBIDA", new grupoDao(ctx).get(2).get_descricao());
        parametrosDao p = new parametrosDao(ctx);
        // Parameters are keyed by number and can be read either as text or as an int.
        assertEquals("TICKET PDV", p.getString(10));
        assertEquals(252525, p.getInt(47));
    }

    @Test
    public void vendaAparaceNoRelatorioENoSaldoDoCaixa() {
        caixaDao cxDao = new caixaDao(ctx);
        caixa c = new caixa();
        c.set_nome("ANA");
        c.set_dataAbertura(util.getDate());
        c.set_saldoInicial(100.50);
        cxDao.save(c);
        // The new register's id is taken as the highest id after the save, so no other register
        // may be saved in between.
        int idCaixa = cxDao.getMaxColumnData();

        produtosDao prDao = new produtosDao(ctx);
        produtos cerveja = prDao.get(2);
        // Turns on stock control for product 2 with 10 units so the sale's decrement can be
        // checked: 10 − 3 = 7.
        cerveja.set_controlaestoque(1);
        cerveja.set_estoque(10);
        prDao.update(cerveja);

        // as tabVendas.salvar writes a cash sale of 2 CHURRASCO (35) and 3 CERVEJA (4), paid 100
        int identificador = cxDao.getMaxIdentificador(idCaixa);
        caixaitensDao ciDao = new caixaitensDao(ctx);
        // Each pair is {product id, quantity}, and the line value is quantity × unit price: 2×35 =
        // 70 plus 3×4 = 12 gives 82.
        int[][] itens = {{1, 2}, {2, 3}};
        for (int[] it : itens) {
            produtos p = prDao.get(it[0]);
            caixaitens ci = new caixaitens();
            ci.set_idCaixa(idCaixa);
            ci.set_idProduto(it[0]);
            ci.set_quantidade(it[1]);
            ci.set_status(0);
            ci.set_valor(it[1] * p.get_valorUnitario());
            // All items and the payment share one identificador, which ties them into the same
            // sale.
            ci.set_identificador(identificador);
            ci.set_tipo(1);
            ciDao.save(ci);
            ciDao.atualizaEstoque(it[0], it[1], 0);
        }
        caixapagto pg = new caixapagto();
        pg.set_idcaixa(idCaixa);
        // Of the 100 paid, 82 is recorded as cash, equal to the sale total, and the remaining 18
        // goes in valortemp1.
        pg.set_valorDinheiro(100 - 18);
        pg.set_valortemp1(18);
        pg.set_identificador(identificador);
        new caixapagtoDao(ctx).save(pg);

        assertEquals(7, prDao.get(2).get_estoque(), 0.001);
        ArrayList<produtos> rel = cxDao.relatorioCaixa(idCaixa, false, false);
        // Report row 0 holds the opening balance and row 1 holds the cash taken, 82.
        assertEquals(100.50, rel.get(0).get_valorUnitario(), 0.001);
        assertEquals(82, rel.get(1).get_valorUnitario(), 0.001);
        // The expected closing balance is 100.50 opening plus 82 cash, which is 182.50.
        assertEquals(182.50, cxDao.saldoFinalPrevisto(idCaixa, false), 0.001);
        // With an empty filter this register comes first, and it carries the cash total 82 in
        // temp1.
        ArrayList<caixa> cartoes = cxDao.listarPor("");
        assertEquals(100.50, cartoes.get(0).get_saldoInicial(), 0.001);
        assertEquals(82, cartoes.get(0).get_temp1(), 0.001);
    }

    @Test
    public void parametroGravadoVoltaComoTextoENumero() {
        parametrosDao p = new parametrosDao(ctx);
        // The value is read back through fresh DAO instances, so it comes from the database and
        // not from the instance that wrote it.
        p.atualiza(51, "15");
        assertEquals("15", new parametrosDao(ctx).getString(51));
        assertEquals(15, new parametrosDao(ctx).getInt(51));
    }
}
