package psdi.app.bim.loader;

import java.rmi.RemoteException;
import java.util.Locale;

import psdi.app.bim.parser.cobie.BIMProjectParser;
import psdi.app.bim.parser.cobie.IdFactory;
import psdi.app.bim.parser.cobie.ItemCOMPONENT;
import psdi.app.bim.parser.cobie.ItemFACILITY;
import psdi.app.bim.parser.cobie.ItemSPACE;
import psdi.app.bim.parser.cobie.ItemSYSTEM;
import psdi.app.bim.parser.cobie.ItemZONE;
import psdi.app.bim.parser.cobie.MessageLogger;
import psdi.app.bim.project.BIMCommissionRemote;
import psdi.app.bim.project.BIMProjectRemote;
import psdi.app.bim.project.BIMSessionRemote;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The loader factory of the BIM service: the classification (OmniClass, UniFormat) loggers, and the
 * export and commissioning loggers. The COBie model import (parser, validator, loaders, exporter,
 * commissioner) is not in this part: asking for one of its pieces fails with
 * bimimport/internal-error.
 */
public class ClassificationFactory implements Factory {

   private static MXApplicationException notHeld() {
      return new MXApplicationException("bimimport", "internal-error");
   }

   private static UnsupportedOperationException notHeldHere() {
      return new UnsupportedOperationException(notHeld());
   }

   public ClassificationOmniClassLogger makeOmniClassLogger(MboRemote idMbo, long sessionId, String messageBundleName) throws RemoteException {
      return new ClassificationOmniClassLogger(idMbo, sessionId, messageBundleName);
   }

   public ProgressLogger<ItemFACILITY> makeModelLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException, MXException {
      throw notHeld();
   }

   public ProgressLogger<ItemFACILITY> makeExportLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException, MXException {
      return new ExportLogger(userInfo, sessionId, messageBundleName);
   }

   public CommissioningLogger makeCommissioningLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException {
      return new CommissioningLogger(userInfo, sessionId, messageBundleName);
   }

   public ModelLoaderOptions makeOptions(BIMSessionRemote bimSession, int sessionType) throws RemoteException, MXException {
      throw notHeld();
   }

   public BIMProjectParser makeParser(IdFactory idFactory, ModelLoaderOptions options, MessageLogger messageLogger, Locale locale, long sessionId) {
      throw notHeldHere();
   }

   public ModelValidator makeModelValidator(BIMProjectRemote bimProject, ModelLoaderOptions informationLoaderOptions,
         ProgressLogger<ItemFACILITY> progressLogger) throws RemoteException, MXException {
      throw notHeld();
   }

   public ModelLoader makeModelLoader(BIMProjectRemote importBase, ModelLoaderOptions importOptions, ProgressLogger<ItemFACILITY> progressLogger,
         int loaderType) throws RemoteException, MXException {
      throw notHeld();
   }

   public ModelExporter makeModelExporter(BIMSessionRemote exportBase, String siteId, ModelLoaderOptions exportOptions,
         ProgressLogger<ItemFACILITY> progressLogger) throws RemoteException, MXException {
      throw notHeld();
   }

   public LoaderAttributeType makeAttributeTypeLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderContact makeContactLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderCompany makeCompanyLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderFacility makeFacilityLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderSpec makeDesignSpecLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderProduct makeProductLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderTools makeToolsLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderJob makeJobLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderFloor makeFloorLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderSpace makeSpaceLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderComponent makeComponentLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderSystemZone<ItemZONE, ItemSPACE> makeZoneLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderSystemZone<ItemSYSTEM, ItemCOMPONENT> makeSystemLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public LoaderComponentAssembly makeAssemblyLoader(ModelLoaderBase modelLoaderBase) {
      throw notHeldHere();
   }

   public BuildingCommissioner makeBuildingCommissioner(BIMCommissionRemote bimCommission,
         CommissioningLogger commissioningLogger) throws RemoteException, MXException {
      throw notHeld();
   }
}
