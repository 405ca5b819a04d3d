/*
 * The platform stand-in's own reversible "encryption" of private fields (phones, names, addresses):
 * "$" + Base64 of the reversed text + "$". Stands for the platforms' real ciphers; not secure.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class StandInCipher {

    private StandInCipher() {
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        String reversed = new StringBuilder(plain).reverse().toString();
        return "$" + Base64.getEncoder().encodeToString(reversed.getBytes(StandardCharsets.UTF_8)) + "$";
    }

    public static boolean isEncrypted(String text) {
        return text != null && text.length() > 2 && text.startsWith("$") && text.endsWith("$");
    }

    /** the clear text, or null when the text is not this cipher's */
    public static String decrypt(String cipher) {
        if (!isEncrypted(cipher)) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(cipher.substring(1, cipher.length() - 1));
            return new StringBuilder(new String(bytes, StandardCharsets.UTF_8)).reverse().toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
