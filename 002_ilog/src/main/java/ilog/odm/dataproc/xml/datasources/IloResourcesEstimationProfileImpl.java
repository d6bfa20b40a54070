/*
 * A dom4j-backed profile element that answers per-table size and row-count estimates by querying
 * its tableResourceEstimation children by id attribute. It can also check that every profile table
 * in a catalog has such a child.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.profile.IloResourcesEstimationProfile;
import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloLogger;

import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.QName;

public class IloResourcesEstimationProfileImpl extends IloXmlModelElement
    implements IloResourcesEstimationProfile {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
  protected static Logger LOG = IloLogger.getDataServiceLogger();



  IloResourcesEstimationProfileImpl(QName qname) {
    super(qname);
  }
  
   /**
    * The catalog must be the internal implementation, since it is cast to reach the scenario table
    * schemas; the first profile table without an estimate raises an IloDataException naming that
    * table.
    */
   public void validate(IloSchemaCatalog relationalModel) throws IloDataException {
    // determine if we have a resource estimation for each profile table
    for(IloSchema sch : ((ilog.odm.datasvc.internal.IloSchemaCatalog)relationalModel).getScenarioTableSchemas()) {
      if (IloNameSpaceProfileManager.isProfileTable(sch.getId()) && selectSingleNode("tableResourceEstimation[@id = '" + sch.getId() + "']") == null) {
        throw new IloDataException("ilog.odm.dataproc.xml.datasources.resourcesEstimationIncomplete", new Object[] {sch.getId()});
      }
    }
  }
  
  @Override
  public long getTableResourceMemoryEstimation(String tableId) {
    // Both getters throw RuntimeException when no estimate exists for the table, and
    // NumberFormatException if the attribute is missing or not numeric; estimatedSize is read as a
    // long and estimatedNbRows as an int.
    return Long.parseLong(getTableResourceEstimation(tableId).attributeValue("estimatedSize"));
  }
  @Override
  public int getTableResourceNbRowsEstimation(String tableId) {
    return Integer.parseInt(getTableResourceEstimation(tableId).attributeValue("estimatedNbRows"));
  }
  
  private Element getTableResourceEstimation(String tableId) {
    Element te = (Element) selectSingleNode("tableResourceEstimation[@id = '" +tableId + "']");
    if( te == null) {
      throw new RuntimeException("Can't find resource estimation for table " + tableId);
    } else {
      return te;
    }
  }

    
}
