/*
 * Exercises the FileSearchStanzaV1 collector through Host.run, which hands in NAME=VALUE
 * parameters and returns its messages. Each test builds files in a temporary folder and then
 * compares either the first message's data rows, printed as arrays, or the single error of a
 * failed run. A row holds the file, stanza name, stanza number, stanza syntax, parameter name and
 * value. The tests cover the three stanza syntaxes, filtering and case rules, lines that bend the
 * rules, the four search methods for FILENAME, and the parameter checks.
 */
package unix.any;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSearchStanzaV1Test {

    /**
     * The JUnit rule gives each test a fresh folder and deletes it afterwards, so files never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Returns the data rows of the first message, header left out, so each assertion compares only
     * values.
     */
    private static List<String> rows(String... parameters) {
        return Host.rows(Host.run(new FileSearchStanzaV1(), parameters)[0]);
    }

    @Test
    public void parametersOfEachStanzaKind() throws Exception {
        // Holds three stanza syntaxes in one file: 'name:' with tab-indented parameters, '[name]'
        // sections, and 'stanza/param = value' lines. The log file value ends in a backslash, so
        // it continues on the next line.
        String file = Host.file(dir, "# stanza file\ndefault:\n\tumask = 022\nroot:\n\tumask = 077\n[global]\n"
                + "workgroup = HOME  # comment\nlog file = /var/log/s.log \\\n  extra\nTest2/param = a=b\n");

        // Stanzas are counted from 1 across the file, and the fourth column gives the syntax: 0
        // for default: and root:, 1 for [global], 2 for Test2/param. The comment after HOME is
        // dropped, the continued value is joined to 'extra' with one blank, and 'a=b' survives
        // because only the first equals sign splits name from value.
        assertEquals(Arrays.asList("[" + file + ", default, 1, 0, umask, 022]", "[" + file + ", root, 2, 0, umask, 077]",
                "[" + file + ", global, 3, 1, workgroup, HOME]", "[" + file + ", global, 3, 1, log file, /var/log/s.log extra]",
                "[" + file + ", Test2, 4, 2, param, a=b]"), rows("FILENAME=" + file, "COMMENT_DELIM=#", "LINE_CONT_DELIM=\\"));
        // With IGNORECASE=true the upper-case ROOT and UMASK filters still match root and umask.
        assertEquals(Arrays.asList("[" + file + ", root, 2, 0, umask, 077]"),
                rows("FILENAME=" + file, "STANZA_NAME=ROOT", "PARAM_NAME=UMASK", "IGNORECASE=true"));
        // IGNORECASE=0 makes matching exact, so ROOT finds nothing; 0 is an accepted value, unlike
        // yes further down.
        assertEquals(Arrays.asList(), rows("FILENAME=" + file, "STANZA_NAME=ROOT", "IGNORECASE=0"));
    }

    @Test
    public void linesTheRulesBendOn() throws Exception {
        // A name after a removed continuation delimiter, a parameter before any stanza, a byte that is not ASCII.
        String file = Host.file(dir, "lead = 1\n& Test3/other = x\n");
        // Writes raw bytes so the file holds one byte outside ASCII; in the expected row that byte
        // comes back as '?'.
        Files.write(new File(file).toPath(), new byte[] {'n', ' ', '=', ' ', 'c', 'a', 'f', (byte) 0xe9, ' ', 'x', '\n'},
                java.nio.file.StandardOpenOption.APPEND);
        // This path is never created, so its row shows what a missing file yields.
        String missing = dir.getRoot() + "/none";

        // lead has an empty stanza name and a null syntax column because no stanza precedes it.
        // Once & is removed, the stanza name keeps its leading blank. The next line stays in
        // stanza 2, Test3. The missing file gives one row with stanza number 0 and empty name and
        // value.
        assertEquals(Arrays.asList("[" + file + ", , 1, null, lead, 1]", "[" + file + ",  Test3, 2, 2, other, x]",
                "[" + file + ",  Test3, 2, 2, n, caf? x]", "[" + missing + ", , 0, null, , ]"),
                rows("FILENAME=" + file, "FILENAME=" + missing, "LINE_CONT_DELIM=&"));
    }

    @Test
    public void wildcardAndIndirectFileNames() throws Exception {
        File top = dir.newFolder("etc");
        Files.write(new File(top, "one.cfg").toPath(), "[a]\nk = 1\n".getBytes());
        new File(top, "sub").mkdir();
        Files.write(new File(top, "sub/two.cfg").toPath(), "[b]\nk = 2\n".getBytes());
        String pointer = Host.file(dir, "CONFIG=" + top + "/one.cfg\n");
        String options = Host.file(dir, "OPTS=-v -f " + top + "/sub/two.cfg -q\n");
        String one = "[" + top + "/one.cfg, a, 1, 1, k, 1]";
        String two = "[" + top + "/sub/two.cfg, b, 1, 1, k, 2]";

        // SEARCH_METHOD=1 expands FILENAME as a wildcard, and here the single star also reaches
        // sub/two.cfg. The order of files is not fixed, hence the sort.
        List<String> all = rows("FILENAME=" + top + "/*", "SEARCH_METHOD=1");
        // A null comparator means natural String order; rows returns a subList view, which can be
        // sorted in place.
        all.sort(null);
        assertEquals(Arrays.asList(one, two), all);
        // A double star matches only one.cfg here, not the file in sub.
        assertEquals(Arrays.asList(one), rows("FILENAME=" + top + "/**", "SEARCH_METHOD=1"));
        // A folder name with a blank checks that the pattern is not split at the space.
        File spaced = dir.newFolder("my etc");
        Files.write(new File(spaced, "three.cfg").toPath(), "[c]\nk = 3\n".getBytes());
        assertEquals(Arrays.asList("[" + spaced + "/three.cfg, c, 1, 1, k, 3]"),
                rows("FILENAME=" + spaced + "/t*.cfg", "SEARCH_METHOD=1"));
        // Method 2 reads the file before the bar and searches the file named by the value of its
        // CONFIG line.
        assertEquals(Arrays.asList(one), rows("FILENAME=" + pointer + "|CONFIG", "SEARCH_METHOD=2"));
        // Method 3 also takes the OPTS line, then the word after -f within it, passing over -v and
        // -q.
        assertEquals(Arrays.asList(two), rows("FILENAME=" + options + "|OPTS|-f", "SEARCH_METHOD=3"));
        // Method 4 runs the command before the bar, here cat, and takes the file name from its
        // output the same way.
        assertEquals(Arrays.asList(two), rows("FILENAME=cat " + options + "|OPTS|-f", "SEARCH_METHOD=4"));
        // A tag missing from the pointer file, and a method-2 value with no bar at all, are both
        // reported as an incorrect FILENAME, with the whole value echoed.
        assertEquals("HCVHC0030E An incorrect value " + pointer + "|NOTAG for parameter FILENAME was specified.",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + pointer + "|NOTAG", "SEARCH_METHOD=2")));
        assertEquals("HCVHC0030E An incorrect value " + pointer + " for parameter FILENAME was specified.",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + pointer, "SEARCH_METHOD=2")));
    }

    @Test
    public void wrongParametersAndStanzaNames() throws Exception {
        // An empty bracket pair, that is a section with no name.
        String file = Host.file(dir, "[]\nk = v\n");
        // With no parameters at all, FILENAME is the one reported.
        assertEquals("HCVHC0008E Required parameter FILENAME is missing.", Host.error(Host.run(new FileSearchStanzaV1())));
        assertEquals("HCVHC0030E An incorrect value yes for parameter IGNORECASE was specified.",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + file, "IGNORECASE=yes")));
        // A colon is refused as COMMENT_DELIM, while # is accepted in the first test.
        assertEquals("HCVHC0030E An incorrect value : for parameter COMMENT_DELIM was specified.",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + file, "COMMENT_DELIM=:")));
        // SEARCH_METHOD takes one value only, whereas FILENAME may repeat.
        assertEquals("HCVHC0010E Parameter SEARCH_METHOD cannot have more than one value.",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + file, "SEARCH_METHOD=0", "SEARCH_METHOD=1")));
        // The key shows twice because the error text itself begins with it.
        assertEquals("HCVUA0070E HCVUA0070E The LINE_CONT_DELIM and COMMENT_DELIM parameters must have different values.",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + file, "COMMENT_DELIM=#", "LINE_CONT_DELIM=#")));
        // The nameless stanza fails the whole run and names the file; the text has two blanks
        // before the path.
        assertEquals("HCVHC0030E Wrong StanzaName in file  " + file + " at line []",
                Host.error(Host.run(new FileSearchStanzaV1(), "FILENAME=" + file)));
    }
}
