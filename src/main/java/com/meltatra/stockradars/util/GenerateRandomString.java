package com.meltatra.stockradars.util;

import java.security.SecureRandom;

/**
 * Random alphanumeric strings, e.g. the 16-character AES IV that PageNavigator sends next to the
 * encrypted SSO parameters.
 */
public class GenerateRandomString {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}
