/*
 * Three SOAP protocol choices: the default, SOAP 1.1 and SOAP 1.2.
 */
package com.meltatra.stockradars.StockRadarsApi.soap;

public class WS_Enums {
    public enum SoapProtocolVersion {
        Default,
        Soap11,
        Soap12
    }
}
