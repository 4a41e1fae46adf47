package quaratix.com.cxf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database for a DAO: a new file is built by running the DAO's create script,
 * statement by statement in order; an upgrade runs the drop script, then builds it again.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private final String[] scriptCreate;
    private final String scriptDelete;

    public SQLiteHelper(Context context, String nomeBanco, int versaoBanco, String[] scriptCreate, String scriptDelete) {
        super(context, nomeBanco, null, versaoBanco);
        this.scriptCreate = scriptCreate;
        this.scriptDelete = scriptDelete;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : scriptCreate) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(scriptDelete);
        onCreate(db);
    }
}
