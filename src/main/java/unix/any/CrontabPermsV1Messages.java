package unix.any;

import java.util.ListResourceBundle;

/**
 * The CrontabPermsV1Messages contains the Strings used by the CrontabPermsV1 collector.
 */
public class CrontabPermsV1Messages extends ListResourceBundle
{
  /**
   * Holds this bundle's fully qualified class name.
   */
  public static final String CLASS_NAME = "unix.any.CrontabPermsV1Messages";

  // Keys for the messages listed.
  public static final String description = "description",
                             HCVUA0051W = "HCVUA0051W";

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
    {description, "Description: Returns the owner, group, and permissions of root crontab tasks.\n" +
                  "Command: crontab -l\n"},
    {HCVUA0051W, "HCVUA0051W No crontab present for root user."}
  };

}
