/*
 * Keeps the product catalogue in a local SQLite database and maps rows of the produtos table to
 * and from produtos objects. The constructor hands the helper a script that creates seven tables
 * and seeds configuration, products, groups and parameters. After that, each public method opens a
 * writable connection, runs one statement or query, closes the cursor and the connection, and
 * returns. The list queries join produtos with grupo to attach each group's colour and
 * description. listarPor can also insert group header entries between the rows it returns.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Every public method reuses the one helper built in the constructor, and the shared db field is
 * reassigned on each call, so no method depends on a connection left open by another.
 */
public class produtosDao {

    /**
     * Database name passed to the helper; the same file also holds the caixa, configuracao, grupo
     * and parametros tables created by the script below.
     */
    private static final String NOME_BANCO = "CXF";
    private static final String TABELA = "produtos";
    /**
     * Version number handed to the helper together with the create and delete scripts.
     */
    private static final int VERSAO_BANCO = 1;

    /**
     * Column names used by save, update and get; the raw SQL in listar and listarPor builds its
     * select lists from these same constants.
     */
    private static final String ID = "id";
    private static final String DESCRICAO = "descricao";
    private static final String QUANTIDADE = "quantidade";
    private static final String QUANTIDADEPORVENDA = "quantidadeporvenda";
    private static final String VALORUNITARIO = "valorunitario";
    private static final String TOTAL = "total";
    private static final String ATIVO = "ativo";
    private static final String ID_GRUPO = "id_grupo";
    private static final String NAOIMPRIMIR = "naoimprimir";
    private static final String ESTOQUE = "estoque";
    private static final String CONTROLAESTOQUE = "controlaestoque";
    private static final String DATACADASTRO = "datacadastro";
    private static final String DATAATUALIZACAO = "dataatualizacao";

