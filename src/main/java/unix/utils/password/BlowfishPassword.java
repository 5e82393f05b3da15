/*
 * Recognises bcrypt hashes in the $2a$, $2b$ and $2y$ forms and checks passwords against them.
 */
package unix.utils.password;

import org.mindrot.jbcrypt.BCrypt;

/**
 * A bcrypt hash: $2a$, $2b$ or $2y$, a two-digit cost, $ and 53 characters of salt and hash.
 */
public class BlowfishPassword extends EncryptedPassword {

    public BlowfishPassword(String encrypted) {
        super(encrypted);
    }

    public boolean isValidEncryption() {
        return encrypted != null && encrypted.matches("\\$2[aby]\\$[0-9]{2}\\$[./0-9A-Za-z]{53}");
    }

    public int getEncryptionType() {
        return 2;
    }

    /** The three revisions hash a password shorter than 256 bytes alike; jBCrypt writes the $2a$ one. */
    protected String crypt(String plainText) {
        // For $2y$10$ followed by 53 characters, jBCrypt gets $2a$10$ plus the same tail as its
        // salt. The prefix of the result is then swapped back to $2y, so it can equal the stored
        // text.
        String hashed = BCrypt.hashpw(plainText, "$2a" + encrypted.substring(3));
        return encrypted.substring(0, 3) + hashed.substring(3);
    }
}
