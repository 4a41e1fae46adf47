package quaratix.com.cxf;

/**
 * One validated ticket, as InsertTicket sent it and getLastValidacao hands it back. WebserviceCall
 * fills each field by reflection from the reply element of the same name (without the underscore),
 * as in backupAparelhos and webcast.
 */
public class valicacao_itensOR {
    public String _barcode;
    public int _idcliente;
    public int _idevento;
    public int _idproduto;
    public int _idvenda;

    public String get_barcode() {return _barcode;}

    public int get_idcliente() {return _idcliente;}

    public int get_idevento() {return _idevento;}

    public int get_idproduto() {return _idproduto;}

    public int get_idvenda() {return _idvenda;}
}
