package quaratix.com.cxf;

/**
 * A device's database backup in the cloud (backupaparelhosor). WebserviceCall fills each field
 * by reflection from the reply element of the same name (without the underscore).
 */
public class backupAparelhos {
    public byte[] _backupbase;
    public String _databackup;
    public int _idCliente;
    public String _identificacao;

    public byte[] get_backupbase() {return _backupbase;}
    public void set_backupbase(byte[] value) {this._backupbase = value;}

    public String get_databackup() {return _databackup;}
    public void set_databackup(String value) {this._databackup = value;}

    public int get_idCliente() {return _idCliente;}
    public void set_idCliente(int value) {this._idCliente = value;}

    public String get_identificacao() {return _identificacao;}
    public void set_identificacao(String value) {this._identificacao = value;}
}
