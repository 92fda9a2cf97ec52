/* Stand-in of the host platform (not the host's code): one row of a set; setValue changes are written when its transaction is saved. */
package psdi.mbo;

import java.util.LinkedHashMap;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * One loaded row, kept as a map of upper-case column names, whose setValue changes sit apart from
 * the loaded values until save writes them all in one update keyed on the <NAME>ID column.
 */
public class MboRemote
{
    private final MboSetRemote set;
    private final Map<String, Object> values;
    private final MboRemote owner;
    private final Map<String, Object> changes = new LinkedHashMap<>();

    MboRemote(MboSetRemote set, Map<String, Object> values, MboRemote owner)
    {
        this.set = set;
        this.values = values;
        this.owner = owner;
    }

    private Object get(String attributeName)
    {
        String key = attributeName.toUpperCase();
        return changes.containsKey(key) ? changes.get(key) : values.get(key);
    }

    /** The value as text; null gives "". */
    public String getString(String attributeName)
    {
        Object value = get(attributeName);
        return value == null ? "" : value.toString();
    }

    public boolean getBoolean(String attributeName)
    {
        Object value = get(attributeName);
        if (value instanceof Boolean)
            return (Boolean) value;
        String text = getString(attributeName).trim();
        return text.equals("1") || text.equalsIgnoreCase("Y") || text.equalsIgnoreCase("true");
    }

    public int getInt(String attributeName)
    {
        return (int) getLong(attributeName);
    }

    public long getLong(String attributeName)
    {
        Object value = get(attributeName);
        if (value instanceof Number)
            return ((Number) value).longValue();
        return isNull(attributeName) ? 0 : Long.parseLong(getString(attributeName).trim());
    }

    public boolean isNull(String attributeName)
    {
        return getString(attributeName).isEmpty();
    }

    /** The related set of the MAXRELATIONSHIP row of this object with that name. */
    public MboSetRemote getMboSet(String relationshipName) throws MXException
    {
        for (Map<String, Object> row : MXServer.getMXServer().select(
                "select CHILD, WHERECLAUSE from MAXRELATIONSHIP where PARENT = ? and NAME = ?", set.getName(), relationshipName))
            return new MboSetRemote((String) row.get("CHILD"), this, (String) row.get("WHERECLAUSE"));
        throw new MXSystemException("system", "norelationship", new String[] {set.getName(), relationshipName});
    }

    public MboRemote getOwner()
    {
        return owner;
    }

    /**
     * Stores 1 or 0 and runs no field validation, access check or action, unlike Maximo, whose
     * setValue validates the attribute and can throw.
     */
    public void setValue(String attributeName, boolean value)
    {
        changes.put(attributeName.toUpperCase(), value ? 1 : 0);
        set.changed(this);
    }

    /** The value as it was loaded. */
    public InitialValue getMboInitialValue(String attributeName)
    {
        Object value = values.get(attributeName.toUpperCase());
        return new InitialValue(value == null ? "" : value.toString());
    }

    void save() throws MXException
    {
        StringBuilder sql = new StringBuilder("update " + set.getName() + " set ");
        Object[] params = new Object[changes.size() + 1];
        int i = 0;
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            sql.append(i == 0 ? "" : ", ").append(change.getKey()).append(" = ?");
            params[i++] = change.getValue();
        }
        params[i] = values.get(set.getName() + "ID");
        MXServer.getMXServer().update(sql + " where " + set.getName() + "ID = ?", params);
    }

    public static class InitialValue
    {
        private final String value;

        InitialValue(String value)
        {
            this.value = value;
        }

        public String asString()
        {
            return value;
        }
    }
}
