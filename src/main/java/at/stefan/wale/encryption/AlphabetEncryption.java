package at.stefan.wale.encryption;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlphabetEncryption
{
    // Encryption and decryption mappings
    private static final Map<Character, Character> ENCRYPTION_MAP = new ConcurrentHashMap<>();
    private static final Map<Character, Character> DECRYPTION_MAP = new ConcurrentHashMap<>();

    static
    {
        // Initialize the encryption and decryption maps
        String alphabet = "!$\u00c2\u00a7%#_ZYXWVUTSRQPONMLKJIHGFEDCBA";
        // The alphabet string must hold at least 32 characters, or charAt throws.
        for (int i = 0; i < 32; i++)
        {
            // Covers 'A' through 'Z' plus the six characters that follow 'Z' in char order.
            char originalChar = (char) ('A' + i);
            char encryptedChar = alphabet.charAt(i);
            ENCRYPTION_MAP.put(originalChar, encryptedChar);
            // If a character appears twice in the alphabet, the decryption map keeps only its last
            // source.
            DECRYPTION_MAP.put(encryptedChar, originalChar);
        }
    }

    /**
     * Encrypt a message using the encryption map
     *
     * @param message The message to encrypt
     *
     * @return The encrypted message
     */
    public static String encrypt( String message )
    {
        return getString( message, ENCRYPTION_MAP );
    }

    /**
     * Decrypt a message using the decryption map
     *
     * @param encryptedMessage The encrypted message to decrypt
     *
     * @return The decrypted message
     */
    public static String decrypt( String encryptedMessage )
    {
        return getString( encryptedMessage, DECRYPTION_MAP );
    }

    /**
     * Unmapped characters pass through unchanged. Empty input gives an empty string, and null
     * input throws NullPointerException.
     */
    private static String getString( String message, Map<Character, Character> encryptionMap )
    {
        StringBuilder encryptedMessage = new StringBuilder();
        for ( char c : message.toCharArray() )
        {
            // The lookup is by upper case, so 'a' maps the same way as 'A'.
            char encryptedChar = encryptionMap.getOrDefault( Character.toUpperCase( c ), c );
            // Lower-case input gives lower-case output, restoring the case that the lookup
            // dropped.
            encryptedMessage.append( Character.isLowerCase( c ) ? Character.toLowerCase( encryptedChar ) : encryptedChar );
        }

        return encryptedMessage.toString();
    }
}
