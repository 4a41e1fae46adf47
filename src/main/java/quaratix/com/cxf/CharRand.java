package quaratix.com.cxf;

/**
 * One cell of chave's character table: a character under a number and a random index.
 */
public class CharRand {

    private int _numero;
    private int _aletorio;
    private char _texto1;

    public CharRand(int numero, int aletorio, char texto1) {
        _numero = numero;
        _aletorio = aletorio;
        _texto1 = texto1;
    }

    public int get_numero() {
        return _numero;
    }

    public int get_aletorio() {
        return _aletorio;
    }

    public char get_texto1() {
        return _texto1;
    }
}
