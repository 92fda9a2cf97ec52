/* Stand-in of the host platform (not the host's code): the host's checked error; its message names its group, key and params. */
package psdi.util;

import java.util.Arrays;

public class MXException extends Exception
{
    public MXException(String group, String key, String[] params)
    {
        super(group + " " + key + (params == null ? "" : " " + Arrays.toString(params)));
    }
}
