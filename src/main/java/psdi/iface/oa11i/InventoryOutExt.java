/*
 * Prepares an outbound inventory record. Changes whose OWNERSYSID is OA are rejected or skipped.
 * It then sets LOCATION from GENSTORE, flags stock items, maps org and site, and copies
 * description and flags from the first related ITEM. It chooses a process id from the language
 * cross-reference, then trims the INVCOST children down to one.
 */
package psdi.iface.oa11i;

import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.iface.proc.MaxIfaceControl;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InventoryOutExt extends ERPOutExt
{

	/* 
	*  This extension is used to Integrate Inventory to Oracle Applications
	*/

	public StructureData setDataOut(StructureData itemData ) throws MXException, java.rmi.RemoteException
	{
		integrationLogger.debug("InventoryOutExt: Entering setDataOut");
		MaxIfaceControl mic = getMaxIfaceControl();
		String orgid = itemData.getCurrentData("ORGID");
		String siteid = itemData.getCurrentData("SITEID");
		String ownersysid = itemData.getCurrentData("OWNERSYSID");
		MboRemote invMbo = itemData.getCurrentMbo();
		MboRemote itemMbo = invMbo.getOwner();
		/* We don't need to send this to Oracle if OA made this change */
		if (ownersysid!=null && ownersysid.equals("OA")) {
			// No owner record gives the oa-oaitemnochange error; otherwise the change is skipped
			// quietly.
			if (itemMbo==null)
				throw new MXApplicationException("iface","oa-oaitemnochange");
			else
				throw new MXApplicationException("iface","SKIP_TRANSACTION");
		}
		String genstore = mic.getValueControl(getExtSystem() ,"GENSTORE",orgid,siteid);
		if (genstore!=null && !genstore.trim().equals("")){
			itemData.setCurrentData("LOCATION",genstore);
		}
		String orig_categ = itemData.getCurrentData("CATEGORY");
		String category = null;
		// A blank or null category leaves category null, so OA_INV_ITEM_FLAG becomes "0". Only an
		// internal value of STK gives "1".
		if (orig_categ!=null && !orig_categ.trim().equals("")){
			category = MicUtil.getInternalValueList("CATEGORY", orig_categ);
		}
		if (category!=null && category.equals("STK"))
			itemData.setCurrentData("OA_INV_ITEM_FLAG","1");
		else
			itemData.setCurrentData("OA_INV_ITEM_FLAG","0");
		itemData.setCurrentData("ORGID",getXREFValue("ORGXREF",itemData.getCurrentData("ORGID")));
		itemData.setCurrentData("SITEID",getXREFValue("SITEXREF",itemData.getCurrentData("SITEID")));
		MboRemote itemmbo = invMbo.getMboSet("ITEM").moveFirst();
		if (itemmbo!=null){
			itemData.setCurrentData( "OA_ITEMDESC", itemmbo.getString("DESCRIPTION"));
			itemData.setCurrentData( "OA_SERIAL_CTRL", itemmbo.getInt("ROTATING"));
			itemData.setCurrentData( "OA_RCV_RTE_ID", itemmbo.getInt("INSPECTIONREQUIRED"));
			itemData.setCurrentData( "OA_LONGDESCRIPTION", itemmbo.getString("DESCRIPTION_LONGDESCRIPTION"));
		}

		// Uses the LANGXREF value when a cross-reference exists for TRANS_LANGCODE, otherwise
		// falls back to "1".
		if (mic.doesXREFExist(getExtSystem(),"LANGXREF", null, null, itemData.getCurrentData("TRANS_LANGCODE"),true))
			itemData.setCurrentData("OA_SET_PROCESS_ID",getXREFValue("LANGXREF",itemData.getCurrentData("TRANS_LANGCODE")));
		else
			itemData.setCurrentData("OA_SET_PROCESS_ID","1");
		/* We send only one cost to Oracle so get rid of cost not equal to 100% */
		List invcosts = itemData.getChildrenData("INVCOST");
		int size = invcosts.size();
		// Each pass looks only at the first cost and removes one child, so size-1 passes leave
		// exactly one. Rates 50,100,75 give: drop 50, giving [100,75], then keep 100 and drop 75.
		// The first 100% cost survives, or the last cost when none is 100.
		for (int i=0; i<size-1; i++){
			itemData.setAsCurrent(invcosts,0);
			if (itemData.getCurrentDataAsInt("CONDRATE") != 100){
				itemData.setParentAsCurrent();
				itemData.removeChildData("INVCOST",0);
			}
			else{
				itemData.setParentAsCurrent();
				itemData.removeChildData("INVCOST",1);
			}
			// The list is re-read because each removal shifts the remaining children.
			invcosts = itemData.getChildrenData("INVCOST");
		}
		integrationLogger.debug("InventoryOutExt: Leaving setDataOut");
		return itemData;
	}
}
