/*
 * Stores and reads application settings in the configuracao table of the SQLite database "CXF",
 * through an SQLiteHelper that also receives the create scripts for the other five tables. Each
 * public database method opens a writable connection, runs a single insert, update, delete or
 * query, and closes the connection before returning; the db field is overwritten on every call.
 * Rows map to configuracao objects column by column, in the order of COLUNAS. displayColunasGrid
 * reads no data from the database and only builds default product entries for a grid.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class configuracaoDao {
	
	private SQLiteHelper dbH;
    private SQLiteDatabase db;

    //Nome do Banco
    private static final String NOME_BANCO="CXF";
    private static final int VERSAO_BANCO=1;
    //Tabela
    private static final String TABELA="configuracao";
    //Colunas 
    private static final String	ID="id";
    private static final String NOMEFESTA="nomefesta";
    private static final String DATAINICIAL="datainicial";
    private static final String	DATAFINAL="datafinal";
    private static final String QUANTIDADECOLUNAS="quantidadecolunas";
    private static final String SERIALID="serialid";
    private static final String SERIALCHAVE="serialchave";
    private static final String IMPRIMIR="imprimir";
    private static final String DESCONTO="desconto";
    private static final String CANCELASEMSENHA="cancelasemsenha";
    private static final String RETIRASEMSENHA="retirasemsenha";
    private static final String SENHAADM="senhaadm";
    private static final String SENHAMASTER="senhamaster";
    private static final String CAIXAATIVO="caixaativo";
    private static final String IMPRESSORA="impressora";
	private static final String TIPORECIBO="tiporecibo";
	private static final String SALVARSENHA="salvarsenha";
	
	
	/**
	 * Query projection; the listar and get methods read cursor columns by index 0-16, so this
	 * order must match their getInt and getString calls.
	 */
	private static final String[] COLUNAS = new String[] {ID,NOMEFESTA,DATAINICIAL,DATAFINAL,QUANTIDADECOLUNAS,SERIALID,SERIALCHAVE,IMPRIMIR,DESCONTO,CANCELASEMSENHA,RETIRASEMSENHA,SENHAADM,SENHAMASTER,CAIXAATIVO,IMPRESSORA,TIPORECIBO,SALVARSENHA};
	
	
	/**
	 * All six CREATE TABLE statements are handed to SQLiteHelper, so this DAO's helper defines the
	 * whole database schema, not just the configuracao table.
	 */
	private static final String[] SCRIPT_DATABASE_CREATE = new String[] {"CREATE TABLE "
																+ "caixa"
																+ " (id integer primary key autoincrement, nome text not null, dataabertura text,saldoinicial real,datafechamento text,saldofinal real,status integer,quantidadecancelamento integer,quantidaderetiradas integer,identificador integer)"
																,
																		"CREATE TABLE "
																
																+ "caixaitens"
																+ " (id integer primary key autoincrement,idcaixa integer not null,status integer,idproduto integer,quantidade integer,valor real,identificador integer)",
																"CREATE TABLE "							
																+ TABELA
																+ " (id integer primary  key,nomefesta text not null, datainicial text ,datafinal text , quantidadecolunas integer,serialid text,serialchave text,imprimir integer,desconto integer,cancelasemsenha integer,retirasemsenha integer,senhaadm text,senhamaster text,caixaativo integer,impressora text,tiporecibo integer,salvarsenha integer)",
																
																"CREATE TABLE "
																
																+ "produtos"
																+ " (id integer primary key autoincrement, descricao text, quantidade integer,quantidadeporvenda integer,valorunitario real,total real,ativo integer,id_grupo integer,naoimprimir integer)",
																
																"CREATE TABLE "
																+ "grupo"
																+ " (id integer primary key autoincrement, descricao text, cor integer,ativo integer)",
																"CREATE TABLE "
																+ "parametros"
																+ " (id integer primary key, descricao text) "};
	
	/**
	 * Drops only the configuracao table; the other tables are not in this script.
	 */
	private static final String SCRIPT_DATABASE_DELETE="DROP TABLE IF EXISTS "+ TABELA;
    private Context _ctx;
	public configuracaoDao(Context ctx){

		_ctx=ctx;
		dbH=new SQLiteHelper(_ctx,NOME_BANCO,VERSAO_BANCO,SCRIPT_DATABASE_CREATE,SCRIPT_DATABASE_DELETE);


	}
	

	
	public void save(configuracao objeto){
		db=dbH.getWritableDatabase();
		
		ContentValues objetoValues= new ContentValues();
        // The id is written explicitly, so inserting an id that already exists fails on the
        // primary key instead of getting a new one.
        objetoValues.put(ID, objeto.getId());
		objetoValues.put(NOMEFESTA, objeto.get_nomeFesta());
		objetoValues.put(DATAINICIAL, objeto.get_dataInicial());
        objetoValues.put(DATAFINAL, objeto.get_dataFinal());
        objetoValues.put(QUANTIDADECOLUNAS, objeto.get_qtdColunas());
		objetoValues.put(SERIALID, objeto.get_serialID());
        objetoValues.put(SERIALCHAVE, objeto.get_serialChave());
        objetoValues.put(IMPRIMIR, objeto.get_imprimir());
		objetoValues.put(DESCONTO, objeto.get_desconto());
        objetoValues.put(CANCELASEMSENHA, objeto.get_cancelaSemSenha());
        objetoValues.put(RETIRASEMSENHA, objeto.get_retirarSemSenha());
		objetoValues.put(SENHAADM, objeto.get_senhaAdm());
        objetoValues.put(SENHAMASTER, objeto.get_senhaMaster());
		objetoValues.put(CAIXAATIVO, objeto.get_caixaAtivo());
		objetoValues.put(IMPRESSORA, objeto.get_impressora());
		objetoValues.put(TIPORECIBO, objeto.get_tipoRecibo());
		objetoValues.put(SALVARSENHA, objeto.getSalvarsenha());

		db.insert(TABELA, null, objetoValues);
		db.close();

	}
	public void update(configuracao objeto){
		db=dbH.getWritableDatabase();
		
		ContentValues objetoValues= new ContentValues();
        objetoValues.put(ID, objeto.getId());
		objetoValues.put(NOMEFESTA, objeto.get_nomeFesta());
		objetoValues.put(DATAINICIAL, objeto.get_dataInicial());
        objetoValues.put(DATAFINAL, objeto.get_dataFinal());
        objetoValues.put(QUANTIDADECOLUNAS, objeto.get_qtdColunas());
		objetoValues.put(SERIALID, objeto.get_serialID());
        objetoValues.put(SERIALCHAVE, objeto.get_serialChave());
        objetoValues.put(IMPRIMIR, objeto.get_imprimir());
		objetoValues.put(DESCONTO, objeto.get_desconto());
        objetoValues.put(CANCELASEMSENHA, objeto.get_cancelaSemSenha());
        objetoValues.put(RETIRASEMSENHA, objeto.get_retirarSemSenha());
		objetoValues.put(SENHAADM, objeto.get_senhaAdm());
        objetoValues.put(SENHAMASTER, objeto.get_senhaMaster());
		objetoValues.put(CAIXAATIVO, objeto.get_caixaAtivo());
		objetoValues.put(IMPRESSORA, objeto.get_impressora());
		objetoValues.put(TIPORECIBO, objeto.get_tipoRecibo());
		objetoValues.put(SALVARSENHA, objeto.getSalvarsenha());

		// Matches the row by id; if no row has that id, nothing changes and no row is created.
		db.update(TABELA, objetoValues, ID+"=?" , new String[]{""+objeto.getId()});
		db.close();

	}
	
	public void delete(int rowid){
		db=dbH.getWritableDatabase();
		// The "!=" condition deletes every row except the one whose id equals rowid; that row is
		// kept.
		db.delete(TABELA, ID+"!=?", new String[] {""+rowid});
		db.close();
		
	}
	
	
	public ArrayList<configuracao> listar(int rowid){
		db=dbH.getWritableDatabase();
		ArrayList<configuracao> lista = new ArrayList<configuracao>();
		
		// Distinct query over all rows whose id differs from rowid, the same filter delete uses.
		Cursor cursor = db.query(true, TABELA,COLUNAS , ID+" != ?" ,new String[] {""+rowid}, null, null, null, null);
		// An empty cursor yields an empty list, never null.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			
			do{
                configuracao novoobjeto= new configuracao();
                
				novoobjeto.setId(cursor.getInt(0));
                novoobjeto.set_nomeFesta(cursor.getString(1));
                novoobjeto.set_dataInicial(cursor.getString(2));
                novoobjeto.set_dataFinal(cursor.getString(3));
                novoobjeto.set_qtdColunas(cursor.getInt(4));
                novoobjeto.set_serialID(cursor.getString(5));
                novoobjeto.set_serialChave(cursor.getString(6));
				novoobjeto.set_imprimir(cursor.getInt(7));
				novoobjeto.set_desconto(cursor.getInt(8));
                novoobjeto.set_cancelaSemSenha(cursor.getInt(9));
                novoobjeto.set_retirarSemSenha(cursor.getInt(10));
                novoobjeto.set_senhaAdm(cursor.getString(11));
                novoobjeto.set_senhaMaster(cursor.getString(12));
                novoobjeto.set_caixaAtivo(cursor.getInt(13));
                novoobjeto.set_impressora(cursor.getString(14));
				novoobjeto.set_tipoRecibo(cursor.getInt(15));
				novoobjeto.setSalvarsenha(cursor.getInt(16));

				lista.add(novoobjeto);

			}while(cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return lista ;
	}
	
	public configuracao get(int rowid){
		db=dbH.getWritableDatabase();
        configuracao novoobjeto = null;
		
		// Returns the row with id equal to rowid, or null when none exists; only the first row is
		// read.
		Cursor cursor = db.query(true, TABELA,COLUNAS , ID+" == ?" ,new String[] {""+rowid}, null, null, null, null);
		if(cursor.getCount()>0){
            novoobjeto= new configuracao();
			cursor.moveToFirst();

            novoobjeto.setId(cursor.getInt(0));
            novoobjeto.set_nomeFesta(cursor.getString(1));
            novoobjeto.set_dataInicial(cursor.getString(2));
            novoobjeto.set_dataFinal(cursor.getString(3));
            novoobjeto.set_qtdColunas(cursor.getInt(4));
            novoobjeto.set_serialID(cursor.getString(5));
            novoobjeto.set_serialChave(cursor.getString(6));
            novoobjeto.set_imprimir(cursor.getInt(7));
            novoobjeto.set_desconto(cursor.getInt(8));
            novoobjeto.set_cancelaSemSenha(cursor.getInt(9));
            novoobjeto.set_retirarSemSenha(cursor.getInt(10));
            novoobjeto.set_senhaAdm(cursor.getString(11));
            novoobjeto.set_senhaMaster(cursor.getString(12));
            novoobjeto.set_caixaAtivo(cursor.getInt(13));
            novoobjeto.set_impressora(cursor.getString(14));
			novoobjeto.set_tipoRecibo(cursor.getInt(15));
			novoobjeto.setSalvarsenha(cursor.getInt(16));

		}
		
		cursor.close();
		db.close();
		return novoobjeto ;
	}
	 
	//-----------------------------------------------------------CUSTOMIZAÇÕES--------------------------------------------------
    public ArrayList<produtos> displayColunasGrid(int TotalColunas){

        // Called before the product label is read from resources.
        util.setLocale(_ctx);
        ArrayList<produtos> arraylist= new ArrayList<produtos>();
        int linha=0;
        // Builds TotalColunas placeholder products with ids 1..TotalColunas; zero or a negative
        // count yields an empty list.
        for(int x=1;x<=TotalColunas;x++){
            // The colour index cycles 1 to 6: x=1 gets 1, x=6 gets 6, x=7 starts over at 1.
            if (linha < 6)
                linha= linha + 1;
            else
                linha=1;

            produtos produtos= new produtos();
            produtos.set_id(x);
            // The label is the upper-cased resource string plus the column number.
            produtos.set_descricao((_ctx.getResources().getString(R.string.produto)).toUpperCase()+" "+ String.valueOf(x));
            produtos.set_quantidade(0);
            produtos.set_quantidadePorVenda(1);
            produtos.set_valorUnitario(1.0);
            produtos.set_total(1.0);
            produtos.set_ativo(1);
            produtos.set_cor(linha);
            arraylist.add(produtos);

        }

        return  arraylist;


    }
	
}
