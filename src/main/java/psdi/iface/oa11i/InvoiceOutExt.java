/*
 * Prepares an outbound invoice for the Oracle financials interface by translating organization,
 * site, GL and PO references before the data is sent. setDataOut acts only when the invoice status
 * matches the APSEND control and the invoice has no sender system; otherwise it throws a
 * skip_transaction error. It then walks each invoice line, filling OA_ line type and project
 * fields from the PO and the integration controls, and calls setCostDetails to convert the GL
 * accounts of that line's cost records. Both methods move the StructureData cursor between parent
 * and child records and put it back on the record that was current when they began.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mic.StructureData;
import psdi.iface.proc.MaxIfaceControl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class InvoiceOutExt extends ERPOutExt
{   
	/**
	 * Edits the StructureData it receives in place and returns it. The header must be current on
	 * entry, because ORGID, SITEID and STATUS are read from it.
	 */
	public StructureData setDataOut(StructureData irData)
		throws MXException, RemoteException
	{
		integrationLogger.debug("Entering InvoiceOutExt.setDataOut");

		MboRemote  poLineMbo, apLineMbo;
		MboSetRemote poLineSet, apLineSet;
		MaxIfaceControl controls=getMaxIfaceControl();
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		int    i, count;
		String orgid, siteid, genusr;
		SqlFormat sqf;

		// orgid and siteid keep the original Maximo values, so later control lookups and the
		// POTYPE translation still use them after the data fields are overwritten with
		// cross-reference values.
		orgid   = irData.getCurrentData("ORGID");
		siteid  = irData.getCurrentData("SITEID");
		
		// When GENUSR has a value, it later replaces ENTERBY on the outgoing invoice.
		genusr=controls.getValueControl(getExtSystem(),"GENUSR",orgid,siteid); 

		//Write out some debugging.
		if (debug)
		{
			integrationLogger.debug("INVOICENUM: " + irData.getCurrentData("INVOICENUM"));		
			integrationLogger.debug("STATUS: " + irData.getCurrentData("STATUS"));
		}
				
		String potype;
		String sendersysid;
		
		String invoicelinenum;
		String ponum;
		String polinenum;
		double vLoadedCost;
		double vLineCost;

		//process only when the status matches the APSEND control and the invoice did not come from another system
		if (controls.isControlEqual(getExtSystem(),"APSEND",orgid,siteid,irData.getCurrentData("STATUS"))	&& irData.getCurrentMbo().isNull("SENDERSYSID"))
		{
			irData.setCurrentData("ORGID", getXREFValue("ORGXREF", orgid));
			
			// Each GL account is converted only when present, so an empty account stays empty
			// instead of being mapped.
			if (!irData.isGLDataNull("APSUSPENSEACCT"))
				irData.setGL("APSUSPENSEACCT", getORAGLAccount(irData.getGL("APSUSPENSEACCT"), orgid));

			if (!irData.isGLDataNull("APCONTROLACCT"))
				irData.setGL("APCONTROLACCT", getORAGLAccount(irData.getGL("APCONTROLACCT"), orgid));

			if (!irData.isGLDataNull("TAX1GL"))
				irData.setGL("TAX1GL", getORAGLAccount(irData.getGL("TAX1GL"), orgid));

			if (!irData.isGLDataNull("TAX2GL"))
				irData.setGL("TAX2GL", getORAGLAccount(irData.getGL("TAX2GL"), orgid));

			if (!irData.isGLDataNull("TAX3GL"))
				irData.setGL("TAX3GL", getORAGLAccount(irData.getGL("TAX3GL"), orgid));

			if (!irData.isGLDataNull("TAX4GL"))
				irData.setGL("TAX4GL", getORAGLAccount(irData.getGL("TAX4GL"), orgid));

			if (!irData.isGLDataNull("TAX5GL"))
				irData.setGL("TAX5GL", getORAGLAccount(irData.getGL("TAX5GL"), orgid));
		
			// An operating unit column configured for INVOICE takes precedence. If it names a
			// field that has a value, that value becomes SITEID; otherwise SITEID is mapped
			// through SITEXREF.
			String ofopunit = getOPUnitCol("INVOICE","OFOPUNIT");  
			
			if(ofopunit != null && !ofopunit.equals("") && !irData.isCurrentDataNull(ofopunit))                                                                                                  			    
				irData.setCurrentData("SITEID", irData.getCurrentData(ofopunit));
			else
				irData.setCurrentData("SITEID", getXREFValue("SITEXREF", siteid));
			
			if (debug)
				integrationLogger.debug("SITEID: " + irData.getCurrentData("SITEID"));
							  
			// checkVendor receives the SITEID that has already been translated.
			if(!irData.isCurrentDataNull("VENDOR"))
				checkVendor(irData.getCurrentMbo(), irData.getCurrentData("SITEID"), false, true);			

			//Assigning GENUSR from MaxIfaceControl to ENTERBY
			if((null!=genusr)&&(!genusr.equals(""))) {
				irData.setCurrentData("ENTERBY", genusr);
			}
			irData.setCurrentData("OA_GLCURNCY", controls.getValueControl(getExtSystem(),"GLCURNCY",orgid,siteid));			
			if (debug)
				integrationLogger.debug("OA_GLCURNCY: " + irData.getCurrentData("OA_GLCURNCY"));


			irData.setCurrentData("OA_GLCURNCYTYPE", controls.getValueControl(getExtSystem(),"GLCURNCYTYPE",orgid,siteid));
			
			if (debug)
				integrationLogger.debug("OA_GLCURNCYTYPE: " + irData.getCurrentData("OA_GLCURNCYTYPE"));
		  
			// now we iterate through each of the invoice lines and
			// set the project accounting (OA_...) attributes
			List invoiceLines = irData.getChildrenData("INVOICELINE");
			if (invoiceLines != null && invoiceLines.size() > 0)
			{
				count = invoiceLines.size();
				// count is fixed before the loop, so lines appended below for miscellaneous costs
				// are never visited. For example, with 3 lines and one appended, the list holds 4
				// but the loop stops after index 2.
				for (i = 0; i < count; i++)
				{
					irData.setAsCurrent(invoiceLines, i);

					ponum       = irData.getCurrentData("PONUM");
					polinenum   = irData.getCurrentData("POLINENUM");
					invoicelinenum =irData.getCurrentDataAsString("INVOICELINENUM");
					potype = "";
					sendersysid = "";
					vLoadedCost = irData.getCurrentDataAsDouble("LOADEDCOST");
					vLineCost = irData.getCurrentDataAsDouble("LINECOST");

					// Only the first PO of the relationship is used. Without one, OA_POTYPE and
					// OA_OWNERSYSID are left unset and potype stays empty.
					MboSetRemote poSet = irData.getCurrentMbo().getMboSet("PO");
					if (debug)
					{
						integrationLogger.debug("PONUM: " + ponum);
						integrationLogger.debug("POLINENUM: " + polinenum);
					}
					MboRemote poMbo = poSet.moveFirst();
					if (poMbo!=null) 
					{
						potype = translator.toInternalString("POTYPE",poMbo.getString("POTYPE"),siteid,orgid);
						irData.setCurrentData("OA_POTYPE",potype );
						irData.setCurrentData("OA_OWNERSYSID",poMbo.getString("OWNERSYSID"));
						sendersysid = poMbo.getString("SENDERSYSID");

						poLineSet = poMbo.getMboSet("POLINE");
						// Narrows the POLINE set to the line matching the invoice line's PO number
						// and line number, at the PO's own site.
						sqf= new SqlFormat(getUserInfo(),"ponum = :1 and polinenum = :2 and siteid=:3");
						sqf.setObject(1, "POLINE", "PONUM", ponum);
						sqf.setObject(2, "POLINE", "POLINENUM", polinenum);
						sqf.setObject(3, "POLINE", "SITEID", poMbo.getString("SITEID"));

						poLineSet.setWhere(sqf.format());

						poLineMbo = poLineSet.moveFirst(); 
						// For a release PO, the line number sent is taken from the related
						// contract line instead of the invoice's own POLINENUM.
						if ("REL".equals(potype)) 
						{
							irData.setCurrentData("POLINENUM", getContractLineNum(poLineMbo));
						}
					}

					irData.setCurrentData("OA_APLINETYPE", controls.getValueControl(getExtSystem(), "APLINETYPE", orgid,siteid));
					
					if (debug)
						{
						integrationLogger.debug("OA_APLINETYPE: " + irData.getCurrentData("OA_APLINETYPE"));							
						}										

							
					// Check to if PROJECT is installed and PROJAP is on and we have a
					// project/subproject.task...

					if (isProjectInstalled() && controls.isControlTrue(getExtSystem(),"PROJAP",orgid,siteid) && !irData.isCurrentDataNull("FINCNTRLID"))
					{
						// Fills in a charge organization only when the line does not already carry
						// one.
						if (irData.isCurrentDataNull("OA_CHARGE_ORG"))
							irData.setCurrentData("OA_CHARGE_ORG", controls.getValueControl(getExtSystem(),"CHARGEORG",orgid,siteid));
							
						apLineSet = irData.getCurrentMbo().getMboSet("INVOICELINE");
						// The invoice line Mbo is looked up by its unique id, so setProjTask works
						// on the line that matches the current data record.
						apLineMbo = apLineSet.getMboForUniqueId(irData.getCurrentDataAsLong("INVOICELINEID"));
						setProjTask(irData, apLineMbo);
															
						if (irData.isCurrentDataNull("OA_EXPENDTYPE") )
						{
							String item = irData.getCurrentData("ITEMNUM");
							// GENITEM replaces the item used for the expenditure type only when
							// that control has a value and the line's owner system is not OA.
							if (!isValueControlNull("GENITEM", orgid,siteid) && !getOwnersysid(apLineMbo).equals("OA"))
							item = controls.getValueControl(getExtSystem(),"GENITEM",orgid,siteid);
							irData.setCurrentData("OA_EXPENDTYPE", getExpendType(item));
						}
					}

					if(sendersysid==null)
					{
						// Clearing ponum here also stops the miscellaneous cost line below from
						// being added.
						irData.setCurrentDataNull("PONUM");
						irData.setCurrentDataNull("POLINENUM");
						ponum = null;
						polinenum = null;

					}
					
					// Call the setCostDetails function					
					setCostDetails(irData);
					
					if (ponum != null && !ponum.equals("")) 
					{
						
						// When loaded cost differs from line cost, for example 120 against 100, a
						// copy of the whole line is appended. The copy is marked as a
						// miscellaneous line, and its description is the oa-misccosts message
						// followed by the invoice line number.
						if (vLoadedCost != vLineCost)
						{
							integrationLogger.debug("Adding new line");
							
							int cnt = invoiceLines.size();
							invoiceLines.add(cnt, irData.getCurrentData().clone());
							// The copy becomes current, so the edits that follow change it and not
							// the original line.
							irData.setAsCurrent(invoiceLines, cnt);
							
							//Fetches the message from the message table
							String vMessage = MXServer.getMXServer().
							getMaxMessageCache().getMessage("iface",
							"oa-misccosts").getMessage();
									
							irData.setCurrentData("DESCRIPTION", vMessage + invoicelinenum);					            
							irData.setCurrentData("OA_APLINETYPE", "MAXIMO MISCELLANEOUS");
								
							if (debug)
								{
								integrationLogger.debug("Adding new line for Invoice Line: " + invoicelinenum);
								integrationLogger.debug("LoadedCost: " + vLoadedCost);
								integrationLogger.debug("InvoiceLineCost: " + vLineCost);
								}
								
							integrationLogger.debug("Finish adding new line");							
						}					
					}
				}

				// Returns the cursor to the invoice header before the data is returned.
				irData.setParentAsCurrent();
			}
		}
		else
		{
			throw new MXSystemException("iface","skip_transaction");
		}
		integrationLogger.debug("Leaving InvoiceOutExt.setDataOut");
		return irData;
	}
	
	/**
	 * Converts the credit and debit GL accounts of each INVOICECOST child of the current record
	 * through getORAGLAccount.
	 */
	private void setCostDetails(StructureData irData) throws MXException,
    RemoteException
	{
		integrationLogger.debug("Entering InvoiceOutExt.setCostDetails");
		String orgid;
		// ORGID is read from whichever record is current on entry, which is the invoice line when
		// called from setDataOut.
		orgid   = irData.getCurrentData("ORGID");
		List lines;
		
		lines = irData.getChildrenData("INVOICECOST");
		if (lines != null && lines.size() > 0)
		{
		   for (int j = 0; j < lines.size(); j++)
		   {
		      irData.setAsCurrent(lines, j);
		      integrationLogger.debug("Inside INVOICECOST Loop");
		   if (!irData.isGLDataNull("GLCREDITACCT"))
		      irData.setGL("GLCREDITACCT", getORAGLAccount(irData.getGL("GLCREDITACCT"), orgid));
		   
		   if (!irData.isGLDataNull("GLDEBITACCT"))
		      irData.setGL("GLDEBITACCT", getORAGLAccount(irData.getGL("GLDEBITACCT"), orgid));
		   }
		   // Steps back from the last cost record to its parent. This is skipped when there are no
		   // cost records, because the cursor never moved.
		   irData.setParentAsCurrent();
		}
		integrationLogger.debug("Leaving InvoiceOutExt.setCostDetails");
	}

}
