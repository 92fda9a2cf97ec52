/* Stand-in of the host platform (not the host's code): an MXException of the application kind. */
package psdi.util;

public class MXApplicationException extends MXException
{
    public MXApplicationException(String group, String key)
    {
        super(group, key, null);
    }

    public MXApplicationException(String group, String key, String[] params)
    {
        super(group, key, params);
    }
}
