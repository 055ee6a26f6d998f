/*
 * Calls the getSummaryTradingXML SOAP operation at the configured url and hands back the raw
 * response text instead of a parsed object. The synchronous getSummaryTradingXML builds a SOAP 1.1
 * envelope with the two string parameters and blocks on the HTTP call. The async variants wrap
 * that same call in an AsyncTask and report start, end and result through eventHandler. Failures
 * are caught inside the call, reported through the handler's exception callback on the main thread
 * when a handler exists, and never rethrown. The url has to be set through a constructor or setUrl
 * before any call.
 */
package com.meltatra.stockradars.StockRadarsApi.soap;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class trardingsummaryWs
{
     public String NAMESPACE = "http://tempuri.org/",url = "";
     /**
      * Held in milliseconds and passed to the transport on each call; constructors without a
      * timeout keep the 60000 ms (60 s) default.
      */
     public int timeOut = 60000;
     public IWsdl2CodeEvents eventHandler;public WS_Enums.SoapProtocolVersion soapVersion;
         public trardingsummaryWs(IWsdl2CodeEvents eventHandler, String url) 
         { 
                this.eventHandler = eventHandler; 
                this.url = url; 
         }
 
	     /**
	      * The timeout here is given in seconds and goes through setTimeOut, unlike the field it
	      * fills.
	      */
	     public trardingsummaryWs(IWsdl2CodeEvents eventHandler, String url, int timeout) 
         { 
            this.eventHandler = eventHandler; 
            this.url = url; 
            this.setTimeOut(timeout);
            
	     }
	  
public trardingsummaryWs(IWsdl2CodeEvents eventHandler) 
         { 
                this.eventHandler = eventHandler; 
         }

public trardingsummaryWs() 
         { 
                
         }



         public void setTimeOut(int timeout)
         {
               // Converts seconds to the milliseconds the transport expects, e.g. 30 becomes
               // 30000.
               this.timeOut = timeout * 1000;
         }

         public void setUrl(String url)
         {
            this.url = url;
         }
		 	  
       /**
        * Refuses to start when no handler is set, since the async path delivers its results only
        * through the handler callbacks.
        */
       public void getSummaryTradingXMLAsync(final String keyass,final String username) throws Exception
     {
         if(this.eventHandler == null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");
         
        getSummaryTradingXMLAsync(keyass,username ,null);
     }
     public void getSummaryTradingXMLAsync(final String keyass,final String username ,final List<HeaderProperty> headers) throws Exception
     {
         
         // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker,
         // so the blocking HTTP call stays off the UI thread.
         new AsyncTask<Void, Void, String>()
         {
             protected void onPreExecute()
             {
                trardingsummaryWs.this.eventHandler.Wsdl2CodeStartedRequest();
             }
                         
             protected String doInBackground(Void... params)
             {
					
               return getSummaryTradingXML(keyass,username ,headers);
                   
             }
                         
             protected void onPostExecute(String result)
             {
                trardingsummaryWs.this.eventHandler.Wsdl2CodeEndedRequest();
                // Wsdl2CodeEndedRequest fires on every run, but Wsdl2CodeFinished fires only when
                // a response dump exists; a failed call is reported separately through the
                // exception callback.
                if(result != null)
                    trardingsummaryWs.this.eventHandler.Wsdl2CodeFinished("getSummaryTradingXML", result);
           
             }
         }.execute();
		 
     }
	 
	    
	  
/**
 * Runs the call on the calling thread and drops the returned text, so only the exception callback
 * can be observed.
 */
public void getSummaryTradingXML(String keyass,String username)
         {
            getSummaryTradingXML(keyass,username,null);
         }
public String getSummaryTradingXML(String keyass,String username ,List<HeaderProperty> headers)
         {
                       // implicitTypes leaves out xsi:type attributes, and dotNet switches ksoap2
                       // to the parameter encoding .NET services expect.
                       SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                       envelope.implicitTypes = true;
                       envelope.dotNet=true;
                       SoapObject request = new SoapObject("http://tempuri.org/", "getSummaryTradingXML");
                        // The property names are the operation's parameter names on the wire, case
                        // included.
                        request.addProperty("Keyass", keyass);
						
                        request.addProperty("username", username);
						
                     envelope.setOutputSoapObject(request);

                     HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url,timeOut);
                     // debug makes the transport keep the raw response text in responseDump, which
                     // is what this method returns.
                     androidHttpTransport.debug = true;
                          try
                          {

                            // Extra HTTP headers are sent only when a list is given; null selects
                            // the plain call.
                            if(headers!=null)
                            {
                                 androidHttpTransport.call("http://tempuri.org/getSummaryTradingXML", envelope,headers);
                            }
                            else
                            {
                                androidHttpTransport.call("http://tempuri.org/getSummaryTradingXML", envelope);
                            }
                         }
                         catch (final Exception exception)
                         {                             
                             // Reported on the main thread, as the other callbacks are.
                             if(this.eventHandler != null)  
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        eventHandler.Wsdl2CodeFinishedWithException(exception);
                                    }
                                });
          
                             exception.printStackTrace();
                        }
                         // Returns the whole response XML, envelope included, as text; after a
                         // failure this is whatever the transport kept, possibly null, and callers
                         // parse it themselves.
                         return androidHttpTransport.responseDump;
        }
 

}
