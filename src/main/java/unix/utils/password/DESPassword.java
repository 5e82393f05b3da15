/*
 * Checks a password against a traditional 13-character DES crypt hash.
 */
package unix.utils.password;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * A traditional DES crypt hash: 13 characters of [./0-9A-Za-z], the first two the salt.
 */
public class DESPassword extends EncryptedPassword {

    public DESPassword(String encrypted) {
        super(encrypted);
    }

    public boolean isValidEncryption() {
        return encrypted != null && encrypted.matches("[./0-9A-Za-z]{13}");
    }

    public int getEncryptionType() {
        return 3;
    }

    protected String crypt(String plainText) {
        // The salt is the first two characters, and the 13-character crypt result starts with
        // them, so it compares directly to the field.
        return UnixCrypt.crypt(plainText, encrypted.substring(0, 2));
    }
}
