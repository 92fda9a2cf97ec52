/* Stand-in of the host platform (not the host's code): an MXException of the system kind. */
package psdi.util;

public class MXSystemException extends MXException
{
    public MXSystemException(String group, String key)
    {
        super(group, key, null);
    }

    public MXSystemException(String group, String key, String[] params)
    {
        super(group, key, params);
    }
}
