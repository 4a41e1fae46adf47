/*
 * Reads and writes group rows in the "grupo" table of the shared "CXF" SQLite database. Each
 * public method opens a writable handle through SQLiteHelper, runs one query or change, and closes
 * the handle before returning. listar feeds management and sale screens, and listarPor builds
 * alphabetical lists whose synthetic rows (letter headers with id -1, a select-all marker with id
 * -3) grupoAdapter renders specially. getInUse checks the produtos table to count how many
 * products point at a group.
 */
package quaratix.com.cxf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class grupoDao {

	private static final String NOME_BANCO = "CXF";
	private static final String TABELA = "grupo";
	private static final int VERSAO_BANCO = 1;
	
	private static final String ID = "id";
	private static final String DESCRICAO = "descricao";
	private static final String COR = "cor";
	private static final String ATIVO = "ativo";
	
	private static final String[] COLUNAS = { ID,DESCRICAO,COR,ATIVO };
				
	/**
	 * These create statements cover five tables of the shared database, not only grupo, and they
	 * are passed to the helper together with a drop statement for grupo alone.
	 */
	private static final String[] SCRIPT_DATABASE_CREATE = { 
		"CREATE TABLE caixa (id integer primary key autoincrement, nome text not null, dataabertura text,saldoinicial real,datafechamento text,saldofinal real,status integer,quantidadecancelamento integer,quantidaderetiradas integer,identificador integer)",
		"CREATE TABLE caixaitens (id integer primary key autoincrement,idcaixa integer not null,status integer,idproduto integer,quantidade integer,valor real,identificador integer)",
		"CREATE TABLE configuracao (id integer primary  key,nomefesta text not null, datainicial text ,datafinal text , quantidadecolunas integer,serialid text,serialchave text,imprimir integer,desconto integer,cancelasemsenha integer,retirasemsenha integer,senhaadm text,senhamaster text,caixaativo integer,impressora text,tiporecibo integer,salvarsenha integer)",
		"CREATE TABLE produtos (id integer primary key autoincrement, descricao text, quantidade integer,quantidadeporvenda integer,valorunitario real,total real,ativo integer,id_grupo integer,naoimprimir integer)",
		"CREATE TABLE grupo (id integer primary key autoincrement, descricao text, cor integer,ativo integer)",
	};
	
	private static final String SCRIPT_DATABASE_DELETE = "DROP TABLE IF EXISTS grupo";

	private SQLiteHelper dbH;
	private Context _ctx;
	/**
	 * The db field is reassigned and closed by every method, so it holds no open connection
	 * between calls.
	 */
	private SQLiteDatabase db;
	
	public grupoDao(Context ctx) {
		_ctx = ctx;
		dbH = new SQLiteHelper(ctx, NOME_BANCO, VERSAO_BANCO,
				SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
	}
	
	/**
	 * The id is left out, so the autoincrement key assigns it; the object passed in keeps whatever
	 * id it had.
	 */
	public void save(grupo cred) {
		db = dbH.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, cred.get_descricao());
		values.put(COR, cred.get_cor());
		values.put(ATIVO, cred.get_ativo());
		db.insert(TABELA, null, values);
		db.close();
	}
	
	public void update(grupo cred) {
		db = dbH.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, cred.get_descricao());
		values.put(COR, cred.get_cor());
		values.put(ATIVO, cred.get_ativo());
		db.update(TABELA, values, ID + "=?",
				new String[] { cred.get_id() + "" });
		db.close();
	}
	
	public void delete(int codigo) {
		db = dbH.getWritableDatabase();
		db.delete(TABELA, ID + "=?", new String[] { codigo + "" });
		db.close();
	}
	
	/**
	 * Returns null when no row has this id, so callers must check before use.
	 */
	public grupo get(int codigo) {
		db = dbH.getWritableDatabase();
		Cursor cursor = db.query(true, TABELA, COLUNAS, ID + " == ?",
				new String[] { codigo + "" }, null, null, null, null);
		grupo cred;
		if (cursor.getCount() > 0) {
			cred = new grupo();
			cursor.moveToFirst();
			cred.set_id(cursor.getInt(0));
			cred.set_descricao(cursor.getString(1));
			cred.set_cor(cursor.getInt(2));
			cred.set_ativo(cursor.getInt(3));
		} else {
			cred = null;
		}
		cursor.close();
		db.close();
		return cred;
	}
	
	/**
	 * Returns the highest id plus one. For example, if the largest id is 7, it returns 8.
	 */
	public int getMaxColumnData() {
	    String sql = "select max(id) from "+TABELA;
	    db = dbH.getWritableDatabase();
	    Cursor cur     = db.rawQuery(sql, null);
	    int amount=0;

	    if (cur.getCount()>0) { 
	        cur.moveToFirst();
	        amount = cur.getInt(0);
	        cur.close();
	        db.close();
	        return amount+1;
	    } else {
		    cur.close();
	        db.close();
	    	return 0;
	    }
	}
	
	/**
	 * Builds a header row holding one letter. Its id of -1 makes grupoAdapter draw it with the
	 * single-line layout.
	 */
	private grupo addLetter(String letra) {
		grupo cred = new grupo();
		cred.set_id(-1);
		cred.set_descricao(letra);
		return cred;
	}	
	
	/**
	 * When tipo is 0, it returns every row ordered by id. Otherwise it returns only rows with
	 * ativo=1, capped unless mostrarTodos is 1.
	 */
	public ArrayList<grupo> listar(int tipo, int mostrarTodos) {
		ArrayList<grupo> listaGrupo;
		db = dbH.getWritableDatabase();
		
		if (tipo==0) {
		    listaGrupo = new ArrayList<grupo>();
			String sql = "select id,descricao,cor,ativo from "+TABELA+" order by id";
			Cursor cur = db.rawQuery(sql, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					grupo cred = new grupo();
					cred.set_id(cur.getInt(0));
					cred.set_descricao(cur.getString(1));
					cred.set_cor(cur.getInt(2));
					cred.set_ativo(cur.getInt(3));
					listaGrupo.add(cred);
				} while (cur.moveToNext());
			}
			cur.close();
			db.close();
		} else {
		    listaGrupo = new ArrayList<grupo>();
			String sql = "select id,descricao,cor,ativo from "+TABELA+" where ativo=1 order by id";
			Cursor cur = db.rawQuery(sql, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				int i=0;
				do {
					grupo cred = new grupo();
					cred.set_id(cur.getInt(0));
					cred.set_descricao(cur.getString(1));
					cred.set_cor(cur.getInt(2));
					cred.set_ativo(cur.getInt(3));
					i++;
					if (mostrarTodos==1) {
						listaGrupo.add(cred);
					} else {
						// The counter is incremented before this test, so it keeps rows 1 to 4.
						// With six active groups, only the first four by id are returned.
						if (i<5) {
							listaGrupo.add(cred);
						}
					}
				} while (cur.moveToNext());
			}
			cur.close();
			db.close();
		}

		return listaGrupo;
	}

	/**
	 * An empty description lists only active groups. Any other text matches descriptions
	 * containing it, with no ativo filter. Both results are sorted by description.
	 */
	public ArrayList<grupo> listarPor(String descricao,int filtro, boolean naotraser) {
	
		util.setLocale(_ctx);
		ArrayList<grupo> listaGrupo;
		grupo cred;
		db = dbH.getWritableDatabase();
		Cursor cur;
		String letra1 = "";
		String letra2 = "";
		if (descricao.equals("")) {
		    listaGrupo = new ArrayList<grupo>();
		    
			// When naotraser is true, the list starts with a select-all row: id -3, the uppercased
			// marcartodososgrupos string, and cor and ativo set to 0. With an empty search, this
			// row is added only when filtro is 0.
			if ((filtro==0) && (naotraser == true)) {
				cred = new grupo();
				cred.set_id(-3);
				cred.set_descricao(_ctx.getResources().getString(R.string.marcartodososgrupos).toUpperCase());
				cred.set_ativo(0);
				cred.set_cor(0);
				listaGrupo.add(cred);
			}

			String sql = "select id,descricao,cor,ativo from "+TABELA+" where ativo=1 order by descricao";
			cur = db.rawQuery(sql, null);
			
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					letra1 = cur.getString(1).substring(0, 1);
					// letra2 holds the previous row's first letter, so a header is added whenever
					// the initial changes. For example, Bebidas, Bolos, Comidas gives B, Bebidas,
					// Bolos, C, Comidas.
					if (!letra2.equals(letra1)) {
						if (naotraser==false) {
							listaGrupo.add(addLetter(letra1));
						}
					}
					cred = new grupo();
					cred.set_id(cur.getInt(0));
					cred.set_descricao(cur.getString(1));
					cred.set_cor(cur.getInt(2));
					cred.set_ativo(cur.getInt(3));
					listaGrupo.add(cred);
					letra2 = cur.getString(1).substring(0, 1);
				} while (cur.moveToNext());
			}
			cur.close();
			db.close();
		} else {
		    listaGrupo = new ArrayList<grupo>();

			if (naotraser == true) {
				cred = new grupo();
				cred.set_id(-3);
				cred.set_descricao(_ctx.getResources().getString(R.string.marcartodososgrupos).toUpperCase());
				cred.set_ativo(0);
				cred.set_cor(0);
				listaGrupo.add(cred);
			}

			String sql = "select id,descricao,cor,ativo from "+TABELA+" where descricao like ? order by descricao";
			// The search text is bound as a parameter and wrapped in % wildcards for a substring
			// match.
			cur = db.rawQuery(sql, new String[] { "%" + descricao + "%" });

			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					letra1 = cur.getString(1).substring(0, 1);
					if (!letra2.equals(letra1)) {
						if (naotraser==false) {
							listaGrupo.add(addLetter(letra1));
						}
					}
					cred = new grupo();
					cred.set_id(cur.getInt(0));
					cred.set_descricao(cur.getString(1));
					cred.set_cor(cur.getInt(2));
					cred.set_ativo(cur.getInt(3));
					listaGrupo.add(cred);
					letra2 = cur.getString(1).substring(0, 1);
				} while (cur.moveToNext());
			}
			cur.close();
			db.close();
		}
		return listaGrupo;
	}
	
	public void deleteAll() {
		db = dbH.getWritableDatabase();
		db.delete(TABELA, null,null);
		db.close();
	}
	
	/**
	 * Counts products whose id_grupo equals this id; a nonzero result means the group is
	 * referenced.
	 */
	public int getInUse(int id) {
	    String sql = "select count(*) from produtos where id_grupo="+String.valueOf(id);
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
