/*
 * Covers the branches and errors behind the jobs: each test edits a message or the loaded data to
 * steer one processing class into another case, then checks the output or the error text. Error
 * text reads group, key and, in brackets, params, for example "iface oa-noreqdate [I1]". Keys
 * differ in case, skip_transaction and SKIP_TRANSACTION, and assertEquals tells them apart.
 */
package psdi.iface.oa11i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules, branches and errors that the jobs rest on. */
public class RulesTest extends AdapterTest
{
    @Test
    public void aRecordWithoutLanguageIsTheBaseLanguage() throws Exception
    {
        // Deleting the TRANS_LANGCODE element outright gives the same account as switching the
        // language to EN in JobsTest.
        assertHas(run("in", "COAInExt", "coa.xml", null, "<TRANS_LANGCODE>DE</TRANS_LANGCODE>", ""), "GLACCOUNT=6000.200.300");
    }

    @Test
    public void issueTakesTheStoreroomOfTheReservationOnlyWithGenericStore() throws Exception
    {
        // With REQUESTNUM R1 in place of the work order, the storeroom becomes STORE2, the one
        // taken from the reservation.
        assertHas(run("in", "InvIssueInExt", "invissue.xml", null, "<REFWO>WO1</REFWO>", "<REQUESTNUM>R1</REQUESTNUM>"),
                "STORELOC=STORE2");
        // the work order comes first: one that has no reservation leaves the storeroom
        assertHas(run("in", "InvIssueInExt", "invissue.xml", null, "<REFWO>WO1</REFWO>",
                "<REFWO>WO9</REFWO><REQUESTNUM>R1</REQUESTNUM>"), "STORELOC=X");
        // With the GENSTORE and GENUSR controls deleted, the message's storeroom X stays and
        // ENTERBY ORAUSER appears; invIssueIn expects no ENTERBY at all.
        assertHas(run("in", "InvIssueInExt", "invissue.xml",
                "DELETE FROM IFACECONTROL WHERE IFACECONTROL IN ('GENSTORE', 'GENUSR');"), "STORELOC=X", "ENTERBY=ORAUSER");
    }

    @Test
    public void inventoryOfAnotherStoreroomIsSkipped() throws Exception
    {
        // The edit changes every >CENTRAL< in the message to >X<.
        assertEquals("iface skip_transaction", error("in", "InventoryInExt", "inventory-in.xml", null, ">CENTRAL<", ">X<"));
    }

    @Test
    public void invoiceNumbers() throws Exception
    {
        // the same number of the same vendor is no duplicate
        assertHas(run("in", "InvoiceInExt", "invoice-in.xml", null, "201-V1", "201-V2"), "INVOICENUM=INV2");
        // a status update takes the number of the vendor's invoice and leaves the lines
        assertHas(run("in", "InvoiceInExt", "invoice-in.xml", null, "<STATUS>",
                "<STATUSIFACE>1</STATUSIFACE><VENDORINVOICENUM>VI1</VENDORINVOICENUM><STATUS>"),
                "INVOICENUM=INV1", "ITEMNUM=I1", "ENTERBY=ORA");
        // lines of two POs give the header no PO
        String out = run("in", "InvoiceInExt", "invoice-in.xml", null, "</INVOICELINE>",
                "</INVOICELINE><INVOICELINE><PONUM>PO2</PONUM></INVOICELINE>");
        // OA_OPUNIT directly before </INVOICE> shows that no PONUM or other element was appended
        // to the header after it.
        assertTrue(out, out.contains("<OA_OPUNIT>201</OA_OPUNIT>\n  </INVOICE>"));
    }

    @Test
    public void binsAreJoinedInAndSplitOut() throws Exception
    {
        // A bin without dashes, AB1, is returned unchanged.
        assertHas(run("in", "InvBalInExt", "invbal.xml", null, "A-B-1", "AB1"), "BINNUM=AB1");
        // a blank bin of OA's inventory takes the cross-reference of the storeroom
        assertHas(run("out", "InvResOutExt", "invres.xml", "UPDATE INVENTORY SET BINNUM = '';"),
                "OA_SUBINV_CODE=MAIN", "OA_LOCATOR_ID=9");
    }

    @Test
    public void reservationErrors() throws Exception
    {
        // Removing REQUIREDDATE raises a missing-date error whose param is the item I1.
        assertEquals("iface oa-noreqdate [I1]",
                error("out", "InvResOutExt", "invres.xml", null, "<REQUIREDDATE>2026-12-20</REQUIREDDATE>", ""));
        // The uppercase key, distinct from the lowercase one raised by ERPExt.checkStatus, comes
        // from replacing every >0< with >1<.
        assertEquals("iface SKIP_TRANSACTION", error("out", "InvResOutExt", "invres.xml", null, ">0<", ">1<"));
        assertEquals("iface oa-noresreqby [I1]", error("out", "InvResOutExt", "invres.xml", null, ">ORG1<", ">ORG2<"));
    }

