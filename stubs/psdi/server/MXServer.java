/*
 * Stand-in of the host platform (not the host's code): the server, one per JVM, over one H2
 * database whose JDBC URL is the setting host.db.url (default: an in-memory database).
 */
package psdi.server;

import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;

import psdi.app.financial.FinancialServiceRemote;
import psdi.app.site.SiteServiceRemote;
import psdi.mbo.DataDictionary;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A single shared server over one JDBC connection: queries come back as lists of column-name maps,
 * and site, org and global rows are resolved by taking the first level that has any.
 */
public class MXServer
{
    private static MXServer server;

    private final Connection connection;

    private MXServer(Connection connection)
    {
        this.connection = connection;
    }

    public static synchronized MXServer getMXServer()
    {
        if (server == null) {
            try {
                server = new MXServer(DriverManager.getConnection(
                        System.getProperty("host.db.url", "jdbc:h2:mem:host;DB_CLOSE_DELAY=-1")));
            } catch (SQLException e) {
                throw new IllegalStateException("host database: " + e.getMessage(), e);
            }
        }
        return server;
    }

    /**
     * Ignores the user and never checks that the object exists, unlike Maximo, which applies the
     * user's security and throws for an unknown object.
     */
    public MboSetRemote getMboSet(String name, UserInfo userInfo)
    {
        return new MboSetRemote(name, null, null);
    }

    /**
     * Only SITE and FINANCIAL are known here, and any other name throws, unlike Maximo, which
     * registers many more services.
     */
    public Object lookup(String service) throws MXException
    {
        if (service.equals("SITE"))
            return new SiteServiceRemote();
        if (service.equals("FINANCIAL"))
            return new FinancialServiceRemote();
        throw new MXSystemException("system", "noservice", new String[] {service});
    }

    /** The organization of a site (SITE), or null. */
    public String getOrganization(String siteId) throws MXException
    {
        return selectValue("select ORGID from SITE where SITEID = ?", siteId);
    }

    public DataDictionary getMaximoDD()
    {
        return new DataDictionary();
    }

    public MessageCache getMaxMessageCache()
    {
        return new MessageCache();
    }

    public Date getDate()
    {
        return new Date();
    }

    /** Runs a SQL script on the database. */
    public void runScript(Reader script) throws MXException
    {
        try {
            RunScript.execute(connection, script);
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    /** The rows of a query, each a map from upper-case column name to value; params are bound. */
    public List<Map<String, Object>> select(String sql, Object... params) throws MXException
    {
        try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (result.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++)
                    row.put(meta.getColumnLabel(i).toUpperCase(), result.getObject(i));
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    /** The first column of the first row of a query, as text, or null. */
    public String selectValue(String sql, Object... params) throws MXException
    {
        List<Map<String, Object>> rows = select(sql, params);
        Object value = rows.isEmpty() ? null : rows.get(0).values().iterator().next();
        return value == null ? null : value.toString();
    }

    public void update(String sql, Object... params) throws MXException
    {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw sqlError(e);
        }
    }

    /**
     * The rows of a table that match the where clause at the first level that has any: rows of
     * the site (and org), then of the org alone, then of neither.
     */
    public List<Map<String, Object>> selectFirstLevel(String table, String where, String orgId, String siteId,
            Object... params) throws MXException
    {
        String sql = "select * from " + table + " where " + where + " and ";
        if (siteId != null) {
            List<Map<String, Object>> rows = select(sql + "SITEID = ?", with(params, siteId));
            if (!rows.isEmpty())
                return rows;
        }
        if (orgId != null) {
            List<Map<String, Object>> rows = select(sql + "ORGID = ? and SITEID is null", with(params, orgId));
            if (!rows.isEmpty())
                return rows;
        }
        return select(sql + "ORGID is null and SITEID is null", params);
    }

    private static Object[] with(Object[] params, Object last)
    {
        Object[] all = Arrays.copyOf(params, params.length + 1);
        all[params.length] = last;
        return all;
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            statement.setObject(i + 1, params[i]);
        return statement;
    }

    private static MXException sqlError(SQLException e)
    {
        return new MXSystemException("system", "sql", new String[] {e.getMessage()});
    }

    /** The messages of MAXMESSAGES. */
    public static class MessageCache
    {
        public Message getMessage(String group, String key) throws MXException
        {
            return new Message(getMXServer().selectValue(
                    "select VALUE from MAXMESSAGES where MSGGROUPNAME = ? and MSGKEY = ?", group, key));
        }
    }

    public static class Message
    {
        private final String text;

        Message(String text)
        {
            this.text = text;
        }

        public String getMessage()
        {
            return text;
        }
    }
}
