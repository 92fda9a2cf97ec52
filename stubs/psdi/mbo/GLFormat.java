/* Stand-in of the host platform (not the host's code): a GL account split at its organization's delimiter (GLCONFIGURE). */
package psdi.mbo;

import java.util.regex.Pattern;

import psdi.server.MXServer;
import psdi.util.MXException;

public class GLFormat
{
    private final String[] segments;

    public GLFormat(String account, boolean full, String orgId) throws MXException
    {
        String delimiter = MXServer.getMXServer().selectValue("select DELIMITER from GLCONFIGURE where ORGID = ?", orgId);
        segments = delimiter == null ? new String[] {account} : account.split(Pattern.quote(delimiter), -1);
    }

    public String[] getSegments()
    {
        return segments;
    }
}
