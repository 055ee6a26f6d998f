package com.meltatra.stockradars;

/**
 * Values that differ between the app's build variants: broker hosts, the broker disclaimer and
 * the AES key used by Util.encryptionAES/decryptionAES. Placeholders only.
 */
public class ConfigByBuildVariants {

    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private static final String BROKER_KSS_URL = "https://api.broker-kss.example";

    private static final String BROKER_ZNET_URL = "https://ws.broker-znet.example/Service.asmx";

    private static final String BROKER_KE_URL = "https://www.broker-ke.example";

    private static final String BROKER_DISCLAIMER = "Investment involves risk. Please study all the information"
            + " before making an investment decision. Past performance is no guarantee of future results.";

    public static String getAESKey() {
        return AES_KEY;
    }

    /** Base URL of the KSS REST API; callers append "/api/...". */
    public static String getBrokerKssUrl() {
        return BROKER_KSS_URL;
    }

    /** SOAP endpoint of the ZNet (Zmico) web service. */
    public static String getBrokerZnetUrl() {
        return BROKER_ZNET_URL;
    }

    /** Base URL of the KE web pages; callers append the page path. */
    public static String getBrokerKeUrl() {
        return BROKER_KE_URL;
    }

    public static String getBrokerDisclaimer() {
        return BROKER_DISCLAIMER;
    }
}
