package ilog.oplodm.ide;

import ilog.oplodm.util.IloReportHandler;

import java.io.File;

import org.dom4j.Element;

/**
 * An in-memory representation of ODM Enterprise Solution projects.
 * 
 * An IloOdmEnterpriseProjectImpl object represents an Eclipse ODM Enterprise Solution project.
 */
final class IloOdmEnterpriseProjectImpl extends IloODMSIDEProjectImpl {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   private final File _oplProjectDirectory;

   IloOdmEnterpriseProjectImpl(File odmeProjectFile, File oplProjectDirectory,
         IloReportHandler handler) {
      super(odmeProjectFile, handler);
      // A null OPL directory is allowed and means no OPL project is associated. Anything else must
      // be an existing directory, which is stored as an absolute path.
      if (oplProjectDirectory != null && !oplProjectDirectory.isDirectory()) {
         throw new IllegalArgumentException("OPL project must be a directory");
      }
      _oplProjectDirectory = oplProjectDirectory == null ? null : oplProjectDirectory
            .getAbsoluteFile();
   }

   /**
    * Looks for the .oplproject directory associated with this ODM Enterprise Solution project 
    * as calculated from the OPL+ODM solve process configurations
    * declared in this ODM Enterprise Solution project.
    * @return The directory of the associated OPL project, if there is one, or null.
    */
   public static File guessOplProjectDirectory(File firstFile) {
      // The OPL project is looked up as a sibling of the ODM project directory. For
      // /ws/odm/.odmeproject with project="opl", /ws/opl/.project must exist, otherwise
      // IllegalArgumentException is thrown. Other file names, and projects without
      // solveprocessconfig/oplmodel, return null.
      if (".odmeproject".equals(firstFile.getName())) {
         Element odmeProject = read(firstFile);
         Element associatedOpl = (Element) odmeProject.selectSingleNode("//solveprocessconfig/oplmodel");
         if (associatedOpl == null) {
            return null;
         }
         String oplProjectName = associatedOpl.attributeValue("project");
         File oplProjectDir = new File(firstFile.getParentFile().getParentFile(), oplProjectName );
         File oplProject = new File(oplProjectDir, ".project");
         if (oplProject.exists()) {
            return oplProjectDir;
         } else {
            throw new IllegalArgumentException("The project " + oplProjectName + " does not exist");
         }
      }
      return null;
   }

   public ProjectItem[] getAdditionalOplModels() {
      Element element = (Element) getOdmProject().selectSingleNode(
            "//solveprocessconfig/oplmodel/odmmodel");
      // There is at most one additional model, the first odmmodel element, resolved against the
      // OPL project directory.
      return element == null ? new ProjectItem[0] : new ProjectItem[] { new ProjectItem(
            getOplProjectDir(), element) };
   }

   public ProjectItem getODMMapping() {
      Element element = (Element) getOdmProject().selectSingleNode("//solveprocessconfig/odmmapping");
      // The mapping is resolved against the ODM project directory, unlike the OPL model and
      // settings.
      return element == null ? null : new ProjectItem(getProjectDir(), element);
   }

   /**
    * Deprecated in favor of {@link #getODMDecisionProcessConfig()}.
    * Returns <code>null</code> since ODM Enterprise Solution projects do not provide
    * run configurations any more.
    */
   @Deprecated
   public RunConfiguration getODMRunConfig() {
      // Always returning null makes createOdmConfig read sub-models and settings from the project
      // items and the optim description.
      return null;
   }

   public ProjectItem getOplModel(String modelNameRelativeToProject) {
      return createDummyProjectItem(getOplProjectDir(), "model", modelNameRelativeToProject);
   }

   public ProjectItem getOplModelForODM() {
      Element node = (Element) getOdmProject().selectSingleNode("//solveprocessconfig/oplmodel/model");
      return node == null ? null : new ProjectItem(getOplProjectDir(), node);
   }

   public ProjectItem getOplSettings() {
      Element node = (Element) getOdmProject().selectSingleNode(
            "//solveprocessconfig/oplmodel/settings");
      return node == null ? null : new ProjectItem(getOplProjectDir(), node);
   }

   private String getOplProjectDir() {
      // Returns null when no OPL project is associated.
      return hasOplProject() ? _oplProjectDirectory.getAbsolutePath() : null;
   }

   public String[] getProjectDirectories() {
      if (hasOplProject()) {
         // The ODM project directory always comes first.
         return new String[] { getProjectDir(), getOplProjectDir() };
      } else {
         return new String[] { getProjectDir() };
      }
   }

   private boolean hasOplProject() {
      return _oplProjectDirectory != null;
   }

}
