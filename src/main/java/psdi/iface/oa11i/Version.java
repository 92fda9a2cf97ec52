/*
 * Builds the adapter's release text from fixed parts; running main prints it.
 */
package psdi.iface.oa11i;

/**
 * ------------------------------------------------------------------------------------<br>
 * 	Description<br>
 * ------------------------------------------------------------------------------------<br>
 *  This class is used to store version information.<br>
 */

public class Version
{
    public final static String productName =
		"Maximo Enterprise Adapter for Oracle Applications 11i";
    private final static String majorVersion = "6";
    private final static String minorVersion = "2";
    private final static String patch = "4";
    private final static String build = "$Build$";

    public static String getString()
    {
        return productName + " Release " + getVersion();
    }

    public static String getVersion()
    {
        // Joins the four parts with dots; as written this yields "6.2.4.$Build$", and getString
        // puts the product name and " Release " in front.
        return majorVersion + "." + minorVersion + "." + patch + "." + build;
    }

    public static void main(String[] args) {
        System.out.println(getString());
    }
}
