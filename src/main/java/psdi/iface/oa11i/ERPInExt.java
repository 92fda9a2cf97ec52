package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**

Common class to be used by the Oracle Applications Integration on InBound Integration Extensions.
Methods in this class operation on a Single Structure Data Object. 

*/
public class ERPInExt
  extends ERPExt
{
  /** 
   * Returns the corresponding value of the given oracle value when Multisite is not on.
   * @param string pOracle, the oracle value 
   * @return String, the corresponding value
   * @exception MXException
   */  
  public String getXREFValue(String pDomain, String pOracle)
    throws MXException
  {
     // The false flag separates this Oracle-to-Maximo lookup from the outbound overloads, which
     // pass true.
     return getXREFValue(pDomain, pOracle, false);
  }
  
  /** 
   * Returns the corresponding value of the given Oracle value when Multisite is on
   * @param string pDomain, the domain needed to apply xref
   * @param string pOracle, the oracle value 
   * @param string pOrgID, the org ID
   * @param string pSiteID, the site ID
   * @return String, the corresponding value
   * @exception MXException
   */  
  public String getXREFValue(String pDomain, String pOrgID, String pSiteID, String pOracle)
    throws MXException
  {
     return getXREFValue(pDomain, pOrgID, pSiteID, pOracle, false);
  }
  
  /**
   * Determine if a Records Language should be rejected. Records should be rejected if
   * the Column is not ML and the Records language is something other than 
   * the base system language. 
   * @param String pTableName, the table name to query
   * @param String pColumnName, the coulmn name to query
   * @param String pLanguage, the language of the record.
   * @return boolean, true if the record should be skipped.
   * @exception MXException, RemoteException.
   */
  public boolean rejectLanguage(String pTableName, String pColumnName, String pLanguage)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPInExt.acceptLanguage");
    if(debug) integrationLogger.debug("Table Name: " + pTableName);
    if(debug) integrationLogger.debug("Column Name: " + pColumnName);
    if(debug) integrationLogger.debug("Language: " + pLanguage);
    
    // If the column holds values per language, any record language is accepted.
    boolean MLInUse = MXServer.getMXServer().getMaximoDD().getMboSetInfo(pTableName).getMboValueInfo(pColumnName).isMLInUse();
    // A null or empty language counts as the base language, so a record without TRANS_LANGCODE is
    // never rejected.
    boolean isBaseLang = (pLanguage == null) || pLanguage.equals("") || 
                            pLanguage.equals(MicUtil.getMaxVar("BASELANGUAGE"));
    integrationLogger.debug("Leaving ERPInExt.acceptLanguage");
    // True means skip. Only a non-base language on a column without multilanguage support is
    // refused.
    return !MLInUse && !isBaseLang;
  }
  
  /** 
   * Returns the corresponding Maximo value of the given oracle bin number 
   * @param string poracleBinNum, the oracle bin number 
   * @return string, the corresponding Maximo bin num
   * @exception MXException
   */  
  public String convertBin(String pOracleBinNum, String pSiteId)
    throws RemoteException, MXException
  {
    if(debug) integrationLogger.debug("Entering ERPInExt.convertBin OracleBinNum: "+pOracleBinNum);
    String maximoBinNum = null;
    if (pOracleBinNum != null){
      // The separator is configured per organization and site, so the site's organization is
      // resolved first.
      String orgId = MXServer.getMXServer().getOrganization(pSiteId);
      String delimeter = getMaxIfaceControl().getValueControl(getExtSystem(), "SUBLOCDEL",orgId,pSiteId);
      // Only the last hyphen is replaced. With separator "." for example, "A-B-C" becomes "A-B.C".
      // A value with no hyphen passes through unchanged, and null stays null.
      int pos1 = pOracleBinNum.lastIndexOf("-");
      if (pos1 == -1) {
        maximoBinNum = pOracleBinNum;
      } else {
        maximoBinNum = pOracleBinNum.substring(0, pos1) + delimeter + pOracleBinNum.substring(pos1+1);
      }
    }
    if(debug) integrationLogger.debug("Leaving ERPInExt.convertBin MaximoBinNum: "+maximoBinNum);
    return maximoBinNum;
  }  
  /**
   * Determine if PO Number and PO line number are in the system 
   * @param string pPONum, PO Number.
   * @param string pPOLineNum, PO line number
   * @return boolean.
   * @exception MXException, RemoteException.
   */ 
  public boolean isPOExist(String pPONum, String pPOLineNum, String pSiteId)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPExt.isPOExist");
    if(debug) integrationLogger.debug("PONUM: "+pPONum);
    if(debug) integrationLogger.debug("POLINENUM: "+pPOLineNum);
    if(debug) integrationLogger.debug("SITEID: "+pSiteId);
    
    boolean returnCode = false;
    
    // A missing or blank PO or line number returns false without querying.
    if ((pPONum != null) && (!pPONum.trim().equals("")) && (pPOLineNum != null) &&
        (!pPOLineNum.trim().equals(""))) {
      
      SqlFormat sqf= new SqlFormat(getUserInfo(),"ponum = :1 and polinenum = :2 and siteid = :3");
      sqf.setObject(1,"POLINE","PONUM",pPONum);
      sqf.setObject(2,"POLINE","POLINENUM",pPOLineNum);
      sqf.setObject(3,"POLINE","SITEID",pSiteId);
      MboSetRemote polineSet = MXServer.getMXServer().getMboSet("POLINE",getUserInfo());
      polineSet.setWhere(sqf.format());
      // This is an existence check only: the first matching line is enough, and the set is closed
      // afterwards.
      MboRemote poline = polineSet.moveFirst();
      returnCode = (poline != null);
      polineSet.close();
    }
    integrationLogger.debug("Leaving ERPExt.isPOExist");
    return returnCode;
  }  
  /**
   * Split the supplied ( - delimited) GL column into its segments.
   * @param StructureData StructData, Structure Object to be modified
   * @param String pColumn, column to modifiy. 
   * @exception MXException
   */  
  public void setGLIn(StructureData iData, String pColumn)
    throws MXException
  {
    // Is there a GL Account?
    if (!iData.isGLDataNull(pColumn)) {
      // For example "01-200-300" becomes the segments "01", "200" and "300". A column without GL
      // data is left untouched.
      iData.setGL(pColumn, iData.getGL(pColumn).split("-"));
    }
  }
  /**
   * Split each supplied ( - delimited) GL column into its segments.
   * @param StructureData StructData, Structure Object to be modified
   * @param String[] pColumns, grouped columns to modifiy. 
   * @exception MXException
   */
  public void setGLIn(StructureData iData, String[] pColumn)
    throws MXException
  {
    // Each column is split on its own. Columns without GL data are skipped by the single-column
    // form.
    for (int i = 0; i < pColumn.length; i++) {
      setGLIn(iData,pColumn[i]);
    }
  }
}
