package unix.any;

import java.util.ListResourceBundle;

/**
 * The FileSearchV1Messages contains the Strings used by the FileSearchV1 collector.
 */
public class FileSearchV1Messages extends ListResourceBundle
{
  /**
   * Holds this bundle's fully qualified class name.
   */
  public static final String CLASS_NAME = "unix.any.FileSearchV1Messages";

  // Keys for the messages listed.
  public static final String description = "description",
                             HCVUA0070E = "HCVUA0070E";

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
    {description, "Description: Searches a file for a string and returns the name of the file and the lines with " +
                  "the matching string."},
    {HCVUA0070E, "HCVUA0070E The LINE_CONT_DELIM and COMMENT_DELIM parameters must have different values."}
  };

}
