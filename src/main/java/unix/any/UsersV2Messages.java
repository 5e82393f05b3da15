package unix.any;

import java.util.ListResourceBundle;

/**
 * The UsersV2Messages contains the Strings used by the UsersV2 collector.
 */
public class UsersV2Messages extends ListResourceBundle
{
  /**
   * Holds this bundle's fully qualified class name.
   */
  public static final String CLASS_NAME = "unix.any.UsersV2Messages";

  // Keys for the messages listed.
  public static final String description = "description",
                             HCVUA0190W = "HCVUA0190W";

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
    {description, "Description: Collects user information from /etc/passwd file"},
    {HCVUA0190W, "HCVUA0190W An error occurred processing the /etc/passwd file. Numeric data was expected but was " +
                 "not found."}
  };

}
