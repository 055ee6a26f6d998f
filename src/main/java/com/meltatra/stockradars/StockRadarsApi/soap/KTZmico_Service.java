/*
 * Turns each web-service operation into a SOAP 1.1 request and hands the outcome to one shared
 * listener. The public XxxAsync wrappers only name the operation and list its parameter pairs.
 * callAsync checks for a listener and starts an AsyncTask: its background step runs call, and its
 * main-thread steps deliver the reports. NAMESPACE, url and timeOut are public and are read only
 * inside call, so a change made after an XxxAsync call but before its background step runs still
 * affects that request. Each request builds its own envelope and transport, so no request state is
 * kept between calls.
 */
package com.meltatra.stockradars.StockRadarsApi.soap;

import android.os.AsyncTask;

import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client of the ZMICO trading web service (ZnetUser). Each XxxAsync method runs the SOAP call in
 * the background and reports on the main thread: Wsdl2CodeStartedRequest, then
 * Wsdl2CodeFinished("Xxx", result string) or Wsdl2CodeFinishedWithException, then
 * Wsdl2CodeEndedRequest. The result is the text of the XxxResult element, an XML document that the
 * XMLParser classes read.
 */
public class KTZmico_Service {
    /**
     * NAMESPACE is both the request element's namespace and the prefix of the SOAPAction header;
     * url is the endpoint every request is posted to.
     */
    public String NAMESPACE = "http://tempuri.org/", url = "";
    /**
     * Milliseconds, passed straight to HttpTransportSE.
     */
    public int timeOut = 60000;
    /**
     * Every report of every call goes to this one listener; onPostExecute reads the field when it
     * runs, so replacing it also redirects the end reports of tasks already started.
     */
    public IWsdl2CodeEvents eventHandler;

    /**
     * The url set here is used by all later requests; timeOut keeps its 60000 default unless it is
     * set afterwards.
     */
    public KTZmico_Service(IWsdl2CodeEvents eventHandler, String url) {
        this.eventHandler = eventHandler;
        this.url = url;
    }

    public void Login_ServiceAsync(String username, String password, String authKey, String appVersion) throws Exception {
        callAsync("Login_Service",
                "username", username,
                "password", password,
                "authKey", authKey,
                "appVersion", appVersion);
    }

    public void AccountListAsync(String customerMapKey, String authKey) throws Exception {
        callAsync("AccountList",
                "customerMapKey", customerMapKey,
                "authKey", authKey);
    }

    public void OrderInfoAsync(String investorNo, String password, String sessionID, String authKey) throws Exception {
        callAsync("OrderInfo",
                "investorNo", investorNo,
                "password", password,
                "sessionID", sessionID,
                "authKey", authKey);
    }

    public void AccountInfoAsync(String investorNo, String password, String sessionID, String authKey) throws Exception {
        callAsync("AccountInfo",
                "investorNo", investorNo,
                "password", password,
                "sessionID", sessionID,
                "authKey", authKey);
    }

    public void PortfolioAsync(String investorNo, String password, String sessionID, String authKey) throws Exception {
        callAsync("Portfolio",
                "investorNo", investorNo,
                "password", password,
                "sessionID", sessionID,
                "authKey", authKey);
    }

    public void SAVEFAVAsync(String investorNo, String fav, String authKey) throws Exception {
        callAsync("SAVEFAV",
                "investorNo", investorNo,
                "fav", fav,
                "authKey", authKey);
    }

    public void GETFAVAsync(String investorNo, String authKey) throws Exception {
        callAsync("GETFAV",
                "investorNo", investorNo,
                "authKey", authKey);
    }

    /**
     * price and volume go into the request as Double values, which the MarshalFloat registered in
     * call lets the envelope serialize; the pairs are added in the order written here.
     */
    public void PutOrderSignAsync(String ipAddress, String investorNo, String password, String customerMapKey,
                                  String symbol, String market, String orderRef, double price, String period,
                                  String side, String accountNo, double volume, String sessionID, String authKey,
                                  String signature) throws Exception {
        callAsync("PutOrderSign",
                "ipAddress", ipAddress,
                "investorNo", investorNo,
                "password", password,
                "customerMapKey", customerMapKey,
                "symbol", symbol,
                "market", market,
                "orderRef", orderRef,
                "price", price,
                "period", period,
                "side", side,
                "accountNo", accountNo,
                "volume", volume,
                "sessionID", sessionID,
                "authKey", authKey,
                "signature", signature);
    }

    public void CancelOrderAsync(String investorNo, String password, String customerMapKey, String accountNo,
                                 String orderNo, String sendDate, String sessionID, String authKey) throws Exception {
        callAsync("CancelOrder",
                "investorNo", investorNo,
                "password", password,
                "customerMapKey", customerMapKey,
                "accountNo", accountNo,
                "orderNo", orderNo,
                "sendDate", sendDate,
                "sessionID", sessionID,
                "authKey", authKey);
    }

    /**
     * Fails before any task starts when there is no handler, because every report goes to it.
     * nameValues holds the request's parameter names and values in turn.
     */
    private void callAsync(final String methodName, final Object... nameValues) throws Exception {
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        // execute must be called on the main thread; onPreExecute runs there before execute
        // returns, so Wsdl2CodeStartedRequest is reported synchronously.
        new AsyncTask<Void, Void, String>() {
            // Kept per task, so two calls in flight never see each other's failure.
            private Exception error;

            @Override
            protected void onPreExecute() {
                KTZmico_Service.this.eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Any exception here, such as a SOAP fault, a timeout or a malformed
                    // nameValues list, is stored instead of thrown so that it can be reported on
                    // the main thread.
                    return call(methodName, nameValues);
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // A failed call never reaches Wsdl2CodeFinished; without a failure, result is
                // call's string, which is "" when the response had no result element.
                if (error != null) {
                    KTZmico_Service.this.eventHandler.Wsdl2CodeFinishedWithException(error);
                } else {
                    KTZmico_Service.this.eventHandler.Wsdl2CodeFinished(methodName, result);
                }
                // Sent after either outcome, closing the sequence opened by
                // Wsdl2CodeStartedRequest.
                KTZmico_Service.this.eventHandler.Wsdl2CodeEndedRequest();
            }
        }.execute();
    }

    /**
     * Posts the request to url with SOAPAction NAMESPACE + methodName and returns the text of the
     * response's result element ("" when it has none). A SOAP fault is thrown.
     */
    private String call(String methodName, Object... nameValues) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // implicitTypes leaves out the xsi:type attributes, and dotNet qualifies the parameters
        // with NAMESPACE, the form a .NET service expects.
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        new MarshalFloat().register(envelope);
        SoapObject request = new SoapObject(NAMESPACE, methodName);
        // Pairs are read two at a time: with nameValues ("a", x, "b", y) the request gets a=x and
        // then b=y. An odd count throws ArrayIndexOutOfBoundsException, which callAsync reports as
        // a failure.
        for (int i = 0; i < nameValues.length; i += 2) {
            request.addProperty((String) nameValues[i], nameValues[i + 1]);
        }
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, timeOut);
        androidHttpTransport.call(NAMESPACE + methodName, envelope);

        // getResponse gives the first property of the response element, and toString turns it into
        // the text returned.
        Object response = envelope.getResponse();
        return response == null ? "" : response.toString();
    }
}
