/*
 * Holds one parameter's description, which ParameterParser reads through the package-private
 * fields. A minValues below 1 makes the parameter optional, and a maxValues of 0 puts no upper
 * limit on its values.
 */
package any.common;

import com.ibm.jac.CollectorV2;

/**
 * The description of a collector parameter that ParameterParser reads: its name, how many values it takes
 * (0 as the maximum: any number), the type of its values (2 Integer, 10 String, 11 Boolean) and its default value.
 */
public class CollectorParameter {

    final String name;
    final CollectorV2 collector;
    final int minValues;
    final int maxValues;
    final int type;
    final Object defaultValue;

    public CollectorParameter(String name, CollectorV2 collector, int minValues, int maxValues, int type,
            Object defaultValue) {
        this.name = name;
        this.collector = collector;
        this.minValues = minValues;
        this.maxValues = maxValues;
        this.type = type;
        this.defaultValue = defaultValue;
    }
}
