/*
 * Maps an inbound inventory record to internal values. It translates org, site and category
 * through cross-references and drops the record when its location differs from the configured
 * GENSTORE. It applies the same GL mapping to four account fields, first on the header and then on
 * each INVCOST child.
 */
package psdi.iface.oa11i;

import java.util.List;

import psdi.iface.mic.StructureData;
import psdi.iface.proc.MaxIfaceControl;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InventoryInExt extends ERPInExt
{


	public StructureData setDataIn(StructureData inv) throws MXException
	{
		integrationLogger.debug("Entering InventoryInExt.setDataIn");
		if (debug) integrationLogger.debug("ITEMNUM: "+inv.getCurrentData("ITEMNUM"));
		if (debug) integrationLogger.debug("LOCATION: "+inv.getCurrentData("LOCATION"));
		MaxIfaceControl mic = getMaxIfaceControl();

		// Org and site are converted first because the GENSTORE control and the CATEGORYXREF
		// lookup below need internal ids.
		String orgid = getXREFValue("ORGXREF",inv.getCurrentData("ORGID"));
		inv.setCurrentData("ORGID",orgid);
		String siteid = getXREFValue("SITEXREF",inv.getCurrentData("SITEID"));
		inv.setCurrentData("SITEID",siteid);

		String location = inv.getCurrentData("LOCATION");
		// The record is skipped only when a location is present, GENSTORE is set, and the two
		// differ. A null location or an unset GENSTORE lets the record through.
		if (location!=null && !isValueControlNull("GENSTORE",orgid,siteid) && !location.equals(mic.getValueControl(getExtSystem() ,"GENSTORE",orgid,siteid))){
			if (debug) integrationLogger.debug("LOCATION("+location+") != GENSTORE("+mic.getValueControl(getExtSystem() ,"GENSTORE",orgid,siteid)+") so skip transaction");
			throw new MXApplicationException("iface","skip_transaction");
		}

		inv.setCurrentData("CATEGORY",getXREFValue("CATEGORYXREF",orgid,siteid,inv.getCurrentData("CATEGORY")));

		String[] acctfields = {"SHRINKAGEACC","CONTROLACC","GLACCOUNT","INVCOSTADJACC"};
		setGLIn(inv,acctfields);
		
		List costs = inv.getChildrenData("INVCOST");
		if (costs != null && costs.size() > 0)
		{
			//apply the same GL account mapping to each cost line
			for (int i=0; i < costs.size(); i++)
			{
				inv.setAsCurrent(costs, i);
				setGLIn(inv,acctfields);
			}
			// Moves back to the header so the caller receives the record positioned on its parent
			// data.
			inv.setParentAsCurrent();
		}
		integrationLogger.debug("Leaving InventoryInExt.setDataIn");
		return inv;	
	}

}
