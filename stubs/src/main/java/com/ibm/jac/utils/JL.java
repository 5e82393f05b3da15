// Stand-in for the host agent's API, which is not part of this project: only the members the collectors call.
package com.ibm.jac.utils;

/**
 * The host's trace for classes that are not collectors; this stand-in traces nothing.
 */
public class JL {

    public static void exit(Object self, String method) {
    }
}
