package unix.any;

import java.util.ListResourceBundle;

public class FaillogV1Messages extends ListResourceBundle
{
  private static final String COPYRIGHT =
    "Sample Vendor Confidential " + //$non-nls-1$
    "OCO Source Materials " + //$non-nls-1$
    "5724-F82 " + //$non-nls-1$
    "(C) Copyright Sample Vendor Ltd. 2003, 2004 " + //$non-nls-1$
    "The source code for this program is not published " + //$non-nls-1$
    "or otherwise divested of its trade secrets, " + //$non-nls-1$
    "irrespective of what has been deposited with the " + //$non-nls-1$
    "U.S. Copyright Office."; //$non-nls-1$

  /**
   * Must match this class's package and name for ResourceBundle.getBundle to find it.
   */
  public final static String CLASS_NAME =
    "unix.any.FaillogV1Messages"; //$NON-NLS-1$
  
  // Key of the description text
  public static final String description               = "description"; //$NON-NLS-1$

  // The object containing the key/value pair
  private final static Object[][] contents_ =
    {{description,
    "Description: Collects the failed login attempts data.\nDefault Parameter: USERS : All Users\nFAILURE_DATE : All Entries" //$NON-NLS-1$
     },
    };

  /**
   * Returns the shared array, not a copy; ListResourceBundle builds its key lookup from it, so
   * entries must not be changed.
   */
  public Object[][] getContents () {
    return contents_;
  }
}
