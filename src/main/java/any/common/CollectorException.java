/*
 * Carries a collector error as the four values the collector needs to report it: message key,
 * catalog, default text and parameters. The exception's own message is the default text with the
 * parameters filled in by MessageFormat. A null parameter array is treated as empty, both there
 * and in the stored parameters. getErrorMessages and logMessage pass the same four values on to
 * the collector. createErrorMessagesFromException builds a result for exceptions that are not of
 * this type.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;

/**
 * An error that a collector reports by its message key: the catalog that holds the key, the default text and the
 * parameters of the text.
 */
public class CollectorException extends Exception {

    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    private final String errorMsgKey;
    private final String catalog;
    private final String defaultText;
    private final Object[] errorParams;

    public CollectorException(String msgKey, String catalog, String defaultText, Object[] params) {
        this(msgKey, catalog, defaultText, params, null);
    }

    public CollectorException(String msgKey, String catalog, String defaultText, Object[] params, Throwable cause) {
        // MessageFormat is always given an array, so a null params cannot reach it.
        super(MessageFormat.format(defaultText, params == null ? new Object[0] : params), cause);
        this.errorMsgKey = msgKey;
        this.catalog = catalog;
        this.defaultText = defaultText;
        this.errorParams = params == null ? new Object[0] : params;
    }

    public String getErrorMsgKey() {
        return errorMsgKey;
    }

    public Object[] getErrorParams() {
        // Returns the stored array itself, so a caller that changes it changes what later messages
        // of this error show.
        return errorParams;
    }

    /** The collector's result for this error: its error message alone. */
    public Message[] getErrorMessages(CollectorV2 collector) {
        return new Message[] { collector.errorMessage(errorMsgKey, catalog, defaultText, errorParams) };
    }

    /** Logs this error as a warning of the collector, which goes on. */
    public void logMessage(CollectorV2 collector, String methodName) {
        collector.stackTrace(this, collector, methodName);
        collector.logMessage(errorMsgKey, catalog, defaultText, errorParams);
    }

    /** The collector's result for an exception it did not handle. */
    public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception e) {
        // The collector's class name and the exception's class name fill {0} and {2}; {1} is
        // always executeV2, whichever method failed.
        return new Message[] { collector.errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",
                new Object[] { collector.getClass().getName(), "executeV2", e.getClass().getName() }) };
    }
}
