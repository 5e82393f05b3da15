// Stand-in for the host agent's API, which is not part of this project: only the members the collectors call.
package com.ibm.jac;

/**
 * An error that the host reports by its key, taking the text from the bundle or the default text.
 */
public class LocalizedException extends Exception {

    final String key;
    final String bundle;
    final String text;
    final Object[] params;

    public LocalizedException(String key, String bundle, String text, Object[] params) {
        super(Collector.format(key, bundle, text, params));
        this.key = key;
        this.bundle = bundle;
        this.text = text;
        this.params = params;
    }
}
