package unix.any.userpath;

/**
 * The following class represents a user
 */
public class UserInfo
{
    private String login;
    private long uid;
    private String home;

    public UserInfo(String login, long uid, String home)
    {
        this.login = login;
        this.uid = uid;
        this.home = home;
    }
    
    public String getLogin()
    {
        return login;
    }
    
    /**
     * Each call boxes a new Long, so compare results with equals, not ==.
     */
    public Long getUid()
    {
        return new Long(uid);
    }
    
    public String getHome()
    {
        return home;
    }
}
