package psdi.iface.oa11i;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.site.SiteServiceRemote;
import psdi.iface.mic.StructureData;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * ------------------------------------------------------------------------------------<br>
 * 	Description<br>
 * ------------------------------------------------------------------------------------<br>
 *  This is an Inbound Extension Class used to process rotating item receipts.<br>
 * ------------------------------------------------------------------------------------<br>
 * 	Limitations/Warnings<br>
 * ------------------------------------------------------------------------------------<br>
 *  <b><</b>This should only be invoked via the MAXIMO Integration Framework<b>></b><br>
 */

public class RcvRotItmInExt extends ERPInExt
{
	public RcvRotItmInExt() {}
	/**
	 * Converts the inbound rotating item receipt data.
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
		integrationLogger.debug("Entering RcvRotItmInExt.setDataIn");
		// SITEID is converted first, because the bin conversion and the organization lookup below
		// use the converted site.
		String siteId = getXREFValue("SITEXREF", data.getCurrentData("SITEID"));
		data.setCurrentData("SITEID", siteId);
		// POSITEID goes through the same SITEXREF table as SITEID.
		String positeId = getXREFValue("SITEXREF", data.getCurrentData("POSITEID"));
		data.setCurrentData("POSITEID", positeId);
		
		data.setCurrentData("TOBIN", convertBin(data.getCurrentData("TOBIN"), siteId));
		
		// The organization is resolved from the converted site through the SITE service. A null
		// site means GENUSR is checked at organization level only.
		SiteServiceRemote siteSvcRem = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
		if (!isValueControlNull("GENUSR",
			siteSvcRem.getOrgForSite(siteId, getUserInfo()), null))
			data.removeFromCurrentData("ENTERBY");
		
		// handle children
		List allLines = data.getChildrenData("ASSET");
		// Each ASSET child's SITEID is converted on its own. The header is then made current again
		// for the caller.
		if (allLines != null && allLines.size() > 0)
		{
			for (int i = 0; i < allLines.size(); i++)
			{
				data.setAsCurrent(allLines, i);
				data.setCurrentData("SITEID", getXREFValue("SITEXREF", data.getCurrentData("SITEID")));				
			}
			data.setParentAsCurrent();
		}
        integrationLogger.debug("Leaving RcvRotItmInExt.setDataIn");
		return data;
	}
}
