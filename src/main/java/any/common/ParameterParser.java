/*
 * Turns a collector's raw string parameter values into checked, typed Vectors keyed by parameter
 * name, following an array of CollectorParameter descriptions. Each description is taken in order:
 * blank values are dropped, the rest are converted, the count is checked against maxValues and
 * minValues, and a default fills an empty result. The first value or count that fails stops the
 * whole parse with a CollectorException whose text names the parameter.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the values of described parameters from the collector, checks their number and type and converts them.
 */
public class ParameterParser {

    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    private static final int TYPE_INTEGER = 2;
    private static final int TYPE_BOOLEAN = 11;

    private final CollectorV2 collector;

    public ParameterParser(CollectorV2 collector) {
        this.collector = collector;
    }

    /**
     * Returns each parameter's name mapped to a Vector of its values, null and blank values left out: Integer,
     * String or Boolean (0, 1, true or false) by the parameter's type. A parameter given no value gets its default,
     * or an empty Vector when it has none.
     */
    public Map parseParameters(CollectorParameter[] descriptions) throws CollectorException {
        Map parameters = new HashMap();
        for (int i = 0; i < descriptions.length; i++) {
            CollectorParameter description = descriptions[i];
            Vector values = new Vector();
            Vector given = collector.getParameterValues(description.name);
            for (int j = 0; j < given.size(); j++) {
                String value = (String) given.get(j);
                // Blank values are dropped before counting, so a parameter given only spaces has
                // no values: it can fail the minValues check or take the default.
                if (value != null && value.trim().length() > 0) {
                    values.add(convert(description, value));
                }
            }
            // The counts are checked only after every value was converted, so a badly typed value
            // is reported before too many values.
            if (description.maxValues > 0 && values.size() > description.maxValues) {
                throw new CollectorException("HCVHC0010E", COMMON_MESSAGE_CATALOG,
                        "Parameter {0} cannot have more than one value.", new Object[] { description.name });
            }
            if (values.size() < description.minValues) {
                throw new CollectorException("HCVHC0008E", COMMON_MESSAGE_CATALOG, "Required parameter {0} is missing.",
                        new Object[] { description.name });
            }
            // The default is added after the minValues check, so it never fills a parameter whose
            // minValues is above 0.
            if (values.isEmpty() && description.defaultValue != null) {
                values.add(description.defaultValue);
            }
            parameters.put(description.name, values);
        }
        return parameters;
    }

    private static Object convert(CollectorParameter description, String value) throws CollectorException {
        String trimmed = value.trim();
        if (description.type == TYPE_INTEGER) {
            try {
                // The trimmed text is parsed, so " 42 " gives 42, while "4.2" or a number beyond
                // the int range is reported as incorrect.
                return Integer.valueOf(trimmed);
            } catch (NumberFormatException e) {
                throw incorrect(description, value);
            }
        }
        if (description.type == TYPE_BOOLEAN) {
            // Only 1 and 0 are accepted as numbers; true and false match in any case, e.g. "TRUE";
            // anything else, such as "yes", fails.
            if ("1".equals(trimmed) || "true".equalsIgnoreCase(trimmed)) {
                return Boolean.TRUE;
            }
            if ("0".equals(trimmed) || "false".equalsIgnoreCase(trimmed)) {
                return Boolean.FALSE;
            }
            throw incorrect(description, value);
        }
        // String values, and values of any type but 2 and 11, come back untrimmed.
        return value;
    }

    private static CollectorException incorrect(CollectorParameter description, String value) {
        // The value as given, untrimmed, fills {0} of the text.
        return new CollectorException("HCVHC0030E", COMMON_MESSAGE_CATALOG,
                "An incorrect value {0} for parameter {1} was specified.", new Object[] { value, description.name });
    }
}
