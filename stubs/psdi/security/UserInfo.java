/* Stand-in of the host platform (not the host's code): the user that a processing class runs as. */
package psdi.security;

public class UserInfo
{
    private final String userName;

    public UserInfo(String userName)
    {
        this.userName = userName;
    }

    public String getUserName() { return userName; }
}
