/*
 * Stand-in of the host platform (not the host's code): one record of a message, a jdom element
 * in the integration namespace, and a current element that starts at the record.
 */
package psdi.iface.mic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class StructureData
{
    public static final Namespace NAMESPACE = Namespace.getNamespace("http://www.mro.com/mx/integration");

    private final Element record;
    private Element current;

    public StructureData(Element record)
    {
        this.record = record;
        this.current = record;
    }

    /** The text of the current element's child, or null when absent or empty. */
    public String getCurrentData(String name)
    {
        return text(current, name);
    }

    public Element getCurrentData()
    {
        return current;
    }

    public String getCurrentDataAsString(String name)
    {
        return getCurrentData(name);
    }

    public int getCurrentDataAsInt(String name)
    {
        return (int) getCurrentDataAsLong(name);
    }

    public long getCurrentDataAsLong(String name)
    {
        return isCurrentDataNull(name) ? 0 : Long.parseLong(getCurrentData(name).trim());
    }

    public double getCurrentDataAsDouble(String name)
    {
        return isCurrentDataNull(name) ? 0 : Double.parseDouble(getCurrentData(name).trim());
    }

    public boolean getCurrentDataAsBoolean(String name)
    {
        String value = isCurrentDataNull(name) ? "" : getCurrentData(name).trim();
        return value.equals("1") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true");
    }

    /** Sets the child's text, adding the child when absent; null leaves it empty. */
    public void setCurrentData(String name, String value)
    {
        Element child = current.getChild(name, NAMESPACE);
        if (child == null)
            current.addContent(child = new Element(name, NAMESPACE));
        child.setText(value == null ? "" : value);
    }

    public void setCurrentData(String name, int value)
    {
        setCurrentData(name, String.valueOf(value));
    }

    public void setCurrentData(String name, double value)
    {
        setCurrentData(name, String.valueOf(value));
    }

    public void setCurrentData(String name, Date value)
    {
        setCurrentData(name, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(value));
    }

    public void setCurrentDataNull(String name)
    {
        setCurrentData(name, (String) null);
    }

    /** True when the child is absent or empty. */
    public boolean isCurrentDataNull(String name)
    {
        return getCurrentData(name) == null;
    }

    public boolean isInCurrentData(String name)
    {
        return current.getChild(name, NAMESPACE) != null;
    }

    public void removeFromCurrentData(String name)
    {
        current.removeChild(name, NAMESPACE);
    }

    /** The current element's children of that name: jdom's live list. */
    public List getChildrenData(String name)
    {
        return current.getChildren(name, NAMESPACE);
    }

    public void setAsCurrent(List elements, int index)
    {
        current = (Element) elements.get(index);
    }

    public void setParentAsCurrent()
    {
        current = current.getParentElement();
    }

    public String getParentData(String name)
    {
        return text(current.getParentElement(), name);
    }

    public void removeChildData(String name, int index)
    {
        getChildrenData(name).remove(index);
    }

    /** The current element's action attribute, "" when it has none. */
    public String getCurrentAction()
    {
        return current.getAttributeValue("action", "");
    }

    public boolean isGLDataNull(String column)
    {
        return isCurrentDataNull(column);
    }

    public String getGL(String column)
    {
        return getCurrentData(column);
    }

    public void setGL(String column, String value)
    {
        setCurrentData(column, value);
    }

    /** Puts the segments under the column, a GLCOMP child each, with its glorder. */
    public void setGL(String column, String[] segments)
    {
        setCurrentData(column, (String) null);
        Element gl = current.getChild(column, NAMESPACE);
        for (int i = 0; i < segments.length; i++)
            gl.addContent(new Element("GLCOMP", NAMESPACE).setAttribute("glorder", String.valueOf(i)).setText(segments[i]));
    }

    /** The row of the table named like the current element, by its {@code <NAME>ID}. */
    public MboRemote getCurrentMbo() throws MXException
    {
        return mbo(current);
    }

    private MboRemote mbo(Element element) throws MXException
    {
        String id = text(element, element.getName() + "ID");
        MboRemote owner = element == record ? null : mbo(element.getParentElement());
        return id == null ? null : new MboSetRemote(element.getName(), owner, null).getMboForUniqueId(Long.parseLong(id.trim()));
    }

    private static String text(Element element, String name)
    {
        String text = element.getChildText(name, NAMESPACE);
        return text == null || text.isEmpty() ? null : text;
    }
}
