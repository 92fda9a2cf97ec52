/*
 * Stand-in of the host platform (not the host's code): the base of a processing class, with the
 * context that the host hands it. setDataIn and setDataOut return the data as it came.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import psdi.iface.proc.MaxIfaceControl;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class IntegrationExt
{
    protected Logger integrationLogger = LoggerFactory.getLogger("integration");
    protected boolean debug = integrationLogger.isDebugEnabled();
    protected MXTransaction mxTrans;
    private String extSystem;
    private String ifaceName;
    private String adapterType;
    private String intPointName;
    private UserInfo userInfo;

    /** Hands the class its context. */
    public void setContext(String extSystem, String ifaceName, String adapterType, String intPointName,
            UserInfo userInfo, MXTransaction mxTrans)
    {
        this.extSystem = extSystem;
        this.ifaceName = ifaceName;
        this.adapterType = adapterType;
        this.intPointName = intPointName;
        this.userInfo = userInfo;
        this.mxTrans = mxTrans;
    }

    public String getExtSystem() { return extSystem; }

    public String getIfaceName() { return ifaceName; }

    public String getAdapterType() { return adapterType; }

    public String getIntPointName() { return intPointName; }

    public UserInfo getUserInfo() { return userInfo; }

    public MaxIfaceControl getMaxIfaceControl()
    {
        return new MaxIfaceControl();
    }

    public MboSetRemote getMboSet(String name)
    {
        return MXServer.getMXServer().getMboSet(name, userInfo);
    }

    public AppService getMboServer()
    {
        return new AppService();
    }

    public StructureData setDataIn(StructureData data) throws MXException, RemoteException
    {
        return data;
    }

    public StructureData setDataOut(StructureData data) throws MXException, RemoteException
    {
        return data;
    }
}
