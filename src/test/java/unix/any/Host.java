package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Does for the tests what the host does: hands in NAME=VALUE parameters, calls executeV2, keeps its log. */
final class Host {

    /** What the host's log (standard error) got during the last run. */
    static String log = "";

    static Message[] run(CollectorV2 collector, String... parameters) {
        Map<String, Vector<String>> values = new LinkedHashMap<>();
        for (String parameter : parameters) {
            int eq = parameter.indexOf('=');
            values.computeIfAbsent(parameter.substring(0, eq), k -> new Vector<>()).add(parameter.substring(eq + 1));
        }
        values.forEach(collector::setParameterValues);
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            return collector.executeV2();
        } finally {
            System.setErr(err);
            log = captured.toString();
            err.print(log);
        }
    }

    /** The data rows of a table, header left out, each as a list. */
    static List<List<Object>> rows(Message message) {
        List<List<Object>> rows = new ArrayList<>();
        for (Object row : message.getDataVector().subList(1, message.getDataVector().size())) {
            rows.add(Arrays.asList((Object[]) row));
        }
        return rows;
    }

    static List<Object> row(Object... cells) {
        return Arrays.asList(cells);
    }
}
