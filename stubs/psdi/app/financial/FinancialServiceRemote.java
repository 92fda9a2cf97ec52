/* Stand-in of the host platform (not the host's code): the financial service, over CHARTOFACCOUNTS. */
package psdi.app.financial;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.util.MXException;

public class FinancialServiceRemote extends AppService
{
    /** True when the account is in the chart of accounts of the organization. */
    public boolean validateFullGLAccount(UserInfo userInfo, String account, String orgId) throws MXException
    {
        return getMXServer().selectValue(
                "select GLACCOUNT from CHARTOFACCOUNTS where GLACCOUNT = ? and ORGID = ?", account, orgId) != null;
    }
}
