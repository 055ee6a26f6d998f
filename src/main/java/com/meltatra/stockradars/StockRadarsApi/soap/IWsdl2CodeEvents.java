package com.meltatra.stockradars.StockRadarsApi.soap;

/**
 * Listener of the SOAP clients in this package. An XxxAsync call reports
 * Wsdl2CodeStartedRequest, then Wsdl2CodeFinished with the method name and the result string (or
 * Wsdl2CodeFinishedWithException), then Wsdl2CodeEndedRequest.
 */
public interface IWsdl2CodeEvents {
    void Wsdl2CodeStartedRequest();

    void Wsdl2CodeFinished(String methodName, Object Data);

    void Wsdl2CodeFinishedWithException(Exception ex);

    void Wsdl2CodeEndedRequest();
}
