/* Stand-in of the host platform (not the host's code): a service of the server. */
package psdi.server;

public class AppService
{
    public MXServer getMXServer()
    {
        return MXServer.getMXServer();
    }
}