    /**
     * The three edit pairs are applied in order; together they leave CONDRATE 75, OA_INV_ITEM_FLAG
     * 0 and OA_SET_PROCESS_ID 1, against 100, 1 and US unedited.
     */
    @Test
    public void inventoryOutCostAndFlags() throws Exception
    {
        // without a full cost the last one stays
        assertHas(run("out", "InventoryOutExt", "inventory-out.xml", null, ">100<", ">90<", ">STK<", ">X<", ">EN<", ">DE<"),
                "CONDRATE=75", "!<CONDRATE>90<", "OA_INV_ITEM_FLAG=0", "OA_SET_PROCESS_ID=1");
        // Putting OWNERSYSID OA before ITEMNUM raises oa-oaitemnochange, which has no params and
        // so no brackets.
        assertEquals("iface oa-oaitemnochange", error("out", "InventoryOutExt", "inventory-out.xml", null,
                "<ITEMNUM>", "<OWNERSYSID>OA</OWNERSYSID><ITEMNUM>"));
    }

    @Test
    public void invoiceOutRules() throws Exception
    {
        assertEquals("iface skip_transaction", error("out", "InvoiceOutExt", "invoice-out.xml", null, ">APPR<", ">WAPPR<"));
        // The params name the column and the rejected account, 2000.100.9.
        assertEquals("iface oa-invalidGL [GLACCOUNT 2000.100.9]",
                error("out", "InvoiceOutExt", "invoice-out.xml", null, "2000.100.", "2000.100.9"));
        // Vendor 201-V2 fails on its pay site, while 202-V1, next line, fails as an invalid vendor
        // site.
        assertEquals("iface oa-nopaysite", error("out", "InvoiceOutExt", "invoice-out.xml",
                "UPDATE INVOICE SET VENDOR = '201-V2';"));
        assertEquals("iface oa-invalidvendorsite", error("out", "InvoiceOutExt", "invoice-out.xml",
                "UPDATE INVOICE SET VENDOR = '202-V1';"));
        // A line cost of 100 instead of 110 produces no added miscellaneous line, so no
        // DESCRIPTION appears.
        assertHas(run("out", "InvoiceOutExt", "invoice-out.xml", null, ">110<", ">100<"), "!DESCRIPTION");
    }

    @Test
    public void poOutErrors() throws Exception
    {
        assertEquals("iface skip_transaction", error("out", "POOutExt", "po-out.xml", null, ">APPR<", ">WAPPR<"));
        // INTERNAL 1 ahead of PONUM gives the uppercase skip key, not the lowercase status skip
        // one line above.
        assertEquals("iface SKIP_TRANSACTION", error("out", "POOutExt", "po-out.xml", null, "<PONUM>",
                "<INTERNAL>1</INTERNAL><PONUM>"));
        assertEquals("iface oa-multisitepo [1]", error("out", "POOutExt", "po-out.xml", null, ">SITE1</TOSITEID>",
                ">SITE2</TOSITEID>"));
        assertEquals("iface oa-nodeliverydate [1]", error("out", "POOutExt", "po-out.xml", null,
                "<REQUIREDDATE>2026-12-20</REQUIREDDATE>", ""));
        // The inserted PROJPO control plus a FINCNTRLID of T9 on the line raise
        // oa-notaskleveldata.
        assertEquals("iface oa-notaskleveldata", error("out", "POOutExt", "po-out.xml",
                "INSERT INTO IFACECONTROL VALUES ('OA','PROJPO','ORG1','SITE1','1',NULL);", "<ORDERUNIT>",
                "<FINCNTRLID>T9</FINCNTRLID><ORDERUNIT>"));
    }

    @Test
    public void poOutGenericItemAndDestination() throws Exception
    {
        // With a GENITEM control of GEN1, the inventory owned by MX, and the action changed from
        // Replace to Add, the line takes GEN1 and EXPENSE and no close line is added.
        assertHas(run("out", "POOutExt", "po-out.xml", "INSERT INTO IFACECONTROL VALUES ('OA','GENITEM','ORG1','SITE1','GEN1',NULL);"
                + "UPDATE INVENTORY SET OWNERSYSID = 'MX';", "Replace", "Add"),
                "ITEMNUM=GEN1", "OA_DEST_TYPE_CODE=EXPENSE", "!OA_CLOSELINES");
        // Without GENSTORE, the line keeps item I1, becomes INVENTORY and takes STORE2, where
        // poOutAddsTheCloseLine gives EXPENSE and CENTRAL.
        assertHas(run("out", "POOutExt", "po-out.xml", "DELETE FROM IFACECONTROL WHERE IFACECONTROL = 'GENSTORE';"),
                "ITEMNUM=I1", "OA_DEST_TYPE_CODE=INVENTORY", "STORELOC=STORE2");
    }
}
