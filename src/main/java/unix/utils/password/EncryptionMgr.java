/*
 * Classifies entries from a Unix password field. getEncryption tries the MD5, Blowfish and DES
 * wrappers in turn and returns the first that reports a valid encryption, or null. isAccountActive
 * checks the field against lock markers keyed by the lowercased os.name, which is read once at
 * class load, and then falls back to the wrapper's own validity check.
 */
package unix.utils.password;

public class EncryptionMgr
{
    public static final short TRUE = (short)1;
    public static final short FALSE = (short)0;
    public static final short DEFERRED = (short)-1;
    public static final short UNKNOWN = (short)-2;
    /**
     * Each branch below compares this name for exact equality, so on any other system only the
     * empty, "x" and wrapper checks apply.
     */
    private static final String os_name = System.getProperty("os.name").toLowerCase();
    
    public static EncryptedPassword getEncryption(final String encrypted) {
        // The first wrapper that accepts the string wins, so a hash that several schemes accept is
        // treated as MD5.
        final EncryptedPassword md5Password = new MD5Password(encrypted);
        if (md5Password.isValidEncryption()) {
            return md5Password;
        }
        final EncryptedPassword blowfishPassword = new BlowfishPassword(encrypted);
        if (blowfishPassword.isValidEncryption()) {
            return blowfishPassword;
        }
        final EncryptedPassword desPassword = new DESPassword(encrypted);
        if (desPassword.isValidEncryption()) {
            return desPassword;
        }
        return null;
    }
    
    // Returns TRUE (1), FALSE (0), DEFERRED (-1) or UNKNOWN (-2) depending on the
    // password field and the lock markers used by the current operating system.
    public static int isAccountActive(final String passwordField, final EncryptedPassword encryptedPassword) {
        if (passwordField == null || passwordField.length() == 0) {
            return TRUE;
        }
        // The match ignores case, so "X" is DEFERRED as well.
        if (passwordField.equalsIgnoreCase("x")) {
            return DEFERRED;
        }
        if (EncryptionMgr.os_name.equals("linux")) {
            if (passwordField.charAt(0) == '!' || passwordField.equals("*")) {
                return FALSE;
            }
        }
        else if (EncryptionMgr.os_name.equals("sunos")) {
            if (passwordField.equals("*LK*") || passwordField.equals("NP")) {
                return FALSE;
            }
        }
        else if (EncryptionMgr.os_name.equals("hp-ux")) {
            if (passwordField.charAt(0) == '!' || passwordField.equals("*")) {
                return FALSE;
            }
        }
        else if (EncryptionMgr.os_name.equals("aix")) {
            if (passwordField.equals("*")) {
                return FALSE;
            }
            // On AIX a leading '!' gives DEFERRED rather than FALSE; "*" is tested first, so it
            // still yields FALSE.
            if (passwordField.charAt(0) == '!') {
                return DEFERRED;
            }
        }
        // A null here, such as from getEncryption finding no scheme, gives UNKNOWN instead of
        // throwing.
        if (encryptedPassword == null) {
            return UNKNOWN;
        }
        if (encryptedPassword.isValidEncryption()) {
            return TRUE;
        }
        return UNKNOWN;
    }
}
