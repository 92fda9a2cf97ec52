/*
 * Stand-in of the host platform (not the host's code): the start. Runs host.sql and each script,
 * reads the message (its root element wraps one record), creates the processing class by name,
 * hands it its context, calls setDataIn or setDataOut, saves the transaction and prints the
 * message. An MXException prints its group, key and params, and the exit code is 1.
 *
 * Usage: <in|out> <class> <external system> <message.xml> [script.sql ...]
 */
package psdi.iface.mic;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class Runner
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 4) {
            System.err.println("usage: <in|out> <class> <external system> <message.xml> [script.sql ...]");
            System.exit(2);
        }
        try {
            System.out.print(run(args));
        } catch (MXException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    /** Runs the class on the message as main does, and returns the message as printed. */
    public static String run(String... args) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        try (Reader hostSql = new InputStreamReader(Runner.class.getResourceAsStream("/host.sql"), "UTF-8")) {
            server.runScript(hostSql);
        }
        for (int i = 4; i < args.length; i++)
            try (Reader script = new FileReader(args[i])) {
                server.runScript(script);
            }
        Document message = new SAXBuilder().build(new File(args[3]));
        Element root = message.getRootElement();
        IntegrationExt ext = (IntegrationExt) Class.forName(args[1]).getDeclaredConstructor().newInstance();
        MXTransaction transaction = new MXTransaction();
        ext.setContext(args[2], root.getName(), args[2], root.getName(),
                new UserInfo(System.getProperty("user.name")), transaction);
        StructureData data = new StructureData((Element) root.getChildren().get(0));
        if (args[0].equals("in"))
            ext.setDataIn(data);
        else
            ext.setDataOut(data);
        transaction.save();
        return new XMLOutputter(Format.getPrettyFormat().setLineSeparator("\n")).outputString(message);
    }
}
