/*
 * Embeds a web e-service page whose login address carries an encrypted session token. On creation
 * it joins the username, session id and investor number from the user model into a pipe-separated
 * string. It AES-encrypts that string with the key field, hex-encodes the result, and appends it
 * as the txtParam query value to the build-variant base address. The view loads that address in a
 * JavaScript-enabled WebView; the page is blanked on pause and reloaded from the same address on
 * resume.
 */
package com.meltatra.stockradars.EServices;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class EServiceFragment extends Fragment {

    private WebView schoolWebview1;
    public ProgressDialog loadingDialog;
    public Typeface tf;

    /**
     * Built once in onCreate, then reused by onCreateView and onResume.
     */
    String URL_ESERVICE_ENCRYP = "";
    String key = "KEY_PLACEHOLDER_";


    public static EServiceFragment newInstance(String params) {

        EServiceFragment fragment = new EServiceFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, before onCreateView, so the address exists when the WebView first
        // loads it. The user model is read only at this moment, so a later session change is not
        // picked up unless onCreate runs again.
        URL_ESERVICE_ENCRYP  = ConfigByBuildVariants.getBrokerKeUrl()+"/login_eService.asp?txtParam="+encryption(createPlainText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eservice_webview, container, false);
        loadingDialog = initLoadingDialog();

        schoolWebview1 = (WebView) view.findViewById(R.id.kelive_webview);
        schoolWebview1.getSettings().setJavaScriptEnabled(true);
        // Every link is loaded in this same WebView instead of being handed to another app;
        // returning true tells the WebView the load was handled here.
        schoolWebview1.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;


            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(schoolWebview1, url);
            }
        });

        schoolWebview1.loadUrl(URL_ESERVICE_ENCRYP);

        return view;
    }


    public ProgressDialog initLoadingDialog() {
        ProgressDialog progress = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progress;
    }

    /**
     * Loading about:blank stops the current page. onResume then reloads the login address, so the
     * page starts over rather than where the user left off.
     */
    @Override
    public void onPause() {
        if (schoolWebview1 != null) {
            schoolWebview1.loadUrl("about:blank");
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (schoolWebview1 != null) {
            schoolWebview1.loadUrl(URL_ESERVICE_ENCRYP);
        }
        super.onResume();
    }

    /**
     * For example, username u1, session S9 and investor number 77 give
     * "042|u1|S9|77|M|radars-mket|".
     */
    private String createPlainText() {
        // 042|<Username>|<SessionID>|<InvestorNumber>|M|radars-mket|
        StockRadarsAPI stockRadarsAPI = StockRadarsAPI.INSTANCE;
        String plainText = "042|" + stockRadarsAPI.getUserModel().getUsername() + "|" + stockRadarsAPI.getUserModel().getSessionID() + "|" + stockRadarsAPI.getUserModel().getInvestorNumber() + "|M|radars-mket|";

        return plainText;
    }


    /**
     * The value and the key are both turned to bytes with the platform default charset. The whole
     * output buffer, sized by getOutputSize, is hex-encoded. With PKCS7 padding on 16-byte AES
     * blocks, a 30-byte plain text pads to 32 bytes and returns 64 hex characters.
     */
    private String encryption(String value) {
        try {
            byte[] b_data = value.getBytes();
            byte[] b_key = key.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(b_key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

            byte[] enc_buff = null;
            byte[] dec_buff = null;
            int enc_len = 0;
            int dec_len = 0;

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            enc_buff = new byte[cipher.getOutputSize(b_data.length)];
            enc_len = cipher.update(b_data, 0, b_data.length, enc_buff, 0);
            enc_len += cipher.doFinal(enc_buff, enc_len);
            System.out.println(new String(enc_buff).getBytes("UTF-8").toString());
            System.out.println(enc_len);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            dec_buff = new byte[cipher.getOutputSize(enc_len)];
            dec_len = cipher.update(enc_buff, 0, enc_len, dec_buff, 0);
            dec_len += cipher.doFinal(dec_buff, dec_len);
            System.out.println(dec_len);
            return bytesToHex(enc_buff);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (ShortBufferException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. The 0xFF mask turns negative
     * bytes into 0 to 255 before shifting: byte -1 gives v = 255, so hexArray[15] twice yields
     * "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
