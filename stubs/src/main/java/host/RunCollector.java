// The start: a short example that does the host agent's part and no more. It is not the host itself.
package host;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs one collector: java -jar security.jar CLASS [NAME=VALUE ...]. A name may repeat; NAME= gives an empty value.
 * Prints each table (name, header, rows) or the error messages (key and text) on standard output.
 */
public class RunCollector {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar <jar> <collector class> [NAME=VALUE ...]");
            System.exit(2);
        }
        CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        try {
            handParameters(collector, Arrays.copyOfRange(args, 1, args.length));
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }
        print(collector.executeV2());
    }

    /** Hands the collector the values of NAME=VALUE arguments, those of a repeated name together. */
    public static void handParameters(CollectorV2 collector, String... nameValues) {
        Map<String, Vector<String>> values = new LinkedHashMap<>();
        for (String nameValue : nameValues) {
            int eq = nameValue.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("not NAME=VALUE: " + nameValue);
            }
            values.computeIfAbsent(nameValue.substring(0, eq), k -> new Vector<>()).add(nameValue.substring(eq + 1));
        }
        values.forEach(collector::setParameterValues);
    }

    static void print(Message[] messages) {
        for (Message message : messages) {
            if (message.getErrorKey() != null) {
                System.out.println("ERROR " + message.getErrorKey() + " " + message.getErrorText());
                continue;
            }
            System.out.println("TABLE " + message.getTableName());
            for (Object row : message.getDataVector()) {
                System.out.println(Arrays.deepToString((Object[]) row));
            }
        }
    }
}
