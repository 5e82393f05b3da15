/*
 * Tests FileSearchV1, which reports, for each FILENAME and SEARCHSTRING, the lines that match, as
 * rows of file, search string and line. One shared file holds comments, quotes, a continued line,
 * a dollar sign and a bracketed word, so each case has something to match. Missing files and
 * unmatched strings yield a row with nulls.
 */
package unix.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.Message;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSearchV1Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The file name contains a blank, so paths must not be split at spaces.
     */
    private String file() throws Exception {
        File file = dir.newFile("sshd config");
        Files.write(file.toPath(), "PermitRootLogin yes\n# PermitRootLogin no\n  permit 'quoted'\nAllow a.b.c \\\n  more\nX=1$2\n[main]\n"
                .getBytes());
        return file.getPath();
    }

    @Test
    public void matchingLinesOfEachFile() throws Exception {
        String file = file();
        String missing = dir.getRoot() + "/none";

        Message[] result = Host.run(new FileSearchV1(), "FILENAME=" + file, "FILENAME=" + missing,
                "SEARCHSTRING=permit*", "COMMENT_DELIM=#");

        // Matching ignores case by default, so permit* finds PermitRootLogin. The commented line
        // is skipped because of COMMENT_DELIM, and the leading blanks of the quoted line are
        // trimmed. The missing file gives null for both string and line.
        assertEquals(Arrays.asList("[" + file + ", permit*, PermitRootLogin yes]", "[" + file + ", permit*, permit 'quoted']",
                "[" + missing + ", null, null]"), Host.rows(result[0]));
    }

    @Test
    public void caseWildcardsEscapesAndContinuedLines() throws Exception {
        String file = file();
        // With IGNORECASE=0, ? stands for one character, so P?rmit finds only capital-P lines,
        // including the comment, since no COMMENT_DELIM is set. [main] matches only the line
        // [main], so brackets are literal.
        assertEquals(Arrays.asList("[" + file + ", P?rmit, PermitRootLogin yes]", "[" + file + ", P?rmit, # PermitRootLogin no]",
                "[" + file + ", [main], [main]]"), Host.rows(Host.run(new FileSearchV1(), "FILENAME=" + file,
                "SEARCHSTRING=P?rmit", "SEARCHSTRING=[main]", "IGNORECASE=0")[0]));
        // Quotes and $ are plain characters. \? is an escaped question mark that no line contains,
        // so its row has a null line.
        assertEquals(Arrays.asList("[" + file + ", 'quoted', permit 'quoted']", "[" + file + ", 1$2, X=1$2]",
                "[" + file + ", \\?, null]"),
                Host.rows(Host.run(new FileSearchV1(), "FILENAME=" + file, "SEARCHSTRING='quoted'", "SEARCHSTRING=1$2",
                        "SEARCHSTRING=\\?")[0]));
        // The backslash is dropped and the next line is appended as it is, keeping the blanks on
        // both sides: 'Allow a.b.c ' plus '  more' gives three blanks.
        assertEquals(Arrays.asList("[" + file + ", a.b.c, Allow a.b.c   more]"), Host.rows(Host.run(new FileSearchV1(),
                "FILENAME=" + file, "SEARCHSTRING=a.b.c", "LINE_CONT_DELIM=\\")[0]));
    }

    @Test
    public void wrongParameters() throws Exception {
        String file = file();
        // A blank FILENAME counts as missing.
        assertEquals("HCVHC0008E Required parameter FILENAME is missing.",
                Host.error(Host.run(new FileSearchV1(), "FILENAME= ", "SEARCHSTRING=x")));
        // A backslash before an ordinary letter is refused.
        assertEquals("HCVHC0030E An incorrect value a\\b for parameter SEARCHSTRING was specified.",
                Host.error(Host.run(new FileSearchV1(), "FILENAME=" + file, "SEARCHSTRING=a\\b")));
        assertEquals("HCVHC0030E An incorrect value yes for parameter IGNORECASE was specified.",
                Host.error(Host.run(new FileSearchV1(), "FILENAME=" + file, "SEARCHSTRING=x", "IGNORECASE=yes")));
        // One file with several strings and several files with one string both work, but not
        // several of each at once.
        assertEquals("HCVHC0010E Parameter SEARCHSTRING cannot have more than one value.",
                Host.error(Host.run(new FileSearchV1(), "FILENAME=" + file, "FILENAME=b", "SEARCHSTRING=x", "SEARCHSTRING=y")));
        // The delimiters are compared after trimming, so ' %' counts as equal to '%'.
        assertEquals("HCVUA0070E HCVUA0070E The LINE_CONT_DELIM and COMMENT_DELIM parameters must have different values.",
                Host.error(Host.run(new FileSearchV1(), "FILENAME=" + file, "SEARCHSTRING=x", "LINE_CONT_DELIM=%",
                        "COMMENT_DELIM= %")));
    }
}
