/*
 * Holds one set of settings as plain serializable fields, each with a get_ or is_ reader and a
 * set_ writer that assign the value with no check or conversion. The fields are public, so other
 * code can also read and write them directly without the accessors. Nothing here loads, saves or
 * validates the values; whatever fills the object decides them.
 */
package quaratix.com.cxf;

import java.io.Serializable;

/**
 * Every field is an int, boolean or String, so all of them take part in Java serialization of an
 * instance.
 */
public class configuracaoweb implements Serializable {
    /**
     * Unset fields keep the Java defaults: 0 for the int fields, false for the boolean flags and
     * null for the String fields, so readers of the text fields must handle null.
     */
    public int _id;
    public int _idcliente;
    public int _idevento;
    public String _titulo;
    public String _nomevento;
    /**
     * _codigoqrbar is an int kept apart from the _qrbar flag; neither setter changes the other
     * field.
     */
    public int _codigoqrbar;
    public boolean _qrbar;

    public boolean _naoimprimevalor;
    public boolean _naoimprimecontrole;
    public boolean _naoimprimeformapagto;
    public boolean _naoimprimedatahora;
    public boolean _naovendersemestoque;

    public boolean _permiteplanocortesia;
    public boolean _finalizardinheiropadrao;
    public boolean _entrarsemcrendencial;

    /**
     * These four String fields are stored exactly as given, with no trimming or format check, and
     * stay null until set.
     */
    public String _titularpix;
    public String _cidade;
    public String _cep;
    public String _chavepix;

    public boolean _sincronizarvendas;
    /**
     * A plain int with no unit or range enforced; set_temposincronizacao accepts zero or negative
     * values as they are.
     */
    public int _temposincronizacao;

    /**
     * These two flags are independent booleans, so both can be true at once; any precedence
     * between them is left to the code that reads them.
     */
    public boolean _unificardebitocredito;
    public boolean _apenasdebitocredito;

    public int get_id() {return _id;}
    public void set_id(int value) {this._id = value;}

    public int get_idcliente() {return _idcliente;}
    public void set_idcliente(int value) {this._idcliente = value;}

    public int get_idevento() {return _idevento;}
    public void set_idevento(int value) {this._idevento = value;}

    public String get_titulo() {return _titulo;}
    public void set_titulo(String value) {this._titulo = value;}

    public String get_nomevento() {return _nomevento;}
    public void set_nomevento(String value) {this._nomevento = value;}

    public int get_codigoqrbar() {return _codigoqrbar;}
    public void set_codigoqrbar(int value) {this._codigoqrbar = value;}

    public boolean is_qrbar() {return _qrbar;}
    public void set_qrbar(boolean value) {this._qrbar = value;}

    public boolean is_naoimprimevalor() {return _naoimprimevalor;}
    public void set_naoimprimevalor(boolean value) {this._naoimprimevalor = value;}

    public boolean is_naoimprimecontrole() {return _naoimprimecontrole;}
    public void set_naoimprimecontrole(boolean value) {this._naoimprimecontrole = value;}

    public boolean is_naoimprimeformapagto() {return _naoimprimeformapagto;}
    public void set_naoimprimeformapagto(boolean value) {this._naoimprimeformapagto = value;}

    public boolean is_naoimprimedatahora() {return _naoimprimedatahora;}
    public void set_naoimprimedatahora(boolean value) {this._naoimprimedatahora = value;}

    public boolean is_naovendersemestoque() {return _naovendersemestoque;}
    public void set_naovendersemestoque(boolean value) {this._naovendersemestoque = value;}

    public boolean is_permiteplanocortesia() {return _permiteplanocortesia;}
    public void set_permiteplanocortesia(boolean value) {this._permiteplanocortesia = value;}

    public boolean is_finalizardinheiropadrao() {return _finalizardinheiropadrao;}
    public void set_finalizardinheiropadrao(boolean value) {this._finalizardinheiropadrao = value;}

    public boolean is_entrarsemcrendencial() {return _entrarsemcrendencial;}
    public void set_entrarsemcrendencial(boolean value) {this._entrarsemcrendencial = value;}

    public String get_titularpix() {return _titularpix;}
    public void set_titularpix(String value) {this._titularpix = value;}

    public String get_cidade() {return _cidade;}
    public void set_cidade(String value) {this._cidade = value;}

    public String get_cep() {return _cep;}
    public void set_cep(String value) {this._cep = value;}

    public String get_chavepix() {return _chavepix;}
    public void set_chavepix(String value) {this._chavepix = value;}

    public boolean is_sincronizarvendas() {return _sincronizarvendas;}
    public void set_sincronizarvendas(boolean value) {this._sincronizarvendas = value;}

    public int get_temposincronizacao() {return _temposincronizacao;}
    public void set_temposincronizacao(int value) {this._temposincronizacao = value;}

    public boolean is_unificardebitocredito() {return _unificardebitocredito;}
    public void set_unificardebitocredito(boolean value) {this._unificardebitocredito = value;}

    public boolean is_apenasdebitocredito() {return _apenasdebitocredito;}
    public void set_apenasdebitocredito(boolean value) {this._apenasdebitocredito = value;}
}
