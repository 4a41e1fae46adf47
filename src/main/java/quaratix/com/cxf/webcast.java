package quaratix.com.cxf;

import java.io.Serializable;

/**
 * One row of the synced-register report (listCX) or of the online menu (listCard). tipo: 0 sales
 * per register, 2-6 a form of payment, 99 a sale detail. WebserviceCall fills the fields by
 * reflection, each from the reply element of the same name (without the underscore).
 */
public class webcast implements Serializable {
    public String _descricao;
    public int _quantidade;
    public int _tipo;
    public double _valor;

    public String get_descricao() {return _descricao;}
    public void set_descricao(String value) {this._descricao = value;}

    public int get_quantidade() {return _quantidade;}

    public int get_tipo() {return _tipo;}

    public double get_valor() {return _valor;}
}
