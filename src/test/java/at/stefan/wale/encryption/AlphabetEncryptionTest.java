package at.stefan.wale.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AlphabetEncryptionTest {

    @Test
    void mapsLettersByItsTableAndPassesDigitsAndSpaces() {
        assertEquals("!$ZU 42", AlphabetEncryption.encrypt("ABHM 42"));
        assertEquals("!Zu", AlphabetEncryption.encrypt("aHm"));
        assertEquals("WALE CLOUD 2026", AlphabetEncryption.decrypt(AlphabetEncryption.encrypt("WALE CLOUD 2026")));
    }
}
