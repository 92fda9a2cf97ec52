/*
 * Rewrites an inbound inventory balance in place before returning it. ORGID and SITEID are mapped
 * through the ORGXREF and SITEXREF cross-references, then BINNUM is converted to the local bin
 * format for the translated site.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.util.MXException;

public class InvBalInExt
extends ERPInExt
{
  public StructureData setDataIn(StructureData iData)
  throws MXException, RemoteException
  {
    integrationLogger.debug("Entering InvBalInExt.setDataIn");
    if(debug) integrationLogger.debug("ITEMNUM: "+iData.getCurrentData("ITEMNUM"));                  
    if(debug) integrationLogger.debug("LOCATION: "+iData.getCurrentData("LOCATION"));          

    String vOrgId = getXREFValue("ORGXREF",iData.getCurrentData("ORGID"));
    iData.setCurrentData("ORGID",vOrgId);
    // SITEID must be translated before the bin conversion below, because convertBin finds the org
    // and SUBLOCDEL delimiter from this translated value.
    String vSiteId = getXREFValue("SITEXREF",iData.getCurrentData("SITEID"));      
    iData.setCurrentData("SITEID",vSiteId);
    
    // Only the last hyphen is replaced, so with delimiter "/" the value "MAIN-A-01" becomes
    // "MAIN-A/01". A value with no hyphen, or a null value, passes through as is.
    iData.setCurrentData("BINNUM", convertBin(iData.getCurrentData("BINNUM"), vSiteId));      
    
    integrationLogger.debug("Leaving InvBalInExt.setDataIn");
    return iData;
  }
}
