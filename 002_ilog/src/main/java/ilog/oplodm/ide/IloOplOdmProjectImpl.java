/*
 * Models an OPL+ODM project whose items are all resolved against its single project directory. The
 * relational model item names the OPL model and the mapping through its "oplModel" and "mapping"
 * attributes. The run configuration comes from the config element with category "odm". Its ref
 * elements become references whose items are built from their "name" and "type" attributes, and
 * settings are found by scanning those references.
 */
package ilog.oplodm.ide;

import ilog.oplodm.util.IloReportHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

final class IloOplOdmProjectImpl extends IloODMSIDEProjectImpl {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   IloOplOdmProjectImpl(File projectFile,
                        IloReportHandler reportHandler) {
      super(projectFile, reportHandler);
   }

   /**
    * One root only, because models, mappings and referenced items are all resolved against this
    * project's own directory.
    */
   public String[] getProjectDirectories() {
      return new String[] {getProjectDir()};
   }

   public ProjectItem getOplModel(String oplModelName) {
      return createDummyProjectItem(getProjectDir(), "model", oplModelName);
   }

   public ProjectItem getOplSettings() {
      // Returns the first settings item among the references in document order; references without
      // a name give null and are skipped.
      RunConfiguration odmConfig = getODMRunConfig();
      if (odmConfig != null) {
         for (Iterator iter = odmConfig.getAllReferences().iterator(); iter.hasNext();) {
            Reference ref = (Reference) iter.next();
            ProjectItem referenced = ref.getReferenced();
            if (referenced != null && referenced.isSettingsItem()) {
               return referenced;
            }
         }
      }
      return null;
   }

   /**
    * Always empty, so when no run configuration exists, createOdmConfig takes sub models only from
    * the optim description's submodel entries.
    */
   public ProjectItem[] getAdditionalOplModels() {
      return new ProjectItem[]{};
   }

   private ProjectItem getMapping(String mappingName) {
      // Looks up an odmmapping element by its name attribute; no match gives no mapping.
      Element element = selectSingleNode(getOdmProject(),
                                                   "//odmmapping", "name", mappingName);
      return element == null ? null : new ProjectItem(getProjectDir(), element);
   }

   public ProjectItem getODMMapping() {
      final ProjectItem odmRelationalModel = getODMRelationalModel();
      if (odmRelationalModel != null) {
         // A relational model without a "mapping" attribute yields no mapping, even if odmmapping
         // elements are present.
         String mappingName = odmRelationalModel.attributeValue("mapping");
         if (mappingName != null) {
            return getMapping(mappingName);
         }
      }
      return null;
   }

   public ProjectItem getOplModelForODM() {
      final ProjectItem odmRelationalModel = getODMRelationalModel();
      if (odmRelationalModel != null) {
         String oplModelName = odmRelationalModel.attributeValue("oplModel");
         if (oplModelName != null) {
            // The attribute value is used as a model path relative to the project directory.
            return getOplModel(oplModelName);
         }
      }
      return null;
   }

   /**
    * @deprecated Use {@link IloODMSIDEProject#getODMDecisionProcessConfig()} instead.
    */
   @Deprecated
   public RunConfiguration getODMRunConfig() {
      // A new wrapper is built on each call, so repeated calls return distinct objects over the
      // same element.
      Element rc = selectSingleNode(getOdmProject(), "//config", "category", "odm");
      return rc == null ? null : new RunConfiguration(rc);
   }

   private class RunConfiguration
         implements
         ilog.oplodm.ide.IloODMSIDEProject.RunConfiguration {

      private final IloXmlElementWrapper _wrapper;

      RunConfiguration(Element element) {
         _wrapper = new IloXmlElementWrapper(element);
      }

      public String getName() {
         return _wrapper.attributeValue("name");
      }

      public boolean isDefault() {
         // parseBoolean gives false for a missing attribute or any value other than "true",
         // ignoring case.
         return Boolean.parseBoolean(_wrapper.attributeValue("default"));
      }

      public List getAllReferences() {
         List result = new ArrayList();
         // ".//ref" matches ref elements at any depth below this configuration, in document order.
         List elems = _wrapper._impl.selectNodes(".//ref");
         for (Iterator it = elems.iterator(); it.hasNext();) {
            result.add(new Reference((Element) it.next()));
         }
         return result;
      }

   }

   private class Reference implements ilog.oplodm.ide.IloODMSIDEProject.Reference {

      private final IloXmlElementWrapper _wrapper;

      Reference(Element element) {
         _wrapper = new IloXmlElementWrapper(element);
      }

      public ProjectItem getReferenced() {
         String name = _wrapper.attributeValue("name");
         if (name == null) {
            return null;
         } else {
            // The "type" attribute is passed as it stands, so a ref without one gives an item with
            // a null type.
            return createDummyProjectItem(getProjectDir(),
                                          _wrapper.attributeValue("type"), name);
         }
      }

   }
}
