/*
 * Stores caixa records in the SQLite database and builds report lists from them and from the
 * caixaitens, produtos and caixapagto tables. Every method opens a writable database through the
 * shared helper, does its work and closes it before returning, so the db field holds no open
 * connection between calls. Methods that call get or somaMovimento open and close it several times
 * in one run. The report builders reuse produtos as a generic row: a description, a quantity or an
 * amount in valorUnitario, and an ativo flag that caixaRel1Adapter reads to pick the text color.
 * The balance figures all come from somaMovimento, which sums either caixaitens or caixapagto
 * depending on the anterior flag.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class caixaDao {
    private static final int VERSAO_BANCO    = 1;
    private static final String TABELA          = "caixa";
    private static final String NOME_BANCO = "CXF";

    /**
     * Column names of the caixa table. They must match the CREATE script below, because save,
     * update and get address columns through them.
     */
    private static final String ID = "id";
    private static final String NOME = "nome";
    private static final String DATAABERTURA = "dataabertura";
    private static final String SALDOINICIAL = "saldoinicial";
    private static final String DATAFECHAMENTO = "datafechamento";
    private static final String SALDOFINAL = "saldofinal";
    private static final String STATUS = "status";
    private static final String QUANTIDADECANCELAMENTO = "quantidadecancelamento";
    private static final String QUANTITIDADERETIRADAS = "quantidaderetiradas";
    private static final String IDENTIFICADOR = "identificador";


    /**
     * Creation script for five tables, handed to SQLiteHelper together with the database name and
     * version 1. The caixapagto table is not part of it and is created separately by
     * createTablePagto.
     */
    private static final String[] SCRIPT_DATABASE_CREATE = new String[] {
            "CREATE TABLE caixa (id integer primary key autoincrement, nome text not null, "
                    + "dataabertura text,saldoinicial real,datafechamento text,saldofinal real,status integer"
                    +",quantidadecancelamento integer"
                    +",quantidaderetiradas integer"
                    +",identificador integer"
                    +")",
            "CREATE TABLE caixaitens (id integer primary key autoincrement,idcaixa integer not null,"
                    + "status integer,idproduto integer,quantidade integer,valor real"
                    +",identificador integer"
                    +")",
            "CREATE TABLE configuracao (id integer primary  key,nomefesta text not null, "
                    + "datainicial text ,datafinal text , quantidadecolunas integer,serialid text,serialchave text,imprimir integer,desconto integer"
                    +",cancelasemsenha integer,retirasemsenha integer,senhaadm text,senhamaster text,caixaativo integer,impressora text,tiporecibo integer,salvarsenha integer"
                    +")",
            "CREATE TABLE produtos (id integer primary key autoincrement, descricao text, quantidade integer,quantidadeporvenda integer"
                    + ",valorunitario real"
                    + ",total real"
                    + ",ativo integer"
                    + ",id_grupo integer"
                    + ",naoimprimir integer"
                    +")",
            "CREATE TABLE grupo (id integer primary key autoincrement, descricao text, cor integer,ativo integer"
                    +")",
    };
    
    /**
     * This script names only the caixa table. The other tables created above do not appear in it.
     */
    private static final String SCRIPT_DATABASE_DELETE =
            "DROP TABLE IF EXISTS caixa" ;
    /**
     * Column order matters because get reads the cursor by position: index 0 is id and index 9 is
     * identificador.
     */
    private static final String[] COLUNAS = new String[]{
            ID, NOME, DATAABERTURA, SALDOINICIAL,DATAFECHAMENTO,SALDOFINAL,STATUS,QUANTIDADECANCELAMENTO,QUANTITIDADERETIRADAS,IDENTIFICADOR
    };
    /**
     * dbH is built once per instance. db is reassigned at the start of each method and closed at
     * its end.
     */
    private SQLiteHelper dbH;
    private SQLiteDatabase db;
    private Context _ctx;

    public caixaDao( Context ctx){
        _ctx = ctx;
        dbH = new SQLiteHelper(ctx, NOME_BANCO, VERSAO_BANCO,SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
    }
    
    /**
     * Adds the caixapagto table, which has one amount column per payment kind and an idcaixa link.
     * The statement has no IF NOT EXISTS, so a second call on the same database throws an
     * SQLiteException. somaMovimento reads this table when anterior is false.
     */
    public void createTablePagto( ) {
        db = dbH.getWritableDatabase();
        db.execSQL("CREATE TABLE caixapagto (id integer primary key autoincrement,identificador integer,valorDinheiro real,valorCredito real,valorDebito real,valorPix real,valorCortesia real,valortemp1 real,valortemp2 real,valortemp3 real,valortemp4 real,valortemp5 real,valortemp6 real,idcaixa integer)");
        db.close();
    }

    /**
     * Inserts a new row. The id column is not put, so SQLite assigns the next autoincrement value
     * and any id already set on item plays no part.
     */
    public void save( caixa item){
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOME, item.get_nome());
        values.put(DATAABERTURA, item.get_dataAbertura());
        values.put(SALDOINICIAL, item.get_saldoInicial());
        values.put(DATAFECHAMENTO, item.get_dataFechamento());
        values.put(SALDOFINAL, item.get_saldoFinal());
        values.put(STATUS, item.get_status());
        values.put(QUANTIDADECANCELAMENTO, item.get_quantidadeCancelamento());
        values.put(QUANTITIDADERETIRADAS, item.get_quantidadeRetiradas());
        values.put(IDENTIFICADOR, item.get_identificador());
        db.insert(TABELA, null, values);
        db.close();
    }

    /**
     * Overwrites all nine data columns of the row whose id equals item.get_id(). If no row
     * matches, nothing changes and no error is raised.
     */
    public void update( caixa item)
    {
        db = dbH.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOME, item.get_nome());
        values.put(DATAABERTURA, item.get_dataAbertura());
        values.put(SALDOINICIAL, item.get_saldoInicial());
        values.put(DATAFECHAMENTO, item.get_dataFechamento());
        values.put(SALDOFINAL, item.get_saldoFinal());
        values.put(STATUS, item.get_status());
        values.put(QUANTIDADECANCELAMENTO, item.get_quantidadeCancelamento());
        values.put(QUANTITIDADERETIRADAS, item.get_quantidadeRetiradas());
        values.put(IDENTIFICADOR, item.get_identificador());
        db.update(TABELA,values,
                ID+"=?",
                new String[]{""+item.get_id()});
        db.close();
    }

    /**
     * Removes the caixa row with this id. This method touches only the caixa table.
     */
    public void delete(int id){
        db = dbH.getWritableDatabase();
        db.delete(TABELA,
                ID+"=?",
                new String[]{""+id});
        db.close();
    }

    /**
     * The null where clause deletes every row of caixa but keeps the table itself.
     */
    public void deleteAll(){
        db = dbH.getWritableDatabase();
        db.delete(TABELA, null, null);
        db.close();
    }
    
    /**
     * Returns the highest id in caixa. An aggregate without GROUP BY always yields one row; on an
     * empty table max is NULL, which the SQLite cursor reads as 0, so the method returns 0.
     */
    public int getMaxColumnData() {
        int ret = 0;
        db = dbH.getWritableDatabase();
        String sql = "select max(" + ID + ") from "+ TABELA;
        Cursor cursor = db.rawQuery(sql,null);
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            cursor.close();
        }else{
            cursor.close();
        }
        db.close();
        return ret;
    }
    /**
     * Returns the stored identificador of row id_ plus one, so a stored 4 gives 5. The where
     * clause matches at most one row, so max is simply that row's value. When no row matches, max
     * is NULL, which reads as 0, and the result is 1.
     */
    public int getMaxIdentificador(int id_) {
        int ret = 0;
        db = dbH.getWritableDatabase();
        String sql = "select max(" + IDENTIFICADOR + ") from "+ TABELA+" where id="+String.valueOf(id_);
        Cursor cursor = db.rawQuery(sql,null);
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            ret = ret + 1;
            cursor.close();
        }else{
            cursor.close();
        }
        db.close();
        return ret;
    }
    /**
     * Loads one caixa by id, reading columns by the positional layout of COLUNAS. It returns null
     * when no row matches, so callers that use the result directly need an id that exists.
     */
    public caixa get(int id) {
        caixa item = null;
        db = dbH.getWritableDatabase();
        String sql= ID + " == ?";
        // id is the primary key, so the distinct query returns at most one row.
        Cursor cursor = db.query(true, TABELA, COLUNAS, sql, new String[]{""+id}, null, null, null, null);
        if(cursor.getCount()>0) {
            item = new caixa();
            cursor.moveToFirst();
            item.set_id(cursor.getInt(0));
            item.set_nome(cursor.getString(1));
            item.set_dataAbertura(cursor.getString(2));
            item.set_saldoInicial(cursor.getDouble(3));
            item.set_dataFechamento(cursor.getString(4));
            item.set_saldoFinal(cursor.getDouble(5));
            item.set_status(cursor.getInt(6));
            item.set_quantidadeCancelamento(cursor.getInt(7));
            item.set_quantidadeRetiradas(cursor.getInt(8));
            item.set_identificador(cursor.getInt(9));
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Builds two quantity rows for caixaRel1Adapter's count mode, holding the cancellation and
     * withdrawal counts stored on the caixa row. id_ must exist: get returns null otherwise, and
     * the getter calls below would throw.
     */
    public ArrayList<produtos> relatorioExtraCaixa(int id_)
    {
        util.setLocale(_ctx);
        caixa item = get(id_);

        ArrayList<produtos> _produtos = new ArrayList<produtos>();
        produtos item1 = new produtos();
        item1.set_descricao(_ctx.getResources().getString(R.string.cancelamentosdevendas).toUpperCase());
        item1.set_quantidade(item.get_quantidadeCancelamento());
        _produtos.add(item1);
        item1 = new produtos();
        item1.set_descricao(_ctx.getResources().getString(R.string.retiradasdeitens).toUpperCase());
        item1.set_quantidade(item.get_quantidadeRetiradas());
        _produtos.add(item1);
        return _produtos;
    }

    /**
     * Builds the value rows for caixa id_ in display order while keeping a running expected
     * balance. The balance starts at saldoInicial and adds the status 0 sums for tipo 1 and 2,
     * plus tipo 3 and 5 unless agrupardiversos is set. It then subtracts the status 1 sum, adds
     * the status 2 sum and subtracts the status 4 sum. Example: initial 100, tipo 1 50, tipo 2 30,
     * tipo 3 10, tipo 5 20, status 1 25, status 2 15, status 4 5 gives 100+50+30+10+20-25+15-5 =
     * 195. anterior is passed through to pick the source table.
     */
    public ArrayList<produtos> relatorioCaixa(int id_, boolean anterior, boolean agrupardiversos)
    {
        util.setLocale(_ctx);
        caixa item = get(id_);

        ArrayList<produtos> _produtos = new ArrayList<produtos>();
        produtos item1 = new produtos();
        item1.set_descricao(_ctx.getResources().getString(R.string.saldoinicial).toUpperCase());
        item1.set_valorUnitario(item.get_saldoInicial());
        item1.set_id(101);
        item1.set_ativo(1);
        _produtos.add(item1);
        // The expected balance starts from the same initial value shown in the first row.
        double _sSaldoInicial = item1.get_valorUnitario();
        double _sSaldoInicialPrevisto = _sSaldoInicial;
        item1 = new produtos();
        // The row object used from here on is the one somaMovimento returns, whose valorUnitario
        // already holds the sum.
        item1 = somaMovimento(id_,0,1,anterior);
        item1.set_descricao(_ctx.getResources().getString(R.string.vendasdinheiro).toUpperCase());
        item1.set_ativo(1);
        item1.set_id(1);
        _produtos.add(item1);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,0,2,anterior);
        item1.set_descricao(_ctx.getResources().getString(R.string.vendascredito).toUpperCase());
        // With agrupardiversos, the tipo 2 row gets a different label. Tipo 3 and 5 are then
        // neither listed nor added, so the expected balance covers only tipo 1 and 2.
        if(agrupardiversos)
            item1.set_descricao(_ctx.getResources().getString(R.string.vendasdiversas).toUpperCase());

        item1.set_ativo(1);
        item1.set_id(2);
        _produtos.add(item1);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        if(!agrupardiversos) {
            item1 = new produtos();
            item1 = somaMovimento(id_, 0, 3, anterior);
            item1.set_descricao(_ctx.getResources().getString(R.string.vendasdebito).toUpperCase());
            item1.set_ativo(1);
            item1.set_id(3);
            _produtos.add(item1);
            _sSaldoInicialPrevisto += item1.get_valorUnitario();
            item1 = new produtos();
            item1 = somaMovimento(id_, 0, 5, anterior);
            item1.set_descricao(_ctx.getResources().getString(R.string.vendaspix).toUpperCase());
            item1.set_id(5);
            item1.set_ativo(1);
            _produtos.add(item1);
            _sSaldoInicialPrevisto += item1.get_valorUnitario();
        }
        item1 = new produtos();
        // The status 1 sum is subtracted and flagged ativo 2, which caixaRel1Adapter draws in red.
        // The status 4 row below is treated the same way, while the status 2 row is added and
        // flagged 1.
        item1 = somaMovimento(id_,1,0,anterior);
        item1.set_descricao(_ctx.getResources().getString(R.string.retiradas).toUpperCase());
        item1.set_id(98);
        item1.set_ativo(2);
        _produtos.add(item1);
        _sSaldoInicialPrevisto -= item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,2,0,anterior);
        item1.set_descricao(_ctx.getResources().getString(R.string.entradas).toUpperCase());
        item1.set_id(99);
        item1.set_ativo(1);
        _produtos.add(item1);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,4,0,anterior);
        item1.set_descricao(_ctx.getResources().getString(R.string.devolucao).toUpperCase());
        item1.set_id(97);
        item1.set_ativo(2);
        _produtos.add(item1);
        _sSaldoInicialPrevisto -= item1.get_valorUnitario();
        // The expected-balance row gets ativo 1 when the balance is zero or positive and 2 when it
        // is negative, so -12.5 is drawn in red.
        item1 = new produtos();
        item1.set_descricao(_ctx.getResources().getString(R.string.saldoprevisto).toUpperCase());
        item1.set_valorUnitario(_sSaldoInicialPrevisto);
        if(_sSaldoInicialPrevisto>=0)
            item1.set_ativo(1);
        else
            item1.set_ativo(2);
        _produtos.add(item1);

        // Only a closed cash register (closing date set) shows the final balance. The difference
        // row appears only when they differ once rounded to cents, e.g. final 175 against expected
        // 180 gives -5.
        if(item.get_dataFechamento()!=null){
            item1 = new produtos();
            item1.set_descricao(_ctx.getResources().getString(R.string.saldofinal).toUpperCase());
            item1.set_valorUnitario(item.get_saldoFinal());
            item1.set_id(100);
            item1.set_ativo(1);
            _produtos.add(item1);
            // Comparing the rounded difference stops floating-point leftovers such as 0.0000001
            // from producing a row. The row itself carries the unrounded difference.
            if(util.round(item.get_saldoFinal()-_sSaldoInicialPrevisto, 2)!= 0 ){
                item1 = new produtos();
                item1.set_descricao(_ctx.getResources().getString(R.string.diferencacaixa).toUpperCase());
                item1.set_valorUnitario(item.get_saldoFinal()-_sSaldoInicialPrevisto);
                item1.set_ativo(1);
                _produtos.add(item1);
            }
        }
        // The status 0 tipo 4 sum is appended last. It has no ativo set and is left out of the
        // expected balance.
        item1 = new produtos();
        item1 = somaMovimento(id_,0,4,anterior);
        item1.set_descricao(_ctx.getResources().getString(R.string.cortesia).toUpperCase());
        item1.set_id(4);
        _produtos.add(item1);

        return _produtos;
    }
    /**
     * Recomputes the expected balance of relatorioCaixa without building rows. It always includes
     * tipo 3 and 5, so it matches that report only when agrupardiversos is false; the example
     * there gives 195 here too. id_ must exist, for the same reason as in the reports.
     */
    public double saldoFinalPrevisto( int id_, boolean anterior)
    {
        util.setLocale(_ctx);
        caixa item = get(id_);

        double _sSaldoInicialPrevisto = item.get_saldoInicial();
        produtos item1 = new produtos();
        item1 = somaMovimento(id_,0,1, anterior);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,0,2, anterior);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,0,3, anterior);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,0,5,anterior);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();

        item1 = new produtos();
        item1 = somaMovimento(id_,1,0,anterior);
        _sSaldoInicialPrevisto -= item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,2,0,anterior);
        _sSaldoInicialPrevisto += item1.get_valorUnitario();
        item1 = new produtos();
        item1 = somaMovimento(id_,4,0,anterior);
        _sSaldoInicialPrevisto -= item1.get_valorUnitario();

        return  _sSaldoInicialPrevisto;
    }


    /**
     * Sums quantity and value per product description across every caixa opened within a date
     * range. Only items with status 0 and a tipo listed in _ids count. _ids is placed into the IN
     * list as written, so it must be comma-separated numbers such as "1,2,5".
     */
    public ArrayList<produtos> relatorioVendas(String startDate, String endDate,String _ids )
    {
        db = dbH.getWritableDatabase();
        ArrayList<produtos> _produtos = new ArrayList<produtos>();
        String sql = "SELECT b.descricao,sum(a.quantidade) quantidade,sum(a.valor) valor FROM caixaitens a "
                + "INNER JOIN produtos b on b.id = a.idproduto "
                + "inner join caixa c on c.id=a.idcaixa "
                + " where a.status = 0 and a.tipo in ("+_ids+") and  substr(c.dataabertura,7) || substr(c.dataabertura,4,2)|| substr(c.dataabertura,1,2) "
                + "BETWEEN ? and ? group by b.descricao order by b.descricao";
        // For a dataabertura laid out as dd/mm/yyyy, the substr chain rebuilds it as yyyymmdd, so
        // text comparison with BETWEEN follows date order. startDate and endDate must already be
        // yyyymmdd strings, and both ends of the range are included.
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        // moveToFirst is called only after checking that at least one row exists, so the do/while
        // body never reads from an empty cursor.
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            do {
                produtos item = new produtos();
                item.set_descricao(cursor.getString(0));
                item.set_quantidade(cursor.getInt(1));
                item.set_valorUnitario(cursor.getDouble(2));
                _produtos.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return _produtos;
    }

    /**
     * Groups quantity and value per product description for one caixa, limited to status 0 items
     * of tipo 1, 2, 3, 5 and 99. Tipo 4 is left out here and reported by relatorioCaixaCortesia.
     */
    public ArrayList<produtos> relatorioCaixa2(int id)
    {
        db = dbH.getWritableDatabase();
        ArrayList<produtos> _produtos = new ArrayList<produtos>();
        String sql = "SELECT b.descricao,sum(a.quantidade) quantidade,sum(a.valor) valor FROM caixaitens a "
                + "INNER JOIN produtos b on b.id = a.idproduto "
                + "where a.tipo in(1,2,3,5,99) and a.status = 0 and a.idcaixa="+String.valueOf(id)+" "
                + " group by b.descricao order by b.descricao";
        Cursor cursor = db.rawQuery(sql,null);
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            do {
                produtos item = new produtos();
                item.set_descricao(cursor.getString(0));
                item.set_quantidade(cursor.getInt(1));
                item.set_valorUnitario(cursor.getDouble(2));
                _produtos.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return _produtos;
    }

    /**
     * The same per-product grouping, restricted to tipo 4: the sum that relatorioCaixa lists last,
     * outside the expected balance.
     */
    public ArrayList<produtos> relatorioCaixaCortesia(int id)
    {
        db = dbH.getWritableDatabase();
        ArrayList<produtos> _produtos = new ArrayList<produtos>();
        String sql = "SELECT b.descricao,sum(a.quantidade) quantidade,sum(a.valor) valor FROM caixaitens a "
                + "INNER JOIN produtos b on b.id = a.idproduto "
                + "where a.tipo = 4 and a.status = 0 and a.idcaixa="+String.valueOf(id)+" "
                + " group by b.descricao order by b.descricao";
        Cursor cursor = db.rawQuery(sql,null);
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            do {
                produtos item = new produtos();
                item.set_descricao(cursor.getString(0));
                item.set_quantidade(cursor.getInt(1));
                item.set_valorUnitario(cursor.getDouble(2));
                _produtos.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return _produtos;
    }

    /**
     * Returns a new produtos whose valorUnitario is the requested sum. A sum over no rows is NULL
     * and reads as 0, and the single aggregate row means the loop sets the value once.
     */
    public produtos somaMovimento(int id_,int _status,int tipo,boolean anterior)
    {
        db = dbH.getWritableDatabase();
        produtos item1 = new produtos();
        // The default query sums caixaitens by status and tipo. For example, id 7, status 1, tipo
        // 0 sums the status 1, tipo 0 items of caixa 7.
        String sql = "select sum(valor) valor from caixaitens where status="+String.valueOf(_status)+" and idcaixa="+String.valueOf(id_)+" and  tipo="+String.valueOf(tipo);
        // When anterior is false, tipo 1 to 5 are summed from the matching caixapagto
        // column and _status is ignored. Calls with tipo 0 always use caixaitens.
        if(!anterior) {
            if(tipo==1){
                sql = "select sum(valorDinheiro) valor from caixapagto where idcaixa="+String.valueOf(id_);
            }
            else if(tipo==2){
                sql = "select sum(valorCredito) valor from caixapagto where idcaixa="+String.valueOf(id_);
            }
            else if(tipo==3){
                sql = "select sum(valorDebito) valor from caixapagto where idcaixa="+String.valueOf(id_);
            }
            else if(tipo==4){
                sql = "select sum(valorCortesia) valor from caixapagto where idcaixa="+String.valueOf(id_);
            }
            else if(tipo==5){
                sql = "select sum(valorPix) valor from caixapagto where idcaixa="+String.valueOf(id_);
            }

        }
        Cursor cursor = db.rawQuery(sql,null);
        if (0 < cursor.getCount()) {
            cursor.moveToFirst();
            do {
                item1.set_valorUnitario(cursor.getDouble(0));
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return item1;
    }
    /**
     * Lists caixa rows from the highest id down. Each row gets temp1 set to the sum of its status
     * 0 items of tipo 1, 2, 3, 5 and 99, or 0 when there are none. An empty _nome lists every row;
     * otherwise a name matches when it contains _nome anywhere. _nome must not be null because
     * equals is called on it.
     */
    public ArrayList<caixa> listarPor(String _nome)
    {
        db = dbH.getWritableDatabase();
        if(_nome.equals("")) {
            ArrayList<caixa> caixas = new ArrayList<caixa>();
            // The item filter sits in the join condition, so a cash register with no matching
            // items is listed too.
            String sql = "select a.id,a.nome,a.dataabertura,a.saldoinicial,a.datafechamento,a.saldofinal,a.status"
                    + ",a.quantidadecancelamento,a.quantidaderetiradas,a.identificador,sum(b.valor) from caixa "
                    + " a left join caixaitens b on b.idcaixa=a.id and b.tipo in(1,2,3,5,99) and b.status = 0 "
                    + " group " +
                    " by a.id,a.nome,a.dataabertura,a.saldoinicial,a.datafechamento,a.saldofinal,a.status"
                    + ",a.quantidadecancelamento,a.quantidaderetiradas,a.identificador order by a.id desc";
            Cursor cursor = db.rawQuery(sql, null);

            if (0 < cursor.getCount()) {
                cursor.moveToFirst();
                do {
                    caixa item = new caixa();
                    item.set_id(cursor.getInt(0));
                    item.set_nome(cursor.getString(1));
                    item.set_dataAbertura(cursor.getString(2));
                    item.set_saldoInicial(cursor.getDouble(3));
                    item.set_dataFechamento(cursor.getString(4));
                    item.set_saldoFinal(cursor.getDouble(5));
                    item.set_status(cursor.getInt(6));
                    item.set_quantidadeCancelamento(cursor.getInt(7));
                    item.set_quantidadeRetiradas(cursor.getInt(8));
                    item.set_identificador(cursor.getInt(9));
                    item.set_temp1(cursor.getDouble(10));
                    caixas.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return caixas;
        }else{
            ArrayList<caixa> caixas = new ArrayList<caixa>();
            String sql = "select a.id,a.nome,a.dataabertura,a.saldoinicial,a.datafechamento,a.saldofinal"
                    + ",a.status,a.quantidadecancelamento,a.quantidaderetiradas,a.identificador,sum(b.valor) from caixa "
                    + " a left join caixaitens b on b.idcaixa=a.id and b.tipo in(1,2,3,5,99) and b.status = 0"
                    + " where a.nome like ? " +
                    " group " +
                    " by a.id,a.nome,a.dataabertura,a.saldoinicial,a.datafechamento,a.saldofinal"
                    + ",a.status,a.quantidadecancelamento,a.quantidaderetiradas,a.identificador order by a.id desc";
            // The wrapping turns "abc" into "%abc%". SQLite LIKE ignores case for ASCII letters,
            // and a % or _ inside _nome acts as a wildcard.
            Cursor cursor = db.rawQuery(sql,new String[]{"%"+_nome+"%"});

            if(0 < cursor.getCount()) {
                cursor.moveToFirst();
                do{
                    caixa item = new caixa();
                    item.set_id(cursor.getInt(0));
                    item.set_nome(cursor.getString(1));
                    item.set_dataAbertura(cursor.getString(2));
                    item.set_saldoInicial(cursor.getDouble(3));
                    item.set_dataFechamento(cursor.getString(4));
                    item.set_saldoFinal(cursor.getDouble(5));
                    item.set_status(cursor.getInt(6));
                    item.set_quantidadeCancelamento(cursor.getInt(7));
                    item.set_quantidadeRetiradas(cursor.getInt(8));
                    item.set_identificador(cursor.getInt(9));
                    item.set_temp1(cursor.getDouble(10));
                    caixas.add(item);
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return caixas;
        }

    }


}
