package psdi.iface.oa11i;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;

import psdi.iface.mic.Runner;
import psdi.util.MXException;

/** Runs a processing class the way the runner does, on data.sql and a message of src/test/resources. */
public abstract class AdapterTest
{
    /**
     * Runs the class of this package on the message, after data.sql, the adapter's script and
     * the given SQL; each pair of edits replaces text in the message.
     */
    static String run(String direction, String className, String message, String sql, String... edits) throws Exception
    {
        String xml = Files.readString(Path.of("src/test/resources", message));
        for (int i = 0; i < edits.length; i += 2) {
            assertTrue(edits[i], xml.contains(edits[i]));
            xml = xml.replace(edits[i], edits[i + 1]);
        }
        Path messageFile = Files.writeString(Files.createTempFile("message", ".xml"), xml, UTF_8);
        Path sqlFile = Files.writeString(Files.createTempFile("data", ".sql"), sql == null ? "" : sql, UTF_8);
        return Runner.run(direction, "psdi.iface.oa11i." + className, "OA", messageFile.toString(),
                "src/test/resources/data.sql", "src/main/resources/oa11i.sql", sqlFile.toString());
    }

    /** The group, key and params of the error that the run raises. */
    static String error(String direction, String className, String message, String sql, String... edits) throws Exception
    {
        try {
            run(direction, className, message, sql, edits);
        } catch (MXException e) {
            return e.getMessage();
        }
        fail("no error");
        return null;
    }

    /**
     * Asserts that the message holds each NAME=value element, NAME element or raw fragment
     * that starts with "<"; with a leading "!", that it does not.
     */
    static void assertHas(String message, String... expected)
    {
        for (String item : expected) {
            String text = item.replaceFirst("^!", "");
            String fragment = text.startsWith("<") ? text
                    : text.contains("=") ? "<" + text.replace("=", ">") + "</" + text.split("=")[0] + ">" : "<" + text + ">";
            assertThat(message, item.startsWith("!") ? not(containsString(fragment)) : containsString(fragment));
        }
    }
}
