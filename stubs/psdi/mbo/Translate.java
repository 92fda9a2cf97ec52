/*
 * Stand-in of the host platform (not the host's code): translates domain values over
 * SYNONYMDOMAIN; rows of the site, then the org, then neither.
 */
package psdi.mbo;

import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

public class Translate
{
    public String toInternalString(String domain, String value) throws MXException
    {
        return toInternalString(domain, value, null, null);
    }

    /** The MAXVALUE of the synonym whose VALUE is the given one, or null. */
    public String toInternalString(String domain, String value, String siteId, String orgId) throws MXException
    {
        return first(MXServer.getMXServer().selectFirstLevel("SYNONYMDOMAIN", "DOMAINID = ? and VALUE = ?",
                orgId, siteId, domain, value), "MAXVALUE");
    }

    /** The VALUE of the default synonym of the given MAXVALUE, or null. */
    public String toExternalDefaultValue(String domain, String maxValue, String siteId, String orgId) throws MXException
    {
        return first(MXServer.getMXServer().selectFirstLevel("SYNONYMDOMAIN",
                "DOMAINID = ? and MAXVALUE = ? and DEFAULTS = 1", orgId, siteId, domain, maxValue), "VALUE");
    }

    private static String first(List<Map<String, Object>> rows, String column)
    {
        return rows.isEmpty() ? null : (String) rows.get(0).get(column);
    }
}
