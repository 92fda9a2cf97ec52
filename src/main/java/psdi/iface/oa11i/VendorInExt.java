package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * ------------------------------------------------------------------------------------<br>
 * 	Description<br>
 * ------------------------------------------------------------------------------------<br>
 *  This is an Inbound Extension Class used to Process Vendors from 11i.<br>
 * ------------------------------------------------------------------------------------<br>
 * 	Limitations/Warnings<br>
 * ------------------------------------------------------------------------------------<br>
 *  <b><</b>This should only be invoked via the MAXIMO Integration Framework<b>></b><br>
 */


public class VendorInExt extends ERPInExt
{
	public VendorInExt() {}
	/**
	 * Converts the inbound vendor data.
	 * <p>
	 * public StructureData setDataIn(StructureData irData) throws MXException, RemoteException
	 *
	 * @param irData structure
	 * @return structure
	 *
	 */
	public StructureData setDataIn(StructureData irData) throws MXException, RemoteException
	{
		integrationLogger.debug("Entering VendorInExt.setDataIn");

		if (debug)
		{
			integrationLogger.debug("COMPANY: " + irData.getCurrentData("COMPANY"));
		}

		// ORGID is converted first, because the old-company lookup matches on the converted
		// organization.
		irData.setCurrentData("ORGID", getXREFValue("ORGXREF", irData.getCurrentData("ORGID")));
		if (debug)
		{
			integrationLogger.debug("ORGID: " + irData.getCurrentData("ORGID"));
		}

		if (!irData.isCurrentDataNull("OA_OLD_VNDSITECODE"))
		{
			// disable the company that carries the old vendor site code
			if (debug) 
			{
				integrationLogger.debug("Disabling the old Company: " + irData.getCurrentData("OA_OLD_VNDSITECODE"));
			}

			MboSetRemote compSet = getMboSet("COMPANIES");
			// Both values are bound as typed parameters of the COMPANIES attributes, not pasted
			// into the where clause.
			SqlFormat sqf = new SqlFormat(getUserInfo(), "company = :1 and orgid = :2");
			sqf.setObject(1, "COMPANIES", "COMPANY", irData.getCurrentData("OA_OLD_VNDSITECODE"));
			sqf.setObject(2, "COMPANIES", "ORGID", irData.getCurrentData("ORGID"));
		 	compSet.setWhere(sqf.format());
			MboRemote comp = compSet.moveFirst();
			// When no company matches the old site code, nothing is disabled and processing
			// continues.
			if(comp != null)
			{
				// The set joins the inbound transaction, flagged as an integration change from
				// this external system, before DISABLED is set.
				compSet.setMXTransaction(mxTrans);
				compSet.getMXTransaction().put("INTEGRATION",true);
				compSet.getMXTransaction().put("SENDER", getExtSystem());
				comp.setValue("DISABLED",true);
			}

		}

		// Every inbound vendor is marked as owned by "OA".
		irData.setCurrentData("OWNERSYSID", "OA");

		// drop CHANGEBY when a generic user is configured
		if (!isValueControlNull("GENUSR",
			irData.getCurrentData("ORGID"), null))
				irData.removeFromCurrentData("CHANGEBY");

		integrationLogger.debug("Leaving VendorInExt.setDataIn");
		return irData;
	}


}
