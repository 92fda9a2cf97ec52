/*
 * Maps an inbound purchase order structure, header then each POLINE child, from external values to
 * the values the system uses before it is processed. The header runs first, because the line loop
 * reads the already-mapped ORGID and SITEID through getParentData. Each line is made current in
 * turn with setAsCurrent, and the header is made current again at the end so the caller gets the
 * structure positioned on the header.
 */
package psdi.iface.oa11i;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.site.SiteServiceRemote;
import psdi.iface.mic.StructureData;
import psdi.mbo.Translate;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class POInExt extends ERPInExt
{

    public StructureData setDataIn(StructureData irData)
        throws MXException, RemoteException
    {
        integrationLogger.debug("Entering POInExt.setDataIn");
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        if(debug)
            integrationLogger.debug("PONUM: " + irData.getCurrentData("PONUM"));
        if(debug)
            integrationLogger.debug("STATUSIFACE: " + irData.getCurrentData("STATUSIFACE"));
        if(debug)
            integrationLogger.debug("STATUS: " + irData.getCurrentData("STATUS"));
        if(debug)
            integrationLogger.debug("POTYPE: " + irData.getCurrentData("POTYPE"));
        // The operating unit column, when one is configured, receives SITEID before the site
        // cross-reference runs, so it keeps the incoming site value.
        String domainAttribute = getOPUnitCol("PO", "OFOPUNIT");
        if(domainAttribute != null && !domainAttribute.equals(""))
            irData.setCurrentData(domainAttribute, irData.getCurrentData("SITEID"));
        if(debug)
            integrationLogger.debug("domainAttribute: " + domainAttribute + " SITEID: " + irData.getCurrentData("SITEID"));
        // ORGID and SITEID are mapped first because the status and type lookups below take the
        // mapped values as their org and site keys.
        irData.setCurrentData("ORGID", getXREFValue("ORGXREF", irData.getCurrentData("ORGID")));
        if(debug)
            integrationLogger.debug("ORGID: " + irData.getCurrentData("ORGID"));
        irData.setCurrentData("SITEID", getXREFValue("SITEXREF", irData.getCurrentData("SITEID")));
        if(debug)
            integrationLogger.debug("SITEID: " + irData.getCurrentData("SITEID"));
        if(debug)
            integrationLogger.debug("STATUS before Setting: " + irData.getCurrentData("STATUS"));
        irData.setCurrentData("STATUS", getXREFValue("POSTATUSXREF", irData.getCurrentData("ORGID"), irData.getCurrentData("SITEID"), irData.getCurrentData("STATUS")));
        if(debug)
            integrationLogger.debug("STATUS after setting: " + irData.getCurrentData("STATUS"));
        // A missing POTYPE is left null rather than being passed to the cross-reference.
        if(!irData.isCurrentDataNull("POTYPE"))
            irData.setCurrentData("POTYPE", getXREFValue("POTYPEXREF", irData.getCurrentData("ORGID"), irData.getCurrentData("SITEID"), irData.getCurrentData("POTYPE")));
        // A missing exchange date defaults to the current server date.
        if(irData.isCurrentDataNull("EXCHANGEDATE"))
            irData.setCurrentData("EXCHANGEDATE", new Date(((AppService)getMboServer()).getMXServer().getDate().getTime()));
        if(debug)
            integrationLogger.debug("EXCHANGEDATE after setting: " + irData.getCurrentData("EXCHANGEDATE"));
        // When the GENUSR control has a value for the org, the incoming CHANGEBY is dropped.
        if(!isValueControlNull("GENUSR", irData.getCurrentData("ORGID"), null))
            irData.removeFromCurrentData("CHANGEBY");
        List linesData = irData.getChildrenData("POLINE");
        // If there are no lines, the current position never moves, so the header stays current
        // without calling setParentAsCurrent.
        if(linesData != null && linesData.size() > 0)
        {
            for(int i = 0; i < linesData.size(); i++)
            {
                irData.setAsCurrent(linesData, i);
                if(debug)
                    integrationLogger.debug("POLINENUM: " + irData.getCurrentData("POLINENUM"));
                if(debug)
                    integrationLogger.debug("ITEMNUM: " + irData.getCurrentData("ITEMNUM"));
                if(debug)
                    integrationLogger.debug("STORELOC: " + irData.getCurrentData("STORELOC"));
                // The SERVICE test uses the incoming line type, before translation. Both fields
                // are set null only when neither ORDERQTY nor UNITCOST was sent. If either one is
                // present, both are left as they are.
                if(!irData.isCurrentDataNull("LINETYPE") && irData.getCurrentData("LINETYPE").equals("SERVICE") && !irData.isInCurrentData("ORDERQTY") && !irData.isInCurrentData("UNITCOST"))
                {
                    irData.setCurrentDataNull("ORDERQTY");
                    irData.setCurrentDataNull("UNITCOST");
                }
                String linetype = "";
                // Lines tied to a PR or already on an existing PO keep their item details
                if((irData.isCurrentDataNull("PRNUM") || irData.isCurrentDataNull("PRLINENUM")) && !isPOExist(irData.getParentData("PONUM"), irData.getCurrentData("POLINENUM"), irData.getParentData("SITEID")))
                {
                    if(!irData.isCurrentDataNull("LINETYPE"))
                    {
                        // A new line without both PR references has its LINETYPE passed through
                        // the translator, keyed by the header's site and org.
                        linetype = translator.toExternalDefaultValue("LINETYPE", irData.getCurrentData("LINETYPE"), irData.getParentData("SITEID"), irData.getParentData("ORGID"));
                        irData.setCurrentData("LINETYPE", linetype);
                    }
                } else
                {
                    // A line with both PRNUM and PRLINENUM, or one that already exists on the PO,
                    // loses its item fields, so the incoming values are not applied to it.
                    irData.removeFromCurrentData("LINETYPE");
                    irData.removeFromCurrentData("ISSUE");
                    irData.removeFromCurrentData("ITEMNUM");
                    irData.removeFromCurrentData("STORELOC");
                }
                // Every line is pointed at the header's mapped site.
                irData.setCurrentData("TOSITEID", irData.getParentData("SITEID"));
                if(debug)
                    integrationLogger.debug("LINETYPE: " + irData.getCurrentData("LINETYPE"));
                if(debug)
                    integrationLogger.debug("ISSUE: " + irData.getCurrentData("ISSUE"));
                if(debug)
                    integrationLogger.debug("ITEMNUM: " + irData.getCurrentData("ITEMNUM"));
                if(debug)
                    integrationLogger.debug("STORELOC: " + irData.getCurrentData("STORELOC"));
                // Same GENUSR rule as the header's CHANGEBY, applied here to the line's ENTERBY.
                if(!isValueControlNull("GENUSR", irData.getParentData("ORGID"), null))
                    irData.removeFromCurrentData("ENTERBY");
                // The item set is looked up again for every line, but each lookup uses the
                // header's org, so every line gets the same ITEMSETID.
                String itemSetId = ((SiteServiceRemote)MXServer.getMXServer().lookup("SITE")).getItemSetIdForOrg(getUserInfo(), irData.getParentData("ORGID"));
                irData.setCurrentData("ITEMSETID", itemSetId);
            }

            // This puts the header back as current data, so the caller does not get the structure
            // positioned on the last line.
            irData.setParentAsCurrent();
        }
        integrationLogger.debug("Leaving POInExt.setDataIn");
        return irData;
    }
}
