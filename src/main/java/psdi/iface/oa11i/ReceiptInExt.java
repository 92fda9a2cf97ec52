package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * ------------------------------------------------------------------------------------<br>
 * 	Description<br>
 * ------------------------------------------------------------------------------------<br>
 *  This is an Inbound Extension Class used to process receipts.<br>
 * ------------------------------------------------------------------------------------<br>
 * 	Limitations/Warnings<br>
 * ------------------------------------------------------------------------------------<br>
 *  <b><</b>This should only be invoked via the MAXIMO Integration Framework<b>></b><br>
 */

public class ReceiptInExt extends ERPInExt
{

	public ReceiptInExt() {}
	/**
	 * Converts the inbound receipt data.
	 * <p>
	 * public StructureData setDataIn(StructureData data) throws MXException, RemoteException
	 *
	 * @param data structure
	 * @return structure
	 * @throws MXException
	 * @throws RemoteException
	 *
	 */
	public StructureData setDataIn(StructureData data) throws MXException, RemoteException
	{
		integrationLogger.debug("Entering ReceiptInExt.setDataIn");
		// SITEID is converted first, because the bin conversion and the organization lookup use
		// the converted site.
		String siteId = getXREFValue("SITEXREF", data.getCurrentData("SITEID"));
		data.setCurrentData("SITEID", siteId);
		String positeId = getXREFValue("SITEXREF", data.getCurrentData("POSITEID"));
		data.setCurrentData("POSITEID", positeId);
		
		data.setCurrentData("TOBIN", convertBin(data.getCurrentData("TOBIN"), siteId));

		// The organization comes from the converted site. When GENUSR is configured for it,
		// ENTERBY is dropped.
		if (!isValueControlNull("GENUSR",
			MXServer.getMXServer().getOrganization(siteId), null))
			data.removeFromCurrentData("ENTERBY");
        integrationLogger.debug("Leaving ReceiptInExt.setDataIn");
		return data;
	}
}
