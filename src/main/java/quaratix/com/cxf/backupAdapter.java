package quaratix.com.cxf;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the cloud backups (ListarCadastroProdutos tela 6): the device identification and the
 * date of the backup.
 */
public class backupAdapter extends duasLinhasAdapter<backupAparelhos> {

    public backupAdapter(Context context, ArrayList<backupAparelhos> itens) {
        super(context, itens);
    }

    @Override
    protected String linha1(backupAparelhos item) {
        return item.get_identificacao();
    }

    @Override
    protected String linha2(backupAparelhos item) {
        return item.get_databackup();
    }
}
