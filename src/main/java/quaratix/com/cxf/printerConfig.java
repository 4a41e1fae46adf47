/*
 * Builds a printing profile from stored settings so receipt code can read plain int flags and
 * values instead of the raw records. The constructor pulls numbered records from parametrosDao,
 * compares each description string against fixed codes, and stores the match in a public field. It
 * also decodes a Base64 image, keeps configuration record 1 for getConfig and imprimir, and offers
 * text helpers that truncate, pad, encode non-ASCII text and turn payment codes into labels.
 * savePrinter writes to that same configuration record.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import print.BluetoothPrinter;

public class printerConfig {
    public static final int ALIGN_CENTER = 100;
    public static final int ALIGN_RIGHT = 101;
    public static final int ALIGN_LEFT = 102;
    public parametros pdtam;
    public parametros pdbarras;
    public int marca=0;
    public String bitmapStr;
    public int tamFont=0;
    public int tambobina=32;
    public int corte=0;
    public int mode=0;
    public int modeQuick=0;
    public int naoimprimirvalor=0;
    public int imprimeQRcode=0;
    public int naoimprimeControle=0;
    public int naoimprimeformaPagto=0;
    public int naoimprimeDataHora=0;
    public int naoimprimeValidade=0;
    public int imprimirnota=0;
    public int imprimir=0;
    public int tempovalidade=0;
    public String tipoimpressao;
    configuracaoDao _confD;
    public parametrosDao prDao;
    configuracao _conf;
    private Context _context;
    public Bitmap bitmap1 ;

    /**
     * Each setting block keeps a value only when the description matches one of its listed codes
     * exactly. Any other text leaves the value set just above, which is 0, or 32 for tambobina.
     * For example, a record 28 holding "2" leaves marca at 0.
     */
    public printerConfig(Context context){
        _confD=new configuracaoDao(context);
        prDao=new parametrosDao(context);
        // This comes from a second configuracaoDao instance, not _confD, and is read only once,
        // here.
        _conf=new configuracaoDao(context).get(1);
        if (prDao.get(28).get_descricao().equals("0")||prDao.get(28).get_descricao().equals("")){
            marca=0;
        }else if (prDao.get(28).get_descricao().equals("1")) {
            marca=1;
        }
        _context=context;
        tipoimpressao=prDao.get(1).get_descricao();
        tamFont=0;
        tambobina=32;
        corte=0;
        mode=0;
        modeQuick=0;
        naoimprimirvalor=0;
        naoimprimeControle=0;
        naoimprimeDataHora=0;
        naoimprimeformaPagto=0;
        naoimprimeValidade=0;
        tempovalidade=0;
        imprimeQRcode=0;
        imprimirnota=0;
        // Record 31 is Base64-decoded twice, once for the bytes and once for their length. Text
        // that is not valid Base64 makes Base64.decode throw. Bytes that are not an image make
        // BitmapFactory return null in bitmap1.
        bitmap1 = BitmapFactory.decodeByteArray(Base64.decode(prDao.get(31).get_descricao(), Base64.NO_WRAP),0 , Base64.decode(prDao.get(31).get_descricao(), Base64.NO_WRAP).length);

        // Only "0" through "3" change tamFont. An empty string has no branch of its own but keeps
        // the 0 set above.
        if (prDao.get(7).get_descricao().equals("0")){
            tamFont=0;
        }else if (prDao.get(7).get_descricao().equals("1")){
            tamFont=1;
        }else if (prDao.get(7).get_descricao().equals("2")){
            tamFont=2;
        }else if (prDao.get(7).get_descricao().equals("3")){
            tamFont=3;
        }

        // Only two sizes exist: "1" selects 45, and "0", "" or anything else such as "2" keeps 32.
        if (prDao.get(8).get_descricao().equals("0") || prDao.get(8).get_descricao().equals("")){
            tambobina=32;
        }else if (prDao.get(8).get_descricao().equals("1")){
            tambobina=45;
        }

        // Codes "0" through "11" map to the same integer. Something like "12" or " 3" falls
        // through and leaves corte at 0.
        if (prDao.get(9).get_descricao().equals("0") || prDao.get(9).get_descricao().equals("")){
            corte=0;
        }else if (prDao.get(9).get_descricao().equals("1")){
            corte=1;
        }else if (prDao.get(9).get_descricao().equals("2")){
            corte=2;
        }else if (prDao.get(9).get_descricao().equals("3")){
            corte=3;
        }else if (prDao.get(9).get_descricao().equals("4")){
            corte=4;
        }else if (prDao.get(9).get_descricao().equals("5")){
            corte=5;
        }else if (prDao.get(9).get_descricao().equals("6")){
            corte=6;
        }
        else if (prDao.get(9).get_descricao().equals("7")){
            corte=7;
        }
        else if (prDao.get(9).get_descricao().equals("8")){
            corte=8;
        }
        else if (prDao.get(9).get_descricao().equals("9")){
            corte=9;
        }
        else if (prDao.get(9).get_descricao().equals("10")){
            corte=10;
        }
        else if (prDao.get(9).get_descricao().equals("11")){
            corte=11;
        }

        if (prDao.get(11).get_descricao().equals("0") || prDao.get(11).get_descricao().equals("")){
            mode=0;
        }else if (prDao.get(11).get_descricao().equals("1")){
            mode=1;
        }
        // modeQuick accepts "0" to "3"; each block below accepts only "0", "" or "1".
        if (prDao.get(13).get_descricao().equals("0") || prDao.get(13).get_descricao().equals("")){
            modeQuick=0;
        }
        else if (prDao.get(13).get_descricao().equals("1")){
            modeQuick=1;
        }
        else if (prDao.get(13).get_descricao().equals("2")){
            modeQuick=2;
        }
        else if (prDao.get(13).get_descricao().equals("3")){
            modeQuick=3;
        }
        if (prDao.get(18).get_descricao().equals("0") || prDao.get(18).get_descricao().equals("")){
            naoimprimirvalor=0;
        }else if (prDao.get(18).get_descricao().equals("1")){
            naoimprimirvalor=1;
        }
        if (prDao.get(30).get_descricao().equals("0") || prDao.get(30).get_descricao().equals("")){
            imprimeQRcode=0;
        }else if (prDao.get(30).get_descricao().equals("1")){
            imprimeQRcode=1;
        }
        if (prDao.get(32).get_descricao().equals("0") || prDao.get(32).get_descricao().equals("")){
            naoimprimeControle=0;
        }else if (prDao.get(32).get_descricao().equals("1")){
            naoimprimeControle=1;
        }
        if (prDao.get(33).get_descricao().equals("0") || prDao.get(33).get_descricao().equals("")){
            naoimprimeformaPagto=0;
        }else if (prDao.get(33).get_descricao().equals("1")){
            naoimprimeformaPagto=1;
        }
        if (prDao.get(34).get_descricao().equals("0") || prDao.get(34).get_descricao().equals("")){
            naoimprimeDataHora=0;
        }else if (prDao.get(34).get_descricao().equals("1")){
            naoimprimeDataHora=1;
        }
        if (prDao.get(46).get_descricao().equals("0") || prDao.get(46).get_descricao().equals("")){
            naoimprimeValidade=0;
        }else if (prDao.get(46).get_descricao().equals("1")){
            naoimprimeValidade=1;
        }
        if (prDao.get(53).get_descricao().equals("0") || prDao.get(53).get_descricao().equals("")){
            imprimirnota=0;
        }else if (prDao.get(53).get_descricao().equals("1")){
            imprimirnota=1;
        }
        // These two fields keep whole records 3 and 4 rather than parsed values, so callers read
        // their fields directly.
        pdbarras=prDao.get(3);
        pdtam =prDao.get(4);
        // Holds the same record 31 text that was decoded into bitmap1, but read through getString.
        bitmapStr  =prDao.getString(31);
        tempovalidade=prDao.getInt(45);
        // Unlike the other flags, this one comes from the configuration record, not from the
        // parameter table.
        imprimir=_conf.get_imprimir();
    }
    /**
     * Returns the record loaded in the constructor, so a later savePrinter call is not reflected
     * here.
     */
    public configuracao getConfig(){
        return _conf;
    }
    /**
     * Reloads record 1 into a local that shadows the field, sets the printer name and writes it
     * back. The cached _conf keeps its older value.
     */
    public void savePrinter(String impressora){
        configuracao _conf=_confD.get(1);
        _conf.set_impressora(impressora);
        _confD.update(_conf);

    }
    /**
     * Despite the name, this only truncates to tam and encodes. It adds no padding: "ABCDEF" with
     * 4 gives "ABCD", and "AB" with 4 stays "AB".
     */
    public String centraliza(String str, int tam) {
        if (str.length() > tam) {
            return BluetoothPrinter.encodeNonAscii(str.substring(0, tam));
        }

        return BluetoothPrinter.encodeNonAscii(str);
    }
    /**
     * Maps a payment code to an uppercased, encoded resource label. Code 2 picks between two
     * labels based on parameter 43 being 0, code 5 returns a fixed unencoded "PIX", and unknown
     * codes give "".
     */
    public String getTipo(int i){
        if (i==1){
            return BluetoothPrinter.encodeNonAscii(_context.getResources().getString(R.string.dinheiro).toUpperCase());
        }else if (i==2){
            if(prDao.getInt(43)==0){
                return BluetoothPrinter.encodeNonAscii(_context.getResources().getString(R.string.cr_dito).toUpperCase());
            }else {
                return BluetoothPrinter.encodeNonAscii(_context.getResources().getString(R.string.Diversos).toUpperCase());
            }
        }else if (i==3){
            return BluetoothPrinter.encodeNonAscii(_context.getResources().getString(R.string.d_bito).toUpperCase());
        }else if (i==4){
            return BluetoothPrinter.encodeNonAscii(_context.getResources().getString(R.string.cortesia).toUpperCase());
        }else if (i==5){
            return "PIX";
        }
        else if (i==99){
            return BluetoothPrinter.encodeNonAscii(_context.getResources().getString(R.string.Diversos).toUpperCase());
        }
        return "";
    }
    /**
     * Right-aligns by adding spaces on the left until the length is tam: "42" with 5 gives "
     * 42". A longer string keeps its first tam characters. The result is not encoded.
     */
    public String formataRight(String str, int tam){
        if( str.length() > tam )
            return str.substring(0, tam);
        double zeros = tam - str.length();
        String aux = "";
        for( int i=0; i<(int)zeros; i++ )
            aux += " ";
        return (aux+str);
    }
    /**
     * Mirror of formataRight, padding on the right: "42" with 5 gives "42   ". Over-long input is
     * truncated the same way.
     */
    public String formataLeft(String str, int tam){
        if( str.length() > tam )
            return str.substring(0, tam);
        double zeros = tam - str.length();
        String aux = "";
        for( int i=0; i<(int)zeros; i++ )
            aux += " ";
        return (str+aux);
    }
    /**
     * Loads a string resource, swaps non-breaking spaces (U+00A0) for ordinary spaces, and
     * uppercases the result using the default locale.
     */
    public String mudacaracter(int idmensagem){
        return ((_context.getResources().getString(idmensagem)).replace("\u00A0"," ")).toUpperCase();
    }
}
