/*
 * Prepares an outbound purchase order for the Oracle Applications 11i interface: it stops orders
 * that must not be sent and rewrites header and line values into the external system's codes.
 * setDataOut runs a status check and then setHeaderDataOut. That method filters the order by
 * status, internal flag and PO type against the POAPI control, then cross-references org and site,
 * checks required header fields and stamps control values. It moves the structure's current
 * position onto each POLINE child for setLineDataOut, which reads header values as parent data,
 * and then moves back to the header. For the CAI API, an order moving from WAPPR to APPR on a
 * Replace or Change action gets a closing pseudo line inserted first.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;
import java.util.List;

import org.jdom.Element;

import psdi.iface.mic.StructureData;
import psdi.iface.proc.MaxIfaceControl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * ------------------------------------------------------------------------------------<br>
 * 	Description<br>
 * ------------------------------------------------------------------------------------<br>
 *  This is an Outbound Extension Class used to Process POs to 11i.<br>
 * ------------------------------------------------------------------------------------<br>
 * 	Limitations/Warnings<br>
 * ------------------------------------------------------------------------------------<br>
 *  <b><</b>This should only be invoked via the MAXIMO Integration Framework<b>></b><br>
 */

public class POOutExt extends ERPOutExt
{
	public POOutExt() {}
	
	/**
	 * Performs PO specific data transformations.
	 * <p>
	 * public StructureData setDataOut(StructureData data) throws MXException, RemoteException
	 *
	 * @param data structure
	 * @return structure
	 *
	 */
	public StructureData setDataOut(StructureData data) throws MXException, RemoteException
	{
		integrationLogger.debug("Entering POOutExt.setDataOut");
		// Runs before setHeaderDataOut, so it sees the Maximo ORGID and SITEID before they are
		// overwritten with cross-referenced values.
		checkStatus(data, "POSEND",
			    data.getCurrentData("ORGID"),
				data.getCurrentData("SITEID"));
		setHeaderDataOut(data);
		integrationLogger.debug("Leaving POOutExt.setDataOut");
		return data;
	}
    
