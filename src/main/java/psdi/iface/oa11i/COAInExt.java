/*
 * Passes an inbound chart-of-accounts record through unchanged, unless rejectLanguage finds that
 * CHARTOFACCOUNTS.ACCOUNTNAME is not multilanguage-enabled and TRANS_LANGCODE is neither null,
 * empty nor BASELANGUAGE.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class COAInExt
extends ERPInExt
{
  public StructureData setDataIn(StructureData iData)
  throws MXException, RemoteException
  {
    integrationLogger.debug("Entering COAInExt.setDataIn");
    String tablename = "CHARTOFACCOUNTS";
    String columnname = "ACCOUNTNAME";
    String language = iData.getCurrentData("TRANS_LANGCODE");
    boolean rejectDesc = rejectLanguage(tablename, columnname, language);
    if(rejectDesc)
    {
      integrationLogger.debug("language is not supported - skipping transaction");
      // A rejected language ends processing with the skip_transaction message key, so iData is
      // never returned.
      throw new MXSystemException("iface", "skip_transaction");
    }
    
    integrationLogger.debug("Leaving COAInExt.setDataIn");
    return iData;
  }
}
