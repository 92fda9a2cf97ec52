/*
 * Prepares an inbound Oracle inventory issue by translating SITEID and then deriving everything
 * else from that translated site. The org and item set come from the site service, and an issue
 * type is mapped through the ISSUETYP translator. When a GENSTORE control is set, STORELOC is
 * filled in from a matching inventory reservation.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;

import psdi.app.site.SiteServiceRemote;
import psdi.iface.mic.StructureData;
import psdi.iface.proc.MaxIfaceControl;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Do the following:
 * 1. get the siteid
 * 2. get the itemsetid
 * 3. get the issuetype
 * 4. get the location
 * 5. get the binnum
 * 6. remove the enterby
 * 7. set the ownersysid and sourcesysid.
 */
public class InvIssueInExt
extends ERPInExt 
{
    public StructureData setDataIn( StructureData irData )
    throws MXException, RemoteException {
        integrationLogger.debug("IssuesInExt: Entering setDataIn");
        MaxIfaceControl controls = getMaxIfaceControl();
        String vIssueType = "";
        
        if( debug ){
            integrationLogger.debug("REQUESTNUM: "+irData.getCurrentData("REQUESTNUM")); 
            integrationLogger.debug("REFWO: "+irData.getCurrentData("REFWO"));
            integrationLogger.debug("GLDEBITACCT: "+irData.getCurrentData("GLDEBITACCT"));
            integrationLogger.debug("ISSUETYPE: "+irData.getCurrentData("ISSUETYPE"));
        }
        
        // The translated site drives the org lookup, the controls, the reservation query and the
        // bin delimiter, so this step must come first.
        String vSiteId = getXREFValue("SITEXREF",irData.getCurrentData("SITEID"));
        irData.setCurrentData("SITEID",vSiteId);
        
        SiteServiceRemote siteSvcRem = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
        String vOrgId = siteSvcRem.getOrgForSite(vSiteId,getUserInfo());
        String vItemSetId = siteSvcRem.getItemSetIdForOrg(getUserInfo(),vOrgId);
        irData.setCurrentData("ITEMSETID",vItemSetId);
        String issueType = irData.getCurrentData("ISSUETYPE");
        // A blank or missing issue type is left as sent and not translated.
        if(issueType != null && !issueType.trim().equals("")){
            vIssueType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ISSUETYP",issueType,vSiteId,vOrgId);
            irData.setCurrentData("ISSUETYPE",vIssueType);
        }
        String vGenStore = controls.getValueControl(getExtSystem(),"GENSTORE",vOrgId,vSiteId);
        // The reservation lookup runs only when GENSTORE has a non-blank value for this org and
        // site.
        if(vGenStore!=null && !vGenStore.trim().equals("") ) {
            boolean isWoOrResPresent = true;
            SqlFormat sqf = null;          
            String refWo = irData.getCurrentData("REFWO");
            String reqNum = irData.getCurrentData("REQUESTNUM");
            
            // REFWO takes precedence over REQUESTNUM. A work order match also filters on ITEMNUM,
            // while a request match uses only the site and request number. If both are sent, only
            // the work order query is used.
            if(refWo !=null && !refWo.trim().equals("")) {
                sqf= new SqlFormat(getUserInfo(),"siteid = :1 and wonum = :2 and itemnum= :3"); 
                sqf.setObject(1,"INVRESERVE","SITEID",vSiteId);
                sqf.setObject(2,"INVRESERVE","WONUM",refWo);
                sqf.setObject(3,"INVRESERVE","ITEMNUM",irData.getCurrentData("ITEMNUM"));
            } else if( reqNum != null && !reqNum.trim().equals("") ) {
                sqf= new SqlFormat(getUserInfo(),"siteid = :1 and requestnum = :2");
                sqf.setObject(1,"INVRESERVE","SITEID",vSiteId);
                sqf.setObject(2,"INVRESERVE","REQUESTNUM",reqNum);
            } else {
                // With neither reference present, no query is built and STORELOC keeps its
                // incoming value.
                isWoOrResPresent = false;
            }
            
            if (isWoOrResPresent){
                MboSetRemote invresSet = getMboSet("INVRESERVE");
                invresSet.setWhere(sqf.format());
                // Only the first reservation the set returns is used. If none matches, STORELOC is
                // left unchanged.
                MboRemote invReserve = invresSet.moveFirst();          
                
                if (invReserve != null){
                    irData.setCurrentData("STORELOC",invReserve.getString("LOCATION"));          
                }
            }
        }
        // The last hyphen in BINNUM becomes the SUBLOCDEL delimiter of the translated site's org.
        irData.setCurrentData("BINNUM", convertBin(irData.getCurrentData("BINNUM"), vSiteId));
        irData.setCurrentData("OWNERSYSID","OA");
        irData.setCurrentData("SOURCESYSID","OA");
        
        // ENTERBY is removed only when isValueControlNull reports the GENUSR control for this org
        // as set.
        if(!isValueControlNull("GENUSR", vOrgId, null)) {
            irData.removeFromCurrentData("ENTERBY");
        }
        integrationLogger.debug("IssuesInExt: Leaving setDataIn");
        return irData;
    }
}
