/*
 * Reads each file's POSIX mode, owner, group and size through the unix attribute view and turns
 * them into rows of path, ls-style permissions, four-digit octal permissions, owner, group and
 * size. attributes does this work for every entry point. It first drops a file on an excluded kind
 * of file system, using remote mount points that are read only when one kind is excluded. It then
 * reads the attributes and applies the filters. getAttributesRecursive runs attributes over a
 * Files.walkFileTree walk and keeps its counts in static fields that each call resets. FileSystem
 * also uses readMountTable and isBelow.
 */
package unix.utils;

import com.ibm.jac.LocalizedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The attributes of files as ls -l shows them: permissions as text and in octal, owner, group and size, read through
 * Java's unix file attribute view. A file is left out (null) when it does not pass the PERM, OWNER and GROUP filters,
 * comma lists of which one value must match, or when it lies on a kind of file system (local or remote) that is not
 * to be scanned.
 */
public class UnixFile {

    public static final Short FILE_EXISTS_TRUE = Short.valueOf((short) 1);
    public static final Short FILE_EXISTS_FALSE = Short.valueOf((short) 0);

    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

    /** The file system types whose files lie on another machine. */
    private static final Set REMOTE_TYPES = new HashSet(Arrays.asList(new String[] { "nfs", "nfs3", "nfs4", "cifs",
        "smbfs", "smb3", "afs", "ncpfs", "9p", "ceph", "glusterfs", "fuse.sshfs" }));

    /** The files examined and the rows produced by the last getAttributesRecursive call. */
    private static int processedFiles;
    private static int filesReturn;

    /** The mount points of the remote file systems, or null when there is no mount table to read. */
    public static String[] getMountedRemoteFileSystems() throws LocalizedException {
        // The running system's os.name decides which mount table file is read.
        List mounts = readMountTable(System.getProperty("os.name"));
        if (mounts == null) {
            return null;
        }
        List remote = new ArrayList();
        for (int i = 0; i < mounts.size(); i++) {
            String[] mount = (String[]) mounts.get(i);
            // mount[2] is the type field and must equal an entry of REMOTE_TYPES exactly; any
            // other type counts as local.
            if (REMOTE_TYPES.contains(mount[2])) {
                remote.add(mount[1]);
            }
        }
        // An empty array means a mount table with no remote entries, so attributes treats every
        // path as local.
        return (String[]) remote.toArray(new String[remote.size()]);
    }

    public static Object[] getAttributes(File f, String perms, String owners, String groups, boolean scanLocal,
            boolean scanRemote) throws LocalizedException {
        // goThroughLink false: a symbolic link is described itself, not its target.
        return getAttributes(f, perms, owners, groups, scanLocal, scanRemote, false);
    }

    /**
     * Returns [path, text permissions (e.g. -rwsr-xr-x), octal permissions (e.g. 4755), owner, group], or null for a
     * file that does not exist or is left out. The link itself is described unless goThroughLink.
     */
    public static Object[] getAttributes(File f, String perms, String owners, String groups, boolean scanLocal,
            boolean scanRemote, boolean goThroughLink) throws LocalizedException {
        Object[] row = attributes(f.toPath(), perms, owners, groups, scanLocal, scanRemote, goThroughLink,
                remoteMounts(scanLocal, scanRemote));
        // Keeping 5 values drops the size that attributes returns as the sixth.
        return row == null ? null : Arrays.copyOf(row, 5);
    }

    /** As getAttributes, the link itself described, with the size (Long) as a sixth value. */
    public static Object[] getAttributesWithSize(String path, String perms, String owners, String groups,
            boolean scanLocal, boolean scanRemote) throws LocalizedException {
        return attributes(new File(path).toPath(), perms, owners, groups, scanLocal, scanRemote, false,
                remoteMounts(scanLocal, scanRemote));
    }

