/*
 * A checked exception that EncryptedPassword.equals throws when the stored field fails its format
 * check.
 */
package unix.utils.password;

/**
 * A password field that is no hash of the algorithm asked.
 */
public class InvalidEncryptionException extends Exception {

    public InvalidEncryptionException(String message) {
        super(message);
    }
}
