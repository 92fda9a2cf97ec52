/*
 * Prepares an outbound record for the external ERP system and sends nothing when it is rejected or
 * skipped. It throws an error when REQUIREDDATE is missing, and throws SKIP_TRANSACTION when
 * DIRECTREQ is 1. It then fills the requester fields, maps org, site and GL account to external
 * values, and may replace LOCATION with the GENSTORE control. Finally it adds bin and unit data
 * from the first related INVENTORY record.
 */
package psdi.iface.oa11i;

import psdi.iface.mic.StructureData;
import psdi.iface.proc.MaxIfaceControl;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InvResOutExt extends ERPOutExt
{

	public StructureData setDataOut(StructureData stData ) throws MXException, java.rmi.RemoteException
	{
		integrationLogger.debug("Entering InvResOutExt.setDataOut");
		MaxIfaceControl mic = getMaxIfaceControl();
		// These internal org and site values are read before the cross-reference mapping further
		// down, so the control, GL and ITMSUBXREF lookups all use internal ids.
		String orgid = stData.getCurrentData("ORGID");
		String siteid = stData.getCurrentData("SITEID");
		if (stData.isCurrentDataNull("REQUIREDDATE"))
		{
			String[] params = new String[1];
			params[0] = stData.getCurrentData("ITEMNUM");
			throw new MXApplicationException("iface", "oa-noreqdate", params);
		}
		if (debug) integrationLogger.debug("REQUESTNUM: "+stData.getCurrentData("REQUESTNUM"));
		if (debug) integrationLogger.debug(" WONUM: "+stData.getCurrentData("WONUM"));
		if (stData.getCurrentDataAsInt("DIRECTREQ")==1){
			throw new MXApplicationException("iface","SKIP_TRANSACTION");
		}
		// A non-blank GENUSR control replaces both REQUESTEDBY and OA_CHANGEBY. Without it,
		// REQUESTEDBY must already be present, and OA_CHANGEBY becomes the current user.
		String genusr = mic.getValueControl(getExtSystem() ,"GENUSR",orgid,null);
		if (genusr!=null && !genusr.trim().equals("")){
			stData.setCurrentData("REQUESTEDBY",genusr);
			stData.setCurrentData("OA_CHANGEBY",genusr);
		}
		else
		{
			if(stData.isCurrentDataNull("REQUESTEDBY"))
			{
				String[] params = new String[1];
				params[0] = stData.getCurrentData("ITEMNUM");
				throw new MXApplicationException("iface", "oa-noresreqby", params);
			}
			stData.setCurrentData("OA_CHANGEBY",getUserInfo().getUserName());
		}
		stData.setCurrentData("ORGID",getXREFValue("ORGXREF",orgid));
		stData.setCurrentData("SITEID",getXREFValue("SITEXREF",siteid));
		if (!stData.isGLDataNull("GLACCOUNT"))
			stData.setGL("GLACCOUNT",getORAGLAccount(stData.getGL("GLACCOUNT"),orgid));
		// The original location is kept before the GENSTORE override. It only decides whether
		// inventory data is added; the ITMSUBXREF lookup reads the overwritten LOCATION.
		String location = stData.getCurrentData("LOCATION");
		String genstore = mic.getValueControl(getExtSystem() ,"GENSTORE",orgid,siteid);
		if (genstore!=null && !genstore.trim().equals("")){
			stData.setCurrentData("LOCATION",genstore);
		}
		if (!stData.isCurrentDataNull("ITEMNUM") && location!=null && !location.trim().equals("") ){
			MboRemote invMbo = stData.getCurrentMbo().getMboSet("INVENTORY").moveFirst();
			if (invMbo!=null){
				String ownersysid = invMbo.getString("OWNERSYSID");
				String binnum = invMbo.getString("BINNUM");
				// The inventory bin is kept only when OWNERSYSID is OA and BINNUM is non-blank.
				// For example, owner OA with bin "A1" keeps "A1", while any other owner always
				// takes the cross-referenced value.
				if ((ownersysid.equals("OA") && binnum.trim().equals("")) || !ownersysid.equals("OA"))
					binnum = getXREFValue("ITMSUBXREF",orgid,siteid,stData.getCurrentData("LOCATION"));
				splitBinNum(stData,binnum,orgid,siteid);

				stData.setCurrentData( "OA_ISSUEUNIT", invMbo.getString("ISSUEUNIT"));
				stData.setCurrentData( "OA_ORDERUNIT", invMbo.getString("ORDERUNIT"));
				stData.setCurrentData( "OA_ITEM_ID", invMbo.getString("EXTERNALREFID"));
			}
		}
		integrationLogger.debug("Leaving InvResOutExt.setDataOut");
		return stData;
	}
}
