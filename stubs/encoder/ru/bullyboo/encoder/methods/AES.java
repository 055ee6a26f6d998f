// Stand-in for ru.bullyboo.encoder (not served by the registry): AES cipher modes and key sizes for Encoder.BuilderAES.
package ru.bullyboo.encoder.methods;

public final class AES {
    private AES() {
    }

    public enum Method {
        /** PKCS#7 padding; the JDK names the same padding PKCS5Padding for AES. */
        AES_CBC_PKCS7PADDING("AES/CBC/PKCS5Padding", true);

        private final String transformation;
        private final boolean usesIv;

        Method(String transformation, boolean usesIv) {
            this.transformation = transformation;
            this.usesIv = usesIv;
        }

        public String getTransformation() {
            return transformation;
        }

        public boolean usesIv() {
            return usesIv;
        }
    }

    public enum Key {
        SIZE_128(128), SIZE_192(192), SIZE_256(256);

        private final int bits;

        Key(int bits) {
            this.bits = bits;
        }

        public int getBits() {
            return bits;
        }

        public int getBytes() {
            return bits / 8;
        }
    }
}