    /**
     * Drop statement for the produtos table only, handed to the helper alongside the create
     * script.
     */
    private static final String SCRIPT_DATABASE_DELETE = "DROP TABLE IF EXISTS produtos";
    /**
     * The order here sets the cursor indexes that get reads, 0 for id through 12 for
     * dataatualizacao, so reordering this array shifts every getInt and getString position in get.
     */
    private static final String[] COLUNAS = new String[]{
            ID, DESCRICAO, QUANTIDADE, QUANTIDADEPORVENDA, VALORUNITARIO, TOTAL, ATIVO, ID_GRUPO,
            NAOIMPRIMIR,ESTOQUE,CONTROLAESTOQUE,DATACADASTRO,DATAATUALIZACAO
    };
    /**
     * Creates seven tables, then seeds one configuracao row, fifteen products, three groups and
     * parameter rows 1 through 61. Each product insert gives thirteen values in the column order
     * of the produtos CREATE statement, with no column list, so changing that table's columns
     * means changing every seeded product row too. Every seeded product points at group 1, 2 or 3,
     * and all three are seeded, so all seeded products survive the inner joins in listar and
     * listarPor.
     */
    private static final String[] SCRIPT_DATABASE_CREATE = new String[]{
            "CREATE TABLE caixa (id integer primary key autoincrement, nome text not null, dataabertura text,saldoinicial real,datafechamento text,saldofinal real,status integer,quantidadecancelamento integer,quantidaderetiradas integer,identificador integer)",
            "CREATE TABLE caixaitens (id integer primary key autoincrement,idcaixa integer not null,status integer,idproduto integer,quantidade integer,valor real,identificador integer,tipo integer)",
            "CREATE TABLE configuracao (id integer primary  key,nomefesta text not null, datainicial text ,datafinal text , quantidadecolunas integer,serialid text,serialchave text,imprimir integer,desconto integer,cancelasemsenha integer,retirasemsenha integer,senhaadm text,senhamaster text,caixaativo integer,impressora text,tiporecibo integer,salvarsenha integer)",
            "CREATE TABLE produtos (id integer primary key autoincrement, descricao text, quantidade integer,quantidadeporvenda integer,valorunitario real,total real,ativo integer,id_grupo integer,naoimprimir integer,estoque real,controlaestoque int, datacadastro text, dataatualizacao text)",
            "CREATE TABLE grupo (id integer primary key autoincrement, descricao text, cor integer,ativo integer)",
            "CREATE TABLE parametros (id integer primary key, descricao text) ",
            "CREATE TABLE caixapagto (id integer primary key autoincrement,identificador integer,valorDinheiro real,valorCredito real,valorDebito real,valorPix real,valorCortesia real,valortemp1 real,valortemp2 real,valortemp3 real,valortemp4 real,valortemp5 real,valortemp6 real,idcaixa integer)",
            "INSERT INTO configuracao VALUES(1,'FESTA','','',3,'','',1,0,0,0,'123123','',0,'',0,1)",
            "INSERT INTO PRODUTOS VALUES (1,'CHURRASCO',1,1,35,0,1,1,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (2,'CERVEJA',1,1,4,0,1,2,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (3,'REFRIGERANTE',1,1,4,0,1,2,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (4,'SALADA',1,1,5,0,1,1,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (5,'RISOTO',1,1,5,0,1,1,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (6,'AGUA',1,1,3,0,1,2,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (7,'WHISKY',1,1,10,0,1,2,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (8,'MAIONESE',1,1,5,0,1,1,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (9,'DRURYS  ',1,1,5,0,1,2,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (10,'HALLS',1,1,2,0,1,3,1,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (11,'TRIDENT',1,1,2,0,1,3,1,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (12,'GALINHA',1,1,25,0,1,1,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (13,'CERVEJA',1,4,15,0,1,2,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (14,'DOCINHO',1,1,2.5,0,1,3,0,0,0,'','')",
            "INSERT INTO PRODUTOS VALUES (15,'PÃO',1,1,3,0,1,1,0,0,0,'','')",
            "INSERT INTO grupo VALUES (1,'COMIDA',1,1)",
            "INSERT INTO grupo VALUES (2,'BEBIDA',2,1)",
            "INSERT INTO grupo VALUES (3,'DOCES/BALAS',3,1)",
            "INSERT INTO parametros VALUES (1,'1')",
            "INSERT INTO parametros VALUES (2,'0')",
            "INSERT INTO parametros VALUES (3,'01')",
            "INSERT INTO parametros VALUES (4,'24')",
            "INSERT INTO parametros VALUES (5,'99999')",
            "INSERT INTO parametros VALUES (6,'0')",
            "INSERT INTO parametros VALUES (7,'3')",
            "INSERT INTO parametros VALUES (8,'0')",
            "INSERT INTO parametros VALUES (9,'0')",
            "INSERT INTO parametros VALUES (10,'TICKET PDV')",
            "INSERT INTO parametros VALUES (11,'0')",
            "INSERT INTO parametros VALUES (12,'0')",
            "INSERT INTO parametros VALUES (13,'0')",
            "INSERT INTO parametros VALUES (14,'-1')",
            "INSERT INTO parametros VALUES (15,'R$')",
            "INSERT INTO parametros VALUES (16,'0')",
            "INSERT INTO parametros VALUES (17,'0')",
            "INSERT INTO parametros VALUES (18,'0')",
            "INSERT INTO parametros VALUES (19,'0')",
            "INSERT INTO parametros VALUES (20,'')",
            "INSERT INTO parametros VALUES (21,'')",
            "INSERT INTO parametros VALUES (22,'')",
            "INSERT INTO parametros VALUES (23,'')",
            "INSERT INTO parametros VALUES (24,'')",
            "INSERT INTO parametros VALUES (25,'')",
            "INSERT INTO parametros VALUES (26,'')",
            "INSERT INTO parametros VALUES (27,'1')",
            "INSERT INTO parametros VALUES (28,'0')",
            "INSERT INTO parametros VALUES (29,'')",
            "INSERT INTO parametros VALUES (30,'1')",
            "INSERT INTO parametros VALUES (31,'')",
            "INSERT INTO parametros VALUES (32,'0')",
            "INSERT INTO parametros VALUES (33,'0')",
            "INSERT INTO parametros VALUES (34,'0')",
            "INSERT INTO parametros VALUES (35,'0')",
            "INSERT INTO parametros VALUES (36,'0')",
            "INSERT INTO parametros VALUES (37,'0')",
            "INSERT INTO parametros VALUES (38,'')",
            "INSERT INTO parametros VALUES (39,'')",
            "INSERT INTO parametros VALUES (40,'')",
            "INSERT INTO parametros VALUES (41,'')",
            "INSERT INTO parametros VALUES (42,'0')",
            "INSERT INTO parametros VALUES (43,'0')",
            "INSERT INTO parametros VALUES (44,'0')",
            "INSERT INTO parametros VALUES (45,'0')",
            "INSERT INTO parametros VALUES (46,'1')",
            "INSERT INTO parametros VALUES (47,'252525')",
            "INSERT INTO parametros VALUES (48,'0')",
            "INSERT INTO parametros VALUES (49,'0')",
            "INSERT INTO parametros VALUES (50,'0')",
            "INSERT INTO parametros VALUES (51,'0')",
            "INSERT INTO parametros VALUES (52,'')",
            "INSERT INTO parametros VALUES (53,'0')",
            "INSERT INTO parametros VALUES (54,'0')",
            "INSERT INTO parametros VALUES (55,'0')",
            "INSERT INTO parametros VALUES (56,'0')",
            "INSERT INTO parametros VALUES (57,'0')",
            "INSERT INTO parametros VALUES (58,'0')",
            "INSERT INTO parametros VALUES (59,'0')",
            "INSERT INTO parametros VALUES (60,'0')",
            "INSERT INTO parametros VALUES (61,'0')",

    };

