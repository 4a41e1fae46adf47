package quaratix.com.cxf;

/**
 * One row of the parametros table: a setting by number, always kept as text.
 */
public class parametros {

    private int _id;
    private String _descricao;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_descricao() {
        return _descricao;
    }

    public void set_descricao(String descricao) {
        this._descricao = descricao;
    }
}
