package unix.any;

import java.util.ListResourceBundle;

/**
 * The FileSearchStanzaV1Messages contains the Strings used by the FileSearchStanzaV1 collector.
 */
public class FileSearchStanzaV1Messages extends ListResourceBundle
{
  /**
   * Holds this bundle's fully qualified class name.
   */
  public static final String CLASS_NAME = "unix.any.FileSearchStanzaV1Messages";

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
    {description, "Provide the ability to search for properties stanzas"},
    {HCVUA0070E, "HCVUA0070E The LINE_CONT_DELIM and COMMENT_DELIM parameters must have different values."}
  };

}
