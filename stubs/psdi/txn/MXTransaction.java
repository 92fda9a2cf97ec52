/* Stand-in of the host platform (not the host's code): a transaction; saving it writes the changes of the sets that joined it. */
package psdi.txn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MXTransaction
{
    private final Map<String, Object> properties = new HashMap<>();
    private final List<MboSetRemote> sets = new ArrayList<>();

    public void put(String key, Object value)
    {
        properties.put(key, value);
    }

    public void add(MboSetRemote set)
    {
        sets.add(set);
    }

    public void save() throws MXException
    {
        for (MboSetRemote set : sets)
            set.save();
    }
}
