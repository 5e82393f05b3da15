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
        Map<String, Vector<String>> values = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) {
                System.err.println("not NAME=VALUE: " + args[i]);
                System.exit(2);
            }
            values.computeIfAbsent(args[i].substring(0, eq), k -> new Vector<>()).add(args[i].substring(eq + 1));
        }
        values.forEach(collector::setParameterValues);
        print(collector.executeV2());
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
