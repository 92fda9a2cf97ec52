/*
 * Passes an inbound GL component record through unchanged, after optionally logging COMPTEXT and
 * COMPVALUE. It first asks rejectLanguage whether GLCOMPONENTS.COMPTEXT can hold the record's
 * TRANS_LANGCODE.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class GLCompInExt
extends ERPInExt
{
  public StructureData setDataIn(StructureData iData)
  throws MXException, RemoteException
  {
    integrationLogger.debug("Entering GLCompInExt.setDataIn");
    if(debug) integrationLogger.debug("COMPTEXT: "+iData.getCurrentData("COMPTEXT"));                  
    if(debug) integrationLogger.debug("COMPVALUE: "+iData.getCurrentData("COMPVALUE"));          
    String tablename = "GLCOMPONENTS";
    String columnname = "COMPTEXT";
    String language = iData.getCurrentData("TRANS_LANGCODE");
    // Rejection needs both conditions: a column without multilanguage support and a language that
    // is set and not BASELANGUAGE, so a blank code is always accepted.
    boolean rejectDesc = rejectLanguage(tablename, columnname, language);
    if(rejectDesc)
    {
      integrationLogger.debug("language is not supported - skipping transaction");
      throw new MXSystemException("iface", "skip_transaction");
    }
    
    integrationLogger.debug("Leaving GLCompInExt.setDataIn");
    return iData;
  }
}
