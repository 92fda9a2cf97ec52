package psdi.iface.oa11i;

import psdi.iface.mic.StructureData;
import psdi.util.MXException;

/**
 * ------------------------------------------------------------------------------------<br>
 * 	Description<br>
 * ------------------------------------------------------------------------------------<br>
 *  This is an Inbound Extension Class used to Process PRs from 11i.<br>
 * ------------------------------------------------------------------------------------<br>
 * 	Limitations/Warnings<br>
 * ------------------------------------------------------------------------------------<br>
 *  <b><</b>This should only be invoked via the MAXIMO Integration Framework<b>></b><br>
 */

public class PRInExt extends ERPInExt
{
	public PRInExt() {}
	/**
	 * Converts the inbound PR data.
	 * <p>
	 * public StructureData setDataIn(StructureData irData) throws MXException
	 *
	 * @param irData structure
	 * @return structure
	 *
	 */
	public StructureData setDataIn(StructureData irData) throws MXException
	{
		integrationLogger.debug("Entering PRInExt.setDataIn");

		// ORGID and SITEID are converted first because the status cross-reference below is keyed
		// by the converted values.
		irData.setCurrentData("ORGID", getXREFValue("ORGXREF", irData.getCurrentData("ORGID")));
		if (debug)
			integrationLogger.debug("ORGID: " + irData.getCurrentData("ORGID"));

		irData.setCurrentData("SITEID", getXREFValue("SITEXREF", irData.getCurrentData("SITEID")));
		if (debug)
			integrationLogger.debug("SITEID: " + irData.getCurrentData("SITEID"));

		// The status lookup depends on both conversions above having run.
		irData.setCurrentData("STATUS",
								getXREFValue("PRSTATUSXREF",
										irData.getCurrentData("ORGID"),
										irData.getCurrentData("SITEID"),
										irData.getCurrentData("STATUS")));
		// The GENUSR check below passes a null site, so only the organization-level control
		// applies.
		if (debug)
			integrationLogger.debug("STATUS: " + irData.getCurrentData("STATUS"));

		// drop CHANGEBY when a generic user is configured
		if (!isValueControlNull("GENUSR",
			irData.getCurrentData("ORGID"), null))
				irData.removeFromCurrentData("CHANGEBY");

		integrationLogger.debug("Leaving PRInExt.setDataIn");
		return irData;
	}


}
