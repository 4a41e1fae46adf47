/*
 * Stores parameters as text keyed by an integer id in the "parametros" table of the "CXF"
 * database, and reads them back as text, numbers or booleans. The typed getters parse the stored
 * text through util helpers. get never returns null, so a missing id reads as an empty string.
 * atualiza uses exists to choose between update and insert.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class parametrosDao {

	private static final String NOME_BANCO = "CXF";
	private static final String TABELA = "parametros";
	private static final int VERSAO_BANCO = 1;
	Context _ctx;
	
	private static final String ID = "id";
	private static final String DESCRICAO = "descricao";
	
	private static final String[] COLUNAS = { ID,DESCRICAO };
				
	private static final String[] SCRIPT_DATABASE_CREATE = { 
		"CREATE TABLE parametros (id integer primary key,descricao text) "
	};
	
	private static final String SCRIPT_DATABASE_DELETE = "DROP TABLE IF EXISTS parametros";

	private SQLiteHelper dbH;
	private SQLiteDatabase db;
	
	public parametrosDao(Context ctx) {
		_ctx = ctx;
		dbH = new SQLiteHelper(ctx, NOME_BANCO, VERSAO_BANCO,
				SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
	}
	
	public void deleteAll() {
		db = dbH.getWritableDatabase();
		db.delete(TABELA, null,null);
		db.close();
	}
	
	/**
	 * The id is written explicitly, because parameters use fixed ids rather than autoincrement.
	 */
	public void save(parametros cred) {
		db = dbH.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ID, cred.get_id());
		values.put(DESCRICAO, cred.get_descricao());
		db.insert(TABELA, null, values);
		db.close();
	}
	
	public void update(parametros cred) {
		db = dbH.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, cred.get_descricao());
		db.update(TABELA, values, ID + "=?",new String[] { cred.get_id() + "" });
		db.close();
	}
	
	/**
	 * Works as an upsert: it updates when a row with this id exists and inserts otherwise.
	 */
	public void atualiza(int id,String valor) {
		parametros cred = new parametros();
		cred.set_id(id);
		cred.set_descricao(valor);
		
		if (exists(id)>0) {
			update(cred);
		} else {
			save(cred);
		}

	}
	
	/**
	 * A missing id yields "" instead of null, because get fills in an empty description.
	 */
	public String getString(int id) {
		parametros cred = get(id);
		return cred.get_descricao();
	}
	
	/**
	 * Parameter 15 holds the currency prefix. An empty value falls back to "R$ ", and any other
	 * value gets a trailing space, so "US$" becomes "US$ ".
	 */
	public String getMoeda() {
		String moeda = get(15).get_descricao();
		if (moeda.length()==0) {
			return "R$ ";
		} else {
			return moeda + " ";
		}
	}
			
	public int getInt(int id) {
		parametros cred = get(id);
		return util.getInteger(cred.get_descricao());
	}

	public boolean getBool(int id) {
		parametros cred = get(id);
		return util.getBoolean(cred.get_descricao());
	}
  
	public double getDouble(int id) {
		parametros cred = get(id);
		return util.getDouble(cred.get_descricao());
	}
	
	public void delete(int codigo) {
		db = dbH.getWritableDatabase();
		db.delete(TABELA, ID + "=?", new String[] { codigo + "" });
		db.close();
	}
	
	public void execSQL(String sql) {
		db = dbH.getWritableDatabase();
		db.execSQL(sql);
		db.close();		
	}
	
	/**
	 * When no row matches, it returns an object with the requested id and an empty description.
	 */
	public parametros get(int codigo) {
		db = dbH.getWritableDatabase();
		Cursor cursor = db.query(true, TABELA, COLUNAS, ID + " = ?",
				new String[] { codigo + "" }, null, null, null, null);
		parametros cred = new parametros();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			cred.set_id(cursor.getInt(0));
			cred.set_descricao(cursor.getString(1));
		} else {
			cred.set_id(codigo);
			cred.set_descricao("");
		}
		cursor.close();
		db.close();
		return cred;
	}
	
    /**
     * Returns the number of rows with this id: 0 or 1, since id is the primary key.
     */
    public int exists(int Id) {
	    String sql = "select count(*) from parametros where id='"+Id+"'";
	    db = dbH.getWritableDatabase();
	    Cursor cur     = db.rawQuery(sql, null);
	    int amount=0;
	    if (cur.getCount()>0) { 
	        cur.moveToFirst();
	        amount = cur.getInt(0);
	    } else {
		    cur.close();
	        db.close();
	        return 0;
	    }
	    cur.close();
	    db.close();
        return amount;
    }
}
