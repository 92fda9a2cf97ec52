/* Stand-in of the host platform (not the host's code): the data dictionary, over the database's tables and MAXATTRIBUTE. */
package psdi.mbo;

import psdi.server.MXServer;
import psdi.util.MXException;

public class DataDictionary
{
    public Translate getTranslator()
    {
        return new Translate();
    }

    /** The object's information, or null when there is no such table. */
    public MboSetInfo getMboSetInfo(String objectName) throws MXException
    {
        String table = MXServer.getMXServer().selectValue(
                "select TABLE_NAME from INFORMATION_SCHEMA.TABLES where TABLE_NAME = ?", objectName);
        return table == null ? null : new MboSetInfo(objectName);
    }

    public static class MboSetInfo
    {
        private final String objectName;

        MboSetInfo(String objectName)
        {
            this.objectName = objectName;
        }

        public MboValueInfo getMboValueInfo(String attributeName) throws MXException
        {
            String mlInUse = MXServer.getMXServer().selectValue(
                    "select MLINUSE from MAXATTRIBUTE where OBJECTNAME = ? and ATTRIBUTENAME = ?", objectName, attributeName);
            return new MboValueInfo("1".equals(mlInUse));
        }
    }

    public static class MboValueInfo
    {
        private final boolean mlInUse;

        MboValueInfo(boolean mlInUse)
        {
            this.mlInUse = mlInUse;
        }

        public boolean isMLInUse()
        {
            return mlInUse;
        }
    }
}