	/**
	 * Converts Maximo data to Oracle data for all header PO elements.
	 * <p>
	 * public void setHeaderDataOut(StructureData data) throws MXException, RemoteException
	 *
	 * @param data
	 *
	 */
	public void setHeaderDataOut(StructureData data) throws MXException, RemoteException
	{
		integrationLogger.debug("Entering POOutExt.setHeaderDataOut");
		MaxIfaceControl controls = getMaxIfaceControl();
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();

		// These locals keep the Maximo org and site for every later control, translation and
		// cross-reference lookup, even after the structure's ORGID and SITEID are replaced.
		String poNum = data.getCurrentData("PONUM");
		String orgId = data.getCurrentData("ORGID");
		String siteId = data.getCurrentData("SITEID");
		// Status and PO type are translated to internal values, so the checks below compare
		// internal codes whatever synonym the site uses.
		String status = translator.toInternalString("POSTATUS", data.getCurrentData("STATUS"), siteId, orgId);
		String potype = translator.toInternalString("POTYPE", data.getCurrentData("POTYPE"), siteId, orgId);
		// The configured API value decides which filters apply; the code checks for "STD" and
		// "CAI".
		String poApi = controls.getValueControl(getExtSystem(), "POAPI", orgId, siteId);

		if (debug)
			integrationLogger.debug("PONUM: " + poNum);
		
		// WAPPR and CLOSE orders are never sent; throwing SKIP_TRANSACTION here stops the method
		// before it changes any field.
		if ( (status != null &&
			  (status.equals("WAPPR") ||
			   status.equals("CLOSE"))) )
		{
			if (debug)
				integrationLogger.debug("Skipping transaction status " + status);
			throw new MXApplicationException("iface", "SKIP_TRANSACTION");
		}
		if(data.getCurrentDataAsBoolean("INTERNAL"))
		{
			if (debug)
				integrationLogger.debug("Skipping transaction INTERNAL");
			throw new MXApplicationException("iface", "SKIP_TRANSACTION");
		}
		// Under the STD API only STD and CHG types pass; for example REL with STD is skipped,
		// while REL with CAI continues. A null type or null API bypasses this filter.
		if ( potype != null && 
			 !potype.equals("STD") &&
			 !potype.equals("CHG") &&
			 poApi != null && poApi.equals("STD"))
		{
			if (debug)
				integrationLogger.debug("Skipping transaction PO Type " + potype + " for " + poApi + " API");
			throw new MXApplicationException("iface", "SKIP_TRANSACTION");			
		}
		// Cancelled orders are skipped only under the STD API, so CAI still receives
		// cancellations.
		if(status != null && status.equals("CAN") && poApi != null && poApi.equals("STD"))
		{
			if (debug)
				integrationLogger.debug("Skipping transaction status " + status + " for " + poApi + " API");
			throw new MXApplicationException("iface", "SKIP_TRANSACTION");						
		}

		// Only the structure value changes; orgId keeps the Maximo org for the lookups that
		// follow.
		data.setCurrentData("ORGID", getXREFValue("ORGXREF", orgId));
		
		
		// If a PO operating-unit column is configured and holds a value on this record, it becomes
		// SITEID; otherwise SITEID is the SITEXREF cross-reference of the Maximo site.
		String domainAttribute = getOPUnitCol("PO", "OFOPUNIT");
		
		if(domainAttribute != null && !domainAttribute.equals("") && !data.isCurrentDataNull(domainAttribute))
		{
			data.setCurrentData("SITEID", data.getCurrentData(domainAttribute));
		}
		else
		{
			data.setCurrentData("SITEID", getXREFValue("SITEXREF", siteId));
		}
					
		if (debug)
			integrationLogger.debug("SITEID: " + data.getCurrentData("SITEID"));
		
		// The vendor check uses the SITEID just written, not the Maximo site.
		if (!data.isCurrentDataNull("VENDOR"))
			checkVendor(data.getCurrentMbo(),
					data.getCurrentData("SITEID"),
					true, false, "PO_VENDOR");
		
		// Payment terms and bill-to are always required; a purchasing agent is required only under
		// the CAI API.
		if (data.isCurrentDataNull("PAYMENTTERMS"))
			throw new MXApplicationException("iface", "oa-nopaymentterms");
		if (data.isCurrentDataNull("PURCHASEAGENT") &&
			poApi != null && poApi.equals("CAI"))
			throw new MXApplicationException("iface", "oa-nopurchaseagent");
		if (data.isCurrentDataNull("BILLTO"))
			throw new MXApplicationException("iface", "oa-nobillto");

		// Writes the internal status back in place of the synonym, only when the order carries a
		// status.
		if (!data.isCurrentDataNull("STATUS"))
		{
			if (debug)
				integrationLogger.debug("Before STATUS: " + data.getCurrentData("STATUS"));
			data.setCurrentData("STATUS", status);
			if (debug)
				integrationLogger.debug("After STATUS: " + data.getCurrentData("STATUS"));
		}
		if (!data.isCurrentDataNull("POTYPE"))
		{
			if (debug)
				integrationLogger.debug("Before POTYPE: " + data.getCurrentData("POTYPE"));
			data.setCurrentData("POTYPE", potype);
			if (debug)
				integrationLogger.debug("After POTYPE: " + data.getCurrentData("POTYPE"));
		}
		
		// When a generic user is configured, it replaces CHANGEBY on the outbound header.
		if (!isValueControlNull("GENUSR", orgId, siteId))
			data.setCurrentData("CHANGEBY",
					controls.getValueControl(getExtSystem(),
							"GENUSR", orgId, siteId));

		// store the PO API in the outbound data
		data.setCurrentData("OA_POAPI", poApi);
		if (debug)
			integrationLogger.debug("OA_POAPI: " + data.getCurrentData("OA_POAPI"));
		
		// handle currency
		data.setCurrentData("OA_GLCURNCYTYPE", 
							controls.getValueControl(getExtSystem(),
													 "GLCURNCYTYPE",
													 orgId,
													 siteId));
		if (debug)
			integrationLogger.debug("OA_GLCURNCYTYPE: " + data.getCurrentData("OA_GLCURNCYTYPE"));
		
		// process each PO line
		
		List allLines = data.getChildrenData("POLINE");

		// Each pass moves the current position onto one line, so setLineDataOut reads that line as
		// current and the header as parent. The Maximo siteId is passed because lines are compared
		// against the untranslated site.
		if (allLines != null && allLines.size() > 0)
		{
			for (int i = 0; i < allLines.size(); i++)
			{
				data.setAsCurrent(allLines, i);
				setLineDataOut(data, siteId);
			}
			// The code below reads the header's Mbo and action, so the position must return to the
			// header.
			data.setParentAsCurrent();
		}

		// an approved CAI PO that was waiting approval gets a close line first
		MboRemote pomx = data.getCurrentMbo();
		// The initial value is the status as loaded, before this transaction changed it; it is
		// translated without site or org.
		String prevStatus = pomx.getMboInitialValue("STATUS").asString();

		if (debug)
			integrationLogger.debug("Previous PO status before translation: " + prevStatus);
		
		prevStatus = translator.toInternalString("POSTATUS", prevStatus);

		if (debug)
			integrationLogger.debug("Previous PO status after translation: " + prevStatus);
		
		String action = data.getCurrentAction();
		// Example: API CAI, action Change, status APPR, previous status WAPPR adds the close line;
		// the same order under STD does not.
		if ("CAI".equals(poApi) &&
			(action.equals("Replace") || action.equals("Change")) &&
			"APPR".equals(status) && prevStatus.equals("WAPPR"))
		{
			addCloseLine(data, allLines);
		}
		
		integrationLogger.debug("Leaving POOutExt.setHeaderDataOut");		
	}
	
