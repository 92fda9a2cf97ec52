package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.iface.mic.IntegrationExt;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**

Common class to be used by the Oracle Applications Integration on InBound and OutBound Integration Extensions.
Holds the helpers shared by ERPInExt and ERPOutExt.

*/
public class ERPExt
  extends IntegrationExt
{
  /** 
   * Returns the cross-referenced value of the given value when Multisite is not on.
   * @param string pDomain, the domain needed to apply xref
   * @param string pValue, the value to convert
   * @param boolean pToOracle, true maps a host value to Oracle, false an Oracle value to a host value
   * @return String, the corresponding value
   * @exception MXException
   */  
  public String getXREFValue(String pDomain, String pValue, boolean pToOracle)
    throws MXException
  {
    return getXREFValue(pDomain, null, null, pValue, pToOracle);
  }

  /** 
   * Returns the cross-referenced value of the given value when Multisite is on.
   * @param string pDomain, the domain needed to apply xref
   * @param string pOrgID, the org ID
   * @param string pSiteID, the site ID
   * @param string pValue, the value to convert
   * @param boolean pToOracle, true maps a host value to Oracle, false an Oracle value to a host value
   * @return String, the corresponding value
   * @exception MXException
   */  
  public String getXREFValue(String pDomain, String pOrgID, String pSiteID, String pValue, boolean pToOracle)
    throws MXException
  {
    if(debug) integrationLogger.debug("Entering ERPExt.getXREFValue Domain: "+pDomain+" Value: "+pValue);
    // An unmapped value comes back as it was.
    String xrefValue = getMaxIfaceControl().getXREFValue(getExtSystem(), pDomain, pOrgID, pSiteID, pValue, pToOracle);
    if(debug) integrationLogger.debug("Leaving ERPExt.getXREFValue XREF Value: "+xrefValue);
    return xrefValue;
  }

  /**
   * Determine if a value control is missing or blank.
   * @param String pControl, the control name
   * @param String pOrgId, the org ID
   * @param String pSiteId, the site ID
   * @return boolean, true when the control has no value.
   * @exception MXException
   */
  public boolean isValueControlNull(String pControl, String pOrgId, String pSiteId)
    throws MXException
  {
    String value = getMaxIfaceControl().getValueControl(getExtSystem(), pControl, pOrgId, pSiteId);
    if(debug) integrationLogger.debug("ERPExt.isValueControlNull "+pControl+": "+value);
    return (value == null) || value.trim().equals("");
  }

  /**
   * Returns the name of the object's attribute whose domain is the given one.
   * @param String pObjectName, the object
   * @param String pDomainId, the domain
   * @return String, the attribute name, or null when none.
   * @exception MXException, RemoteException.
   */
  public String getOPUnitCol(String pObjectName, String pDomainId)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPExt.getOPUnitCol");
    String attributeName = null;
    SqlFormat sqf= new SqlFormat(getUserInfo(),"objectname = :1 and domainid = :2");
    sqf.setObject(1,"MAXATTRIBUTE","OBJECTNAME",pObjectName);
    sqf.setObject(2,"MAXATTRIBUTE","DOMAINID",pDomainId);
    MboSetRemote attributeSet = MXServer.getMXServer().getMboSet("MAXATTRIBUTE",getUserInfo());
    attributeSet.setWhere(sqf.format());
    MboRemote attribute = attributeSet.moveFirst();
    if (attribute != null) {
      attributeName = attribute.getString("ATTRIBUTENAME");
    }
    attributeSet.close();
    if(debug) integrationLogger.debug("Leaving ERPExt.getOPUnitCol Attribute: "+attributeName);
    return attributeName;
  }

  /**
   * Determine if Project (the FINCNTRL object) is installed.
   * @return boolean, true if installed.
   * @exception MXException, RemoteException.
   */
  public boolean isProjectInstalled()
    throws MXException, RemoteException
  {
    return MXServer.getMXServer().getMaximoDD().getMboSetInfo("FINCNTRL") != null;
  }

  /**
   * Skips the transaction unless the record's STATUS is one of the values of the list control.
   * @param StructureData pData, the record
   * @param String pControl, the list control
   * @param String pOrgId, the org ID
   * @param String pSiteId, the site ID
   * @exception MXException, RemoteException.
   */
  public void checkStatus(StructureData pData, String pControl, String pOrgId, String pSiteId)
    throws MXException, RemoteException
  {
    integrationLogger.debug("Entering ERPExt.checkStatus");
    if(debug) integrationLogger.debug("STATUS: "+pData.getCurrentData("STATUS"));
    if (!getMaxIfaceControl().isControlEqual(getExtSystem(), pControl, pOrgId, pSiteId, pData.getCurrentData("STATUS"))) {
      integrationLogger.debug("status is not in "+pControl+" - skipping transaction");
      throw new MXSystemException("iface", "skip_transaction");
    }
    integrationLogger.debug("Leaving ERPExt.checkStatus");
  }
}
