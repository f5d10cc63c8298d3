/*
 * Builds random alphanumeric keys from a shared SecureRandom.
 */
package at.stefan.wale.utils;

import java.security.SecureRandom;

public class KeyGenerator {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in CHARACTERS. A length of zero gives
            // an empty string, and a negative length makes the StringBuilder constructor throw.
            key.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return key.toString();
    }
}
