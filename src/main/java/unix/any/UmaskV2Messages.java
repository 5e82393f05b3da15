package unix.any;

import java.util.ListResourceBundle;

/**
 * The UmaskV2Messages contains the Strings used by the UmaskV2 collector.
 */
public class UmaskV2Messages extends ListResourceBundle
{
  /**
   * Holds this bundle's fully qualified class name.
   */
  public static final String CLASS_NAME = "unix.any.UmaskV2Messages";

  // Keys for the messages listed.
  public static final String description = "description",
                             HCVUA0282W = "HCVUA0282W";

  /**
   * Return contents of resource bundle.
   * @return Object[][] containing the contents of the resource bundle.
   */
  public Object[][] getContents() { return contents_; }

  /**
   * Contents of the resource bundle.
   */
  private static final Object[][] contents_ =
  {
    {description, "Collects the default and effective umask values for users.\n" +
                  "Default parameter: USER: All users in /etc/passwd file."},
    {HCVUA0282W, "HCVUA0282W An error occurred while collecting umask value for the user {0}."}
  };

}
