// Stand-in for the host agent's API, which is not part of this project: only the members the collectors call.
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of every collector. The host's log goes to standard error, one message a line: key and text.
 */
public abstract class Collector {

    /**
     * Logs a message: the key's text from the named bundle, else the default text, formatted with the parameters.
     */
    public void logMessage(String key, String bundle, String text, Object[] params) {
        System.err.println(key + " " + format(key, bundle, text, params));
    }

    static String format(String key, String bundle, String text, Object[] params) {
        String pattern = text;
        try {
            pattern = ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException | NullPointerException e) {
            // the bundle or the key is not there: the default text stands
        }
        return params == null ? pattern : MessageFormat.format(pattern, params);
    }
}
