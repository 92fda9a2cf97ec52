package psdi.iface.oa11i;

import java.util.List;

import psdi.iface.mic.AssignmentMgr;
import psdi.iface.mic.StructureData;
import psdi.util.MXException;

/**
 * Inbound labor processing: handles PERSONID, then either spreads ALL-org records across orgs or
 * cross-references ORGID.
 */
public class LaborInExt extends ERPInExt
{
   public StructureData setDataIn(StructureData irData) throws MXException
   {
   integrationLogger.debug("Entering LaborInExt.setDataIn");
   
      // get all children for this data set 
      List allPerson = irData.getChildrenData("PERSON");
      if(debug)
      	integrationLogger.debug("allPerson.size(): " + allPerson.size());
      // if there is any person data, do the setDataIn 
      if (allPerson.size()>0)
      {
         // set person data 1 as current data 
         irData.setAsCurrent(allPerson,0);
         // clear the base struct field in the MBO if no data supplied 
         if (irData.isCurrentDataNull("PERSONID"))
            irData.removeFromCurrentData("PERSONID");
         // set the parent data as current 
         irData.setParentAsCurrent();
      }

      if (irData.getCurrentData("ORGID").equals("ALL"))
      {
         // If the orgid from oracle side is "ALL" then it should be set to null
         // on maximo side
         irData.setCurrentDataNull("ORGID");

         // The value must parse as a number. A value of zero makes every rate infinite, for
         // example RATE 800 / 0.
         double convhrs = Double.parseDouble(getMaxIfaceControl().getValueControl(getExtSystem(),"CONVHRS"));
         List lines = irData.getChildrenData("LABORCRAFTRATE");
         if (lines != null && lines.size() > 0)
         {
            // Iterates backwards so removing row i does not shift rows not yet visited.
            for (int i = lines.size() - 1; i >= 0; i--)
            {
               irData.setAsCurrent(lines, i);
               if (irData.isCurrentDataNull("CRAFT"))
               {
                  // The parent must be current before one of its children is removed.
                  irData.setParentAsCurrent();
                  irData.removeChildData("LABORCRAFTRATE", i);
               }
               else
               {
                  // convert the rate using the CONVHRS control value
                  irData.setCurrentData("RATE", irData.getCurrentDataAsDouble("RATE") / convhrs );
                  irData.setParentAsCurrent();
               }
            }
         }

         // Builds the records for each org listed in LABXREF from the org-less record.
         AssignmentMgr assignMgr = new AssignmentMgr(getExtSystem(), getIfaceName(),
               getAdapterType(), getIntPointName(), irData, "ORGID", "LABXREF");
         assignMgr.mutliply();
      }
      else
      {
         irData.setCurrentData("ORGID", getXREFValue("ORGXREF",irData.getCurrentData("ORGID")));
		integrationLogger.debug("ORGID: " + irData.getCurrentData("ORGID"));
      }
      
  
      integrationLogger.debug("Leaving LaborInExt.setDataIn");

      return irData;
   }
}
