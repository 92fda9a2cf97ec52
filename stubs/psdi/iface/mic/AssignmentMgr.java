/*
 * Stand-in of the host platform (not the host's code): multiplies a record, one per host value
 * (VALUE) of a cross-reference of IFACECONTROL: the record takes the first, a copy with each
 * other follows it in the message.
 */
package psdi.iface.mic;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

import psdi.server.MXServer;
import psdi.util.MXException;

public class AssignmentMgr
{
    private final String extSystem;
    private final StructureData data;
    private final String column;
    private final String xrefDomain;

    public AssignmentMgr(String extSystem, String ifaceName, String adapterType, String intPointName,
            StructureData data, String column, String xrefDomain)
    {
        this.extSystem = extSystem;
        this.data = data;
        this.column = column;
        this.xrefDomain = xrefDomain;
    }

    public void mutliply() throws MXException
    {
        List<Map<String, Object>> rows = MXServer.getMXServer().select("select VALUE from IFACECONTROL"
                + " where EXTSYSNAME = ? and IFACECONTROL = ? order by VALUE", extSystem, xrefDomain);
        Element record = data.getCurrentData();
        Element parent = record.getParentElement();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Element target = i == 0 ? record : (Element) record.clone();
            if (i > 0)
                parent.addContent(parent.indexOf(record) + 1, target);
            StructureData copy = new StructureData(target);
            copy.setCurrentData(column, (String) rows.get(i).get("VALUE"));
        }
    }
}
