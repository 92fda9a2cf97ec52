/*
 * Runs each inbound and outbound processing class once through AdapterTest.run, on its own message
 * from src/test/resources, and checks the printed message. assertHas checks for elements, and
 * error checks the group and key that the run raises. Each run loads data.sql, the adapter's
 * script and any extra SQL before the message is processed. Each edit pair is applied with
 * String.replace, so every occurrence of the search text changes, not just the first.
 */
package psdi.iface.oa11i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.MXServer;

/** One test a job: each class run as the runner runs it, on its own message. */
public class JobsTest extends AdapterTest
{
    @Test
    public void version() throws Exception
    {
        // Version.main prints to standard out, so the stream is swapped for a buffer and restored
        // in finally; without the restore, a failing main would leave later tests printing into
        // this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the line break and any other surrounding whitespace that the print leaves, so
        // only the product name and release text are compared.
        assertEquals(Version.productName + " Release 6.2.4.$Build$", printed.toString().trim());
    }

    @Test
    public void coaInRejectsAnotherLanguage() throws Exception
    {
        // The stored message is rejected with the skip key, which error reports as group and key
        // joined by a space; swapping the text >DE< for >EN< lets the same record through.
        assertEquals("iface skip_transaction", error("in", "COAInExt", "coa.xml", null));
        assertHas(run("in", "COAInExt", "coa.xml", null, ">DE<", ">EN<"), "GLACCOUNT=6000.200.300");
    }

    @Test
    public void glCompInKeepsAnotherLanguageOfAMultilanguageColumn() throws Exception
    {
        // With the data as loaded, the text Kosten stays on the record; setting MLINUSE to 0 on
        // every MAXATTRIBUTE row makes the same message a skip instead.
        assertHas(run("in", "GLCompInExt", "glcomp.xml", null), "COMPTEXT=Kosten");
        assertEquals("iface skip_transaction", error("in", "GLCompInExt", "glcomp.xml", "UPDATE MAXATTRIBUTE SET MLINUSE = 0;"));
    }

    @Test
    public void invBalIn() throws Exception
    {
        // The message holds the bin A-B-1, and the run writes it back as A-B.1; RulesTest shows
        // that a bin without dashes passes unchanged.
        assertHas(run("in", "InvBalInExt", "invbal.xml", null), "ORGID=ORG1", "SITEID=SITE1", "BINNUM=A-B.1");
    }

    @Test
    public void invIssueIn() throws Exception
    {
        // A "!NAME" item checks only that the opening tag <NAME> is absent, so an empty element
        // printed as <NAME /> would still pass.
        assertHas(run("in", "InvIssueInExt", "invissue.xml", null), "SITEID=SITE1", "ITEMSETID=SET1",
                "ISSUETYPE=STOREISSUE", "STORELOC=STORE2", "BINNUM=A.1", "OWNERSYSID=OA", "SOURCESYSID=OA", "!ENTERBY");
    }

    @Test
    public void inventoryIn() throws Exception
    {
        // Fragments that start with "<" are matched verbatim, which pins each GLCOMP segment to
        // its glorder attribute.
        assertHas(run("in", "InventoryInExt", "inventory-in.xml", null), "ORGID=ORG1", "SITEID=SITE1", "CATEGORY=STK",
                "<GLCOMP glorder=\"2\">300<", "<GLCOMP glorder=\"1\">100<");
    }

