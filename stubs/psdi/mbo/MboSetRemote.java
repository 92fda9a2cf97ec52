/*
 * Stand-in of the host platform (not the host's code): the rows of the table named like the
 * object. A relationship set is limited by the relationship's where clause, in which :ATTRIBUTE
 * binds the owner's value; setWhere adds to it.
 */
package psdi.mbo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class MboSetRemote
{
    private final String name;
    private final MboRemote owner;
    private final String relationshipWhere;
    private final Set<MboRemote> changed = new LinkedHashSet<>();
    private String where;
    private MXTransaction transaction;

    public MboSetRemote(String name, MboRemote owner, String relationshipWhere)
    {
        this.name = name;
        this.owner = owner;
        this.relationshipWhere = relationshipWhere;
    }

    public String getName()
    {
        return name;
    }

    public void setWhere(String where)
    {
        this.where = where;
    }

    /** The first row, or null when none. */
    public MboRemote moveFirst() throws MXException
    {
        List<MboRemote> rows = rows(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() throws MXException
    {
        return rows(null, null).size();
    }

    /** The row whose unique id column, {@code <NAME>ID}, has the given value, or null. */
    public MboRemote getMboForUniqueId(long id) throws MXException
    {
        List<MboRemote> rows = rows(name + "ID = ?", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void close()
    {
    }

    public void setMXTransaction(MXTransaction transaction)
    {
        this.transaction = transaction;
        transaction.add(this);
    }

    public MXTransaction getMXTransaction()
    {
        return transaction;
    }

    void changed(MboRemote mbo)
    {
        changed.add(mbo);
    }

    /** Writes the changed rows. */
    public void save() throws MXException
    {
        for (MboRemote mbo : changed)
            mbo.save();
        changed.clear();
    }

    private List<MboRemote> rows(String condition, Object value) throws MXException
    {
        StringBuilder sql = new StringBuilder("select * from " + name + " where 1 = 1");
        List<Object> params = new ArrayList<>();
        if (relationshipWhere != null) {
            Matcher matcher = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)").matcher(relationshipWhere);
            while (matcher.find())
                params.add(owner.getString(matcher.group(1)));
            sql.append(" and (").append(matcher.replaceAll("?")).append(')');
        }
        for (String clause : new String[] {where, condition})
            if (clause != null && !clause.trim().isEmpty())
                sql.append(" and (").append(clause).append(')');
        if (condition != null)
            params.add(value);
        List<MboRemote> rows = new ArrayList<>();
        for (Map<String, Object> row : MXServer.getMXServer().select(sql.toString(), params.toArray()))
            rows.add(new MboRemote(this, row, owner));
        return rows;
    }
}
