// Stand-in for the host agent's API, which is not part of this project: only the members the collectors call,
// and the getters through which the start reads a result.
package com.ibm.jac;

import java.util.Vector;

/**
 * What a collector returns: a table's rows (header row first), or an error message with its key and text.
 */
public class Message {

    private final String tableName;
    private final Vector dataVector = new Vector();
    private final String errorKey;
    private final String errorText;

    public Message(String tableName) {
        this.tableName = tableName;
        this.errorKey = null;
        this.errorText = null;
    }

    Message(String errorKey, String errorText) {
        this.tableName = null;
        this.errorKey = errorKey;
        this.errorText = errorText;
    }

    /** The live rows of the table. */
    public Vector getDataVector() {
        return dataVector;
    }

    public String getTableName() {
        return tableName;
    }

    /** The key of an error message, null for a table. */
    public String getErrorKey() {
        return errorKey;
    }

    public String getErrorText() {
        return errorText;
    }
}
