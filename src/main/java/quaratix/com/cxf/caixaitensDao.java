/*
 * Reads and writes caixaitens rows in the SQLite database named CXF, reached through an
 * SQLiteHelper built once in the constructor. Each public method opens a writable database from
 * that helper, does one insert, update, delete or query, and closes it before returning. No
 * connection stays open between calls, so calls need no particular order. atualizaEstoque is the
 * exception: it changes product stock through produtosDao and leaves this table alone.
 * listarPorIdenficador joins produtos to add description, units per sale and unit price to each
 * item. For identificador -1 it returns a placeholder item instead.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class caixaitensDao {

    private SQLiteHelper dbH;
    /**
     * Reassigned at the start of each method and closed at its end; it holds no useful state
     * between calls.
     */
    private SQLiteDatabase db;

    private static final int VERSAO_BANCO = 1;
    private static final String TABELA = "caixaitens";
    private static final String NOME_BANCO = "CXF";

    private static final String ID = "id";
    private static final String IDCAIXA = "idcaixa";
    private static final String STATUS = "status";
    private static final String IDPRODUTO = "idproduto";
    private static final String QUANTIDADE = "quantidade";
    private static final String VALOR = "valor";
    private static final String IDENTIFICADOR = "identificador";
    private static final String TIPO = "tipo";
    private Context _context;

    private static final String SCRIPT_DATABASE_DELETE =
            "DROP TABLE IF EXISTS caixaitens";
    /**
     * The statements cover several tables, not only caixaitens, and SQLiteHelper receives them
     * together with a drop statement that names only caixaitens.
     */
    private static final String[] SCRIPT_DATABASE_CREATE =
            new String[]{
                    "CREATE TABLE caixa (id integer primary key autoincrement, nome text not null, dataabertura text,saldoinicial real,datafechamento text,saldofinal real,status integer,quantidadecancelamento integer,quantidaderetiradas integer,identificador integer)",
                    "CREATE TABLE caixaitens (id integer primary key autoincrement,idcaixa integer not null,status integer,idproduto integer,quantidade integer,valor real,identificador integer)",
                    "CREATE TABLE configuracao (id integer primary  key,nomefesta text not null, datainicial text ,datafinal text , quantidadecolunas integer,serialid text,serialchave text,imprimir integer,desconto integer,cancelasemsenha integer,retirasemsenha integer,senhaadm text,senhamaster text,caixaativo integer,impressora text,tiporecibo integer,salvarsenha integer)",
                    "CREATE TABLE produtos (id integer primary key autoincrement, descricao text, quantidade integer,quantidadeporvenda integer,valorunitario real,total real,ativo integer,id_grupo integer,naoimprimir integer)",
                    "CREATE TABLE grupo (id integer primary key autoincrement, descricao text, cor integer,ativo integer)"
            };

    /**
     * The order here fixes the cursor indexes read in get: 0 id, 1 idcaixa, 2 status, 3 idproduto,
     * 4 quantidade, 5 valor, 6 identificador, 7 tipo.
     */
    private static final String[] COLUNAS = new String[]{ID, IDCAIXA, STATUS, IDPRODUTO, QUANTIDADE, VALOR, IDENTIFICADOR, TIPO};

    public caixaitensDao(Context context) {
        dbH = new SQLiteHelper(context,
                NOME_BANCO, VERSAO_BANCO,
                SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
        // The context is kept for produtosDao in atualizaEstoque and for string resources in
        // listarPorIdenficador.
        _context = context;
    }

    public void deleteAll() {
        db = dbH.getWritableDatabase();
        // Apaga todos os registros
        db.delete(TABELA, null, null);
        db.close();
    }

    public void save(caixaitens item) {
        db = dbH.getWritableDatabase();
        // Cria um mapa de valores, onde as colunas são as chaves
        ContentValues values = new ContentValues();
        // ID is left out of the values, so the row key is not taken from the item.
        values.put(IDCAIXA, item.get_idCaixa());
        values.put(STATUS, item.get_status());
        values.put(IDPRODUTO, item.get_idProduto());
        values.put(QUANTIDADE, item.get_quantidade());
        values.put(VALOR, item.get_valor());
        values.put(IDENTIFICADOR, item.get_identificador());
        values.put(TIPO, item.get_tipo());
        db.insert(TABELA, null, values);
        db.close();
    }

    /**
     * Changes stock only for products whose controlaestoque is 1; other products are left as they
     * are. An incrementa of 0 subtracts and any other value adds. For example, stock 10 and
     * quantidade 3 give 7 with incrementa 0, and 13 with incrementa 1.
     */
    public void atualizaEstoque(int idProduto, double quantidade, int incrementa) {
        db = dbH.getWritableDatabase();

        produtosDao prodDao = new produtosDao(_context);
        produtos prod = prodDao.get(idProduto);

        if (prod.get_controlaestoque() == 1) {
            if (incrementa == 0) {
                prod.set_estoque(prod.get_estoque() - quantidade);
            } else {
                prod.set_estoque(prod.get_estoque() + quantidade);
            }
            // The changed product is written back through produtosDao, not through this table.
            prodDao.update(prod);
        }

        db.close();
    }

    public void update(caixaitens item) {
        db = dbH.getWritableDatabase();

        // Define valores a serem alterados
        ContentValues values = new ContentValues();
        // ID is put with the same value the WHERE clause matches, so the key is rewritten
        // unchanged.
        values.put(ID, item.get_id());
        values.put(IDCAIXA, item.get_idCaixa());
        values.put(STATUS, item.get_status());
        values.put(IDPRODUTO, item.get_idProduto());
        values.put(QUANTIDADE, item.get_quantidade());
        values.put(VALOR, item.get_valor());
        values.put(IDENTIFICADOR, item.get_identificador());
        values.put(TIPO, item.get_tipo());


        // Define cláusula WHERE para identificar o registro a ser alterado
        // Os argumentos são under demand, para prevenir SQL Injection
        String where = ID + "=?";
        String[] whereArgs = {item.get_id() + ""};

        // Atualizar registro
        db.update(TABELA, values, where, whereArgs);
        db.close();
    }

    public void delete(int id) {
        db = dbH.getWritableDatabase();

        // Define cláusula WHERE para identificar o registro a ser apagado
        // Os argumentos são under demand, para prevenir SQL Injection
        String where = ID + "=?";
        String[] whereArgs = {id + ""};

        // Executa a exclusão
        db.delete(TABELA, where, whereArgs);
        db.close();
    }

    public void deleteIdentificador(int identificador, int idcaixa) {
        db = dbH.getWritableDatabase();

        // Define cláusula WHERE para identificar o registro a ser apagado
        // Os argumentos são under demand, para prevenir SQL Injection
        String where = IDENTIFICADOR + "=? and idcaixa=?";
        // Removes every item of that sale in that register, which may be several rows.
        String[] whereArgs = {identificador + "", idcaixa + ""};

        // Executa a exclusão
        db.delete(TABELA, where, whereArgs);
        db.close();
    }


    /**
     * Returns the largest item id among rows of register idcaixa whose status is 1 or 2. An
     * aggregate query returns one row even when nothing matches, so the count check passes. The
     * NULL max is then read by getInt, which gives 0 on Android's SQLite cursor.
     */
    public int getMaxColumnDataCx(int idcaixa) {
        db = dbH.getWritableDatabase();
        String sql = "select max(id)" +
                " from caixaitens where status in(1,2) and idcaixa=" + String.valueOf(idcaixa);
        Cursor cursor = db.rawQuery(sql, null);
        int maxId = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            maxId = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return maxId;
    }

    /**
     * With identificador -1 the database is not touched, and a list holding one placeholder item
     * is returned.
     */
    public ArrayList<caixaitens> listarPorIdenficador(int identificador, int caixaativo) {
        util.setLocale(_context);
        ArrayList<caixaitens> lista = new ArrayList<>();
        if (identificador != -1) {
            db = dbH.getWritableDatabase();
            // The selected columns are read by position below: indexes 0 to 7 come from caixaitens
            // and indexes 8 to 10 from produtos. The inner join drops items whose product row is
            // absent, and naoimprimir=0 keeps only products with that flag at 0.
            String sql = "select a.id,a.idcaixa,a.status,a.idproduto,a.quantidade,a.valor,a.identificador,a.tipo,b.descricao,b.quantidadePorVenda,b.valorUnitario from caixaitens a" +
                    " inner join produtos b on b.id=a.idproduto" +
                    " where b.naoimprimir=0 and a.identificador = " + String.valueOf(identificador) + " and a.idcaixa=" + String.valueOf(caixaativo);
            Cursor cursor = db.rawQuery(sql, null);
            // The do/while reads a row before it calls moveToNext, so this guard stops an empty
            // result from being read.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    caixaitens item = new caixaitens();
                    item.set_id(cursor.getInt(0));
                    item.set_idCaixa(cursor.getInt(1));
                    item.set_status(cursor.getInt(2));
                    item.set_idProduto(cursor.getInt(3));
                    item.set_quantidade(cursor.getInt(4));
                    item.set_valor(cursor.getDouble(5));
                    item.set_identificador(cursor.getInt(6));
                    item.set_tipo(cursor.getInt(7));
                    item.set_descricao(cursor.getString(8));
                    item.set_quantidadePorVenda(cursor.getInt(9));
                    item.set_valorUnitario(cursor.getDouble(10));
                    lista.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } else {
            // The bounds 1 to 1 make the loop run exactly once, so the placeholder list always
            // holds one item with id 1.
            for (int i = 1; i <= 1; i++) {
                caixaitens item = new caixaitens();
                item.set_id(i);
                // The description is the produto string resource in upper case followed by a space
                // and the loop index, 1.
                item.set_descricao(_context.getResources().getString(R.string.produto).toUpperCase() + " " + String.valueOf(i));
                item.set_quantidade(1);
                item.set_quantidadePorVenda(1);
                item.set_valorUnitario(1);

                item.set_status(1);
                item.set_idProduto(1);
                item.set_tipo(1);
                lista.add(item);
            }
        }
        return lista;
    }

    public caixaitens get(int id) {
        db = dbH.getWritableDatabase();

        // In SQLite, == compares the same way as =; since id is the primary key, at most one row
        // matches.
        String where = ID + " == ?";
        String args[] = {id + ""};

        Cursor cursor =
                db.query(true, TABELA, COLUNAS, where, args,
                        null, null, null, null);
        // Stays null when no row has this id, so callers must check the result before use.
        caixaitens item = null;

        if (cursor.getCount() > 0) {
            item = new caixaitens();
            cursor.moveToFirst();
            item.set_id(cursor.getInt(0));
            item.set_idCaixa(cursor.getInt(1));
            item.set_status(cursor.getInt(2));
            item.set_idProduto(cursor.getInt(3));
            item.set_quantidade(cursor.getInt(4));
            item.set_valor(cursor.getDouble(5));
            item.set_identificador(cursor.getInt(6));
            // Description, units per sale and unit price are not in COLUNAS and stay unset on the
            // returned item.
            item.set_tipo(cursor.getInt(7));
        }
        cursor.close();
        db.close();
        return item;
    }
}
