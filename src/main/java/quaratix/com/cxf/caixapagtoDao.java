/*
 * Reads and writes rows of the caixapagto table in the CXF database, one row per identificador
 * holding several amount columns and an idcaixa. Each method opens a writable database from the
 * SQLiteHelper built in the constructor, runs one operation and closes it before returning. get
 * reads columns by the COLUNAS order. listarPorIdenficador uses select *, so its indexes follow
 * the table's own column order instead.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class caixapagtoDao {

    private SQLiteHelper dbH;
    /**
     * Opened afresh by each method and closed before it returns; nothing is kept open between
     * calls.
     */
    private SQLiteDatabase db;

    private static final int VERSAO_BANCO = 1;
    private static final String TABELA = "caixapagto";
    private static final String NOME_BANCO = "CXF";

    private static final String ID = "id";
    private static final String IDENTIFICADOR = "identificador";
    private static final String VALORDINHEIRO = "valorDinheiro";
    private static final String VALORCREDITO = "valorCredito";
    private static final String VALORDEBITO = "valorDebito";
    private static final String VALORPIX = "valorPix";
    private static final String VALORCORTESIA = "valorCortesia";
    private static final String VALORTEMP1 = "valortemp1";
    private static final String VALORTEMP2 = "valortemp2";
    private static final String VALORTEMP3 = "valortemp3";
    private static final String VALORTEMP4 = "valortemp4";
    private static final String VALORTEMP5 = "valortemp5";
    private static final String VALORTEMP6 = "valortemp6";
    private static final String IDCAIXA = "idcaixa";
    private Context _context;

    private static final String SCRIPT_DATABASE_DELETE =
            "DROP TABLE IF EXISTS caixapagto";
    private static final String[] SCRIPT_DATABASE_CREATE =
            new String[]{
                    "CREATE TABLE grupo (id integer primary key autoincrement, descricao text, cor integer,ativo integer)",
            };

    /**
     * This order fixes the indexes in get: 0 id, 1 identificador, 2 valorDinheiro, 3 valorCredito,
     * 4 valorDebito, 5 valorPix, 6 valorCortesia, 7 to 12 valortemp1 to valortemp6, 13 idcaixa.
     */
    private static final String[] COLUNAS = new String[]{ID, IDENTIFICADOR
            ,VALORDINHEIRO,VALORCREDITO,VALORDEBITO,VALORPIX,VALORCORTESIA,VALORTEMP1,VALORTEMP2,VALORTEMP3,VALORTEMP4,VALORTEMP5,VALORTEMP6,IDCAIXA
    };

    public caixapagtoDao(Context context) {
        dbH = new SQLiteHelper(context,
                NOME_BANCO, VERSAO_BANCO,
                SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
        // The context is kept for util.setLocale in listarPorIdenficador.
        _context = context;
    }

    public void deleteAll() {
        db = dbH.getWritableDatabase();
        // Apaga todos os registros
        db.delete(TABELA, null, null);
        db.close();
    }

    public void save(caixapagto item) {
        db = dbH.getWritableDatabase();
        // Cria um mapa de valores, onde as colunas são as chaves
        ContentValues values = new ContentValues();
        // Every amount column is written, including the six valortemp slots; ID is left out, so
        // save never sets it.
        values.put(IDENTIFICADOR, item.get_identificador());
        values.put(VALORDINHEIRO, item.get_valorDinheiro());
        values.put(VALORCREDITO, item.get_valorCredito());
        values.put(VALORDEBITO, item.get_valorDebito());
        values.put(VALORPIX, item.get_valorPix());
        values.put(VALORCORTESIA, item.get_valorCortesia());

        values.put(VALORTEMP1, item.get_valortemp1());
        values.put(VALORTEMP2, item.get_valortemp2());
        values.put(VALORTEMP3, item.get_valortemp3());
        values.put(VALORTEMP4, item.get_valortemp4());
        values.put(VALORTEMP5, item.get_valortemp5());
        values.put(VALORTEMP6, item.get_valortemp6());

        values.put(IDCAIXA, item.get_idcaixa());


        db.insert(TABELA, null, values);
        db.close();
    }

    public void update(caixapagto item) {
        db = dbH.getWritableDatabase();

        // Define valores a serem alterados
        ContentValues values = new ContentValues();
        // Every column except ID is rewritten from the item. Amounts the caller never set go in as
        // the double default 0.0, so pass an object first loaded with get.
        values.put(IDENTIFICADOR, item.get_identificador());
        values.put(VALORDINHEIRO, item.get_valorDinheiro());
        values.put(VALORCREDITO, item.get_valorCredito());
        values.put(VALORDEBITO, item.get_valorDebito());
        values.put(VALORPIX, item.get_valorPix());
        values.put(VALORCORTESIA, item.get_valorCortesia());

        values.put(VALORTEMP1, item.get_valortemp1());
        values.put(VALORTEMP2, item.get_valortemp2());
        values.put(VALORTEMP3, item.get_valortemp3());
        values.put(VALORTEMP4, item.get_valortemp4());
        values.put(VALORTEMP5, item.get_valortemp5());
        values.put(VALORTEMP6, item.get_valortemp6());

        values.put(IDCAIXA, item.get_idcaixa());


        // Define cláusula WHERE para identificar o registro a ser alterado
        // Os argumentos são under demand, para prevenir SQL Injection
        String where = ID + "=?";
        // The id is used only in the WHERE clause, so the row key itself is not rewritten.
        String[] whereArgs = {item.get_id() +""};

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

    /**
     * Removes the payment row of that sale in that register.
     */
    public void deleteIdentificador(int identificador, int idcaixa) {
        db = dbH.getWritableDatabase();

        // Define cláusula WHERE para identificar o registro a ser apagado
        // Os argumentos são under demand, para prevenir SQL Injection
        String where = IDENTIFICADOR + "=? and idcaixa=?";
        String[] whereArgs = {identificador + "", idcaixa + ""};

        // Executa a exclusão
        db.delete(TABELA, where, whereArgs);
        db.close();
    }



    /**
     * Matches on identificador only, with no idcaixa condition, so rows from every register that
     * share the value are returned.
     */
    public ArrayList<caixapagto> listarPorIdenficador(int identificador) {
        util.setLocale(_context);
        ArrayList<caixapagto> lista = new ArrayList<>();
        db = dbH.getWritableDatabase();
        String sql = "select * from caixapagto a" +
                " where a.identificador = " + String.valueOf(identificador);
        // select * returns columns in the table's declared order, so indexes 0 to 13 below depend
        // on that order rather than on COLUNAS.
        Cursor cursor = db.rawQuery(sql, null);
        // The guard keeps the do/while from reading a row when the result is empty.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                caixapagto item = new caixapagto();
                item.set_id(cursor.getInt(0));
                item.set_identificador(cursor.getInt(1));
                item.set_valorDinheiro(cursor.getDouble(2));
                // Index 3 goes to the debit amount and index 4 to the credit amount here, which is
                // the reverse of how get reads them.
                item.set_valorDebito(cursor.getDouble(3));
                item.set_valorCredito(cursor.getDouble(4));
                item.set_valorPix(cursor.getDouble(5));
                item.set_valorCortesia(cursor.getDouble(6));
                item.set_valortemp1(cursor.getDouble(7));
                item.set_valortemp2(cursor.getDouble(8));
                item.set_valortemp3(cursor.getDouble(9));
                item.set_valortemp4(cursor.getDouble(10));
                item.set_valortemp5(cursor.getDouble(11));
                item.set_valortemp6(cursor.getDouble(12));
                item.set_idcaixa(cursor.getInt(13));
                lista.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return lista;
    }

    public caixapagto get(int id) {
        db = dbH.getWritableDatabase();

        String where = ID + " == ?";
        String args[] = {id + ""};

        Cursor cursor =
                db.query(true, TABELA, COLUNAS, where, args,
                        null, null, null, null);
        // Stays null when no row has this id.
        caixapagto item = null;

        if (cursor.getCount() > 0) {
            item = new caixapagto();
            cursor.moveToFirst();
            item.set_id(cursor.getInt(0));
            item.set_identificador(cursor.getInt(1));
            item.set_valorDinheiro(cursor.getDouble(2));
            // COLUNAS lists valorCredito before valorDebito
            item.set_valorCredito(cursor.getDouble(3));
            item.set_valorDebito(cursor.getDouble(4));
            item.set_valorPix(cursor.getDouble(5));
            item.set_valorCortesia(cursor.getDouble(6));
            item.set_valortemp1(cursor.getDouble(7));
            item.set_valortemp2(cursor.getDouble(8));
            item.set_valortemp3(cursor.getDouble(9));
            item.set_valortemp4(cursor.getDouble(10));
            item.set_valortemp5(cursor.getDouble(11));
            item.set_valortemp6(cursor.getDouble(12));
            item.set_idcaixa(cursor.getInt(13));
        }
        cursor.close();
        db.close();
        return item;
    }
}
