/*
 * Holds the settings record as plain fields: each get/set pair stores or returns a value
 * unchanged, with no checks. Callers read it with configuracaoDao.get(1), change fields and pass
 * it to update. formalterasenha does this for the ADM password, and formrestore for the release
 * key and device id.
 */
package quaratix.com.cxf;

/**
 * Row 1 of the configuracao table: the event, the ticket options, the licence key and the open register.
 */
public class configuracao {

    /**
     * The id accessors are getId/setId, and the last field's are getSalvarsenha/setSalvarsenha,
     * without the get_ form the others use; calls must use these exact names.
     */
    private int _id;
    private String _nomeFesta;
    private String _dataInicial;
    private String _dataFinal;
    private int _qtdColunas;
    /**
     * formrestore writes "" to both serialID and serialChave after copying a database in, so
     * values carried by a restored file do not survive the restore.
     */
    private String _serialID;
    private String _serialChave;
    /**
     * _imprimir through _retirarSemSenha, _caixaAtivo, _tipoRecibo and _salvarsenha are ints whose
     * allowed values are not checked here; a new object holds 0 in each.
     */
    private int _imprimir;
    private int _desconto;
    private int _cancelaSemSenha;
    private int _retirarSemSenha;
    /**
     * formalterasenha stores this password trimmed and upper-cased, so any value compared with it
     * needs the same normalisation first.
     */
    private String _senhaAdm;
    /**
     * formalterasenha changes the MASTER password through parameter 47, not through this field.
     */
    private String _senhaMaster;
    private int _caixaAtivo;
    private String _impressora;
    private int _tipoRecibo;
    private int _salvarsenha;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String get_nomeFesta() {
        return _nomeFesta;
    }

    public void set_nomeFesta(String nomeFesta) {
        this._nomeFesta = nomeFesta;
    }

    public String get_dataInicial() {
        return _dataInicial;
    }

    public void set_dataInicial(String dataInicial) {
        this._dataInicial = dataInicial;
    }

    public String get_dataFinal() {
        return _dataFinal;
    }

    public void set_dataFinal(String dataFinal) {
        this._dataFinal = dataFinal;
    }

    public int get_qtdColunas() {
        return _qtdColunas;
    }

    public void set_qtdColunas(int qtdColunas) {
        this._qtdColunas = qtdColunas;
    }

    public String get_serialID() {
        return _serialID;
    }

    public void set_serialID(String serialID) {
        this._serialID = serialID;
    }

    public String get_serialChave() {
        return _serialChave;
    }

    public void set_serialChave(String serialChave) {
        this._serialChave = serialChave;
    }

    public int get_imprimir() {
        return _imprimir;
    }

    public void set_imprimir(int imprimir) {
        this._imprimir = imprimir;
    }

    public int get_desconto() {
        return _desconto;
    }

    public void set_desconto(int desconto) {
        this._desconto = desconto;
    }

    public int get_cancelaSemSenha() {
        return _cancelaSemSenha;
    }

    public void set_cancelaSemSenha(int cancelaSemSenha) {
        this._cancelaSemSenha = cancelaSemSenha;
    }

    public int get_retirarSemSenha() {
        return _retirarSemSenha;
    }

    public void set_retirarSemSenha(int retirarSemSenha) {
        this._retirarSemSenha = retirarSemSenha;
    }

    public String get_senhaAdm() {
        return _senhaAdm;
    }

    public void set_senhaAdm(String senhaAdm) {
        this._senhaAdm = senhaAdm;
    }

    public String get_senhaMaster() {
        return _senhaMaster;
    }

    public void set_senhaMaster(String senhaMaster) {
        this._senhaMaster = senhaMaster;
    }

    public int get_caixaAtivo() {
        return _caixaAtivo;
    }

    public void set_caixaAtivo(int caixaAtivo) {
        this._caixaAtivo = caixaAtivo;
    }

    public String get_impressora() {
        return _impressora;
    }

    public void set_impressora(String impressora) {
        this._impressora = impressora;
    }

    public int get_tipoRecibo() {
        return _tipoRecibo;
    }

    public void set_tipoRecibo(int tipoRecibo) {
        this._tipoRecibo = tipoRecibo;
    }

    public int getSalvarsenha() {
        return _salvarsenha;
    }

    public void setSalvarsenha(int salvarsenha) {
        this._salvarsenha = salvarsenha;
    }
}
