/*
 * Builds a 31-character key from a digit-only CNPJ, a numeric date, a limit and the current hour
 * and minute, or reverses such a key back into those fields. The constructor does everything: it
 * fills the _charRand lookup table, draws random digits, lays out the plain key, and then encodes
 * it with buscachar or, when a key is passed in, decodes it with buscachar2. Results are read back
 * only through the get_ret* getters. The remaining methods are padding and digit helpers, plus
 * conversions between serial day numbers and Date.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class chave {
    
    /**
     * Outputs of the constructor; in encode mode only _retchave is filled, and the CNPJ, date and
     * limit outputs are reset to empty or zero.
     */
    private String _retchave;
    private String _retcnpj;
    private int _retData;
    private String _retlimite;
    /**
     * Each random digit is kept as a one-character string, so it can be spliced straight into the
     * plain key.
     */
    private String _rand1 ="0";
    private String _rand2 ="0";
    private String _rand3 ="0";
    private String _rand4 ="0";
    private String _rand5 ="0";
    private String _rand6 ="0";
    private String _chave ="";
    private String _hora ="";
    private String _limite ="";
    public String textoreplace;
    /**
     * Lookup table of (number, random digit, character) triples, built in the constructor and
     * searched linearly by buscachar and buscachar2 in insertion order.
     */
    private ArrayList<CharRand> _charRand=new ArrayList<CharRand>();

    public chave() {}

    /**
     * An empty deschave means encode the given cnpj, data and limite into a new key; any other
     * value is decoded, and the cnpj, data and limite arguments then only shape the unused plain
     * key.
     */
    public chave(Context ctx,String cnpj,int data,int limite,String deschave){
    	
    	//Formatar Limite
    	_limite=FormatacomZeros(String.valueOf(limite),3);

		//Formatar CNPJ
		cnpj=SomenteNumeros(cnpj);
		cnpj=FormatacomZeros(cnpj,14);
     
        //Formatar hora
    	Calendar cal = Calendar.getInstance();
    	// The hour and minute are zero-padded to two digits each, e.g. 9:05 becomes "0905", so the
    	// time always takes key positions 1 to 4.
    	int hora = cal.get(Calendar.HOUR_OF_DAY);
    	int min = cal.get(Calendar.MINUTE);
    	_hora=FormatacomZeros(String.valueOf(hora),2)+FormatacomZeros(String.valueOf(min),2);
    	
    	//gerar numeros relacionados

    	for (int i = 1; i < 10; i++)
        {
        	// Rows i = 1..9 and columns x = 0..9 give 90 entries. For odd i and odd x the
        	// character is i+63+x (i=1, x=1 gives 65, 'A'), for odd i and even x it is 90-x, and
        	// for even i it is 57-x (x=3 gives '6').
        	for(int x = 0; x < 10; x++)
            {
                int ascii;
                if (i % 2 !=0)
                {
                    if (x % 2 !=0){
                        ascii = i + 63 + x;
                    }
                    else{
                        ascii = 90 - x;
                    }
                }
                else{
                    ascii = 57 - x;
                }
                _charRand.add( new CharRand(i, x, (char)ascii));            	
            }    		
    	}
    	
        
    	//gerar digitos randomicos de 1 a 6, valor de 1 a 8
    	for (int i = 1; i < 7; i++)
        {
    		Random randomGenerator = new Random();
    		if (i==1){
                // nextInt(9) returns 0 to 8 and a 0 is bumped to 1, so every random digit is
                // between 1 and 8, with 1 drawn twice as often.
                int valordig = randomGenerator.nextInt(9);
                if (valordig==0)
                    valordig=1;
    			_rand1=String.valueOf(valordig);
    		}else if (i==2){
                int valordig = randomGenerator.nextInt(9);
                if (valordig==0)
                    valordig=1;
    			_rand2=String.valueOf(valordig);
    		}else if (i==3){
                int valordig = randomGenerator.nextInt(9);
                if (valordig==0)
                    valordig=1;
    			_rand3=String.valueOf(valordig);
    		}else if (i==4){
                int valordig = randomGenerator.nextInt(9);
                if (valordig==0)
                    valordig=1;
    			_rand4=String.valueOf(valordig);
    		}else if (i==5){
                int valordig = randomGenerator.nextInt(9);
                if (valordig==0)
                    valordig=1;
    			_rand5=String.valueOf(valordig);
    		}else if (i==6){
                int valordig = randomGenerator.nextInt(9);
                if (valordig==0)
                    valordig=1;
    			_rand6=String.valueOf(valordig);
    		}
        }
        
    	textoreplace="";
    	// The layout is hour (1-4), rand1 (5), first 7 CNPJ digits (6-12), rand2 (13), date padded
    	// to 5 (14-18), rand3 (19), last 7 CNPJ digits (20-26), rand4 (27), first two limit digits
    	// (28-29), rand5 (30), last limit digit (31); the fixed positions hold only when the
    	// padded values fit those widths.
    	_chave =_hora+_rand1+cnpj.substring(0, 7)+_rand2+FormatacomZeros(String.valueOf(data),5)+_rand3+cnpj.substring(7)+_rand4+_limite.substring(0, 2)+_rand5+_limite.substring(2);
        // Each digit is replaced by buscachar, keyed by the random digit that closes its group;
        // the random digits themselves are copied unchanged, and the final limit digit reuses
        // rand5 at position 30.
        if (deschave.length()==0){
        	for (int x = 1; x <= _chave.length(); x++) {
        		String str = _chave.substring(x - 1, x);
                if ((x >= 1) && (x <= 4))
                    textoreplace =  textoreplace+ buscachar(Integer.valueOf(str), Integer.valueOf(_chave.substring(4, 5)));
                else if (x == 5)
                    textoreplace = textoreplace+ _chave.substring(4, 5);
                else if ((x >= 6) && (x <= 12))
                    textoreplace = textoreplace+ buscachar(Integer.valueOf(str), Integer.valueOf(_chave.substring(12, 13)));
                else if (x == 13)
                    textoreplace = textoreplace+ _chave.substring(12, 13);
                else if ((x >= 14) && (x <= 18))
                    textoreplace = textoreplace+ buscachar(Integer.valueOf(str), Integer.valueOf(_chave.substring(18, 19)));
                else if (x == 19)
                    textoreplace = textoreplace+ _chave.substring(18, 19);
                else if ((x >= 20) && (x <= 26))
                    textoreplace = textoreplace+ buscachar(Integer.valueOf(str), Integer.valueOf(_chave.substring(26, 27)));
                else if (x == 27)
                    textoreplace = textoreplace+ _chave.substring(26, 27);
                else if ((x >= 28) && (x <= 29))
                    textoreplace = textoreplace+ buscachar(Integer.valueOf(str), Integer.valueOf(_chave.substring(29, 30)));
                else if (x == 30)
                    textoreplace = textoreplace+ _chave.substring(29, 30);
                else if ((x >= 31) && (x <= 31))
                    textoreplace = textoreplace+ buscachar(Integer.valueOf(str), Integer.valueOf(_chave.substring(29, 30)));
            }
            // In this mode the output key is the only result.
            _retchave = textoreplace;
    		_retcnpj ="";
    		_retData =0;
    		_retlimite ="";
	    }    
        else{
    		 // Decoding walks the same position groups, turning each character back into a digit
    		 // through buscachar2. It needs positions 5, 13, 19, 27 and 30 to hold plain digits,
    		 // or Integer.valueOf throws NumberFormatException.
    		 for (int x = 1; x <= deschave.length(); x++)   {
    		     String str = deschave.substring(x - 1, x);
    	                if ((x >= 1) && (x <= 4))
    	                    textoreplace =  textoreplace+ buscachar2((str.charAt(0)), Integer.valueOf(deschave.substring(4, 5)));
    	                else if (x == 5)
    	                    textoreplace = textoreplace+ deschave.substring(4, 5);
    	                else if ((x >= 6) && (x <= 12))
    	                    textoreplace = textoreplace+ buscachar2((str.charAt(0)), Integer.valueOf(deschave.substring(12, 13)));
    	                else if (x == 13)
    	                    textoreplace = textoreplace+ deschave.substring(12, 13);
    	                else if ((x >= 14) && (x <= 18))
    	                    textoreplace = textoreplace+ buscachar2((str.charAt(0)), Integer.valueOf(deschave.substring(18, 19)));
    	                else if ( x == 19)
    	                    textoreplace = textoreplace+ deschave.substring(18, 19);
    	                else if ((x >= 20) && (x <= 26))
    	                    textoreplace = textoreplace+ buscachar2((str.charAt(0)), Integer.valueOf(deschave.substring(26, 27)));
    	                else if (x == 27 )
    	                    textoreplace = textoreplace+ deschave.substring(26, 27);
    	                else if ((x >= 28) && (x <= 29))
    	                    textoreplace = textoreplace+ buscachar2((str.charAt(0)), Integer.valueOf(deschave.substring(29, 30)));
    	                else if ( x == 30)
    	                    textoreplace = textoreplace+ deschave.substring(29, 30);
    	                else if ((x >= 31) && (x <= 31))
    	                    textoreplace = textoreplace+ buscachar2((str.charAt(0)), Integer.valueOf(deschave.substring(29, 30)));
    	           }
    		_retchave = textoreplace;
    		// The decoded fields are cut from the fixed positions: CNPJ from 6-12 and 20-26, date
    		// from 14-18, limit from 28-29 plus 31.
    		_retcnpj = textoreplace.substring(5,12)+textoreplace.substring(19,26);
            _retData = Integer.valueOf(textoreplace.substring(13,18));
            _retlimite =textoreplace.substring(27,29)+textoreplace.substring(30,31);
        }
    }  
	public String get_retchave() {
		return _retchave;
	}
	public int get_retData() {
		return _retData;
	}
	public String get_retcnpj() {
		return _retcnpj;
	}
	public String get_retlimite() {
		return _retlimite;
	}
    /**
     * Returns the character of the first table entry whose random-digit field equals aleatorio and
     * whose number equals numero, or "" when no entry matches, which silently shortens the key.
     */
    public String buscachar(int numero,int aleatorio){
    	for(int i=0;i<_charRand.size();i++)
            if (_charRand.get(i).get_aletorio()==aleatorio)
                if (_charRand.get(i).get_numero()==numero){
                	return String.valueOf(_charRand.get(i).get_texto1());            	
                }
                else {}
            else{}
        return "";

    }
    /**
     * Reverse of buscachar: finds the first entry with the given random digit and character and
     * returns its number as a string, or "" if none matches.
     */
    public String buscachar2(char numero, int aleatorio){
    	
    	for(int i=0;i<_charRand.size();i++)
            if (_charRand.get(i).get_aletorio()==aleatorio)
                if (_charRand.get(i).get_texto1()==numero){
                	return String.valueOf(_charRand.get(i).get_numero());
                }
                else {}
            else{}
        return "";
    }

    public String SomenteNumeros(String texto)
    { 
    	  
    	// Strips every non-digit character, e.g. "12.3-4" becomes "1234".
    	return texto.replaceAll("[^0-9]*", ""); 
    }
  	public int Ascii(char texto)
  	{
		   // Character.getNumericValue gives 7 for '7', but 10 for 'a' and -1 for characters with
		   // no numeric value.
		   return Character.getNumericValue(texto);
    }

    /**
     * Left-pads with zeros up to qtdZeros characters, e.g. ("7", 3) gives "007"; longer input is
     * returned as is, never truncated.
     */
    public String FormatacomZeros(String texto,int qtdZeros)
    {
        if (texto.length() < qtdZeros)
        {
        	String textoNovo="";
            for(int i=1;i<=qtdZeros- texto.length();i++)
            	textoNovo = textoNovo + '0';
            texto = textoNovo + texto;            	
        }

        return texto;
    }
	/**
	 * Values below 36160 are converted directly, values above 101698 are clamped to day 65538, and
	 * anything else is shifted down by 36160 days before conversion by fromDoubleToDateTime.
	 */
	public Date getDateClarion(long clarionDate) {
	    if (clarionDate < 36160l) {
	    	return fromDoubleToDateTime((double)clarionDate);
	    	
	    }
	    if (clarionDate == 0){
	     return null;
	    }
	    if (clarionDate > 101698l){
	      return fromDoubleToDateTime(65538.0);
	    }
		return fromDoubleToDateTime((double)clarionDate-(double)36160);
	}

	/**
	 * Whole days come from the millisecond gap to the parsed base day, truncated by TimeUnit; the
	 * time of day is then added as a fraction, e.g. 12:00:00 adds 0.5.
	 */
	public double convertToOADate(Date data) throws ParseException{
		SimpleDateFormat sdf= new SimpleDateFormat("dd MM yyyy");
		Date b = null;
		b = sdf.parse("30 12 1899");
		Long datapt1 =b.getTime();
		Long datapt2 =data.getTime();
  	  	Long timedif;
  	  	timedif = datapt2-datapt1;
  	  	datapt1 = TimeUnit.DAYS.convert(timedif,TimeUnit.MILLISECONDS);
  	  
		double horadouble = (double)data.getHours() / 24.00;
		horadouble += (double)data.getMinutes() / 1440.00;
		horadouble += (double)data.getSeconds() / 86400.00;

		return (double)datapt1 + horadouble;
		}

	 // Returns an int representation of a Clarion date.
    public int getDateClarionInt(Date data) throws ParseException
    {
    	// The serial value is truncated to an int and offset by 36161 on SDK level 28 or lower,
    	// and by 36162 on later levels.
    	if (Build.VERSION.SDK_INT<=28) 
        	return  (int)convertToOADate(data) + 36161;
    	else
    	return (int)convertToOADate(data) + 36162;
    }

    public Date fromDoubleToDateTime(final double d) {
		// Days become milliseconds, rounded half away from zero. For negative values the
		// fractional day is mirrored, e.g. -1.25 days (-108000000 ms) becomes -64800000 ms; the
		// result is then shifted by the net constant offset of -2209161600000 ms.
		long time = ((long) (d * 86400000l + (d >= 0 ? 0.5 : -0.5)));
	    if (time < 0l)
	        time -= (time % 86400000l) * 2l;
	    return new Date(time + 59926435200000l - 62135596800000l); 
	}

	// Returns a DateTime representation of a Delphi/Clarion date.
    public Date getDateTime(long clarionDate)
    {
        // Same range rules as getDateClarion, including the clamp above 101698.
        if (clarionDate < 36160L)
            return fromDoubleToDateTime(clarionDate);

        if (clarionDate == 0)
            return null;

        if (clarionDate > 101698)
            return fromDoubleToDateTime(65538.0);
        
            return fromDoubleToDateTime(clarionDate - 36160L);
    }

}
