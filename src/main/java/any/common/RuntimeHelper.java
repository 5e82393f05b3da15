/*
 * Builds a /bin/sh command for a script under scripts/<collector class name>/ and starts it,
 * logging the command first. The script path is relative, so it resolves against the working
 * directory. The arguments follow it unchanged.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the scripts of a collector: they lie in scripts/ and the collector's class name, from the working directory.
 */
public class RuntimeHelper {

    /**
     * Starts scripts/&lt;collector class&gt;/scriptName with /bin/sh and the arguments given; flag is not used.
     */
    public static Process exec(String scriptName, String[] args, CollectorV2 collector, boolean flag)
            throws IOException {
        List command = new ArrayList();
        command.add("/bin/sh");
        command.add("scripts/" + collector.getClass().getName() + "/" + scriptName);
        command.addAll(Arrays.asList(args));
        Logger.getInstance().debug("Running " + command);
        return new ProcessBuilder(command).start();
    }
}
