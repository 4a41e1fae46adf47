/*
 * Mutable holder for one row of the caixaitens table, passed between caixaitensDao and its callers
 * through plain getters and setters with no checks. save and update write only the columns that
 * map to id, register, status, product, quantity, value, identificador and tipo. _descricao,
 * _quantidadePorVenda and _valorUnitario are not written by either method; they are filled only by
 * caixaitensDao.listarPorIdenficador from the joined produtos row.
 */
package quaratix.com.cxf;

public class caixaitens {
    /**
     * save never writes _id, and update uses it as the key of the row to rewrite.
     */
    private int _id;
    private int _idCaixa;
    private int _status;
    private int _idProduto;
    private int _quantidade;
    private double _valor;
    private double _valorUnitario;
    /**
     * Rows that share this value and the same _idCaixa are read and removed together by
     * caixaitensDao.listarPorIdenficador and deleteIdentificador.
     */
    private int _identificador;
    private String _descricao;
    private int _tipo;
    private int _quantidadePorVenda;

    public int get_quantidadePorVenda() {
        return _quantidadePorVenda;
    }

    public void set_quantidadePorVenda(int _quantidadePorVenda) {
        this._quantidadePorVenda = _quantidadePorVenda;
    }

    public double get_valorUnitario() {
        return _valorUnitario;
    }

    public void set_valorUnitario(double _valorUnitario) {
        this._valorUnitario = _valorUnitario;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_idCaixa() {
        return _idCaixa;
    }

    public void set_idCaixa(int _idCaixa) {
        this._idCaixa = _idCaixa;
    }

    public int get_status() {
        return _status;
    }

    public void set_status(int _status) {
        this._status = _status;
    }

    public int get_idProduto() {
        return _idProduto;
    }

    public void set_idProduto(int _idProduto) {
        this._idProduto = _idProduto;
    }

    public int get_quantidade() {
        return _quantidade;
    }

    public void set_quantidade(int _quantidade) {
        this._quantidade = _quantidade;
    }

    public double get_valor() {
        return _valor;
    }

    public void set_valor(double _valor) {
        this._valor = _valor;
    }

    public int get_identificador() {
        return _identificador;
    }

    public void set_identificador(int _identificador) {
        this._identificador = _identificador;
    }

    public String get_descricao() {
        return _descricao;
    }

    public void set_descricao(String _descricao) {
        this._descricao = _descricao;
    }

    public int get_tipo() {
        return _tipo;
    }

    public void set_tipo(int _tipo) {
        this._tipo = _tipo;
    }
}
