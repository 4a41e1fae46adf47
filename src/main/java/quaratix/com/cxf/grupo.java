/*
 * Holds a product group's id, description, colour index and active flag, each read and written
 * through its own getter and setter with no checks.
 */
package quaratix.com.cxf;

/**
 * A product group; cor is the palette index 1-6 of util.corGrupo.
 */
public class grupo {

    private int _id;
    private String _descricao;
    private int _cor;
    /**
     * An int rather than a boolean; nothing here limits which values it takes.
     */
    private int _ativo;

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

    public int get_cor() {
        return _cor;
    }

    public void set_cor(int cor) {
        this._cor = cor;
    }

    public int get_ativo() {
        return _ativo;
    }

    public void set_ativo(int ativo) {
        this._ativo = ativo;
    }
}