    /**
     * Reassigned at the start of every method and closed before that method returns.
     */
    private SQLiteDatabase db;
    /**
     * Built once in the constructor and kept for the life of the object.
     */
    private SQLiteHelper dbH;

    /**
     * Builds the helper from the name, version and both scripts, then opens and closes a
     * connection once, so whatever setup the helper does on open happens at construction rather
     * than on the first real call.
     */
    public produtosDao(Context context) {
        dbH = new SQLiteHelper(context, NOME_BANCO, VERSAO_BANCO, SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
        db = dbH.getWritableDatabase();
        db.close();
    }

    /**
     * Inserts a new row from the object's fields; id is left out of the values so the
     * autoincrement key assigns it, and any id already set on the object is ignored.
     */
    public void save(produtos produto) {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DESCRICAO, produto.get_descricao());
        values.put(QUANTIDADE, produto.get_quantidade());
        values.put(QUANTIDADEPORVENDA, produto.get_quantidadePorVenda());
        values.put(VALORUNITARIO, produto.get_valorUnitario());
        values.put(TOTAL, produto.get_total());
        values.put(ATIVO, produto.get_ativo());
        values.put(ID_GRUPO, produto.get_id_grupo());
        values.put(NAOIMPRIMIR, produto.get_naoimprimir());
        values.put(ESTOQUE, produto.get_estoque());
        values.put(CONTROLAESTOQUE, produto.get_controlaestoque());
        values.put(DATACADASTRO, produto.get_datacadastro());
        values.put(DATAATUALIZACAO, produto.get_dataatualizacao());
        // The row id returned by insert is discarded, so a caller that needs the new id has to
        // look it up some other way, for example through getMaxColumnData before saving.
        db.insert(TABELA, null, values);
        db.close();
    }

    /**
     * Overwrites every non-key column of the row whose id matches produto.get_id(), datacadastro
     * included, so the object must carry the original registration date or that date is replaced.
     */
    public void update(produtos produto){
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DESCRICAO, produto.get_descricao());
        values.put(QUANTIDADE, produto.get_quantidade());
        values.put(QUANTIDADEPORVENDA, produto.get_quantidadePorVenda());
        values.put(VALORUNITARIO, produto.get_valorUnitario());
        values.put(TOTAL, produto.get_total());
        values.put(ATIVO, produto.get_ativo());
        values.put(ID_GRUPO, produto.get_id_grupo());
        values.put(NAOIMPRIMIR, produto.get_naoimprimir());
        values.put(ESTOQUE, produto.get_estoque());
        values.put(CONTROLAESTOQUE, produto.get_controlaestoque());
        values.put(DATACADASTRO, produto.get_datacadastro());
        values.put(DATAATUALIZACAO, produto.get_dataatualizacao());

