/*
 * Calls operations of a SOAP web service through ksoap2 and turns the replies into strings,
 * numbers, booleans or objects built by reflection. Each public method writes the shared fields
 * SOAP_ACTION and request, and SetEnvelope then builds a SOAP 1.2 envelope and an HTTP transport
 * from them. Many methods then replace that envelope with one that leaves out xsi type attributes
 * and registers MarshalDouble, and keep the transport. After the call, the reply is read from
 * envelope and most failures become fixed return values such as "-1", "-2", 0, 99, false or null.
 * Because every call reuses the same fields, one instance must not run two calls at the same time.
 * getCFG is the exception: it runs its call on a worker thread, which writes these fields while
 * the caller waits on a CountDownLatch.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebserviceCall{
	
	/**
	 * Rebuilt by SetEnvelope on every call; if the URL check there fails, this keeps the transport
	 * from the previous call, or null before the first one.
	 */
	HttpTransportSE androidHttpTransport;
	/**
	 * Holds the outgoing request and, after call returns, the reply that each method reads with
	 * getResponse; listCX and similar methods replace it after SetEnvelope has run.
	 */
	SoapSerializationEnvelope envelope;
	/**
	 * Set by each operation to the namespace followed by the operation name, for example namespace
	 * + "MBExiste", and passed as the action of the HTTP call.
	 */
	String SOAP_ACTION;
	String namespace = "http://tempuri.org/" ;  
	private String url = "http://203.0.113.10:1472/NFCF.asmx";
	/**
	 * Last request built; SetEnvelope attaches whatever this holds when it runs, so each method
	 * must assign it first.
	 */
	SoapObject request = null;
	SoapObject objMessages = null;
	Context _context;

	
	Thread thread;
	/**
	 * Created by getCFG before it starts the worker, and counted down by ClientThread.run; getCFG
	 * blocks on it until then.
	 */
	CountDownLatch latch;
	
	/**
	 * The thread policy set here applies only to the thread that creates the instance; permitting
	 * everything lets calls made on that thread do network I/O without StrictMode rejecting them.
	 */
	public WebserviceCall(String urlws,Context context){
		if (Build.VERSION.SDK_INT > 8) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		// Replaces the default URL, so every transport is built from urlws unless the system
		// property cxf.ws is set.
		this.url = urlws;
		this._context=context;
	}
	
	/*
	 * SetEnvelope setta o SoapSerializationEnvelope com os dados necessarios para a chamada do webservice*/
	protected void SetEnvelope(){
		// Any exception is printed and not passed on, so callers only notice a problem when
		// androidHttpTransport.call fails afterwards.
		try{
			 envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
		     // Makes ksoap2 write and read the request in the form that .NET ASMX services expect.
		     envelope.dotNet = true;
		     // Only checks that url is well formed; a MalformedURLException jumps to the catch
		     // before the transport below is rebuilt.
		     new URL(url);
		     envelope.setOutputSoapObject(request);
	          // The system property cxf.ws, when present, takes priority over the URL given to the
	          // constructor.
	          androidHttpTransport = new HttpTransportSE(System.getProperty("cxf.ws", this.url));  
	         // With debug on, HttpTransportSE keeps the raw request and response text, which helps
	         // when inspecting a failed call.
	         androidHttpTransport.debug = true;
		}catch(Exception e)	{
			System.out.println("Verifique se o aparelho está conectado ao internet.");
		}
	}
	
	/*
	 * SerialExiste verifica se o número de serie informado está ou não cadastrado*/
	public String SerialExiste(String numserie){
		// Returns the service reply as text; any failure, including a null reply whose toString
		// throws, returns the fixed Portuguese message below.
		try{
		
		    SOAP_ACTION = namespace + "MBExiste";
			request = new SoapObject(namespace, "MBExiste");   
			request.addProperty("str", "YOUR_SERVICE_KEY"); 
	        // "" + numserie turns a null argument into the text "null" instead of failing.
	        request.addProperty("numserie","" + numserie);
	        
		    SetEnvelope();
		   
	        androidHttpTransport.call(SOAP_ACTION, envelope);
	        return envelope.getResponse().toString();
			
		}catch(Exception e)	{
			// This message has an accent in "está", while SerialLiberado returns it without one,
			// so a caller comparing against it must match the exact text.
			return "Verifique se o aparelho está conectado ao internet.";
		}
	}
	
	/**
	 * Same flow as SerialExiste but for the SelectMBTP operation, with the same fixed "str" value
	 * and a failure message spelled without the accent.
	 */
	public String SerialLiberado(String numserie){
		try{
		
		    SOAP_ACTION = namespace + "SelectMBTP";
			request = new SoapObject(namespace, "SelectMBTP"); 
			request.addProperty("str", "YOUR_SERVICE_KEY"); 
		    request.addProperty("numserie","" + numserie); 
		        	        
		    SetEnvelope();
		    
		    androidHttpTransport.call(SOAP_ACTION, envelope);
		    return envelope.getResponse().toString();
			
		}catch(Exception e)	{
			return "Verifique se o aparelho esta conectado ao internet.";
		}
	}
	
	/**
	 * Reply text, "-1" when the call or reading the reply fails, or "-2" when building the request
	 * throws. For example, a network timeout inside call returns "-1".
	 */
	public String getIdentificacao(String identificacao){
		try{
		
		    SOAP_ACTION = namespace + "getIdentificacao";
			request = new SoapObject(namespace, "getIdentificacao");
		    request.addProperty("identificacao","" + identificacao);
		    SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       return envelope.getResponse().toString();
			
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return "-1";
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return "-2";
	}
	
	
	/**
	 * Same layout and sentinels as getIdentificacao, for the getIdentificacaoLimite operation.
	 */
	public String getIdentificacaoLimite(String identificacao){
		try{
		
		    SOAP_ACTION = namespace + "getIdentificacaoLimite";
			request = new SoapObject(namespace, "getIdentificacaoLimite");
		    request.addProperty("identificacao","" + identificacao);
		    SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       return envelope.getResponse().toString();
			
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return "-1";
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return "-2";
	}
	
	/**
	 * Returns the reply text, "-1" if the call fails or "-2" if building the request fails; both
	 * arguments are sent as text.
	 */
	public String getPlanoApp(String str,String app){
		try{
		
		    SOAP_ACTION = namespace + "getPlanoApp";
			request = new SoapObject(namespace, "getPlanoApp");
		    request.addProperty("str","" + str);
		    request.addProperty("app","" + app);
		    SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       return envelope.getResponse().toString();
			
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return "-1";
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return "-2";
	}
	
	/**
	 * idCliente is sent as text, so 7 goes out as "7"; returns the reply, "-1" or "-2" as in
	 * getIdentificacao.
	 */
	public String getExistKlEm(String key,int idCliente){
		try{
		
		    SOAP_ACTION = namespace + "getExistKlEm";
			request = new SoapObject(namespace, "getExistKlEm");
		    request.addProperty("key","" + key);
		    request.addProperty("idCliente","" + idCliente);
		    
		    SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       return envelope.getResponse().toString();
			
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return "-1";
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return "-2";
	}
	
	/**
	 * Sends the request and discards the reply; failures are only printed, so the caller cannot
	 * tell whether the insert happened.
	 */
	public void insCxTk(String key,String cmd1,String cmd2){
		try{
			SOAP_ACTION = namespace + "insCxTk";
			request = new SoapObject(namespace, "insCxTk");
		    request.addProperty("key","" + key);
		    request.addProperty("cmd1","" + cmd1);
		    request.addProperty("cmd2","" + cmd2);
			SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
			
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * All numeric arguments are sent as decimal text; like insCxTk, nothing is returned and
	 * failures are only printed.
	 */
	public void insCxTkD(String key,String cmd1,String cmd2,int idcli,int idcx,String id,int dt,int ev){
		try{
			SOAP_ACTION = namespace + "insCxTkD";
			request = new SoapObject(namespace, "insCxTkD");
		    request.addProperty("key","" + key);
		    request.addProperty("cmd1","" + cmd1);
		    request.addProperty("cmd2","" + cmd2);
		    request.addProperty("idcli","" + idcli);
		    request.addProperty("idcx","" + idcx);
		    request.addProperty("id","" + id);
		    request.addProperty("dt","" + dt);
		    request.addProperty("ev","" + ev);
			SetEnvelope();
		    try{
		       androidHttpTransport.call(SOAP_ACTION, envelope);
			   
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike insCxTk and insCxTkD, this records the outcome locally through parametrosDao.
	 */
	public void insCxTkU(String key,String cmd1,String cmd2,String cmd3,int idcli,int idcx,String id,int dt,int ev){
		try{
			SOAP_ACTION = namespace + "insCxTkU";
			request = new SoapObject(namespace, "insCxTkU");
		    request.addProperty("key","" + key);
		    request.addProperty("cmd1","" + cmd1);
		    request.addProperty("cmd2","" + cmd2);
		    request.addProperty("cmd3","" + cmd3);
		    request.addProperty("idcli","" + idcli);
		    request.addProperty("idcx","" + idcx);
		    request.addProperty("id","" + id);
		    request.addProperty("dt","" + dt);
		    request.addProperty("ev","" + ev);
			SetEnvelope();
			// Created before the call so the success and failure branches can both update the same
			// local parameter.
			parametrosDao parametros = new parametrosDao(this._context);
		    try{
		           androidHttpTransport.call(SOAP_ACTION, envelope);
		           Log.v("antes:", "1");
		           // After a call without errors, parameter 54 is stored as "0".
		           parametros.atualiza(54, "0");
		           Log.v("antes:", "2");
		    }catch(Exception e)	{
		    	    Log.v("antes:", "3");
		           // After any failure in the call, parameter 54 is stored as "1".
		           parametros.atualiza(54, "1");
		           Log.v("antes:", "4");
		    	e.printStackTrace();
		    }
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * cmds goes out under the element name cmd1; the reply is not read.
	 */
	public void insPrTk(String key,String cmds,int idcliente,int idevento){
		try{
			SOAP_ACTION = namespace + "insPrTk";
			request = new SoapObject(namespace, "insPrTk");
		    request.addProperty("key","" + key);
		    request.addProperty("cmd1","" + cmds);
		    request.addProperty("idcliente","" + idcliente);
		    request.addProperty("idevento","" + idevento);
			SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the reply as an integer; a failed call, a null reply or non-numeric text such as "OK"
	 * all return 0, the same as a reply of "0".
	 */
	public int InsertTicket(String key,int idcliente,int idvenda,int idevento,String codigo,int idproduto){
		try{			
			SOAP_ACTION = namespace + "InsertTicket";
			request = new SoapObject(namespace, "InsertTicket");
		    request.addProperty("key","" + key);
		    request.addProperty("idcliente","" + idcliente);
		    request.addProperty("idvenda","" + idvenda);
		    request.addProperty("idevento","" + idevento);
		    // The codigo argument is sent under the element name barcode.
		    request.addProperty("barcode","" + codigo);
		    request.addProperty("idproduto","" + idproduto);
			SetEnvelope();
		    try{
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       return Integer.valueOf(envelope.getResponse().toString());
	
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return 0;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Sends six identifying values as text and returns the reply, or "-1" / "-2" like
	 * getIdentificacao.
	 */
	public String getExistCxTk(int idcliente,int idcaixa,String identificacao,int dataabertura,int datafechamento,int idevento){
		try{
		
		    SOAP_ACTION = namespace + "getExistCxTk";
			request = new SoapObject(namespace, "getExistCxTk");
		    request.addProperty("idcliente","" + idcliente);
		    request.addProperty("idcaixa","" + idcaixa);
		    request.addProperty("identificacao","" + identificacao);
		    request.addProperty("dataabertura","" + dataabertura);
		    request.addProperty("datafechamento","" + datafechamento);
		    request.addProperty("idevento","" + idevento);
		    		    
		    SetEnvelope();
		    try{
		    	
		       androidHttpTransport.call(SOAP_ACTION, envelope);
		       return envelope.getResponse().toString();
			
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return "-1";
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return "-2";
	}
	
	/**
	 * Returns one webcast per complex element in the reply, or null on failure; an empty reply
	 * gives an empty list, not null.
	 */
	public ArrayList<webcast> listCX(String key,int idcliente,int dtini,int dtfim,int idevento){
		try{
			SOAP_ACTION = namespace + "listCX";
			request = new SoapObject(namespace, "listCX");
		    request.addProperty("key","" + key);
		    request.addProperty("idcliente","" + idcliente);
		    request.addProperty("dtini","" + dtini);
		    request.addProperty("dtfim","" + dtfim);
		    request.addProperty("idevento","" + idevento);
			// Called only to build androidHttpTransport; the envelope it makes is replaced on the
			// next line.
			SetEnvelope();
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			// implicitTypes leaves out xsi:type attributes on outgoing elements.
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    // Registers MarshalDouble on this envelope so double values can be written to and read
		    // from the XML.
		    new MarshalDouble().register(envelope);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    // The unchecked cast works because createObjectArray builds an ArrayList of
			    // objects made from the class name given.
			    return (ArrayList<webcast>)createObjectArray( "quaratix.com.cxf.webcast",(SoapObject)envelope.getResponse());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return null;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Makes a decimal string parseable: an empty string becomes "0" and "12,5" becomes "12.5"; a
	 * null argument throws NullPointerException.
	 */
	private String getDouble(String _value){
		if(_value.equals("")){
			_value="0";
		}else{
			_value = _value.replace(',', '.');
		}
		return _value;
	}
	
	/**
	 * Builds one object of the named class from a complex reply element, matching each child
	 * element to a declared field named with a leading underscore. For example, a child idcliente
	 * with text "12" sets an int field _idcliente to 12. Returns null when the element has no
	 * children or the class cannot be built, and on a later failure returns the object with only
	 * the fields set so far.
	 */
	Object createObject(String classe, SoapObject response) throws InstantiationException {
		Object instance = null;
		try { 
			Log.w("classedddd",classe);
			Log.w("Responseddd",String.valueOf(response));
			if(response.getPropertyCount() > 0){
				// Needs a public no-argument constructor; otherwise the exception ends up in the
				// catch and null is returned.
				instance = Class.forName( classe).getConstructor().newInstance();
				Class<?> cls = instance.getClass();
				for ( int j = 0; j < response.getPropertyCount(); j++ ) {
					Object value = response.getProperty(j);
					// Declared fields only, so fields inherited from a superclass are never
					// filled.
					Field[] campos = cls.getDeclaredFields();
					for (Field field : campos) {
						if(field.getName().equals("_" + response.getPropertyInfo(j).name)){
							Log.w("Field eeeeee",field.getName());
							Log.w("Field value__eeeee",String.valueOf(value));
							if( field.getType().equals(String.class)){
								// Empty text leaves the String field unchanged instead of writing
								// an empty value.
								if(String.valueOf(value).getBytes().length > 0){
									// ksoap2 shows an empty or nil element as "anyType{}", which
									// is stored as an empty string.
									if(String.valueOf(value).toUpperCase().equals("ANYTYPE{}") == true ){
										field.set(instance, "");
									}else{field.set(instance, String.valueOf(value));}
								}
							}else if(field.getType().toString().equals("int")){
								Log.e("checkkkkk", String.valueOf(instance));
								// A non-numeric value throws NumberFormatException, which stops
								// the whole loop and leaves the later fields unset.
								field.set(instance, Integer.valueOf(String.valueOf(value)));
							}else if(field.getType().toString().equals("double")){
								field.set(instance, Double.valueOf(String.valueOf(value)));
							}else if(field.getType().toString().equals("boolean")){
								// Boolean.valueOf gives true only for "true" in any letter case;
								// anything else, including "1", gives false.
								field.set(instance, Boolean.valueOf(String.valueOf(value)));
							}else if(field.getType().toString().equals("class [B")){
								// Values of five bytes or fewer are skipped, so the field keeps
								// its default; longer text is read as Base64.
								if(String.valueOf(value).getBytes().length > 5){
									field.set(instance, Base64.decode(String.valueOf(value).getBytes(), Base64.DEFAULT));
								} 	
							}
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}
	
	/**
	 * Builds a list holding one object of the named class for each complex child of response,
	 * filling fields the same way as createObject. Children that are not SoapObject, such as plain
	 * values, are skipped. On an exception, the list built so far is returned, so the result may
	 * be shorter than the reply without any error reported.
	 */
	Object createObjectArray(String classe, SoapObject response) throws InstantiationException {
		ArrayList<Object> items = new ArrayList<Object>(response.getPropertyCount());
		try {
			Log.e("classe", classe);
			Log.e("len eeeeee", String.valueOf(response.getPropertyCount()));
		    
		    for (int i = 0; i < response.getPropertyCount(); i++) {
		        Object property = response.getProperty(i);
		        if (property instanceof SoapObject) {
		            Object instance = Class.forName(classe).getConstructor().newInstance();
		            Class<?> cls = instance.getClass();
		            for ( int j = 0; j < ((SoapObject)property).getPropertyCount(); j++ ) {
						Object value = ((SoapObject)property).getProperty(j);
						Field[] campos = cls.getDeclaredFields();
						for (Field field : campos) {
							if(field.getName().equals("_" + ((SoapObject)property).getPropertyInfo(j).name)){
								Log.w("Field eeeeee",field.getName());
								// value.toString() throws if a child has a null value, which ends
								// the loop through the outer catch.
								Log.w("Field valueeeeee",value.toString());
								Log.w("Type valueeeeee",field.getType().toString());
								if( field.getType().equals(String.class)){
									if(value.toString().getBytes().length > 0){
										if(value.toString().toUpperCase().equals("ANYTYPE{}") == true ){
											field.set(instance, "");
										}else{field.set(instance, String.valueOf(value));}
									}
								}else if(field.getType().toString().equals("int")){
									field.set(instance, Integer.valueOf(value.toString()));
								}else if(field.getType().toString().equals("double")){
									field.set(instance, Double.valueOf(value.toString()));
								}else if(field.getType().toString().equals("boolean")){
									field.set(instance, Boolean.valueOf(value.toString()));
								}else if(field.getType().toString().equals("class [B")){
									if(value.toString().getBytes().length > 5){
										// This raw-bytes assignment is replaced at once by the
										// Base64-decoded array on the next line, so the field ends
										// up holding the decoded bytes.
										field.set(instance, value.toString().getBytes());
										field.set(instance, Base64.decode(String.valueOf(value).getBytes(), Base64.DEFAULT));
									} 	
								}
							}
						}
					}
		            // Added even when none of its fields matched, so every complex child gives
		            // exactly one list entry.
		            items.add(instance);
		        }
		    }
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Returns the reply text, "-1" if the call fails or "-2" if building the request fails.
	 */
	public String getInsCad(String key,int idcliente,int idevento){
		try{
			SOAP_ACTION = namespace + "getInsCad";
			request = new SoapObject(namespace, "getInsCad");
		    request.addProperty("key","" + key);
		    request.addProperty("idcliente","" + idcliente);
		    request.addProperty("idevento","" + idevento);
		    
			SetEnvelope();
			
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return envelope.getResponse().toString();
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return "-1";
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return "-2";
	}
	
	/**
	 * Sends the registration details under the element names the service expects, for example
	 * idCliente as nser and Cidade as municipio; the reply is read but not returned.
	 */
	public void InsertSerial(String idCliente,String fantasia,String CNPJCPF,String Endereco,String Numero, String Bairro,
			String cep,String UF,String Cidade,String email){
		try{
		
		    SOAP_ACTION = namespace + "InsertMBTP";
			request = new SoapObject(namespace, "InsertMBTP");
		    request.addProperty("str","YOUR_SERVICE_KEY"); 
		    request.addProperty("nser","" + idCliente);
		    request.addProperty("nome","" + fantasia);
		    request.addProperty("doc","" + CNPJCPF);
		    request.addProperty("logradouro","" + Endereco);
		    request.addProperty("numero","" + Numero);
		    request.addProperty("bairro","" + Bairro);
		    request.addProperty("cep","" + cep);
		    request.addProperty("uf","" + UF);
		    request.addProperty("municipio","" + Cidade);
		    request.addProperty("email","" + email);		        
		    SetEnvelope();
		    try{
		    	
		    	androidHttpTransport.call(SOAP_ACTION, envelope);
			    // Reading the reply makes a missing reply throw, but the exception is only
			    // printed.
			    envelope.getResponse().toString();
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same envelope setup and result rules as listCX: a list of webcast, empty when the reply has
	 * no complex children, or null on failure.
	 */
	public ArrayList<webcast> listCard(String key,int tipo,int idcliente,int idevento){
		try{
			SOAP_ACTION = namespace + "listCard";
			request = new SoapObject(namespace, "listCard");
		    request.addProperty("key","" + key);
		    request.addProperty("tipo","" + tipo);
		    request.addProperty("idcliente","" + idcliente);
		    request.addProperty("idevento","" + idevento);
			
			SetEnvelope();
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return (ArrayList<webcast>)createObjectArray( "quaratix.com.cxf.webcast",(SoapObject)envelope.getResponse());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return null;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Copies an array into a new byte[] one element at a time through reflection; Array.getByte
	 * only accepts byte arrays, and anything else throws IllegalArgumentException.
	 */
	private byte[] unpack(Object obj) 
	{
	   int len = Array.getLength(obj);
	   byte[] bytes = new byte[len];

	   for( int i = 0; i < len; i++ )
	   {
	      bytes[i] = Array.getByte(obj, i);
	   }
	   return( bytes );
	}
	
	/**
	 * Wraps a value as a namespaced PropertyInfo. The backupbase property is handled on its own:
	 * its value is Base64 text of the byte array, or null when the value is null or its
	 * String.valueOf text has five characters or fewer. That branch sets no type.
	 */
	private PropertyInfo setProperties(Class cls, String name,Object value){
		Log.w("name:::xx", name);
		PropertyInfo prop= new  PropertyInfo();    
		prop.setNamespace(this.namespace);
		prop.setName(name);
		
		if(name.equals("backupbase") != true ){
			prop.setType(cls);
			prop.setValue(value);  
		}else if(value != null){
			if(String.valueOf(value).length() > 5){
				// Base64.DEFAULT inserts line breaks into long output; the same encoding is done
				// again only to log it.
				prop.setValue(Base64.encodeToString(unpack(value),Base64.DEFAULT));
				Log.w("byte:::xx",Base64.encodeToString(unpack(value),Base64.DEFAULT));
			}else{
				prop.setValue(null);
			}
		}else{
			prop.setValue(null);
		}
			
		return prop;
	}
	
	/**
	 * Builds the nested backup element shared by the backup methods; the properties are written in
	 * the order they are added here.
	 */
	private SoapObject getBackupAparelho(backupAparelhos backup){
		SoapObject so = new SoapObject(this.namespace,"backupaparelhosor");
		so.addProperty(setProperties(PropertyInfo.OBJECT_CLASS,"backupbase",backup.get_backupbase()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"databackup",backup.get_databackup()));
		so.addProperty(setProperties(PropertyInfo.INTEGER_CLASS,"idCliente",backup.get_idCliente()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"identificacao",backup.get_identificacao()));
		return so;
	}
	
	/**
	 * Builds the nested configuration element for Insertcfg from the getters of cfg, with each
	 * property typed as integer, string or boolean as listed.
	 */
	private SoapObject getCFGOR(configuracaoweb cfg){
		SoapObject so = new SoapObject(this.namespace,"configuracaoor");
		so.addProperty(setProperties(PropertyInfo.INTEGER_CLASS,"id",cfg.get_id()));
		so.addProperty(setProperties(PropertyInfo.INTEGER_CLASS,"idcliente",cfg.get_idcliente()));
		so.addProperty(setProperties(PropertyInfo.INTEGER_CLASS,"idevento",cfg.get_idevento()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"titulo",cfg.get_titulo()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"nomevento",cfg.get_nomevento()));
		so.addProperty(setProperties(PropertyInfo.INTEGER_CLASS,"codigoqrbar",cfg.get_codigoqrbar()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"qrbar",cfg.is_qrbar()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"naoimprimevalor",cfg.is_naoimprimevalor()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"naoimprimecontrole",cfg.is_naoimprimecontrole()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"naoimprimeformapagto",cfg.is_naoimprimeformapagto()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"naoimprimedatahora",cfg.is_naoimprimedatahora()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"naovendersemestoque",cfg.is_naovendersemestoque()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"permiteplanocortesia",cfg.is_permiteplanocortesia()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"finalizardinheiropadrao",cfg.is_finalizardinheiropadrao()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"entrarsemcrendencial",cfg.is_entrarsemcrendencial()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"titularpix",cfg.get_titularpix()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"cidade",cfg.get_cidade()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"cep",cfg.get_cep()));
		so.addProperty(setProperties(PropertyInfo.STRING_CLASS,"chavepix",cfg.get_chavepix()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"sincronizarvendas",cfg.is_sincronizarvendas()));
		so.addProperty(setProperties(PropertyInfo.INTEGER_CLASS,"temposincronizacao",cfg.get_temposincronizacao()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"unificardebitocredito",cfg.is_unificardebitocredito()));
		so.addProperty(setProperties(PropertyInfo.BOOLEAN_CLASS,"apenasdebitocredito",cfg.is_apenasdebitocredito()));
		return so;
	}
	
	/**
	 * Sends the key and the nested configuration element; the reply is read but ignored, and
	 * failures are only printed.
	 */
	public void insertcfg(String key,configuracaoweb cfg){
		try{
		
		    SOAP_ACTION = namespace + "Insertcfg";
			request = new SoapObject(namespace,"Insertcfg");
		    request.addProperty("key","" + key);
		    // addSoapObject nests the whole configuration element inside the request, unlike the
		    // plain text properties used elsewhere.
		    request.addSoapObject(getCFGOR(cfg));
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    envelope.getResponse();
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the getCFG operation on a new thread through ClientThread and blocks the caller until
	 * that thread counts down the latch. Returns the configuration built from the reply, or null
	 * if the worker failed or the wait was interrupted.
	 */
	public configuracaoweb getCFG(String key,int idcliente,int idevento){
		try{
			objetotransporte transporte = new objetotransporte();
			transporte.set_classe("quaratix.com.cxf.configuracaoweb");
			transporte.set_metodo("getCFG");
			// Values and names are matched by position in ClientThread.run, so both arrays must
			// keep the same order and length.
			Object[] parametros = {key,idcliente,idevento};
			String[] nomes = {"key","idcliente","idevento"};
			transporte.set_parametros(parametros);
			transporte.set_parametrosN(nomes);
			
			ClientThread clientThread = new ClientThread(transporte,this._context);
			// Must be created before the thread starts, because run counts down this field and
			// would otherwise reach an old latch or null.
			this.latch = new CountDownLatch(1);
			new Thread (clientThread).start();
			// Returns only after every path in run has counted down once.
			latch.await(); 
			Log.w("erro","CCCdddddd");
			return clientThread.retconfiguracaoweb;
			
		}catch(InterruptedException e) {
			// Counting down here releases nothing that is still waiting; the method then returns
			// null.
			latch.countDown();
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Parses the reply as a boolean; a failed call returns false, the same as a reply saying the
	 * backup does not exist.
	 */
	public boolean existsBackupAparelho(String key,backupAparelhos backup){
		try{
		
		    SOAP_ACTION = namespace + "existsBackupAparelho";
			request = new SoapObject(namespace,"existsBackupAparelho");
		    request.addProperty("key","" + key);
		    request.addSoapObject(getBackupAparelho(backup));
		    
		    SetEnvelope();
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    	
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return Boolean.valueOf(envelope.getResponse().toString());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return false;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Unlike most methods here, failures are printed and passed on to the caller; an exception
	 * from the inner block is printed a second time by the outer catch before leaving.
	 */
	public void insertbackupAparelho(String key,backupAparelhos backup) throws Exception {
		try{
		
		    SOAP_ACTION = namespace + "insertbackupAparelho";
			request = new SoapObject(namespace,"insertbackupAparelho");
		    request.addProperty("key","" + key);
		    request.addSoapObject(getBackupAparelho(backup));
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    envelope.getResponse();
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    	throw e;
		    }
		}catch(Exception e)	{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Same flow as insertbackupAparelho for the update operation, including passing on each
	 * failure after printing it.
	 */
	public void updatebackupAparelho(String key,backupAparelhos backup) throws Exception {
		try{
		
		    SOAP_ACTION = namespace + "updatebackupAparelho";
			request = new SoapObject(namespace,"updatebackupAparelho");
		    request.addProperty("key","" + key);
		    request.addSoapObject(getBackupAparelho(backup));
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    envelope.getResponse();
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    	throw e;
		    }
		}catch(Exception e)	{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns one backupAparelhos per complex element of the reply, an empty list when there are
	 * none, or null on failure.
	 */
	public ArrayList<backupAparelhos> listbackupAparelhos(String key,int idCliente){
		try{
			SOAP_ACTION = namespace + "listbackupAparelhos";
			request = new SoapObject(namespace, "listbackupAparelhos");
		    request.addProperty("key","" + key);
		    request.addProperty("idCliente","" + idCliente);
		    
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return (ArrayList<backupAparelhos>)createObjectArray( "quaratix.com.cxf.backupAparelhos",(SoapObject)envelope.getResponse());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return null;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The envelope gets no MarshalDouble here; the request holds only text properties. The reply
	 * is turned into valicacao_itensOR objects.
	 */
	public ArrayList<valicacao_itensOR> getLastValidacao(String key,int idCliente,int idevent){
		try{
			SOAP_ACTION = namespace + "getLastValidacao";
			request = new SoapObject(namespace, "getLastValidacao");
		    request.addProperty("key","" + key);
		    request.addProperty("idcliente","" + idCliente);
		    request.addProperty("idevento","" + idevent);
		    
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return (ArrayList<valicacao_itensOR>)createObjectArray( "quaratix.com.cxf.valicacao_itensOR",(SoapObject)envelope.getResponse());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return null;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the bytes of the reply text exactly as received, without decoding it from Base64, or
	 * null when anything fails.
	 */
	public byte[] getBackupAparelho(String key,backupAparelhos backup){
		try{
		
		    SOAP_ACTION = namespace + "getBackupAparelho";
			request = new SoapObject(namespace,"getBackupAparelho");
		    request.addProperty("key","" + key);
		    request.addSoapObject(getBackupAparelho(backup));
		    
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    	
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return envelope.getResponse().toString().getBytes();
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return null;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Parses the reply as an integer; any failure returns 99, which a caller cannot tell apart
	 * from a reply of 99.
	 */
	public int KLExiste(String key,int idCliente,String email){
		try{
		
		    SOAP_ACTION = namespace + "KLExiste";
			request = new SoapObject(namespace,"KLExiste");
		    request.addProperty("key","" + key);
		    request.addProperty("idCliente","" + idCliente);
		    request.addProperty("email","" + email);
		    
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    	
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return Integer.valueOf(envelope.getResponse().toString());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return 99;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return 99;
	}
	

	/**
	 * Parses the reply as a boolean; a failed call or an unreadable reply returns false.
	 */
	public boolean insertKL(String key,int idCliente,String email){
		try{
		
		    SOAP_ACTION = namespace + "insertKL";
			request = new SoapObject(namespace,"insertKL");
		    request.addProperty("key","" + key);
		    request.addProperty("idCliente","" + idCliente);
		    request.addProperty("email","" + email);
		    
		    SetEnvelope();
		    
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
			envelope.implicitTypes = true;
		    envelope.dotNet = true;
		    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
			envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
		    new MarshalDouble().register(envelope);
		    	
		    try{
			    androidHttpTransport.call(SOAP_ACTION, envelope);
			    return Boolean.valueOf(envelope.getResponse().toString());
		    }catch(Exception e)	{
		    	e.printStackTrace();
		    }
		    return false;
		}catch(Exception e)	{
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Worker that runs one generic call described by an objetotransporte and keeps the result in
	 * retconfiguracaoweb for getCFG to read after the latch opens. It writes the outer instance's
	 * shared fields and counts down the outer latch field.
	 */
	class ClientThread implements Runnable {
		public configuracaoweb retconfiguracaoweb;
		private CountDownLatch _latch;
		private objetotransporte _obj;
		private Context _context;
		
		public ClientThread(objetotransporte obj,Context context) {
			this._obj = obj;
			this._context = context;
		}

		@Override
		public void run() {
			try{
				Log.w("erro","aaa");
				SOAP_ACTION = namespace + this._obj.get_metodo();
				request = new SoapObject(namespace,this._obj.get_metodo());
				int x = 0;
				for (Object object : this._obj.get_parametros()) {
					// Each parameter is sent as text under the name at the same position; a names
					// array shorter than the values throws ArrayIndexOutOfBoundsException, which
					// ends in the outer catch.
					request.addProperty(this._obj.get_parametrosN()[x], "" + object );
					x++;
				}
				SetEnvelope();
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12); 
				envelope.implicitTypes = true;
			    envelope.dotNet = true;
			    envelope.encodingStyle = SoapSerializationEnvelope.XSD; 
				envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);
			    new MarshalDouble().register(envelope);
			    	
			    try{
			    	Log.w("erro","VVVV");
			    	androidHttpTransport.call(SOAP_ACTION, envelope);
			    	// A reply that does not convert to configuracaoweb throws ClassCastException;
			    	// the catch below still counts down and leaves the result null.
			    	retconfiguracaoweb= (configuracaoweb)createObject( this._obj.get_classe(),(SoapObject)envelope.getResponse());
			    	// The loop runs once, and break only leaves it, so the result is kept whatever
			    	// its idcliente is.
			    	do{
			    		if(retconfiguracaoweb != null){
			    			if(retconfiguracaoweb.get_idcliente() > -1){
			    				break;
			    			}
			    		}
			    	}while(false);
			    	Log.w("erro","CCC");
			    	// Lets getCFG continue; it reads retconfiguracaoweb after this point.
			    	latch.countDown();
			    	
			    }catch(Exception e)	{
			    	e.printStackTrace();
			    	latch.countDown();
			    }
	        }catch (Exception e) {
	            e.printStackTrace();
	            latch.countDown();
	        }
		}
	}
	
}
