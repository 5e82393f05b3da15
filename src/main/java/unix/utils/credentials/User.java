/*
 * A value object for one account, whose identity rests on the login name alone.
 */
package unix.utils.credentials;

/**
 * The following class represents a user. Two users are equal when they have the same name, so a user known
 * locally and through LDAP is one user.
 */
public class User
{
    private String login;
    private long uid;
    private String home;
    /**
     * This is false until setLDAPUser is called; the constructor never sets it.
     */
    private boolean ldapUser;

    public User(String login, long uid, String home)
    {
        this.login = login;
        this.uid = uid;
        this.home = home;
    }
    
    public String getUserName()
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

    public boolean isLDAPUser()
    {
        return ldapUser;
    }

    public void setLDAPUser(boolean ldapUser)
    {
        this.ldapUser = ldapUser;
    }

    public boolean equals(Object other)
    {
        // The uid, home and LDAP flag are ignored, so two entries with one name but different uids
        // compare equal.
        return other instanceof User && login.equals(((User) other).login);
    }

    public int hashCode()
    {
        // This hashes the login only, to match equals, so a hash set keeps one User per name.
        return login.hashCode();
    }
}
