/*
 * Base for the crypt hash checkers: it holds the stored field and runs the check in
 * equals(String). That method first asks the subclass whether the field is well formed, then
 * hashes the candidate with the subclass's crypt and compares the two texts.
 */
package unix.utils.password;

/**
 * A password hash as crypt(3) writes it in the password field; each subclass knows one algorithm.
 */
public abstract class EncryptedPassword {

    protected final String encrypted;

    protected EncryptedPassword(String encrypted) {
        this.encrypted = encrypted;
    }

    /** Whether the field is a well-formed hash of this algorithm. */
    public abstract boolean isValidEncryption();

    /** 1 MD5, 2 Blowfish, 3 DES. */
    public abstract int getEncryptionType();

    /** The hash of plainText with this hash's salt (and cost). */
    protected abstract String crypt(String plainText);

    /**
     * Whether plainText, hashed with this hash's salt, gives this hash.
     *
     * @throws InvalidEncryptionException when the field is no hash of this algorithm
     */
    public boolean equals(String plainText) throws InvalidEncryptionException {
        // Validation comes first because the subclasses' crypt methods cut the field with
        // substring, which would fail on a short or malformed value.
        if (encrypted == null || !isValidEncryption()) {
            throw new InvalidEncryptionException("not a valid password hash: " + encrypted);
        }
        return encrypted.equals(crypt(plainText));
    }
}