    @Test
    public void invoiceIn() throws Exception
    {
        String out = run("in", "InvoiceInExt", "invoice-in.xml", null);
        assertHas(out, "OA_OPUNIT=201", "ORGID=ORG1", "SITEID=SITE1", "STATUS=APPR", "DOCUMENTTYPE=INVOICE",
                "REFWO=WO1", "PONUM=PO1", "!INVOICENUM", "!ENTERBY", "!CHANGEBY", "!ITEMNUM");
        // a later line of the PO without a PO line number copies no REFWO
        out = run("in", "InvoiceInExt", "invoice-in.xml", null, "</INVOICELINE>",
                "</INVOICELINE><INVOICELINE><PONUM>PO1</PONUM><INVOICECOST><LINECOST>7</LINECOST></INVOICECOST></INVOICELINE>");
        // This REFWO can come from the first line alone, since assertHas only checks presence; the
        // next line checks the added line.
        assertHas(out, "REFWO=WO1");
        // The pretty printer indents two spaces a level and ends lines with "\n", so LINECOST
        // followed directly by the closing INVOICECOST means nothing was added to the new line's
        // cost block.
        assertTrue(out, out.contains("<LINECOST>7</LINECOST>\n      </INVOICECOST>"));
    }

    @Test
    public void laborInSpreadsAllOrgsAndConvertsRates() throws Exception
    {
        String out = run("in", "LaborInExt", "labor.xml", null);
        // (?s) lets . cross line breaks, so this requires ORG1 then ORG2, each followed by a RATE
        // of 10.0, in that order.
        assertTrue(out, out.matches("(?s).*<ORGID>ORG1</ORGID>.*<RATE>10.0</RATE>.*<ORGID>ORG2</ORGID>.*<RATE>10.0</RATE>.*"));
        assertHas(out, "!<RATE>50<", "!PERSONID");
        // Replacing ALL with the single value 101 yields one record, for ORG1, with RATE 80.
        assertHas(run("in", "LaborInExt", "labor.xml", null, ">ALL<", ">101<"), "ORGID=ORG1", "RATE=80");
    }

    @Test
    public void poIn() throws Exception
    {
        String out = run("in", "POInExt", "po-in.xml", null);
        // "<EXCHANGEDATE>20" checks only that a date starting with 20 is set, not which date.
        // "<ORDERQTY />" requires the element to be present and empty.
        assertHas(out, "OA_OPUNIT=201", "ORGID=ORG1", "SITEID=SITE1", "STATUS=APPR", "POTYPE=STD", "<EXCHANGEDATE>20",
                "LINETYPE=SVC", "<ORDERQTY />", "<UNITCOST />", "TOSITEID=SITE1", "ITEMSETID=SET1", "!CHANGEBY", "!ENTERBY",
                "!ITEMNUM", "!STORELOC");
    }

    @Test
    public void prIn() throws Exception
    {
        assertHas(run("in", "PRInExt", "pr.xml", null), "ORGID=ORG1", "SITEID=SITE1", "STATUS=APPR", "!CHANGEBY");
    }

    @Test
    public void rcvRotItmIn() throws Exception
    {
        String out = run("in", "RcvRotItmInExt", "rcvrotitm.xml", null);
        assertHas(out, "POSITEID=SITE2", "TOBIN=A.1", "!ENTERBY");
        // \\s* allows for the indentation between the ASSET block's children.
        assertTrue(out, out.matches("(?s).*<ASSET>\\s*<ASSETNUM>A1</ASSETNUM>\\s*<SITEID>SITE1</SITEID>.*"));
    }

    @Test
    public void receiptIn() throws Exception
    {
        assertHas(run("in", "ReceiptInExt", "receipt.xml", null), "SITEID=SITE1", "POSITEID=SITE2", "TOBIN=A.1", "!ENTERBY");
    }

    @Test
    public void vendorInDisablesTheOldCompany() throws Exception
    {
        assertHas(run("in", "VendorInExt", "vendor.xml", null), "ORGID=ORG1", "OWNERSYSID=OA", "!CHANGEBY");
        // The runner saves the transaction, so the database still shows the run's change
        // afterwards, and the replaced company 201-V2 reads DISABLED 1.
        assertEquals("1", MXServer.getMXServer().selectValue("select DISABLED from COMPANIES where COMPANY = '201-V2'"));
    }

