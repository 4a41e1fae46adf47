package quaratix.com.cxf;

/**
 * One validated ticket, as InsertTicket sent it and getLastValidacao hands it back. WebserviceCall
 * fills the fields by reflection in declaration order, which is the order of the service's reply
 * (by name, as in backupAparelhos and webcast).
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
