/*
 * Stand-in of the host platform (not the host's code): the integration controls of IFACECONTROL
 * (EXTSYSNAME, IFACECONTROL, ORGID, SITEID, VALUE, EXTVALUE); rows of the org and site, then
 * the org, then neither: the first level with a row wins.
 */
package psdi.iface.proc;

import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxIfaceControl
{
    private static final String CONTROL = "EXTSYSNAME = ? and IFACECONTROL = ?";

    public String getValueControl(String extSystem, String control) throws MXException
    {
        return getValueControl(extSystem, control, null, null);
    }

    /** The control's VALUE, or null. */
    public String getValueControl(String extSystem, String control, String orgId, String siteId) throws MXException
    {
        List<Map<String, Object>> rows = rows(CONTROL, orgId, siteId, extSystem, control);
        return rows.isEmpty() ? null : (String) rows.get(0).get("VALUE");
    }

    public boolean isControlTrue(String extSystem, String control, String orgId, String siteId) throws MXException
    {
        return "1".equals(getValueControl(extSystem, control, orgId, siteId));
    }

    /** True when the value is one of the control's VALUEs. */
    public boolean isControlEqual(String extSystem, String control, String orgId, String siteId, String value)
            throws MXException
    {
        for (Map<String, Object> row : rows(CONTROL, orgId, siteId, extSystem, control))
            if (row.get("VALUE") != null && row.get("VALUE").equals(value))
                return true;
        return false;
    }

    public boolean doesXREFExist(String extSystem, String domain, String orgId, String siteId, String value,
            boolean toExternal) throws MXException
    {
        return !xref(extSystem, domain, orgId, siteId, value, toExternal).isEmpty();
    }

    /**
     * Maps a host VALUE to its EXTVALUE (toExternal) or an EXTVALUE to its VALUE; an unmapped
     * value comes back as it was.
     */
    public String getXREFValue(String extSystem, String domain, String orgId, String siteId, String value,
            boolean toExternal) throws MXException
    {
        List<Map<String, Object>> rows = xref(extSystem, domain, orgId, siteId, value, toExternal);
        return rows.isEmpty() ? value : (String) rows.get(0).get(toExternal ? "EXTVALUE" : "VALUE");
    }

    private List<Map<String, Object>> xref(String extSystem, String domain, String orgId, String siteId, String value,
            boolean toExternal) throws MXException
    {
        return rows(CONTROL + " and " + (toExternal ? "VALUE" : "EXTVALUE") + " = ?", orgId, siteId, extSystem, domain,
                value);
    }

    private static List<Map<String, Object>> rows(String where, String orgId, String siteId, Object... params)
            throws MXException
    {
        return MXServer.getMXServer().selectFirstLevel("IFACECONTROL", where, orgId, siteId, params);
    }
}
