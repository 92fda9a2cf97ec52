/* Stand-in of the host platform (not the host's code): integration utilities. */
package psdi.iface.mic;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MicUtil
{
    /** The value of a system variable (MAXVARS), or null. */
    public static String getMaxVar(String name) throws MXException
    {
        return MXServer.getMXServer().selectValue("select VARVALUE from MAXVARS where VARNAME = ?", name);
    }

    /** The internal value of a domain value. */
    public static String getInternalValueList(String domain, String value) throws MXException
    {
        return MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(domain, value);
    }
}
