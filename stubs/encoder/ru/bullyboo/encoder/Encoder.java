// Stand-in for ru.bullyboo.encoder (not served by the registry): AES encryption with javax.crypto; key and IV are the strings' bytes zero-padded or cut, output is Base64 DEFAULT.
package ru.bullyboo.encoder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.bullyboo.encoder.methods.AES;

/**
 * Chained setters fill the builder, then encrypt() or decrypt() calls cipher(), which needs
 * message and key (else null comes back) and applies the IV only for methods that use one.
 */
public final class Encoder {
    private Encoder() {
    }

    public static AESBuilder BuilderAES() {
        return new AESBuilder();
    }

    public static final class AESBuilder {
        private AES.Method method = AES.Method.AES_CBC_PKCS7PADDING;
        private AES.Key keySize = AES.Key.SIZE_128;
        private byte[] message;
        private boolean messageIsText;
        private String key;
        private String iVector;

        AESBuilder() {
        }

        public AESBuilder method(AES.Method method) {
            this.method = method;
            return this;
        }

        public AESBuilder message(String message) {
            this.message = message == null ? null : message.getBytes(StandardCharsets.UTF_8);
            this.messageIsText = true;
            return this;
        }

        public AESBuilder message(byte[] message) {
            this.message = message;
            this.messageIsText = false;
            return this;
        }

        public AESBuilder key(String key) {
            this.key = key;
            return this;
        }

        public AESBuilder keySize(AES.Key keySize) {
            this.keySize = keySize;
            return this;
        }

        public AESBuilder iVector(String iVector) {
            this.iVector = iVector;
            return this;
        }

        /** Base64 (DEFAULT flags) of the cipher text, or null on any error. */
        public String encrypt() {
            try {
                Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
                return Base64.encodeToString(cipher.doFinal(message), Base64.DEFAULT);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The message is the Base64 text that encrypt() returns (as a String, or as its bytes);
         * bytes that are not Base64 text are taken as raw cipher text. Returns the UTF-8 plain
         * text, or null on any error.
         */
        public String decrypt() {
            try {
                // A String message is always Base64-decoded; a byte message only when each byte is
                // a Base64, URL-safe or newline character, so raw cipher text made only of such
                // bytes is decoded too.
                byte[] cipherText = (messageIsText || looksLikeBase64(message))
                        ? Base64.decode(message, Base64.DEFAULT) : message;
                Cipher cipher = cipher(Cipher.DECRYPT_MODE);
                return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }

        private Cipher cipher(int mode) throws Exception {
            if (message == null || key == null) {
                throw new IllegalStateException("message and key are required");
            }
            SecretKeySpec keySpec = new SecretKeySpec(fit(key, keySize.getBytes()), "AES");
            Cipher cipher = Cipher.getInstance(method.getTransformation());
            if (method.usesIv()) {
                byte[] iv = fit(iVector == null ? "" : iVector, 16);
                cipher.init(mode, keySpec, new IvParameterSpec(iv));
            } else {
                cipher.init(mode, keySpec);
            }
            return cipher;
        }

        private static byte[] fit(String value, int length) {
            return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), length);
        }

        private static boolean looksLikeBase64(byte[] data) {
            if (data.length == 0) {
                return false;
            }
            for (byte b : data) {
                char c = (char) (b & 0xff);
                boolean ok = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                        || c == '+' || c == '/' || c == '=' || c == '-' || c == '_' || c == '\n' || c == '\r';
                if (!ok) {
                    return false;
                }
            }
            return true;
        }
    }
}
