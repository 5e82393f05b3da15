// Stand-in for the host agent's API, which is not part of this project: only the members the collectors call,
// and setParameterValues, through which the start hands in the parameter values.
package com.ibm.jac;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A collector of the second interface: the host asks what it is, hands it parameter values and calls executeV2().
 */
public abstract class CollectorV2 extends Collector {

    private final Map<String, Vector<String>> parameterValues = new HashMap<>();

    public abstract String[] getCompatibleOS();

    public abstract int getReleaseNumber();

    public abstract String getDescription();

    public abstract Vector getParameters();

    public abstract CollectorTable[] getTables();

    public abstract Message[] executeV2();

    /** Sets the values of a parameter, as the host does before it calls executeV2(). */
    public void setParameterValues(String name, Vector<String> values) {
        parameterValues.put(name, new Vector<>(values));
    }

    /** Returns a fresh copy of the values handed in for the parameter, empty when none were. */
    public Vector<String> getParameterValues(String name) {
        Vector<String> values = parameterValues.get(name);
        return values == null ? new Vector<>() : new Vector<>(values);
    }

    public void entry(Object self, String method) {
    }

    public void exit(Object self, String method) {
    }

    public void entryExit(Object self, String method) {
    }

    /** The host traces the exception; this stand-in prints one line to standard error. */
    public void stackTrace(Throwable t, Object self, String method) {
        System.err.println("TRACE " + self.getClass().getName() + "." + method + ": " + t);
    }

    public void logMessage(String key, String bundle, String text) {
        logMessage(key, bundle, text, null);
    }

    public Message errorMessage(String key, String bundle, String text) {
        return errorMessage(key, bundle, text, null);
    }

    public Message errorMessage(String key, String bundle, String text, Object[] params) {
        return new Message(key, format(key, bundle, text, params));
    }

    public Message errorMessage(LocalizedException e) {
        return errorMessage(e.key, e.bundle, e.text, e.params);
    }

    /** A table the collector returns: its name and its columns. */
    public static class CollectorTable {

        private final String tableName;
        private final Vector columns = new Vector();

        public CollectorTable(String tableName) {
            this.tableName = tableName;
        }

        public void addColumn(Column column) {
            columns.add(column);
        }

        public Vector getColumns() {
            return columns;
        }

        public String getTableName() {
            return tableName;
        }

        /** A column: its name, java.sql.Types code, VARCHAR length and SQL constraint. */
        public static class Column {

            private final String name;
            private final int type;
            private final int size;
            private final String constraint;

            public Column(String name, int type, int size) {
                this(name, type, size, null);
            }

            public Column(String name, int type, int size, String constraint) {
                this.name = name;
                this.type = type;
                this.size = size;
                this.constraint = constraint;
            }

            public static Column createIntegerColumn(String name) {
                return new Column(name, java.sql.Types.INTEGER, 0);
            }

            public static Column createStringColumn(String name, int size) {
                return new Column(name, java.sql.Types.VARCHAR, size);
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }
    }
}
