/*
 * Robolectric tests that drive the settings area as a user would and check what each screen writes
 * to the app's DAOs, its numbered parameters and started intents. Most tests go through
 * configuracoes, which opens formvenda, picks the drawer's settings action, logs in at formsenha
 * and opens formconfiguracao. linha then taps a settings row by its Menu.position. The premium
 * tests call premium instead, which opens formconfiguracao with a valid key and skips the login.
 * Each test runs against a ServidorNfcf started on a free port whose URL is published in the
 * cxf.ws system property; some tests point that property at an unreachable address to force
 * failures.
 */
package quaratix.com.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sumup.merchant.reader.api.SumUpResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import servidor.ServidorNfcf;

/**
 * Settings menu jobs J24-J33 from formvenda's drawer (login at formsenha, formconfiguracao's rows),
 * and the premium ones J28/J29 (cloud), J34, J35 behind the licence gate, against ServidorNfcf.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfiguracaoTest {
    /**
     * Fresh Robolectric application for each test; every DAO here is built on it.
     */
    private Application app;
    /**
     * Numbered parameter store: getString(n) and atualiza(n, v) read and write parameter n, which
     * the assertions call pN.
     */
    private parametrosDao par;

    /**
     * Local web service the screens reach through the cxf.ws property; stopped in termina.
     */
    private ServidorNfcf ws;
    /**
     * Value cxf.ws held before inicia, returned by System.setProperty and put back in termina.
     */
    private String cxfWs;
    /**
     * Environment's DIR_ANDROID_DATA as it was before pastaDoAparelho replaced it; stays null in
     * tests that never call it, so termina restores only when it was set.
     */
    private Object dataOriginal;

    @Before
    public void inicia() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl then reports the real address.
        ws = new ServidorNfcf(0).start();   // a free port, so runs side by side don't collide
        // The screens look up cxf.ws when they call the service, so a test can change it partway
        // through and the next call follows.
        cxfWs = System.setProperty("cxf.ws", ws.getUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Built only for what its constructor does; the instance is not kept.
        new produtosDao(app);
        par = new parametrosDao(app);
    }

    @After
    public void termina() {
        // Stops the server before the property is restored, so no screen is left pointing at a
        // live test server.
        ws.stop();
        System.setProperty("cxf.ws", cxfWs);
        // Only runs when pastaDoAparelho swapped the data folder, so later tests see Environment's
        // own value.
        if (dataOriginal != null) ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", dataOriginal);
    }

    @Test
    public void j24ConfiguracoesGerais() throws Exception {
        // Row 0 of the settings list opens the general configuration form.
        formcfg_config f = linha(configuracoes("adm", "123123"), 0, formcfg_config.class);
        EditText nome = f.findViewById(R.id.txtNomeFesta);
        nome.setText("");
        // Saving with an empty event name sets an error on the field and keeps the form open
        // instead of finishing.
        shadowOf(f).clickMenuItem(R.id.action_salva);
        assertEquals(f.getString(R.string.nomeeventoinvalido), nome.getError().toString());
        assertFalse(f.isFinishing());

        // From here every field gets a value that the final save is expected to store.
        nome.setText("Festa junina");
        texto(f, R.id.txtDataInicioFesta, "Quermesse");
        ((SeekBar) f.findViewById(R.id.seekBarColVendas)).setProgress(4);
        // The column count reaches the grid only after Telas.espera; the seek bar's progress 4
        // gives 4 columns.
        Telas.espera();
        assertEquals(4, ((GridView) f.findViewById(R.id.gridview)).getNumColumns());
        // Each spinner choice is a position, and the esperado table below checks the parameter
        // each one writes.
        escolhe(f, R.id.cbTipoImp, 1);
        escolhe(f, R.id.cbTamTicket, 2);
        escolhe(f, R.id.cbModeImp, 1);
        escolhe(f, R.id.cbTipoModeloPrint, 1);
        escolhe(f, R.id.cbModeLogoQuick, 2);
        escolhe(f, R.id.cbCorteTicket, 2);
        ((CheckBox) f.findViewById(R.id.ckImprimir)).setChecked(false);   // print and payment options
        ((CheckBox) f.findViewById(R.id.ckSemEstoque)).setChecked(true);
        ((CheckBox) f.findViewById(R.id.ckDesativarPix)).setChecked(true);
        texto(f, R.id.txtChavePIX, "pix@bar.example");
        texto(f, R.id.txtTitular, "Ana Souza");
        texto(f, R.id.txtCidade, "Recife");
        texto(f, R.id.txtCEP, "50000000");
        // txtNomeApp stays disabled until the label is tapped, so the text typed next would
        // otherwise be refused.
        f.findViewById(R.id.txtApp).performClick();   // the app name opens for editing on a tap
        assertTrue(f.findViewById(R.id.txtNomeApp).isEnabled());
        texto(f, R.id.txtNomeApp, "Bar do Zé");

        // the logo picker's answer: a small image goes to p31 as Base64
        f.findViewById(R.id.imageView).performClick();
        // The picker's request is taken first so the result can be delivered against that same
        // request.
        Intent pedido = Telas.proxima(f);
        Telas.devolve(f, pedido, Activity.RESULT_OK, new Intent().setData(imagem(120, 80)));
        // p31 holds the logo as Base64 without line breaks; decoding it gives back a 120×80
        // bitmap, which shows the image was kept at its original size.
        byte[] logo = Base64.decode(par.getString(31), Base64.NO_WRAP);
        Bitmap b = BitmapFactory.decodeByteArray(logo, 0, logo.length);
        assertEquals(120, b.getWidth());
        assertEquals(80, b.getHeight());

        // the device key goes out by WhatsApp and by e-mail
        String chave = ((EditText) f.findViewById(R.id.txtChaveId)).getText().toString();
        // The device key shown on screen is 14 characters long; the same text is later expected as
        // the stored serial ID.
        assertEquals(14, chave.length());
        f.findViewById(R.id.btnEnviarChave).performClick();
        // The key-sharing intent carries the key at the end of its data URI.
        assertTrue(Telas.proxima(f).getData().toString().endsWith(chave));
        f.findViewById(R.id.btnEnviarChaveEmail).performClick();
        // The e-mail button starts a chooser; the real send intent is inside it as EXTRA_INTENT
        // and its text ends with the key.
        Intent email = Telas.proxima(f).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(chave));

        shadowOf(f).clickMenuItem(R.id.action_salva);
        // A valid save closes the form.
        assertTrue(f.isFinishing());
        configuracao cfg = new configuracaoDao(app).get(1);
        // Names come back upper-cased: "Festa junina" is stored as "FESTA JUNINA".
        assertEquals("FESTA JUNINA", cfg.get_nomeFesta());
        assertEquals("QUERMESSE", cfg.get_dataInicial());
        assertEquals(4, cfg.get_qtdColunas());
        assertEquals(0, cfg.get_imprimir());
        assertEquals(chave, cfg.get_serialID());
        // Each pair is a parameter number and the text it must hold after the save. Typed text is
        // upper-cased, while the PIX key and the digits-only CEP keep their typed form.
        String[][] esperado = {{"1", "8"}, {"7", "2"}, {"11", "1"}, {"28", "1"}, {"13", "2"}, {"9", "2"}, {"6", "1"}, {"61", "1"},
                {"38", "pix@bar.example"}, {"39", "ANA SOUZA"}, {"40", "RECIFE"}, {"41", "50000000"}, {"10", "BAR DO ZÉ"}};
        // The parameter number is part of the assertion message, so a failure names the parameter
        // that differs.
        for (String[] e : esperado) assertEquals("p" + e[0], e[1], par.getString(Integer.parseInt(e[0])));
    }

    @Test
    public void j25Produtos() {
        // A recorded sale of product 2 makes its later delete refused.
        vendido(2);   // CERVEJA (2) has a sale
        ListarCadastroProdutos l = linha(configuracoes("master", "252525"), 1, ListarCadastroProdutos.class);
        ListView lista = l.findViewById(R.id.lbItensCad);
        // 18 rows: 15 products plus 3 group header rows.
        assertEquals(18, lista.getCount());   // 15 products under 3 group headers
        // The search view filters the list while the query is typed, without a submit.
        l.mSearchView.setQuery("cerv", false);
        assertEquals(3, lista.getCount());
        l.mSearchView.setQuery("", false);

        l.findViewById(R.id.ftAdd).performClick();
        // ate skips any other screens the list started and returns the product form's request.
        Intent pedido = ate(l, formcfg_produtos.class);
        formcfg_produtos p = Telas.abre(formcfg_produtos.class, pedido);
        // Saving before a name is typed puts nomeprodutoinvalido on the name field.
        shadowOf(p).clickMenuItem(R.id.action_salva);   // no name
        assertEquals(p.getString(R.string.nomeprodutoinvalido), erro(p, R.id.txtNomeProduto));
        texto(p, R.id.txtNomeProduto, "Cerveja preta");
        texto(p, R.id.txtQuantidadeVendas, "2");
        texto(p, R.id.txtValorUnitario, "9.5");
        texto(p, R.id.txtEstoque, "24");
        ((CheckBox) p.findViewById(R.id.ckNaoEstoque)).setChecked(true);
        // Spinner position 0 is BEBIDA, which is stored as group id 2.
        escolhe(p, R.id.cbGrupo, 0);   // BEBIDA
        salva(l, pedido, p);
        // One new product adds one row: 18 becomes 19.
        assertEquals(19, lista.getCount());
        produtos nova = new produtosDao(app).listarPor("PRETA", true).get(0);
        assertEquals("CERVEJA PRETA", nova.get_descricao());
        assertEquals(2, nova.get_quantidadePorVenda());
        assertEquals(9.5, nova.get_valorUnitario(), 0.001);
        assertEquals(24, nova.get_estoque(), 0.001);
        assertEquals(1, nova.get_controlaestoque());
        assertEquals(2, nova.get_id_grupo());

        // Row menu option 0 edits; here it opens product 1 and changes its price to 38.
        opcao(lista, 1, 0);   // CHURRASCO: edit
        pedido = ate(l, formcfg_produtos.class);
        p = Telas.abre(formcfg_produtos.class, pedido);
        texto(p, R.id.txtValorUnitario, "38");
        salva(l, pedido, p);
        assertEquals(38, new produtosDao(app).get(1).get_valorUnitario(), 0.001);

        // Option 1 asks to delete. For product 2, confirming only shows existemovproduto, because
        // the sale recorded by vendido blocks it.
        opcao(lista, 2, 1);   // CERVEJA: delete, but it was sold
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(l.getString(R.string.existemovproduto), ShadowToast.getTextOfLatestToast());
        assertEquals("CERVEJA", new produtosDao(app).get(2).get_descricao());
        // Product 3 has no sales, so confirming removes it and the list goes back from 19 to 18
        // rows.
        opcao(lista, 3, 1);   // REFRIGERANTE: delete
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertNull(new produtosDao(app).get(3));
        assertEquals(18, lista.getCount());
    }

    @Test
    public void j25ListaProdutoSemNomeComEstoqueEEditaProdutoDeGrupoInativo() {
        produtosDao pd = new produtosDao(app);
        // A product whose description is blank must still be listed without breaking the list.
        produtos semNome = pd.get(4);   // SALADA, as an import may bring it: no name
        semNome.set_descricao("");
        pd.update(semNome);
        // Stock 12 with control on makes the row show the stock text followed by the product id.
        estoque(3, 12);   // REFRIGERANTE
        grupoDao gd = new grupoDao(app);
        grupo doces = gd.get(3);
        doces.set_ativo(0);
        gd.update(doces);
        ListarCadastroProdutos l = linha(configuracoes("adm", "123123"), 1, ListarCadastroProdutos.class);
        ListView lista = l.findViewById(R.id.lbItensCad);
        String refri = null;
        // Each row's view is built through the adapter, because the stock text lives only in the
        // row view, not in the item.
        for (int i = 0; i < lista.getCount(); i++) {
            android.view.View v = lista.getAdapter().getView(i, null, lista);
            if (((produtos) lista.getItemAtPosition(i)).get_id() == 3) refri = ((TextView) v.findViewById(R.id.id)).getText().toString();
        }
        // The row text is estoqueatual, then the stock as a double, then " - " and the id: 12
        // gives "12.0 - 3".
        assertEquals(l.getString(R.string.estoqueatual) + "12.0 - 3", refri);

        // Product 14 belongs to group 3, which was made inactive above, and can still be edited
        // and saved.
        opcao(lista, 14, 0);   // DOCINHO, of the inactive DOCES/BALAS: edit
        Intent pedido = ate(l, formcfg_produtos.class);
        formcfg_produtos p = Telas.abre(formcfg_produtos.class, pedido);
        texto(p, R.id.txtValorUnitario, "3");
        salva(l, pedido, p);
        assertEquals(3, pd.get(14).get_valorUnitario(), 0.001);
    }

    @Test
    public void j26Grupos() {
        // Row 2 opens the same list screen, this time listing groups.
        ListarCadastroProdutos l = linha(configuracoes("adm", "123123"), 2, ListarCadastroProdutos.class);
        ListView lista = l.findViewById(R.id.lbItensCad);
        // 6 rows: 3 groups, each under its own initial letter.
        assertEquals(6, lista.getCount());   // BEBIDA, COMIDA, DOCES/BALAS under their letters
        // Each pair is a name and a colour spinner position. The empty name must be refused, so
        // only two groups are added.
        String[][] novos = {{"", "0"}, {"Sobremesas", "2"}, {"Salgados", "4"}};
        for (String[] g : novos) {
            l.findViewById(R.id.ftAdd).performClick();
            Intent pedido = ate(l, formcfg_grupos.class);
            formcfg_grupos f = Telas.abre(formcfg_grupos.class, pedido);
            texto(f, R.id.txtNomeGrupo, g[0]);
            escolhe(f, R.id.cbCor, Integer.parseInt(g[1]));
            salva(l, pedido, f);
            // Only the blank entry leaves an error; the other two saves succeed.
            if (g[0].isEmpty()) assertEquals(f.getString(R.string.nomegrupoinvalido), erro(f, R.id.txtNomeGrupo));
        }
        // 5 groups under the letters B, C, D and S, since both new names start with S: 5 + 4 = 9.
        assertEquals(9, lista.getCount());
        grupo sobremesas = new grupoDao(app).get(4);
        assertEquals("SOBREMESAS", sobremesas.get_descricao());
        // Colour position 2 is stored as 3 and position 4 as 5, so the stored colour is the
        // position plus one.
        assertEquals(3, sobremesas.get_cor());
        assertEquals(5, new grupoDao(app).get(5).get_cor());

        opcao(lista, 2, 0);   // BEBIDA: edit
        Intent pedido = ate(l, formcfg_grupos.class);
        formcfg_grupos f = Telas.abre(formcfg_grupos.class, pedido);
        texto(f, R.id.txtNomeGrupo, "Bebidas");
        salva(l, pedido, f);
        assertEquals("BEBIDAS", new grupoDao(app).get(2).get_descricao());

        // Group 1 still holds products, so confirming its delete only shows existemovgrupo and the
        // group stays.
        opcao(lista, 1, 1);   // COMIDA: delete, but it holds products
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(l.getString(R.string.existemovgrupo), ShadowToast.getTextOfLatestToast());
        // The new group 4 is empty, so its delete goes through.
        opcao(lista, 4, 1);   // SOBREMESAS: delete
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertNull(new grupoDao(app).get(4));
        assertEquals("COMIDA", new grupoDao(app).get(1).get_descricao());
    }

    @Test
    public void j26GrupoInativoSaiDaLista() {
        ListarCadastroProdutos l = linha(configuracoes("adm", "123123"), 2, ListarCadastroProdutos.class);
        ListView lista = l.findViewById(R.id.lbItensCad);
        opcao(lista, 3, 0);   // DOCES/BALAS: edit, no longer active
        Intent pedido = ate(l, formcfg_grupos.class);
        formcfg_grupos f = Telas.abre(formcfg_grupos.class, pedido);
        ((CheckBox) f.findViewById(R.id.ckAtivo)).setChecked(false);
        salva(l, pedido, f);
        // Unchecking ckAtivo removes DOCES/BALAS from the plain list: 2 groups under 2 letters.
        assertEquals(4, lista.getCount());   // BEBIDA, COMIDA under their letters
        l.mSearchView.setQuery("doc", false);
        // A search still finds the inactive group: its letter row plus the group.
        assertEquals(2, lista.getCount());   // a search still finds it
        l.mSearchView.setQuery("", false);
        assertEquals(4, lista.getCount());
    }

    @Test
    public void j27AlteraSenhas() {
        formalterasenha s = linha(configuracoes("adm", "123123"), 3, formalterasenha.class);
        texto(s, R.id.txtSenha, "festa9");
        // A confirmation that differs from the password sets senhasnaoconferem on the confirmation
        // field.
        texto(s, R.id.txtConfirmaSenha, "festa8");
        s.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        assertEquals(s.getString(R.string.senhasnaoconferem), erro(s, R.id.txtConfirmaSenha));
        texto(s, R.id.txtConfirmaSenha, "festa9");
        s.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        // The admin password is stored upper-cased in configuracao.
        assertEquals("FESTA9", new configuracaoDao(app).get(1).get_senhaAdm());

        // Logged in as master, the same screen writes the master password to p47 and leaves the
        // admin password as it was.
        s = linha(configuracoes("master", "252525"), 3, formalterasenha.class);
        texto(s, R.id.txtSenha, "m4ster");
        texto(s, R.id.txtConfirmaSenha, "m4ster");
        s.findViewById(R.id.btnConfirmaAlteraSenha).performClick();
        assertEquals("M4STER", par.getString(47));
        assertEquals("FESTA9", new configuracaoDao(app).get(1).get_senhaAdm());
        // Logging in again with each new password must reach the settings; a refused login would
        // make ate fail.
        configuracoes("master", "m4ster");   // the new passwords open the settings
        configuracoes("adm", "festa9");
    }

    @Test
    public void j28CopiaLocalDoBanco() throws Exception {
        // The copy screens resolve their files under Environment.getDataDirectory(), so it has to
        // point at this app's folder first.
        pastaDoAparelho();
        formcopy f = linha(configuracoes("adm", "123123"), 5, formcopy.class);
        // btnLimpar starts the cloud copy. Without the premium extras there is no client id, so
        // semidnanuvem is shown.
        f.findViewById(R.id.btnLimpar).performClick();   // the cloud copy, with no client id
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(f.getString(R.string.semidnanuvem), Telas.mensagem());

        f.findViewById(R.id.btnOK).performClick();
        // The first confirmation makes the local copy and the second accepts sharing it.
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        Telas.responde(DialogInterface.BUTTON_POSITIVE);   // share it
        // The share goes through a chooser, so the send intent is read from EXTRA_INTENT.
        Intent envio = Telas.proxima(f).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri copia = envio.getParcelableExtra(Intent.EXTRA_STREAM);   // a content: address the other app may read
        assertEquals("content", copia.getScheme());
        // The receiving app can only read the content URI if the intent grants read permission.
        assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared copy must match the live CXF database file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(app.getDatabasePath("CXF").toPath()), app.getContentResolver().openInputStream(copia).readAllBytes()));
    }

    @Test
    public void j29RestauraACopiaLocal() throws Exception {
        pastaDoAparelho();
        formconfiguracao c = configuracoes("adm", "123123");
        formrestore r = linha(c, 6, formrestore.class);
        // Restoring before any local copy exists shows copianaolocalizada.
        r.findViewById(R.id.btnOK).performClick();   // no copy yet
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(r.getString(R.string.copianaolocalizada), Telas.mensagem());

        formcopy f = linha(c, 5, formcopy.class);
        f.findViewById(R.id.btnOK).performClick();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        // A copy is made, then sharing is declined with the negative button.
        Telas.responde(DialogInterface.BUTTON_NEGATIVE);
        produtosDao pd = new produtosDao(app);
        // Products 1 and 2 are deleted after the copy, so only a restore brings them back.
        pd.delete(1);
        pd.delete(2);
        r = linha(c, 6, formrestore.class);
        r.findViewById(R.id.btnOK).performClick();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        // A successful restore closes the screen and the two products reappear.
        assertTrue(r.isFinishing());
        assertEquals("CHURRASCO", pd.get(1).get_descricao());
        assertEquals("CERVEJA", pd.get(2).get_descricao());
    }

    @Test
    public void j30ApagaTodosOsDados() {
        vendido(2);
        configuracaoDao cd = new configuracaoDao(app);
        configuracao cfg = cd.get(1);
        // The register is marked active so the wipe can be seen resetting it to 0.
        cfg.set_caixaAtivo(1);
        cd.update(cfg);
        formconfiguracao c = configuracoes("adm", "123123");
        // Row 7 opens no screen, only a confirmation dialog, so no class is passed.
        linha(c, 7, null);
        // Declining leaves the data, and the register made by vendido is still there.
        Telas.responde(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("ANA", new caixaDao(app).get(1).get_nome());
        linha(c, 7, null);
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the register, its items, its payment, every product and every group.
        assertNull(new caixaDao(app).get(1));
        assertNull(new caixaitensDao(app).get(1));
        assertNull(new caixapagtoDao(app).get(1));
        assertEquals(0, new produtosDao(app).listarPor("", true).size());
        assertEquals(0, new grupoDao(app).listar(0, 1).size());
        // The active-register flag is reset while the event name stays FESTA, so the configuration
        // row itself is kept.
        assertEquals(0, cd.get(1).get_caixaAtivo());
        assertEquals("FESTA", cd.get(1).get_nomeFesta());
    }

    @Test
    public void j31ImpressoraBluetooth() {
        // Permissions the platform requires before bonded Bluetooth devices can be listed.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bt = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bt).setEnabled(true);
        // A LinkedHashSet keeps insertion order, so PT-210 is second and sits at spinner position
        // 1.
        Set<BluetoothDevice> pareadas = new LinkedHashSet<BluetoothDevice>();
        pareadas.add(impressora("00:11:22:33:44:55", "MPT-II"));
        pareadas.add(impressora("00:11:22:33:44:66", "PT-210"));
        shadowOf(bt).setBondedDevices(pareadas);

        formPrintTicket p = linha(configuracoes("adm", "123123"), 8, formPrintTicket.class);
        Spinner lista = p.findViewById(R.id.cbPrint);
        assertEquals(2, lista.getCount());
        assertEquals("PT-210", lista.getItemAtPosition(1));
        escolhe(p, R.id.cbPrint, 1);
        p.findViewById(R.id.btnOK).performClick();
        // btnOK stores the chosen device's name as the printer in configuracao.
        assertEquals("PT-210", new configuracaoDao(app).get(1).get_impressora());
        Telas.responde(DialogInterface.BUTTON_POSITIVE);   // test print
        // Accepting the test print restarts formPrintTicket with tiporel and testeprint both "1".
        Intent teste = ate(p, formPrintTicket.class);
        assertEquals("1", teste.getStringExtra("tiporel"));
        assertEquals("1", teste.getStringExtra("testeprint"));
    }

    @Test
    public void j32RelatorioDeEstoque() {
        // Stock 10 at price 35 gives the 350,00 line value in the report.
        estoque(1, 10);   // CHURRASCO at 35
        estoque(2, 4);    // CERVEJA at 4
        estoque(3, 0);    // REFRIGERANTE, none left
        RelatorioEstoque r = linha(configuracoes("adm", "123123"), 9, RelatorioEstoque.class);
        String html = relatorio(r);
        // The default report lists only items with stock, so REFRIGERANTE, at 0, is left out.
        assertTrue(html.contains("CHURRASCO") && html.contains("350,00") && html.contains("CERVEJA"));
        assertTrue(html.contains("14,00") && html.contains("366,00"));
        assertFalse(html.contains("REFRIGERANTE"));
        // Type position 1 lists items with no stock, so the report swaps which products appear.
        escolhe(r, R.id.cbTipo, 1);   // out of stock
        html = relatorio(r);
        assertTrue(html.contains("REFRIGERANTE"));
        assertFalse(html.contains("CHURRASCO"));
    }

    @Test
    public void j33Maquininhas() {
        formconfiguracao c = configuracoes("adm", "123123");
        formcfg_maquininhas m = linha(c, 10, formcfg_maquininhas.class);
        // The spinner position is written to p19 at once as text.
        escolhe(m, R.id.cbCor, 3);
        assertEquals("3", par.getString(19));   // Mercado Pago
        escolhe(m, R.id.cbCor, 2);
        assertEquals("2", par.getString(19));   // SumUp: its login answers "not logged in"
        // Position 2 starts the SumUp SDK's login screen. Its result is passed back to the form,
        // and the disconnect button stays hidden.
        Intent login = ate(m, SumUpResultActivity.class);
        Activity sumup = Telas.abre(SumUpResultActivity.class, login);
        Telas.devolve(m, login, shadowOf(sumup).getResultCode(), shadowOf(sumup).getResultIntent());
        assertEquals(View.GONE, m.findViewById(R.id.btnDesconectar).getVisibility());

        m = linha(c, 10, formcfg_maquininhas.class);
        // Disconnect puts p19 back to "0".
        m.findViewById(R.id.btnDesconectar).performClick();
        assertEquals("0", par.getString(19));
        escolhe(m, R.id.cbCor, 1);   // PagSeguro: the reader's login fails
        assertEquals("1", par.getString(19));
        // Position 1 shows a dialog with msg_authentication_failed as its message; pressing its
        // positive button closes the form.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(m.getString(R.string.msg_authentication_failed), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Telas.espera();
        assertTrue(m.isFinishing());
    }

    @Test
    public void j33SumUpConfiguradaNaoPedeLoginAoAbrir() {
        // p19 already "2" means that reader is chosen before the settings open.
        par.atualiza(19, "2");
        formconfiguracao c = configuracoes("adm", "123123");
        while (Telas.proxima(c) != null) ;   // what formvenda started (its own SumUp login)
        formcfg_maquininhas m = linha(c, 10, formcfg_maquininhas.class);
        assertEquals(2, ((Spinner) m.findViewById(R.id.cbCor)).getSelectedItemPosition());
        // With the reader already chosen, opening the form starts nothing, and the disconnect
        // button shows.
        assertNull(Telas.proxima(m));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btnDesconectar).getVisibility());
    }

    // ---- premium, behind the licence gate: formconfiguracao with the extras formvenda gives a valid key ----

    @Test
    public void j28j29CopiaNaNuvemERestauracao() throws Exception {
        // The cloud copy also reads the database through the device data folder.
        pastaDoAparelho();
        formconfiguracao c = premium(2);
        produtosDao pd = new produtosDao(app);
        formcopy f = linha(c, 5, formcopy.class);
        // Port 1 on localhost refuses the connection, so the copy call fails.
        System.setProperty("cxf.ws", "http://127.0.0.1:1/NFCF.asmx");   // the service out of reach
        f.findViewById(R.id.btnLimpar).performClick();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        // A failed copy shows an error dialog titled msg_error_unexpected and no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(f.getString(R.string.msg_error_unexpected), erro());
        System.setProperty("cxf.ws", ws.getUrl());
        f.findViewById(R.id.btnLimpar).performClick();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(f.getString(R.string.backuprealizadocomsucesso), ShadowToast.getTextOfLatestToast());
        // Product 1 is deleted between the two copies and product 2 after the second, so the
        // restored data tells which copy came back.
        pd.delete(1);   // after the first copy
        f.findViewById(R.id.btnLimpar).performClick();   // the device's copy is replaced
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        pd.delete(2);   // after the second

        formrestore r = linha(c, 6, formrestore.class);
        // btnLimpar lists the cloud backups; there is one entry, named by this device's serial ID.
        r.findViewById(R.id.btnLimpar).performClick();
        ListarCadastroProdutos l = Telas.abre(ListarCadastroProdutos.class, ate(r, ListarCadastroProdutos.class));
        ListView lista = l.findViewById(R.id.lbItensCad);
        assertEquals(1, lista.getCount());
        assertEquals(new configuracaoDao(app).get(1).get_serialID(), ((backupAparelhos) lista.getItemAtPosition(0)).get_identificacao());
        System.setProperty("cxf.ws", "http://127.0.0.1:1/NFCF.asmx");   // the download fails
        // A failed download leaves the local data untouched: product 2 is still missing.
        lista.performItemClick(null, 0, 0);
        Telas.espera();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(l.getString(R.string.msg_error_unexpected), erro());
        assertNull(pd.get(2));
        System.setProperty("cxf.ws", ws.getUrl());
        lista.performItemClick(null, 0, 0);
        Telas.espera();
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        assertEquals(l.getString(R.string.restauracaorealizada), ShadowToast.getTextOfLatestToast());
        // The restore brings back the second copy, which had product 1 already deleted and still
        // held product 2.
        assertNull(pd.get(1));
        assertEquals("CERVEJA", pd.get(2).get_descricao());
    }

    @Test
    public void j34ExportacaoImportacao() {
        formexportacaoimportacao e = linha(premium(2), 11, formexportacaoimportacao.class);
        String ok = e.getString(R.string.processoconcluido);
        produtosDao pd = new produtosDao(app);
        produtos cerveja = pd.get(2);
        // The semicolon checks that a name with the export's own separator survives a round trip.
        cerveja.set_descricao("CERVEJA; LATA");   // a semicolon inside a name
        pd.update(cerveja);
        // Menu 7 gets all products and groups.
        assertEquals(ok, exporta(e, "7", R.id.btnExportcao));   // products and groups to menu 7
        pd.delete(3);
        // Menu 8 is exported after product 3 is deleted, so it holds 14 products.
        assertEquals(ok, exporta(e, "8", R.id.btnExportcao));   // and to menu 8, one product less
        pd.delete(1);
        // Importing menu 7 replaces the local products with its 15, bringing back products 1 and 3
        // and keeping the semicolon name intact.
        assertEquals(ok, exporta(e, "7", R.id.btnImportacao));  // menu 7 replaces the local products
        assertEquals(15, pd.listarPor("", true).size());
        assertEquals("REFRIGERANTE", pd.get(3).get_descricao());
        assertEquals("CHURRASCO", pd.get(1).get_descricao());
        assertEquals("CERVEJA; LATA", pd.get(2).get_descricao());

        par.atualiza(38, "pix@bar.example");
        // The configuration export happens while p38 is set; it is then cleared and the event name
        // changed.
        assertEquals(ok, exporta(e, "7", R.id.btnExportcaoc));  // the configuration
        par.atualiza(38, "");
        configuracaoDao cd = new configuracaoDao(app);
        configuracao cfg = cd.get(1);
        cfg.set_nomeFesta("OUTRA");
        cd.update(cfg);
        // Importing the configuration restores both the event name and p38.
        assertEquals(ok, exporta(e, "7", R.id.btnImportacaoc));
        assertEquals("FESTA", cd.get(1).get_nomeFesta());
        assertEquals("pix@bar.example", par.getString(38));

        e.findViewById(R.id.btnCardapios).performClick();   // the online menus
        ListarCadastroProdutos m = Telas.abre(ListarCadastroProdutos.class, ate(e, ListarCadastroProdutos.class));
        ListView menus = m.findViewById(R.id.lbItensCad);
        assertEquals(2, menus.getCount());
        // The second menu listed is menu 8, with its 14 products.
        assertEquals(14, ((webcast) menus.getItemAtPosition(1)).get_quantidade());
        // Each pair is a dialog option and the row count it must give: option 0 lists menu 8's 14
        // products, option 1 its 3 groups.
        int[][] telas = {{0, 14}, {1, 3}};   // menu 8: its products, its groups
        for (int[] t : telas) {
            menus.performItemClick(null, 1, 1);
            Telas.espera();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(t[0]);
            ListarCadastroProdutos itens = Telas.abre(ListarCadastroProdutos.class, ate(m, ListarCadastroProdutos.class));
            assertEquals(t[1], ((ListView) itens.findViewById(R.id.lbItensCad)).getCount());
        }
    }

    @Test
    public void j35ParametrosAvancados() {
        formconfiguracao c = premium(2);
        formparametrosavancados a = linha(c, 12, formparametrosavancados.class);
        // Each pair is a switch and the parameter it writes "1" to as soon as it is checked.
        int[][] chaves = {{R.id.ckdDesativartrocanome, 48}, {R.id.ckDesativarcardapio, 49}, {R.id.ckSincronizarVendas, 50}, {R.id.ckDataLimite, 55}};
        for (int[] k : chaves) {
            ((Switch) a.findViewById(k[0])).setChecked(true);
            assertEquals("p" + k[1], "1", par.getString(k[1]));
        }
        ((Switch) a.findViewById(R.id.ckDataLimite)).setChecked(false);
        assertEquals("0", par.getString(55));
        // Typing the sync interval stores it in p51 as a number.
        texto(a, R.id.txttempodesincronizacao, "15");
        assertEquals(15, par.getInt(51));

        // An address without the at sign is refused with emailinvalido.
        texto(a, R.id.txtemailrecupearcao, "ana.bar.example");
        a.findViewById(R.id.btnconfigurar).performClick();
        assertEquals(a.getString(R.string.emailinvalido), Telas.mensagem());
        texto(a, R.id.txtemailrecupearcao, "ana@bar.example");
        a.findViewById(R.id.btnconfigurar).performClick();
        assertEquals(a.getString(R.string.loginenviadosucesso), Telas.mensagem());
        assertEquals("ana@bar.example", par.getString(52));
        // Once the recovery e-mail is registered, p52 holds it and the field is locked.
        assertFalse(a.findViewById(R.id.txtemailrecupearcao).isEnabled());

        // With p52 blank, reopening the screen fetches the e-mail from the service, stores it and
        // hides the configure button.
        par.atualiza(52, "");   // as on another device of the client: the service knows the e-mail
        a = linha(c, 12, formparametrosavancados.class);
        assertEquals("ana@bar.example", par.getString(52));
        assertEquals(View.GONE, a.findViewById(R.id.btnconfigurar).getVisibility());
    }

    @Test
    public void premiumPedeChaveESenhaMaster() {
        // Without premium extras, rows 11 and 12 each show disponivelversaopremmium instead of
        // opening.
        formconfiguracao c = configuracoes("master", "252525");   // no key: formvenda gives limitado 0
        for (int pos : new int[] {11, 12}) {
            linha(c, pos, null);
            assertEquals(c.getString(R.string.disponivelversaopremmium), Telas.mensagem());
        }
        // With a key but administrator type 1, row 12 asks for the master password, so type 2 is
        // the one the premium tests need.
        linha(premium(1), 12, null);   // ADM, not MASTER
        assertEquals(c.getString(R.string.senhamaster), Telas.mensagem());
    }

    @Test
    public void servicoForaDoArNaoApagaDadosNemGuardaAFalha() {
        formconfiguracao c = premium(2);
        // With the server stopped, every service call fails.
        ws.stop();
        formexportacaoimportacao e = linha(c, 11, formexportacaoimportacao.class);
        // Each import shows its not-found message and deletes nothing: 15 products and 3 groups
        // remain.
        assertEquals(e.getString(R.string.carcapionaolocalizado), exporta(e, "7", R.id.btnImportacao));
        assertEquals(e.getString(R.string.configulocalizado), exporta(e, "7", R.id.btnImportacaoc));
        assertEquals(15, new produtosDao(app).listarPor("", true).size());
        assertEquals(3, new grupoDao(app).listar(0, 1).size());

        formparametrosavancados a = linha(c, 12, formparametrosavancados.class);
        // The failed e-mail lookup stores nothing and leaves the field editable.
        assertEquals("", par.getString(52));
        assertTrue(a.findViewById(R.id.txtemailrecupearcao).isEnabled());
    }

    @Test
    public void logoGrandeDemaisERecusada() throws Exception {
        formcfg_config f = linha(configuracoes("adm", "123123"), 0, formcfg_config.class);
        f.findViewById(R.id.imageView).performClick();
        // A 400×200 image is refused with tamanhoimageminvalido, while 120×80 was accepted; p31
        // stays empty.
        Telas.devolve(f, Telas.proxima(f), Activity.RESULT_OK, new Intent().setData(imagem(400, 200)));
        assertEquals(f.getString(R.string.tamanhoimageminvalido), Telas.mensagem());
        assertEquals("", par.getString(31));
    }

    // ---- as a user goes: formvenda's drawer, the login, the settings rows ----

    /** formvenda, drawer action_settings, formsenha with this login, formconfiguracao as formvenda opens it. */
    private formconfiguracao configuracoes(String login, String senha) {
        // formvenda is opened first because the settings are reached through its navigation
        // drawer.
        formvenda venda = Telas.abre(formvenda.class, new Intent());
        ((NavigationView) venda.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The login screen is started for a result; that result is handed back to formvenda, which
        // then opens formconfiguracao.
        Intent pedido = ate(venda, formsenha.class);
        formsenha s = Telas.abre(formsenha.class, pedido);
        texto(s, R.id.txtLogin, login);
        texto(s, R.id.txtSenha, senha);
        s.findViewById(R.id.btnConfirmaSenha).performClick();
        Telas.devolve(venda, pedido, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return Telas.abre(formconfiguracao.class, ate(venda, formconfiguracao.class));
    }

    /** Taps the settings row of this action (Menu.position) and opens the screen it starts. */
    private static <T extends Activity> T linha(formconfiguracao c, int posicao, Class<T> tela) {
        // Rows are matched by their Menu.position, not their index, so a hidden row does not shift
        // the numbers.
        ListView lv = c.findViewById(R.id.menuLV);
        for (int i = 0; i < lv.getCount(); i++)
            if (((Menu) lv.getItemAtPosition(i)).position == posicao) lv.performItemClick(null, i, i);
        Telas.espera();
        // A null class is for rows that only show a dialog; otherwise the screen the tap started
        // is opened.
        return tela == null ? null : Telas.abre(tela, ate(c, tela));
    }

    /** The next started screen of this class, past any other (formvenda's notice). */
    private static Intent ate(Activity a, Class<?> tela) {
        // Started intents for other screens are consumed and dropped, so later calls do not see
        // them again.
        for (Intent i = Telas.proxima(a); i != null; i = Telas.proxima(a))
            if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) return i;
        // Failing here reports which screen never opened; the return after it is not reached.
        fail(tela.getSimpleName() + " não abriu");
        return null;
    }

    /** The device's layout: Environment.getDataDirectory()/data/quaratix.com.cxf is the app's data folder. */
    /** The title of the dialog shown last: the error dialogs name the error there. */
    private static String erro() {
        // Reads the latest AlertDialog's title, where the error dialogs put the error's name.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private void pastaDoAparelho() throws Exception {
        // A temporary root stands in for the data directory, with data/quaratix.com.cxf inside it.
        File raiz = Files.createTempDirectory("aparelho").toFile();
        new File(raiz, "data").mkdir();
        // The symbolic link makes that path reach the app's real data folder, so copies land where
        // the app's database lives.
        Files.createSymbolicLink(new File(raiz, "data/quaratix.com.cxf").toPath(), new File(app.getApplicationInfo().dataDir).toPath());
        // Kept for termina, which puts the field back after the test.
        dataOriginal = ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_DATA");
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", raiz);
    }

    /** formvenda (it stores the device key), then formconfiguracao as formvenda opens it with a valid key. */
    private formconfiguracao premium(int tipoAdministrador) {
        // p36 and p37 are set before formvenda opens so it can store the device key.
        par.atualiza(36, "4321");
        par.atualiza(37, "1");
        Telas.abre(formvenda.class, new Intent());
        // The extras formvenda would pass are given directly: limitado 1 lifts the premium gate
        // and tipoAdministrador 2 acts as master.
        return Telas.abre(formconfiguracao.class, new Intent()
                .putExtra("tipoAdministrador", tipoAdministrador).putExtra("limitado", 1));
    }

    /** Types the event (menu), presses an export or import button, confirms; the message shown. */
    private static String exporta(formexportacaoimportacao e, String evento, int botao) {
        // The event number names the online menu the export or import works on.
        texto(e, R.id.txtLocalEvento, evento);
        e.findViewById(botao).performClick();
        // Each button asks for confirmation; the return value is whatever message follows.
        Telas.responde(DialogInterface.BUTTON_POSITIVE);
        return Telas.mensagem();
    }

    /** Saves the form the list started and hands its answer back to the list. */
    private static void salva(Activity lista, Intent pedido, Activity form) {
        // The result code and intent are read from the form's shadow and delivered to the list as
        // the answer to its request, so the list refreshes as it would after a real return.
        shadowOf(form).clickMenuItem(R.id.action_salva);
        Telas.devolve(lista, pedido, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Taps the row of this product or group and picks an option (0 edit, 1 delete). */
    private static void opcao(ListView lista, int id, int escolha) {
        // Rows are matched by product or group id, not by list position.
        for (int i = 0; i < lista.getCount(); i++) {
            Object o = lista.getItemAtPosition(i);
            if ((o instanceof produtos ? ((produtos) o).get_id() : ((grupo) o).get_id()) == id) lista.performItemClick(null, i, i);
        }
        Telas.espera();
        // The dialog's option list puts edit at 0 and delete at 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(escolha);
        Telas.espera();
    }

    private static String erro(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Null when the field has no error set.
        return e == null ? null : e.toString();
    }

    /** A sale of one unit of this product in register 1, with its payment. */
    private void vendido(int produto) {
        // The register is assumed to get id 1, which the item and the payment below refer to.
        caixa cx = new caixa();
        cx.set_nome("ANA");
        new caixaDao(app).save(cx);
        caixaitens ci = new caixaitens();
        ci.set_idCaixa(1);
        ci.set_idProduto(produto);
        ci.set_quantidade(1);
        new caixaitensDao(app).save(ci);
        caixapagto pg = new caixapagto();
        pg.set_idcaixa(1);
        new caixapagtoDao(app).save(pg);
    }

    private void estoque(int id, double qt) {
        produtosDao pd = new produtosDao(app);
        produtos p = pd.get(id);
        // Stock control is switched on too, so the stock shows in lists and reports.
        p.set_estoque(qt);
        p.set_controlaestoque(1);
        pd.update(p);
    }

    private static String relatorio(RelatorioEstoque r) {
        WebView w = r.findViewById(R.id.webView);
        // The report page is loaded into the WebView as Base64 data, so it is decoded back to HTML
        // text.
        return new String(Base64.decode(shadowOf(w).getLastLoadData().data, Base64.DEFAULT));
    }

    private static BluetoothDevice impressora(String mac, String nome) {
        // A shadow device with this address and name, as the bonded set needs.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(d).setName(nome);
        return d;
    }

    private static void texto(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void escolhe(Activity a, int id, int pos) {
        // The selection listener does its work only after Telas.espera.
        Spinner s = a.findViewById(id);
        s.setSelection(pos);
        Telas.espera();
    }

    /**
     * An image file as the picker's answer, as a plain path: ImageView loads it with
     * Drawable.createFromPath (file:// and content:// go through a ParcelFileDescriptor, whose close
     * needs java.io opened to Robolectric).
     */
    private Uri imagem(int w, int h) throws Exception {
        // The width is part of the file name, so images of different sizes get separate files.
        File f = new File(app.getCacheDir(), "logo" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank ARGB image of the asked size is written as PNG.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A plain file path with no scheme, which ImageView loads straight from the file.
        return Uri.parse(f.getPath());
    }
}