	/**
	 * Converts Maximo data to Oracle data for all PO line elements.
	 * <p>
	 * public void setLineDataOut(StructureData data, String siteId) throws MXException, RemoteException
	 *
	 * @param data structure positioned on the line
	 * @param siteId site of the PO header
	 *
	 */
	public void setLineDataOut(StructureData data, String siteId) throws MXException, RemoteException
	{
		integrationLogger.debug("Entering POOutExt.setLineDataOut");
		MaxIfaceControl controls = getMaxIfaceControl();
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();

		// These reads need the structure positioned on a line whose parent is the header.
		String reqdDate = data.getParentData("REQUIREDDATE");
		String vendorDate = data.getParentData("VENDELIVERYDATE");
		String poType = data.getParentData("POTYPE");
		String shipto = data.getParentData("SHIPTO");
		// Read before the next line overwrites ORGID, so orgId is the line's Maximo org used for
		// controls and GL conversion.
		String orgId = data.getCurrentData("ORGID");
		String poLineNum = data.getCurrentData("POLINENUM");
		// Carries the line number into each validation error message.
		String params[] = {poLineNum};

		if (debug)
			integrationLogger.debug("PO Line Number is " + poLineNum);
		
		// The header ORGID has already been cross-referenced by setHeaderDataOut.
		data.setCurrentData("ORGID", data.getParentData("ORGID"));
	
		// all lines must belong to the header's site
		
		if (!data.getCurrentData("TOSITEID").equals(siteId))
			throw new MXApplicationException("iface", "oa-multisitepo", params);
		
		// Both GL accounts are required, and each is converted with the line's Maximo org.
		if (data.isGLDataNull("GLCREDITACCT"))
			throw new MXApplicationException("iface", "oa-noglcreditacct", params);		
		data.setGL("GLCREDITACCT", getORAGLAccount(data.getGL("GLCREDITACCT"), orgId));
		
		if (data.isGLDataNull("GLDEBITACCT"))
			throw new MXApplicationException("iface", "oa-nogldebitacct", params);		
		data.setGL("GLDEBITACCT", getORAGLAccount(data.getGL("GLDEBITACCT"), orgId));
		
		// Ship-to may come from the line or the header. The delivery-date error fires only when
		// all four dates are empty: header required, header vendor, line required and line vendor.
		if (data.isCurrentDataNull("ORDERUNIT"))
			throw new MXApplicationException("iface", "oa-noorderunit", params);
		if (data.isCurrentDataNull("SHIPTO") && (shipto == null || shipto.equals("")))
			throw new MXApplicationException("iface", "oa-noshipto", params);
		if ( (reqdDate == null || reqdDate.equals("")) && 
			 (vendorDate == null || vendorDate.equals("")) &&
			 (data.isCurrentDataNull("REQDELIVERYDATE")) &&
			 (data.isCurrentDataNull("VENDELIVERYDATE")) )
			throw new MXApplicationException("iface", "oa-nodeliverydate", params);
	

		// Fetches the line's Mbo by POLINEID for the owner system, item reference, contract line
		// and project task lookups below.
		MboSetRemote poLineSet = data.getCurrentMbo().getMboSet("POLINE");
		MboRemote poLineMbo =  poLineSet.getMboForUniqueId(data.getCurrentDataAsLong("POLINEID"));		

		// external item reference
		if ( !data.isCurrentDataNull("ITEMNUM") )
			data.setCurrentData("OA_ITEM_ID", getItemExtRefID(poLineMbo));
			
		// release lines use the contract line number
		if ( "REL".equals(poType) ) 
			data.setCurrentData("POLINENUM", getContractLineNum(poLineMbo));
		
		// calculate destination type code
		String category = translator.toInternalString("CATEGORY", data.getCurrentData("CATEGORY"), siteId, orgId);
		// Only the internal category STK counts as stocked.
		boolean stockEnabled = (category!=null && category.equals("STK"));

		// Expense code when the line is a direct issue, GENITEM is set and the item is not owned
		// by OA, GENSTORE is set, or the category is not STK. Example: no issue, no GENITEM, no
		// GENSTORE and category STK gives DTC_INV.
		if ( data.getCurrentDataAsBoolean("ISSUE") ||
			 !(isValueControlNull("GENITEM",orgId, siteId ) || getOwnersysid(poLineMbo).equals("OA")) ||
			 !isValueControlNull("GENSTORE",orgId, siteId) ||
			 !stockEnabled)
			data.setCurrentData("OA_DEST_TYPE_CODE",
				controls.getValueControl(getExtSystem(),"DTC_EXP", orgId, siteId));
	   		else
	       		data.setCurrentData("OA_DEST_TYPE_CODE",
	       	    	controls.getValueControl(getExtSystem(),"DTC_INV", orgId, siteId));

		String internalLineType = translator.toInternalString("LINETYPE",
							data.getCurrentData("LINETYPE"), siteId, orgId);
		
		// Non-ITEM line types lose ITEMNUM. Item lines not owned by OA get the generic item when
		// GENITEM is configured.
		if (!internalLineType.equals("ITEM"))
			data.setCurrentDataNull("ITEMNUM");
		else if (!isValueControlNull("GENITEM", orgId, siteId ) && !getOwnersysid(poLineMbo).equals("OA"))
				data.setCurrentData("ITEMNUM",
						controls.getValueControl(getExtSystem(),
								"GENITEM", orgId, siteId));
		// A storeroom is replaced by the generic one only when the line had a storeroom.
		if (!data.isCurrentDataNull("STORELOC") && !isValueControlNull("GENSTORE", orgId, siteId))
			data.setCurrentData("STORELOC",
					controls.getValueControl(getExtSystem(),
							"GENSTORE", orgId, siteId));
		if (!isValueControlNull("GENUSR", orgId, siteId))
			data.setCurrentData("ENTERBY",
					controls.getValueControl(getExtSystem(),
							"GENUSR", orgId, siteId));
		// Must run before LINETYPE is overwritten below, since both cross-references are keyed on
		// the Maximo line type.
		data.setCurrentData("OA_CATEGORYID",
							getXREFValue("OACATXREF",
									orgId,
									siteId,
									data.getCurrentData("LINETYPE")));
		data.setCurrentData("LINETYPE",
							getXREFValue("LINETYPEXREF",
									orgId,
									siteId,
									data.getCurrentData("LINETYPE")));
		// Done after the site check, which compares Maximo values; the header SITEID is already
		// translated.
		data.setCurrentData("TOSITEID", data.getParentData("SITEID"));
		
		// Project fields apply only when projects are installed, PROJPO is true and the line has
		// FINCNTRLID. Charge org and expenditure type are filled only when empty, and the
		// expenditure type uses ITEMNUM as rewritten above.
		if (isProjectInstalled() &&
			controls.isControlTrue(getExtSystem(), "PROJPO", orgId, siteId) &&
			(!data.isCurrentDataNull("FINCNTRLID")))
		{
			if (data.isCurrentDataNull("OA_CHARGE_ORG"))
				data.setCurrentData("OA_CHARGE_ORG",
								controls.getValueControl(getExtSystem(), "CHARGEORG", orgId, siteId));
			setProjTask(data, poLineMbo);
			if (data.isCurrentDataNull("OA_EXPENDTYPE"))
				data.setCurrentData("OA_EXPENDTYPE", getExpendType(data.getCurrentData("ITEMNUM")));	
		}		

		integrationLogger.debug("Leaving POOutExt.setLineDataOut");		
	}
    

	// adds a pseudo line at the front that closes off the outstanding lines
	public void addCloseLine(StructureData data, List allLines)
		throws MXException, RemoteException
	{
		integrationLogger.debug("Entering POOutExt.addCloseLine");

		// The new empty POLINE, in the integration namespace, goes at index 0 of the same list the
		// header loop used, so it precedes the real lines.
		allLines.add(0, new Element("POLINE", "http://www.mro.com/mx/integration"));
		data.setAsCurrent(allLines, 0);
		
		// Line number 0 and OA_CLOSELINES set to 1 mark the pseudo line; the position then returns
		// to the header.
		data.setCurrentData("POLINENUM", 0);
		data.setCurrentData("OA_CLOSELINES", 1);
		data.setParentAsCurrent();

		integrationLogger.debug("Leaving POOutExt.addCloseLine");		
	}


}
