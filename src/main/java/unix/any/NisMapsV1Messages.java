package unix.any;

import java.util.ListResourceBundle;

/**
 * The NisMapsV1Messages contains the Strings used by the NisMapsV1 collector.
 */
public class NisMapsV1Messages extends ListResourceBundle
{
  private static final String COPYRIGHT = "Examplesoft Confidential OCO Source Materials 5724-F82 (C) Copyright Examplesoft 2003, 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  /**
   * Holds this bundle's fully qualified class name.
   */
  public static final String CLASS_NAME = "unix.any.NisMapsV1Messages";
  /**
   * This is the key for the description text. The same constant is used as the key in contents_.
   */
  public static final String description = "description";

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
    {description, "Description: Checks to see if NIS is being used." +
                  '\n' +
                  "Command: ypwhich." }
  };

}
