/*
 * Maps an inbound invoice to internal org, site, status and type values. When STATUSIFACE is "1",
 * it only looks up an existing invoice number by vendor invoice number and returns early.
 * Otherwise it clears a number already used by another vendor and drops user fields when GENUSR is
 * set. On each line it removes ITEMNUM for PO-matched lines and fills REFWO on costs from the PO
 * line. It sets the header PONUM when all lines share one PO. Both query helpers open an INVOICE
 * set and close it before returning.
 */
package psdi.iface.oa11i;

import java.util.List;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class InvoiceInExt extends ERPInExt
{
	private static final String ORACLEPO = "OA";

	public StructureData setDataIn(StructureData invoice) throws MXException, java.rmi.RemoteException
	{
		integrationLogger.debug("Entering InvoiceInExt.setDataIn");
		// saveponum takes the first non-null line PONUM, and onepo turns false once any line's
		// PONUM differs from it.
		String saveponum = "";
		String vInvoiceNum = "";
		boolean onepo=true;
		String siteID= null;
		String poLineNum=null;

		if (debug) integrationLogger.debug("INVOICENUM: "+invoice.getCurrentData("INVOICENUM"));
		if (debug) integrationLogger.debug("VENDOR: "+invoice.getCurrentData("VENDOR"));
		String domainAttribute = getOPUnitCol("INVOICE", "OFOPUNIT");
		if (domainAttribute!=null && !domainAttribute.equals(""))
		{
			// When an operating-unit column is configured, it receives the external SITEID before
			// SITEID itself is mapped below.
			invoice.setCurrentData(domainAttribute,invoice.getCurrentData("SITEID"));
		}
		if (debug) integrationLogger.debug("domainAttribute: "+domainAttribute+" SITEID: "+invoice.getCurrentData("SITEID"));
		invoice.setCurrentData("ORGID",getXREFValue("ORGXREF",invoice.getCurrentData("ORGID")));
		if (debug) integrationLogger.debug("ORGID: "+invoice.getCurrentData("ORGID"));
		invoice.setCurrentData("SITEID",getXREFValue("SITEXREF",invoice.getCurrentData("SITEID")));
		if (debug) integrationLogger.debug("SITEID: "+invoice.getCurrentData("SITEID"));

		//for PO line
		siteID = invoice.getCurrentData("SITEID");

		if (!invoice.isCurrentDataNull("STATUS"))
		{
			invoice.setCurrentData("STATUS",getXREFValue("INVCSTATUSXREF",invoice.getCurrentData("ORGID"),invoice.getCurrentData("SITEID"),invoice.getCurrentData("STATUS")));
		}
		if (!invoice.isCurrentDataNull("DOCUMENTTYPE"))
		{
			invoice.setCurrentData("DOCUMENTTYPE", getXREFValue("INVCTYPEXREF",invoice.getCurrentData("ORGID"),invoice.getCurrentData("SITEID"),invoice.getCurrentData("DOCUMENTTYPE")));
		}
		if (invoice.isCurrentDataNull("STATUSIFACE") || !invoice.getCurrentData("STATUSIFACE").equals("1"))
		{
			// The number is removed only when another vendor already uses the same invoice number
			// on the same site.
			if(!invoice.isCurrentDataNull("INVOICENUM") && InvcNumExists(invoice.getCurrentData("INVOICENUM"),invoice.getCurrentData("VENDOR"),invoice.getCurrentData("SITEID")))
			{
				integrationLogger.debug("INVOICENUM already exists, setting it to null");
				invoice.removeFromCurrentData("INVOICENUM");
				integrationLogger.debug("Header INVOICENUM after: "+invoice.getCurrentData("INVOICENUM"));
			}
		}
		else
		{
			if (!invoice.isCurrentDataNull("VENDORINVOICENUM"))
			{
				// getInvoiceNum returns "" when no invoice matches, so INVOICENUM is then set to
				// an empty string.
				vInvoiceNum = getInvoiceNum( invoice.getCurrentData("VENDORINVOICENUM"), invoice.getCurrentData("VENDOR"), invoice.getCurrentData("SITEID") );
				invoice.setCurrentData("INVOICENUM",vInvoiceNum);
				integrationLogger.debug("Leaving InvoiceInExt.setDataIn");
			}
			return invoice;
		}

		// With GENUSR set, ENTERBY and CHANGEBY are dropped from the header, and ENTERBY is also
		// dropped from each line further down.
		if (!isValueControlNull("GENUSR", invoice.getCurrentData("ORGID"), null))
		{
			invoice.removeFromCurrentData("ENTERBY");
			invoice.removeFromCurrentData("CHANGEBY");
		}

		List invoicelines = invoice.getChildrenData("INVOICELINE");
		if (invoicelines != null && invoicelines.size() > 0)
		{
			for (int i=0; i < invoicelines.size(); i++)
			{
				invoice.setAsCurrent(invoicelines, i);

				String invoicelineponum = invoice.getCurrentData("PONUM");
				if (debug) integrationLogger.debug("Invoicelineponum: "+invoicelineponum);
				if (debug) integrationLogger.debug("POLINENUM: "+invoice.getCurrentData("POLINENUM"));
				// Lines matched to a PO line drop ITEMNUM. A line without a POLINENUM has no PO
				// line number for its costs.
				poLineNum = null;
				if( invoicelineponum != null && ( !invoice.isCurrentDataNull("POLINENUM")))
				{
					invoice.removeFromCurrentData("ITEMNUM");
					poLineNum = invoice.getCurrentData("POLINENUM");
				}
				if (invoicelineponum != null && saveponum.equals("")){
					saveponum = invoicelineponum;
				}
				// A null PONUM never equals saveponum. For example, lines P1, null, P1 set onepo
				// to false, and so do all-null lines, which leave the header PONUM untouched.
				if (!saveponum.equals(invoicelineponum)){
					onepo = false;
				}
				// Reads ORGID from the parent because the current level is the invoice line.
				if (!isValueControlNull("GENUSR", invoice.getParentData("ORGID"), null))
				{
					invoice.removeFromCurrentData("ENTERBY");
				}
				if(invoicelineponum != null && poLineNum != null )
				{
					List invoicecosts = invoice.getChildrenData("INVOICECOST");
					if (invoicecosts != null && invoicecosts.size() > 0)
					{
						for (int j=0; j < invoicecosts.size(); j++)
						{
							invoice.setAsCurrent(invoicecosts, j);
							// REFWO is only filled when the cost lacks it. It is set to null when
							// the PO line is missing or has no REFWO.
							if( !invoice.isInCurrentData("REFWO"))
							{
								MboSetRemote poLineSet = null;
								String vREFWO = null;
								try
								{
									//take REFWO from the matching PO line
									SqlFormat sqf = new SqlFormat(getUserInfo(), "SITEID = :1 and PONUM = :2 and POLINENUM = :3");
									sqf.setObject(1, "POLINE", "SITEID", siteID);
									sqf.setObject(2, "POLINE", "PONUM", invoicelineponum);
									sqf.setObject(3, "POLINE", "POLINENUM", poLineNum);
									poLineSet = MXServer.getMXServer().getMboSet("POLINE", getUserInfo());
									poLineSet.setWhere(sqf.format());
									MboRemote poline = poLineSet.moveFirst();
									if (poline != null && !poline.isNull("REFWO"))
									{
										vREFWO = poline.getString("REFWO");
									}
								}
								finally
								{
									// Closing in finally releases the PO line set even when the
									// query throws.
									if (poLineSet != null)
									{
										poLineSet.close();
									}
								}
								invoice.setCurrentData("REFWO", vREFWO);
							}
						}
						// Returns to the invoice line before the next line is made current.
						invoice.setParentAsCurrent();
					}
				}

			}
			// Back at the header so PONUM below is written on the invoice itself.
			invoice.setParentAsCurrent();
		}
		if (onepo)
			invoice.setCurrentData("PONUM",saveponum);
		if (debug) integrationLogger.debug("PONUM: "+invoice.getCurrentData("PONUM"));

		integrationLogger.debug("Leaving InvoiceInExt.setDataIn");
		return invoice;
	}

	public boolean InvcNumExists(String invoicenum, String vendor, String siteID) throws MXException, java.rmi.RemoteException
	{
		integrationLogger.debug("Entering InvoiceInExt.InvcNumExists");
		boolean exists;
		// Counts invoices on the site with this number but a different vendor; any non-zero count
		// means the number is taken.
		SqlFormat sqf = new SqlFormat(getUserInfo(), "SITEID = :1 and INVOICENUM = :2 and VENDOR != :3");
		sqf.setObject(1, "INVOICE", "SITEID", siteID);
		sqf.setObject(2, "INVOICE", "INVOICENUM", invoicenum);
		sqf.setObject(3, "INVOICE", "VENDOR", vendor);
		MboSetRemote invoiceSet = MXServer.getMXServer().getMboSet("INVOICE", getUserInfo());
		invoiceSet.setWhere(sqf.format());

		int rowcount = invoiceSet.count();
		if (rowcount != 0)
			exists = true;
		else
			exists = false;
		invoiceSet.close();
		integrationLogger.debug("exists: "+exists);
		integrationLogger.debug("Leaving InvoiceInExt.InvcNumExists");
		return exists;
	}


	public String getInvoiceNum(String vndInvoiceNum, String vnd, String siteID) throws MXException, java.rmi.RemoteException
	{
		integrationLogger.debug("Entering InvoiceInExt.getInvoiceNum");

		String invoiceNum = "";
		MboSetRemote invcSet=null;

		try
		{
			// Only the first matching invoice's number is used; with no match the result stays "".
			SqlFormat sqf = new SqlFormat(getUserInfo(), "SITEID = :1 and VENDORINVOICENUM = :2 and VENDOR = :3");
			sqf.setObject(1, "INVOICE", "SITEID", siteID);
			sqf.setObject(2, "INVOICE", "VENDORINVOICENUM", vndInvoiceNum);
			sqf.setObject(3, "INVOICE", "VENDOR", vnd);

			invcSet = MXServer.getMXServer().getMboSet("INVOICE",getUserInfo());
			invcSet.setWhere(sqf.format());

			MboRemote invc = invcSet.moveFirst();
			if (invc != null)
			{
				invoiceNum = invc.getString("INVOICENUM");
			}
		}
		finally
		{
			if (invcSet != null)
			{
				invcSet.close();
            }
		}
		integrationLogger.debug("Leaving InvoiceInExt.getInvoiceNum");
		return invoiceNum;
	}

}
