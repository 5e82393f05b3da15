/*
 * Checks a password against an MD5-crypt hash in the $1$salt$ form.
 */
package unix.utils.password;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Md5Crypt;

/**
 * An MD5-crypt hash: $1$, a salt of up to eight characters, $ and 22 characters.
 */
public class MD5Password extends EncryptedPassword {

    public MD5Password(String encrypted) {
        super(encrypted);
    }

    public boolean isValidEncryption() {
        return encrypted != null && encrypted.matches("\\$1\\$[./0-9A-Za-z]{1,8}\\$[./0-9A-Za-z]{22}");
    }

    public int getEncryptionType() {
        return 1;
    }

    protected String crypt(String plainText) {
        // The whole stored hash goes in as the salt argument. The password is taken as UTF-8
        // bytes, so the result does not depend on the platform's default charset.
        return Md5Crypt.md5Crypt(plainText.getBytes(StandardCharsets.UTF_8), encrypted);
    }
}