    /**
     * Returns the rows, as getAttributesWithSize gives them, of the files below dir that filter (when not null)
     * accepts, in its subdirectories too when recurse. Symbolic links are followed when scanLinks. The walk stops once
     * maxScan files were examined or maxReturn rows produced (0: no limit); getProcessedFiles and getFilesReturn
     * then give the two counts.
     */
    public static Collection getAttributesRecursive(File dir, final FileFilter filter, final String perms,
            final String owners, final String groups, boolean recurse, final boolean scanLocal, final boolean scanRemote,
            final boolean scanLinks, final int maxScan, final int maxReturn) throws LocalizedException {
        // Resetting first makes getProcessedFiles and getFilesReturn describe only this walk.
        processedFiles = 0;
        filesReturn = 0;
        final Collection rows = new ArrayList();
        // The remote mount points are read once for the whole walk instead of once per file.
        final String[] remote = remoteMounts(scanLocal, scanRemote);
        final Path top = dir.toPath();
        // A one-element array lets the anonymous visitor, which can only throw what its overridden
        // methods declare, hand the error out after the walk.
        final LocalizedException[] failure = new LocalizedException[1];
        try {
            // A depth of 1 visits only dir's direct entries, while Integer.MAX_VALUE walks the
            // whole tree. With FOLLOW_LINKS, links to directories are entered, and a loop of links
            // is reported to visitFileFailed.
            Files.walkFileTree(top, scanLinks ? EnumSet.of(FileVisitOption.FOLLOW_LINKS) : EnumSet.noneOf(FileVisitOption.class),
                    recurse ? Integer.MAX_VALUE : 1, new SimpleFileVisitor<Path>() {
                public FileVisitResult preVisitDirectory(Path dirPath, BasicFileAttributes attrs) {
                    // The top directory gives no row of its own. Every other directory is checked
                    // as a file, and the walk still descends into it when it gives no row.
                    return dirPath.equals(top) ? FileVisitResult.CONTINUE : visitFile(dirPath, attrs);
                }

                public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) {
                    // The limits are checked before each entry, so with maxReturn 10 the walk ends
                    // at the first entry visited after the tenth row.
                    if ((maxScan > 0 && processedFiles >= maxScan) || (maxReturn > 0 && filesReturn >= maxReturn)) {
                        return FileVisitResult.TERMINATE;
                    }
                    if (filter == null || filter.accept(path.toFile())) {
                        // Only files the filter accepts are counted, whether or not they give a
                        // row; rejected files never count toward maxScan.
                        processedFiles++;
                        try {
                            // scanLinks also decides followLinks, so when links are walked, a
                            // link's row describes its target.
                            Object[] row = attributes(path, perms, owners, groups, scanLocal, scanRemote, scanLinks, remote);
                            if (row != null) {
                                rows.add(row);
                                filesReturn++;
                            }
                        } catch (LocalizedException e) {
                            failure[0] = e;
                            return FileVisitResult.TERMINATE;
                        }
                    }
                    return FileVisitResult.CONTINUE;
                }

                public FileVisitResult visitFileFailed(Path path, IOException e) {
                    // a file that went away or a loop of links: the walk goes on without it
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // An IOException that escapes the walk is reported against the top directory,
            // whichever file caused it.
            throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.",
                    new Object[] { dir.getPath() });
        }
        if (failure[0] != null) {
            // The rows gathered before the failure are dropped; the caller gets only the
            // exception.
            throw failure[0];
        }
        return rows;
    }

    public static int getProcessedFiles() {
        return processedFiles;
    }

    public static int getFilesReturn() {
        return filesReturn;
    }

    /** The mount points to check a path against: only needed when one kind of file system is not scanned. */
    private static String[] remoteMounts(boolean scanLocal, boolean scanRemote) throws LocalizedException {
        // null when both kinds are scanned, which makes attributes skip the mount check entirely.
        return scanLocal && scanRemote ? null : getMountedRemoteFileSystems();
    }

    /** [path, text permissions, octal permissions, owner, group, size], or null. */
    private static Object[] attributes(Path path, String perms, String owners, String groups, boolean scanLocal,
            boolean scanRemote, boolean followLinks, String[] remoteMounts) throws LocalizedException {
        // Example: with scanLocal false, scanRemote true and /mnt/nfs a remote mount point,
        // /mnt/nfs/x is kept and /etc/x is left out. Without a mount table, every path counts as
        // local.
        boolean remote = remoteMounts != null && isRemote(path.toAbsolutePath().toString(), remoteMounts);
        if (remote ? !scanRemote : !scanLocal) {
            return null;
        }
        Map attrs;
        try {
            // One call reads all four attributes; without NOFOLLOW_LINKS the target of a link is
            // read.
            attrs = Files.readAttributes(path, "unix:mode,owner,group,size",
                    followLinks ? new LinkOption[0] : new LinkOption[] { LinkOption.NOFOLLOW_LINKS });
        } catch (NoSuchFileException e) {
            // A file that went away between listing and reading is left out instead of failing the
            // call.
            return null;
        } catch (IOException e) {
            throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.",
                    new Object[] { path.toString() });
        }
        int mode = ((Integer) attrs.get("mode")).intValue();
        String text = textPermissions(mode);
        // 07777 keeps the permission, setuid, setgid and sticky bits and drops the type; %04o
        // pads, so mode 0100644 becomes 0644.
        String octal = String.format("%04o", Integer.valueOf(mode & 07777));
        String owner = ((UserPrincipal) attrs.get("owner")).getName();
        String group = ((GroupPrincipal) attrs.get("group")).getName();
        // All three filters must match. They are applied after the read, so a file left out here
        // still cost an attribute read.
        if (!matchesPermissions(perms, text, mode & 07777) || !matches(owners, owner) || !matches(groups, group)) {
            return null;
        }
        return new Object[] { path.toString(), text, octal, owner, group, attrs.get("size") };
    }

    private static boolean isRemote(String path, String[] remoteMounts) {
        for (int i = 0; i < remoteMounts.length; i++) {
            if (isBelow(path, remoteMounts[i])) {
                return true;
            }
        }
        return false;
    }

