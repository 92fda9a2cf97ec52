/* Stand-in of the host platform (not the host's code): writes values into a where clause as quoted literals. */
package psdi.mbo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;

public class SqlFormat
{
    private final String clause;
    private final Map<Integer, String> values = new HashMap<>();

    public SqlFormat(UserInfo userInfo, String clause)
    {
        this.clause = clause;
    }

    public void setObject(int position, String objectName, String attributeName, String value)
    {
        values.put(position, value);
    }

    /** The clause with each :n replaced by its value as a quoted literal. */
    public String format()
    {
        Matcher matcher = Pattern.compile(":(\\d+)").matcher(clause);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = values.get(Integer.valueOf(matcher.group(1)));
            String literal = value == null ? "null" : "'" + value.replace("'", "''") + "'";
            matcher.appendReplacement(result, Matcher.quoteReplacement(literal));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
