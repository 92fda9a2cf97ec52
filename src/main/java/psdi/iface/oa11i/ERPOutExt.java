package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.app.financial.FinancialServiceRemote;
import psdi.iface.mic.StructureData;
import psdi.mbo.GLFormat;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**

Common class to be used by the Oracle Applications Integration on Outbound Integration Extensions.
Methods in this class operation on a Single Structure Data Object. 
*/
public class ERPOutExt
  extends ERPExt
{
  /**
   * Retreive Oracle GLAccount string value from Maximo GL Account value.
   *
   * @param string pMaximoAccount, Maximo formated account.
   * @return String, Oracle formatted
   * @exception MXException, RemoteException
   */
  public String getORAGLAccount(String pMaximoAccount, String pOrgId) 
    throws MXException, RemoteException
  { 
    integrationLogger.debug("Entering ERPOutExt.getORAGLAccount");
    String newAccount = null;

    if(debug) integrationLogger.debug("Maximo GL Account "+pMaximoAccount);
     
    FinancialServiceRemote financial = (FinancialServiceRemote)MXServer.getMXServer().lookup("FINANCIAL");
    
    // The account must pass full validation for the organization before it is reformatted.
    // Otherwise oa-invalidGL is raised, naming the account.
    if(!financial.validateFullGLAccount(getUserInfo(), pMaximoAccount, pOrgId)){
      String[] params={"GLACCOUNT "+pMaximoAccount};
      throw new MXApplicationException("iface","oa-invalidGL",params);
    }
    
    GLFormat account = new GLFormat(pMaximoAccount, true, pOrgId);
    String[] segs = account.getSegments();
            
    // Null or empty segments are dropped and the rest are joined with hyphens. For example "01",
    // "" and "300" give "01-300". If every segment is empty, the result is null.
    for(int i =0; i<segs.length; i++){
      if(segs[i] != null && !segs[i].equals("")){
        if(newAccount == null){
          newAccount = segs[i];
        } else {
          newAccount = newAccount + "-" + segs[i];
        }
      }
    }
    
    if(debug) integrationLogger.debug("Oracle GL Account "+newAccount);
    integrationLogger.debug("Leaving ERPOutExt.getORAGLAccount");
    return newAccount;
  }
  /**
   * Called to determine if a Vendor and Site can be selected for PO or Invoice
   * @param MboRemote, PO or Invoice
   * @param boolean, True if using Purchasing.
   * @param boolean, True if using payment.
   * @exception MXException, RemoteException
   */  
  public void checkVendor(MboRemote poinvoice, String orgUnit, boolean isPurchSite, boolean isPaySite)
    throws MXException, RemoteException
  {
    // Uses the COMPANIES relationship by default.
    checkVendor(poinvoice, orgUnit, isPurchSite, isPaySite, "COMPANIES");
  }
  /**
   * Called to determine if a Vendor and Site can be selected for PO or Invoice
   * @param MboRemote, PO or Invoice
   * @param boolean, True if using Purchasing.
   * @param boolean, True if using payment.
   * @param String, Companies Relationship
   * @exception MXException, RemoteException
   */  
  public void checkVendor(MboRemote poinvoice, String orgUnit, boolean isPurchSite, boolean isPaySite, String pCompanyRel)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPOutExt.checkVendor");
    String vendor = poinvoice.getString("VENDOR");
    // The vendor code must be the org unit followed by a hyphen. With org unit "204", for example,
    // "204-1001" passes but "2041001" and "205-1001" raise oa-invalidvendorsite.
    if(vendor.indexOf('-')!=-1 && vendor.substring(0,vendor.indexOf('-')).equals(orgUnit)){
      MboRemote company = poinvoice.getMboSet(pCompanyRel).moveFirst();
      // With no related company record, no further check is made and the vendor is accepted.
      if(company != null){
        // Only companies owned by OA are allowed. After that, each requested site role must also
        // be flagged on the company.
        if(!company.getString("OWNERSYSID").equals("OA")){
          throw new MXApplicationException("iface","oa-invalidvendor");
        } else {
          if(isPurchSite && !company.getBoolean("OA_PURCHSITE_FLG")){
            throw new MXApplicationException("iface","oa-nopurchsite");
          }
          if(isPaySite && !company.getBoolean("OA_PAYSITE_FLG")){
            throw new MXApplicationException("iface","oa-nopaysite");
          }
        }
      }
    } else {
      throw new MXApplicationException("iface","oa-invalidvendorsite");
    }
    integrationLogger.debug("Leaving ERPOutExt.checkVendor");
  }
  /**
   * Retreive Item ExternalRefID from POLINE or INVOICELINE object related to ITEM
   * You must validate that the ITEM domain exist before calling this method.
   * 
   * @param MboRemote LMbo Item Line Object
   * @return Item ExternalRefID
   * @exception MXException, RemoteException
   */ 
  public String getItemExtRefID(MboRemote pLine)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPOutExt.getItemExtRefID");
    String externalRefId = null;
    // Only an item owned by OA yields a reference. An item from another system, or no item at all,
    // gives null.
    MboRemote itemMbo = pLine.getMboSet("ITEM").moveFirst();
    if(itemMbo != null) {
      if(itemMbo.getString("OWNERSYSID").equals("OA")) {
        externalRefId = itemMbo.getString("EXTERNALREFID");
      }
    } 
    if(debug) integrationLogger.debug("Leaving ERPOutExt.getItemExtRefID Item ExternalRefID:"+externalRefId);
    return externalRefId;
  }
  /**
   * returns the TASK mbo
   * @param String, siteid
   * @param String, fincntrl id
   * @return MboRemote, the FINCNTRL record of the task
   * @exception MXException, RemoteException
   */
  public MboRemote getTask(String pSiteId, String pFincntrlId)   
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPOutExt.getTask");
    // Matches the financial control by site and id. If none is found, oa-notaskleveldata is
    // raised.
    SqlFormat sqf= new SqlFormat(getUserInfo(),"siteid = :1 and fincntrlid = :2");
    sqf.setObject(1,"FINCNTRL","SITEID",pSiteId);
    sqf.setObject(2,"FINCNTRL","FINCNTRLID",pFincntrlId);
    MboSetRemote fincntrlSet = MXServer.getMXServer().getMboSet("FINCNTRL",getUserInfo());
    fincntrlSet.setWhere(sqf.format());
    MboRemote fincntrl = fincntrlSet.moveFirst();
    fincntrlSet.close();
    if(fincntrl == null){
      throw new MXApplicationException("iface","oa-notaskleveldata");
    }
    integrationLogger.debug("Leaving ERPOutExt.getTask");
    return fincntrl;
  }
  /**
   * returns the TASK mbo
   * @param MboRemote, pLine Line with Task External Ref ID
   * @return MboRemote, the FINCNTRL record of the task
   * @exception MXException, RemoteException
   */
  public MboRemote getTask(MboRemote pLine)   
    throws MXException, RemoteException
  {
    return getTask(pLine.getString("SITEID"), pLine.getString("FINCNTRLID"));
  }
  /**
   * Retreive the external project id of the project level record for pProjectId
   * 
   * @param string pSiteId, site ID.
   * @param string pProjectId, MAXIMO project id.
   * @return String, the external project id
   * @exception MXException, RemoteException
   */ 
  public String getProjectID(String pSiteId, String pProjectId)   
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPOutExt.getProjectID");
    // "taskid is null" restricts the match to the project-level row rather than one of its tasks.
    SqlFormat sqf= new SqlFormat(getUserInfo(),"siteid = :1 and projectid = :2 and taskid is null");
    sqf.setObject(1,"FINCNTRL","SITEID",pSiteId);
    sqf.setObject(2,"FINCNTRL","PROJECTID",pProjectId);
    MboSetRemote fincntrlSet = MXServer.getMXServer().getMboSet("FINCNTRL",getUserInfo());
    fincntrlSet.setWhere(sqf.format());
    MboRemote fincntrl = fincntrlSet.moveFirst();
    fincntrlSet.close();
    if(fincntrl == null){
      throw new MXApplicationException("iface","oa-noprojectleveldata");
    }
    integrationLogger.debug("Leaving ERPOutExt.getProjectID");
    return fincntrl.getString("EXTERNALREFID");
  }
  /**
   * Fill the flatdata attributes for Oracle Project(TASK) and Task
   * @param StructureData, StructureData object used to create the XML
   * @param MboRemote, pLine Line with Task External Ref ID
   * @exception MXException, RemoteException
   */ 
  public void setProjTask(StructureData pStructureData,MboRemote pLine) 
    throws MXException, RemoteException 
  {
    integrationLogger.debug("Entering ERPOutExt.setProjTask");
    
    // Both lookups throw when no row matches, so neither attribute is set unless the task and its
    // project-level row both exist.
    MboRemote taskFincntrl = getTask(pLine);
    // The task's own external id becomes the Oracle task. The project comes from the project-level
    // row that shares its PROJECTID.
    String taskid = taskFincntrl.getString("EXTERNALREFID");
    String projectid = getProjectID(pLine.getString("SITEID"), taskFincntrl.getString("PROJECTID"));
  
    pStructureData.setCurrentData("OA_PROJECTID", projectid);
    pStructureData.setCurrentData("OA_TASKID", taskid);
    integrationLogger.debug("Leaving ERPOutExt.setProjTask");
  }
  /**
   * Determine the Oracle Expenditure Type
   * @param String, item number
   * @return String, the expenditure type
   * @exception MXException
   */ 
  public String getExpendType(String pItemNum) 
    throws MXException 
  {
    if(debug) integrationLogger.debug("Entering ERPOutExt.GetExpendType ITEMNUM:"+pItemNum);
    
    String expendtype = null;
    // RESLEVELITEM "1" uses the configured EXPENDITEM for every line, and "2" uses the item number
    // itself. A line without an item always takes EXPENDITEM. Any other setting returns null.
    String resLevelItem = getMaxIfaceControl().getValueControl(getExtSystem(), "RESLEVELITEM");
        
    if(resLevelItem.equals("1") || pItemNum == null || pItemNum.length() == 0){
      expendtype = getMaxIfaceControl().getValueControl(getExtSystem(), "EXPENDITEM");       
    } else if(resLevelItem.equals("2")){
      expendtype = pItemNum;
    }
        
    if(debug) integrationLogger.debug("Leaving ERPOutExt.GetExpendType Expenditure Type:"+expendtype);
    return expendtype;
  }
  /** 
   * Returns the corresponding Oracle value of the given Maximo value when Multisite is not on 
   * @param string pMaximo, the Maximo value 
   * @return String, the corresponding Oracle value
   * @exception MXException
   */  
  public String getXREFValue(String pDomain, String pMaximo)
    throws MXException
  {
    // The true flag selects the Maximo-to-Oracle direction of the shared lookup.
    return getXREFValue(pDomain, pMaximo, true);
  }
  /** 
   * Returns the corresponding Oracle value of the given Maximo value when Multisite is on 
   *
   * @param string pDomain, the domain needed to apply xref
   * @param string pOrgID, the org ID
   * @param string pSiteID, the site ID
   * @param string pMaximo, the Maximo value 
   * @return String, the corresponding value
   * @exception MXException
   */  
  public String getXREFValue(String pDomain, String pOrgID, String pSiteID, String pMaximo)
    throws MXException
  {
    return getXREFValue(pDomain, pOrgID, pSiteID, pMaximo, true);
  }
  /**
   * Split Maximo bin number into subinventory and locator id, set those attributes in structure
   * @param StructureData, StructureData object used to create the XML
   * @param String, bin number.
   * @return void
   * @exception MXException
   */  
  public void splitBinNum(StructureData pStructureData, String pBinNumber, String pOrgId, String pSiteId)
    throws MXException
  {
    if(debug) integrationLogger.debug("Entering ERPOutExt.splitBinNum Bin Number: "+pBinNumber);
        
    // The separator is configured per organization and site.
    String delimeter = getMaxIfaceControl().getValueControl(getExtSystem(), "SUBLOCDEL",pOrgId,pSiteId);
        
    String subinventory = null;
    String locatorId = null;
    
    // Splits at the last delimiter only. With ".", for example, "STORE.A.1" gives subinventory
    // "STORE.A" and locator "1". Without a delimiter, the whole value is the subinventory and the
    // locator is null.
    int pos1 = pBinNumber.lastIndexOf(delimeter);
    if (pos1 == -1) 
      subinventory = pBinNumber;
    else {
      subinventory = pBinNumber.substring(0, pos1);
      locatorId = pBinNumber.substring(pos1+1);
    }
    
    pStructureData.setCurrentData("OA_SUBINV_CODE", subinventory);
    pStructureData.setCurrentData("OA_LOCATOR_ID", locatorId);

    if(debug) integrationLogger.debug("Leaving ERPOutExt.splitBinNum subinventory: "+subinventory+" locatorId:"+locatorId);
  }                                    
  /**
   * Retreive the CONTRACTLINENUM of the contract line referenced by this line.
   * @param string MboRemote pLine, to get the attribute.
   * @return String
   * @exception MXException, RemoteException
   */
  public String getContractLineNum(MboRemote pLine)
    throws MXException, RemoteException
  { 
    integrationLogger.debug("Entering ERPOutExt.getContractLineNum");
    String contractLineNum = null; 
    MboRemote contractLine = pLine.getMboSet("CONTRACTREFLINE").moveFirst();
    if(contractLine != null) {
      // The numeric line number is sent as text. It is null when the line references no contract
      // line.
      contractLineNum = new Long(contractLine.getLong("CONTRACTLINENUM")).toString();
    }
    if(debug) integrationLogger.debug("Leaving ERPOutExt.getContractLineNum contractLineNum  = "+contractLineNum);
    return contractLineNum;
  }
  /**
   * Retreive the OWNERSYSID of the related INVENTORY, or of the related ITEM
   * when there is no inventory; defaults to Maximo when none is set.
   * 
   * @param MboRemote LMbo Item Line Object
   * @return OwnerSysId
   * @exception MXException, RemoteException
   */ 
  public String getOwnersysid(MboRemote pLine)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPOutExt.getOwnersysid");
    String ownerSysId = null;
    
    // Inventory ownership takes priority. The item is consulted only when no inventory row is
    // related.
    MboRemote inventory = pLine.getMboSet("INVENTORY").moveFirst();
    if(inventory != null) {
      ownerSysId = inventory.getString("OWNERSYSID");
    } else {
      MboRemote itemMbo = pLine.getMboSet("ITEM").moveFirst();
      if(itemMbo != null) {
        ownerSysId = itemMbo.getString("OWNERSYSID");
      }
    }
    
    // A missing or blank owner defaults to "M".
    if(ownerSysId == null || ownerSysId.trim().equals("")){
      ownerSysId = "M";
    } 
    if(debug) integrationLogger.debug("Leaving ERPOutExt.getOwnersysid OwnerSysId:"+ownerSysId);
    return ownerSysId;
  }  

}