    @Test
    public void invResOut() throws Exception
    {
        // Outbound, the org and site come out as 101 and 201, and the account uses dashes where
        // inbound runs give dots.
        assertHas(run("out", "InvResOutExt", "invres.xml", null), "ORGID=101", "SITEID=201", "LOCATION=CENTRAL",
                "GLACCOUNT=6000-200-300", "REQUESTEDBY=OAUSER", "OA_CHANGEBY=OAUSER", "OA_SUBINV_CODE=A",
                "OA_LOCATOR_ID=1", "OA_ISSUEUNIT=EA", "OA_ORDERUNIT=BOX", "OA_ITEM_ID=OI1");
    }

    @Test
    public void inventoryOutKeepsTheFullCost() throws Exception
    {
        String out = run("out", "InventoryOutExt", "inventory-out.xml", null);
        // Only the full cost of 100 may remain as CONDRATE; the rates 50 and 75 must be gone.
        // RulesTest shows 75 remaining when no full cost is present.
        assertHas(out, "ORGID=101", "SITEID=201", "LOCATION=CENTRAL", "OA_INV_ITEM_FLAG=1", "OA_ITEMDESC=Pump",
                "OA_SERIAL_CTRL=1", "OA_RCV_RTE_ID=0", "OA_LONGDESCRIPTION=Centrifugal pump", "OA_SET_PROCESS_ID=US",
                "CONDRATE=100", "!<CONDRATE>50<", "!<CONDRATE>75<");
    }

    @Test
    public void invoiceOutAddsTheLoadedCostLine() throws Exception
    {
        String out = run("out", "InvoiceOutExt", "invoice-out.xml", null);
        assertHas(out, "ORGID=101", "SITEID=201", "APCONTROLACCT=2000-100", "GLDEBITACCT=6000-200-300", "ENTERBY=OAUSER",
                "OA_GLCURNCY=USD", "OA_GLCURNCYTYPE=Corporate", "OA_POTYPE=STD", "OA_APLINETYPE=ITEM", "OA_CHARGE_ORG=CO1",
                "OA_PROJECTID=OP1", "OA_TASKID=OT1", "OA_EXPENDTYPE=MATERIAL");
        assertTrue(out, out.matches("(?s).*</INVOICELINE>.*<INVOICELINEID>1</INVOICELINEID>.*"
                + "<OA_APLINETYPE>\\S+ MISCELLANEOUS</OA_APLINETYPE>.*"
                + "<DESCRIPTION>Miscellaneous costs of invoice line 1</DESCRIPTION>\\s*</INVOICELINE>.*"));
        // a PO without a type
        assertHas(run("out", "InvoiceOutExt", "invoice-out.xml", "UPDATE PO SET POTYPE = NULL;"), "<OA_POTYPE />", "POLINENUM=1");
    }

    @Test
    public void poOutAddsTheCloseLine() throws Exception
    {
        String out = run("out", "POOutExt", "po-out.xml", null);
        assertHas(out, "ORGID=101", "SITEID=201", "CHANGEBY=OAUSER", "OA_POAPI=CAI", "OA_GLCURNCYTYPE=Corporate",
                "TOSITEID=201", "GLCREDITACCT=2000-100", "OA_ITEM_ID=OI1", "OA_DEST_TYPE_CODE=EXPENSE", "STORELOC=CENTRAL",
                "ENTERBY=OAUSER", "OA_CATEGORYID=11", "LINETYPE=Goods");
        // The close line, with POLINENUM 0 and OA_CLOSELINES 1 as its only children, must come
        // directly before the line with POLINEID 1.
        assertTrue(out, out.matches("(?s).*<POLINE>\\s*<POLINENUM>0</POLINENUM>\\s*<OA_CLOSELINES>1</OA_CLOSELINES>"
                + "\\s*</POLINE>\\s*<POLINE>\\s*<POLINEID>1</POLINEID>.*"));
        // a PO without a type
        assertHas(run("out", "POOutExt", "po-out.xml", null, "<POTYPE>STD</POTYPE>", ""), "POLINENUM=1", "!POTYPE");
    }
}
