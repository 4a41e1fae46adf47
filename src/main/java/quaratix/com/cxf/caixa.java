/*
 * Carries one cash register record between the database layer and the screens. Each private field
 * has a get_/set_ pair that stores or returns it unchanged, with no checks or derived values.
 * Until a setter runs, a getter returns the Java default (0, 0.0 or null), so a caixa built with
 * new has null dates. Dates are kept as Strings, so their format is whatever the code that fills
 * them writes.
 */
package quaratix.com.cxf;

/**
 * A cash register: opened with a balance, closed with dataFechamento set (null while open); temp1 holds its sales total.
 */
public class caixa {

    private int _id;
    private String _nome;
    private String _dataAbertura;
    /**
     * Money amounts are doubles, so sums of them carry binary rounding; screens format them, for
     * example with %.2f, before showing.
     */
    private double _saldoInicial;
    private String _dataFechamento;
    private double _saldoFinal;
    /**
     * _status, the two quantidade counters and _identificador are plain ints with no range kept
     * here, and 0 is also what a caixa never set returns.
     */
    private int _status;
    private int _quantidadeCancelamento;
    private int _quantidadeRetiradas;
    private int _identificador;
    private double _temp1;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_nome() {
        return _nome;
    }

    public void set_nome(String nome) {
        this._nome = nome;
    }

    public String get_dataAbertura() {
        return _dataAbertura;
    }

    public void set_dataAbertura(String dataAbertura) {
        this._dataAbertura = dataAbertura;
    }

    public double get_saldoInicial() {
        return _saldoInicial;
    }

    public void set_saldoInicial(double saldoInicial) {
        this._saldoInicial = saldoInicial;
    }

    public String get_dataFechamento() {
        return _dataFechamento;
    }

    public void set_dataFechamento(String dataFechamento) {
        this._dataFechamento = dataFechamento;
    }

    public double get_saldoFinal() {
        return _saldoFinal;
    }

    public void set_saldoFinal(double saldoFinal) {
        this._saldoFinal = saldoFinal;
    }

    public int get_status() {
        return _status;
    }

    public void set_status(int status) {
        this._status = status;
    }

    public int get_quantidadeCancelamento() {
        return _quantidadeCancelamento;
    }

    public void set_quantidadeCancelamento(int quantidadeCancelamento) {
        this._quantidadeCancelamento = quantidadeCancelamento;
    }

    public int get_quantidadeRetiradas() {
        return _quantidadeRetiradas;
    }

    public void set_quantidadeRetiradas(int quantidadeRetiradas) {
        this._quantidadeRetiradas = quantidadeRetiradas;
    }

    public int get_identificador() {
        return _identificador;
    }

    public void set_identificador(int identificador) {
        this._identificador = identificador;
    }

    public double get_temp1() {
        return _temp1;
    }

    public void set_temp1(double temp1) {
        this._temp1 = temp1;
    }
}