    /** Whether path is the mount point or lies below it. */
    static boolean isBelow(String path, String mountPoint) {
        // The added slash keeps mount point /home from matching /homework, and the mount point /
        // matches every absolute path.
        return path.equals(mountPoint) || path.startsWith(mountPoint.endsWith("/") ? mountPoint : mountPoint + "/");
    }

    /** A filter value matches the text permissions, with or without the type letter, or the octal ones. */
    private static boolean matchesPermissions(String filter, String text, int octal) {
        if (filter == null) {
            return true;
        }
        for (StringTokenizer values = new StringTokenizer(filter, ","); values.hasMoreTokens();) {
            String value = values.nextToken().trim();
            // Example: for -rwxr-xr-x, both -rwxr-xr-x and rwxr-xr-x match.
            if (value.equals(text) || value.equals(text.substring(1))) {
                return true;
            }
            try {
                // Example: 755 and 0755 both parse to 493 and match a file whose low bits are
                // 0755; 4755 matches only when setuid is set too.
                if (Integer.parseInt(value, 8) == octal) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not octal: only the text could match
            }
        }
        return false;
    }

    private static boolean matches(String filter, String name) {
        if (filter == null) {
            return true;
        }
        for (StringTokenizer values = new StringTokenizer(filter, ","); values.hasMoreTokens();) {
            // Names are compared exactly after trimming, so case matters and a numeric id never
            // matches a name.
            if (values.nextToken().trim().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The mode as ls prints it: the type letter, then rwx for owner, group and others with s, S, t and T. */
    private static String textPermissions(int mode) {
        char[] text = new char[10];
        // 0170000 masks the st_mode file type bits. The cases are directory, symbolic link,
        // character device, block device, FIFO and socket; a regular file or any other type gets
        // "-".
        switch (mode & 0170000) {
        case 0040000: text[0] = 'd'; break;
        case 0120000: text[0] = 'l'; break;
        case 0020000: text[0] = 'c'; break;
        case 0060000: text[0] = 'b'; break;
        case 0010000: text[0] = 'p'; break;
        case 0140000: text[0] = 's'; break;
        default: text[0] = '-';
        }
        String rwx = "rwxrwxrwx";
        for (int i = 0; i < 9; i++) {
            // 0400 >> i walks the nine permission bits from owner read down to others execute;
            // e.g. mode 0754 gives rwxr-xr--.
            text[i + 1] = (mode & (0400 >> i)) != 0 ? rwx.charAt(i) : '-';
        }
        // Positions 3, 6 and 9 hold the execute letters of owner, group and others. A special bit
        // shows in lowercase over x and in uppercase over "-", so 04755 gives -rwsr-xr-x and 04655
        // gives -rwSr-xr-x.
        special(text, 3, (mode & 04000) != 0, 's');
        special(text, 6, (mode & 02000) != 0, 's');
        special(text, 9, (mode & 01000) != 0, 't');
        return new String(text);
    }

    private static void special(char[] text, int at, boolean set, char letter) {
        if (set) {
            text[at] = text[at] == 'x' ? letter : Character.toUpperCase(letter);
        }
    }

    /**
     * The mount table: [device, mount point, type] of each mounted file system, from /etc/mnttab on SunOS and
     * /etc/mtab elsewhere; null when the system has no such file.
     */
    static List readMountTable(String osName) throws LocalizedException {
        // SunOS is compared ignoring case; every other name, null included, reads /etc/mtab.
        File table = new File("SunOS".equalsIgnoreCase(osName) ? "/etc/mnttab" : "/etc/mtab");
        if (!table.exists()) {
            return null;
        }
        List mounts = new ArrayList();
        try (BufferedReader in = new BufferedReader(new FileReader(table))) {
            for (String line; (line = in.readLine()) != null;) {
                StringTokenizer fields = new StringTokenizer(line);
                // Lines with fewer than three fields are skipped; of the rest, only device, mount
                // point and type are kept.
                if (fields.countTokens() >= 3) {
                    mounts.add(new String[] { unescape(fields.nextToken()), unescape(fields.nextToken()), fields.nextToken() });
                }
            }
        } catch (IOException e) {
            throw new LocalizedException("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.",
                    new Object[] { table.getPath() });
        }
        return mounts;
    }

    /** The mount table writes a blank, tab, new line or backslash in a name as \ and three octal digits. */
    private static String unescape(String field) {
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            // Example: /mnt/my\040disk becomes "/mnt/my disk". A backslash without three octal
            // digits after it is kept as it is.
            if (c == '\\' && i + 3 < field.length() && field.substring(i + 1, i + 4).matches("[0-7]{3}")) {
                name.append((char) Integer.parseInt(field.substring(i + 1, i + 4), 8));
                i += 3;
            } else {
                name.append(c);
            }
        }
        return name.toString();
    }
}
