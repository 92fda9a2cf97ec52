/* Stand-in of the host platform (not the host's code): the site service, over SITE and ORGANIZATION. */
package psdi.app.site;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.util.MXException;

public class SiteServiceRemote extends AppService
{
    public String getOrgForSite(String siteId, UserInfo userInfo) throws MXException
    {
        return getMXServer().getOrganization(siteId);
    }

    public String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException
    {
        return getMXServer().selectValue("select ITEMSETID from ORGANIZATION where ORGID = ?", orgId);
    }
}
