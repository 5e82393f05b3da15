package unix.any.userpath;

import java.io.File;

/**
 * Access information for a path that does not exist.
 */
public class NonExistentAccessInfo extends AccessInfo
{
    /**
     * Only the path is kept; access flags stay null and readError false.
     */
    public NonExistentAccessInfo(File filePath)
    {
        super(filePath);
    }
}
