package quaratix.com.cxf;

/**
 * What a web service call needs to run on another thread: the class to build from the reply,
 * the method, and the parameters with their names (same order).
 */
public class objetotransporte {
    private String _classe;
    private String _metodo;
    private Object[] _parametros;
    private String[] _parametrosN;

    public String get_classe() {return _classe;}
    public void set_classe(String value) {this._classe = value;}

    public String get_metodo() {return _metodo;}
    public void set_metodo(String value) {this._metodo = value;}

    public Object[] get_parametros() {return _parametros;}
    public void set_parametros(Object[] value) {this._parametros = value;}

    public String[] get_parametrosN() {return _parametrosN;}
    public void set_parametrosN(String[] value) {this._parametrosN = value;}
}
