/*
 * Holds how one sale was paid as a plain record. Each field has a get_/set_ pair that stores or
 * returns it as given, with no validation, sums or rounding. A new caixapagto has every amount at
 * 0.0, so a form of payment that was not used simply stays 0. Nothing here checks that the amounts
 * add up to any total.
 */
package quaratix.com.cxf;

/**
 * The payment of one sale: the amount per form of payment; valortemp1 is the change given.
 */
public class caixapagto {

    private int _id;
    private int _identificador;
    /**
     * Ties the payment to a register by its int id; no link is checked here, so a wrong id is
     * stored as given.
     */
    private int _idcaixa;
    /**
     * Amounts are doubles: 0.1 + 0.2 is not exactly 0.3, so totals and comparisons of these values
     * need rounding to cents or a tolerance.
     */
    private double _valorDinheiro;
    private double _valorCredito;
    private double _valorDebito;
    private double _valorPix;
    private double _valorCortesia;
    private double _valortemp1;
    /**
     * valortemp2 to valortemp6 are kept and returned like the other amounts, and this class gives
     * them no meaning of its own.
     */
    private double _valortemp2;
    private double _valortemp3;
    private double _valortemp4;
    private double _valortemp5;
    private double _valortemp6;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public int get_identificador() {
        return _identificador;
    }

    public void set_identificador(int identificador) {
        this._identificador = identificador;
    }

    public int get_idcaixa() {
        return _idcaixa;
    }

    public void set_idcaixa(int idcaixa) {
        this._idcaixa = idcaixa;
    }

    public double get_valorDinheiro() {
        return _valorDinheiro;
    }

    public void set_valorDinheiro(double valorDinheiro) {
        this._valorDinheiro = valorDinheiro;
    }

    public double get_valorCredito() {
        return _valorCredito;
    }

    public void set_valorCredito(double valorCredito) {
        this._valorCredito = valorCredito;
    }

    public double get_valorDebito() {
        return _valorDebito;
    }

    public void set_valorDebito(double valorDebito) {
        this._valorDebito = valorDebito;
    }

    public double get_valorPix() {
        return _valorPix;
    }

    public void set_valorPix(double valorPix) {
        this._valorPix = valorPix;
    }

    public double get_valorCortesia() {
        return _valorCortesia;
    }

    public void set_valorCortesia(double valorCortesia) {
        this._valorCortesia = valorCortesia;
    }

    public double get_valortemp1() {
        return _valortemp1;
    }

    public void set_valortemp1(double valortemp1) {
        this._valortemp1 = valortemp1;
    }

    public double get_valortemp2() {
        return _valortemp2;
    }

    public void set_valortemp2(double valortemp2) {
        this._valortemp2 = valortemp2;
    }

    public double get_valortemp3() {
        return _valortemp3;
    }

    public void set_valortemp3(double valortemp3) {
        this._valortemp3 = valortemp3;
    }

    public double get_valortemp4() {
        return _valortemp4;
    }

    public void set_valortemp4(double valortemp4) {
        this._valortemp4 = valortemp4;
    }

    public double get_valortemp5() {
        return _valortemp5;
    }

    public void set_valortemp5(double valortemp5) {
        this._valortemp5 = valortemp5;
    }

    public double get_valortemp6() {
        return _valortemp6;
    }

    public void set_valortemp6(double valortemp6) {
        this._valortemp6 = valortemp6;
    }
}