        // The id is turned into a string by concatenating it with an empty string and bound to the
        // placeholder; if no row has that id, nothing changes and no error is raised.
        db.update(TABELA, values, ID + "=?", new String[] {"" + produto.get_id()});
        db.close();
    }

    /**
     * Removes the row with the given id; it does not look at caixaitens, so callers that need to
     * protect products already sold can check getInUse first.
     */
    public void delete(int id){
        db = dbH.getWritableDatabase();
        db.delete(TABELA, ID + "=?", new String[] {"" + id});
        db.close();
    }

    /**
     * Returns null when no row has the id; otherwise it returns a fully populated object read by
     * position in COLUNAS order.
     */
    public produtos get(long id){
        produtos produto = null;
        db = dbH.getWritableDatabase();
        // The first argument requests DISTINCT, and the id condition uses SQLite's == operator,
        // which matches on the primary key just as = would, so at most one row comes back.
        Cursor cursor = db.query(true, TABELA, COLUNAS, ID + " == ?", new String[] {"" + id}, null, null, null, null);
        // The cursor starts before its first row, so moveToFirst has to run before any column is
        // read.
        if(cursor.getCount() > 0){
            produto = new produtos();
            cursor.moveToFirst();
            produto.set_id(cursor.getInt(0));
            produto.set_descricao(cursor.getString(1));
            produto.set_quantidade(cursor.getInt(2));
            produto.set_quantidadePorVenda(cursor.getInt(3));
            produto.set_valorUnitario(cursor.getDouble(4));
            produto.set_total(cursor.getDouble(5));
            produto.set_ativo(cursor.getInt(6));
            produto.set_id_grupo(cursor.getInt(7));
            produto.set_naoimprimir(cursor.getInt(8));
            produto.set_estoque(cursor.getDouble(9));
            produto.set_controlaestoque(cursor.getInt(10));
            produto.set_datacadastro(cursor.getString(11));
            produto.set_dataatualizacao(cursor.getString(12));
        }
        // The cursor is closed before the connection on both paths, whether or not a row was
        // found.
        cursor.close();
        db.close();
        return produto;
    }

    /**
     * Returns the highest id in produtos plus one; with only the fifteen seeded products present,
     * max(id) is 15 and the method returns 16.
     */
    public int getMaxColumnData() {
        db = dbH.getWritableDatabase();
        // An aggregate with no GROUP BY always yields exactly one row, so the count check below
        // takes its first branch even when the table is empty.
        String sql = "select max(" + ID + ") from " + TABELA;
        Cursor cursor = db.rawQuery(sql,null);

        // Both branches close the cursor and the connection before returning.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int maxId = cursor.getInt(0);
            cursor.close();
            db.close();
            return maxId + 1;
        } else {
            cursor.close();
            db.close();
            return 0;
        }
    }

    /**
     * Returns products ordered by group description and then product description, each carrying
     * its group colour. tipo 0 returns every product; any other value returns only rows with ativo
     * = 1 and, unless mostrarTodos is 1, only the first four of those.
     */
    public ArrayList<produtos> listar(int tipo,int mostrarTodos) {
        produtos produto;
        ArrayList<produtos> lista;
        db = dbH.getWritableDatabase();
        // Both branches build their own list and close their own cursor and connection, so neither
        // path leaves the connection open.
        if (tipo == 0) {
            lista = new ArrayList<produtos>();
            // The select uses the literal 0 in place of the stored quantidade, so every listed
            // product comes back with quantity 0 whatever the table holds. The inner join drops
            // products whose id_grupo matches no grupo row.
            String sql = "select a." + ID + ",a." + DESCRICAO + ",0 " + QUANTIDADE + ",a."
                    + QUANTIDADEPORVENDA + ",a." + VALORUNITARIO + ",a." + TOTAL + ",a." + ATIVO
                    + ",a." + ID_GRUPO + ",a." + NAOIMPRIMIR + ",a." + ESTOQUE + ",a." + CONTROLAESTOQUE
                    + ","  + "a." + DATACADASTRO + ","  + "a." + DATAATUALIZACAO + ",b.cor"
                    + " from " + TABELA + " a inner join grupo b on b.id=a.id_grupo"
                    + " order by b.descricao,a." + DESCRICAO;

            Cursor cursorProdutos = db.rawQuery(sql, null);
            if (cursorProdutos.getCount() > 0){
                cursorProdutos.moveToFirst();
                do {
                    produto = new produtos();
                    produto.set_id(cursorProdutos.getInt(0));
                    produto.set_descricao(cursorProdutos.getString(1));
                    // Reads the literal 0 from the select, not the stored quantity.
                    produto.set_quantidade(cursorProdutos.getInt(2));
                    produto.set_quantidadePorVenda(cursorProdutos.getInt(3));
                    produto.set_valorUnitario(cursorProdutos.getDouble(4));
                    produto.set_total(cursorProdutos.getDouble(5));
                    produto.set_ativo(cursorProdutos.getInt(6));
                    produto.set_id_grupo(cursorProdutos.getInt(7));
                    produto.set_naoimprimir(cursorProdutos.getInt(8));
                    produto.set_estoque(cursorProdutos.getDouble(9));
                    produto.set_controlaestoque(cursorProdutos.getInt(10));
                    produto.set_datacadastro(cursorProdutos.getString(11));
                    produto.set_dataatualizacao(cursorProdutos.getString(12));
                    // Index 13 is b.cor, the extra joined column; the first thirteen columns
                    // follow the same order as COLUNAS.
                    produto.set_cor(cursorProdutos.getInt(13));
                    lista.add(produto);
                } while (cursorProdutos.moveToNext());
            }

            cursorProdutos.close();
            db.close();
            return lista;
        } else {
            lista = new ArrayList<produtos>();
            // Same select as the tipo 0 branch, plus a filter that keeps only rows whose ativo
            // flag is exactly 1.
            String sql = "select a." + ID + ",a." + DESCRICAO + ",0 " + QUANTIDADE + ",a."
                    + QUANTIDADEPORVENDA + ",a." + VALORUNITARIO + ",a." + TOTAL + ",a." + ATIVO
                    + ",a." + ID_GRUPO + ",a." + NAOIMPRIMIR + ",a." + ESTOQUE + ",a." + CONTROLAESTOQUE
                    + ","  + "a." + DATACADASTRO + ","  + "a." + DATAATUALIZACAO + ",b.cor"
                    + " from " + TABELA + " a inner join grupo b on b.id=a.id_grupo where a."+ ATIVO + " =1"
                    +" order by b.descricao,a." + DESCRICAO;

            // The query has no LIMIT, so the cursor still walks every active row; the cap on the
            // list size is applied in Java below.
            Cursor cursorProdutos = db.rawQuery(sql, null);
            if(cursorProdutos.getCount() > 0){
                // Counts rows read so far; it is incremented before the check below, so its value
                // for the current row starts at 1.
                int i = 0;
                cursorProdutos.moveToFirst();
                do {
                    produto = new produtos();
                    produto.set_id(cursorProdutos.getInt(0));
                    produto.set_descricao(cursorProdutos.getString(1));
                    produto.set_quantidade(cursorProdutos.getInt(2));
                    produto.set_quantidadePorVenda(cursorProdutos.getInt(3));
                    produto.set_valorUnitario(cursorProdutos.getDouble(4));
                    produto.set_total(cursorProdutos.getDouble(5));
                    produto.set_ativo(cursorProdutos.getInt(6));
                    produto.set_id_grupo(cursorProdutos.getInt(7));
                    produto.set_naoimprimir(cursorProdutos.getInt(8));
                    produto.set_estoque(cursorProdutos.getDouble(9));
                    produto.set_controlaestoque(cursorProdutos.getInt(10));
                    produto.set_datacadastro(cursorProdutos.getString(11));
                    produto.set_dataatualizacao(cursorProdutos.getString(12));
                    produto.set_cor(cursorProdutos.getInt(13));
                    // Incremented for every row, whether or not that row is added to the list.
                    i++;
                    if (mostrarTodos == 1) {
                        lista.add(produto);
                    } else {
                        // Because i is already 1 on the first row, rows 1 to 4 pass and the fifth
                        // row (i = 5) and all later rows are skipped, so the shortened list holds
                        // at most four products.
                        if (i < 5) {
                            lista.add(produto);
                        }
                    }
                } while (cursorProdutos.moveToNext());
            }
            cursorProdutos.close();
            db.close();
            return lista;
        }
    }

    /**
     * Builds a header entry, not a real product: id -1 marks it, and the description holds the
     * group name. Other fields keep whatever defaults produtos gives them.
     */
    private produtos addLetter(String letra){
        produtos produtoLetra = new produtos();
        // Callers can test for id -1 to tell header entries from real rows, since autoincrement
        // ids start at 1.
        produtoLetra.set_id(-1);
        produtoLetra.set_descricao(letra);
        return produtoLetra;
    }

    /**
     * Lists products, all of them when pesquisa is empty or only those whose description contains
     * it. When semLetras is false, a header entry from addLetter goes before each new group
     * description. For example, with seeded data and pesquisa "CERVEJA", both matching products
     * are in group 2, so the list is one header followed by two products.
     */
    public ArrayList<produtos> listarPor(String pesquisa, boolean semLetras) {
        produtos produto;
        ArrayList<produtos> lista;
        db = dbH.getWritableDatabase();
        // The length test dereferences pesquisa, so callers pass an empty string, not null, to
        // mean no filter.
        if(pesquisa.length() == 0){
            lista = new ArrayList<produtos>();
            // Same columns as in listar plus b.descricao at index 14, which supplies both the
            // group header text and each product's group description.
            String sql = "select a." + ID + ",a." + DESCRICAO + ",0 " + QUANTIDADE + ",a."
                    + QUANTIDADEPORVENDA + ",a." + VALORUNITARIO + ",a." + TOTAL + ",a." + ATIVO
                    + ",a." + ID_GRUPO + ",a." + NAOIMPRIMIR + ",a." + ESTOQUE + ",a." + CONTROLAESTOQUE
                    + ","  + "a." + DATACADASTRO + ","  + "a." + DATAATUALIZACAO + ",b.cor,b.descricao"
                    + " from " + TABELA + " a inner join grupo b on b.id=a.id_grupo"
                    + " order by b.descricao,a." + DESCRICAO;

            Cursor cursorProdutos = db.rawQuery(sql, null);
            if(cursorProdutos.getCount() > 0){
                cursorProdutos.moveToFirst();
                // Holds the group description of the previous row; since rows are sorted by group
                // description, a change in this value marks the start of a new group.
                String strLetra = "";
                do {
                    // A header is added only when the group description differs from the previous
                    // row's and semLetras is false; with semLetras true the list holds only real
                    // products.
                    if(!strLetra.equals(cursorProdutos.getString(14)) && !semLetras){
                        lista.add(addLetter(cursorProdutos.getString(14)));
                    }
                    produto = new produtos();
                    produto.set_id(cursorProdutos.getInt(0));
                    produto.set_descricao(cursorProdutos.getString(1));
                    produto.set_quantidade(cursorProdutos.getInt(2));
                    produto.set_quantidadePorVenda(cursorProdutos.getInt(3));
                    produto.set_valorUnitario(cursorProdutos.getDouble(4));
                    produto.set_total(cursorProdutos.getDouble(5));
                    produto.set_ativo(cursorProdutos.getInt(6));
                    produto.set_id_grupo(cursorProdutos.getInt(7));
                    produto.set_naoimprimir(cursorProdutos.getInt(8));
                    produto.set_estoque(cursorProdutos.getDouble(9));
                    produto.set_controlaestoque(cursorProdutos.getInt(10));
                    produto.set_datacadastro(cursorProdutos.getString(11));
                    produto.set_dataatualizacao(cursorProdutos.getString(12));
                    produto.set_cor(cursorProdutos.getInt(13));
                    // Unlike listar, listarPor also stores the group description on each product.
                    produto.set_descricao_grupo(cursorProdutos.getString(14));
                    lista.add(produto);
                    // Updated after the product is added, so the comparison on the next row sees
                    // the group just emitted.
                    strLetra = cursorProdutos.getString(14);
                } while (cursorProdutos.moveToNext());
            }
            cursorProdutos.close();
            db.close();
            return lista;
        } else {
            lista = new ArrayList<produtos>();
            // Same query as the empty-search branch with a LIKE filter on the product description;
            // the wildcards are added around the bound value, so the search text can match
            // anywhere in the description.
            String sql = "select a." + ID + ",a." + DESCRICAO + ",0 " + QUANTIDADE + ",a."
                    + QUANTIDADEPORVENDA + ",a." + VALORUNITARIO + ",a." + TOTAL + ",a." + ATIVO
                    + ",a." + ID_GRUPO + ",a." + NAOIMPRIMIR + ",a." + ESTOQUE + ",a." + CONTROLAESTOQUE
                    + ","  + "a." + DATACADASTRO + ","  + "a." + DATAATUALIZACAO + ",b.cor,b.descricao"
                    + " from " + TABELA + " a inner join grupo b on b.id=a.id_grupo where a." + DESCRICAO + " like ?"
                    +" order by b.descricao,a." + DESCRICAO;

            // search text is bound as a parameter, not concatenated into the SQL
            Cursor cursorProdutos = db.rawQuery(sql, new String[] {"%" + pesquisa + "%"});
            // The header logic and column mapping below repeat the empty-search branch, so a
            // change to one branch normally has to be made in the other as well.
            if(cursorProdutos.getCount() > 0){
                cursorProdutos.moveToFirst();
                String strLetra = "";
                do {
                    // Headers are based only on the matching rows, so a group with no matches gets
                    // no header.
                    if(!strLetra.equals(cursorProdutos.getString(14)) && !semLetras){
                        lista.add(addLetter(cursorProdutos.getString(14)));
                    }
                    produto = new produtos();
                    produto.set_id(cursorProdutos.getInt(0));
                    produto.set_descricao(cursorProdutos.getString(1));
                    produto.set_quantidade(cursorProdutos.getInt(2));
                    produto.set_quantidadePorVenda(cursorProdutos.getInt(3));
                    produto.set_valorUnitario(cursorProdutos.getDouble(4));
                    produto.set_total(cursorProdutos.getDouble(5));
                    produto.set_ativo(cursorProdutos.getInt(6));
                    produto.set_id_grupo(cursorProdutos.getInt(7));
                    produto.set_naoimprimir(cursorProdutos.getInt(8));
                    produto.set_estoque(cursorProdutos.getDouble(9));
                    produto.set_controlaestoque(cursorProdutos.getInt(10));
                    produto.set_datacadastro(cursorProdutos.getString(11));
                    produto.set_dataatualizacao(cursorProdutos.getString(12));
                    produto.set_cor(cursorProdutos.getInt(13));
                    produto.set_descricao_grupo(cursorProdutos.getString(14));
                    lista.add(produto);
                    strLetra = cursorProdutos.getString(14);
                } while (cursorProdutos.moveToNext());
            }
            cursorProdutos.close();
            db.close();
            return lista;
        }
    }

    /**
     * Deletes every row of produtos and leaves the table and the other tables in place; caixaitens
     * rows that point at the deleted ids are not touched.
     */
    public void deleteAll(){
        db = dbH.getWritableDatabase();
        // Passing null for the where clause and its arguments makes the delete apply to every row.
        db.delete(TABELA, null, null);
        db.close();
    }

    /**
     * Returns how many caixaitens rows reference the product, so 0 means it has never been
     * registered in a sale item.
     */
    public int getInUse(int idProduto){
        int retorno = 0;
        db = dbH.getWritableDatabase();
        // The id is an int, so its string form is digits with an optional minus sign; count(*)
        // always returns exactly one row, 0 when nothing matches.
        String sql = "select count(*) from caixaitens where idproduto=" + String.valueOf(idProduto);
        Cursor cursor = db.rawQuery(sql,null);
        // Both branches close the cursor and the connection before returning; the first branch
        // returns the count read from the single result row.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            retorno = cursor.getInt(0);
            cursor.close();
            db.close();
            return  retorno;
        } else {
            cursor.close();
            db.close();
            return  0;
        }
    }
}
