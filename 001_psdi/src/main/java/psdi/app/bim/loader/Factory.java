/*
 * Abstract factory for the parts of a model import, validation, export and commissioning run. It
 * supplies progress and commissioning loggers, options, the parser, the model loader, validator
 * and exporter, one loader per record kind, and the building commissioner. Callers build every
 * part through these signatures, so an implementation decides each concrete type.
 */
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
import psdi.util.MXException;

public interface Factory {

   ClassificationOmniClassLogger makeOmniClassLogger(MboRemote idMbo, long sessionId, String messageBundleName) throws RemoteException;
   
   /**
    * Model and export loggers share the ProgressLogger<ItemFACILITY> type. ExportLogger in this
    * package takes the same three constructor arguments as makeExportLogger.
    */
   ProgressLogger<ItemFACILITY> makeModelLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException, MXException;
   
   ProgressLogger<ItemFACILITY> makeExportLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException, MXException;
   
   CommissioningLogger makeCommissioningLogger(UserInfo userInfo, long sessionId, String messageBundleName) throws RemoteException;
   
   /**
    * Options are built from the session record together with an int session type.
    */
   ModelLoaderOptions makeOptions(BIMSessionRemote bimSession, int sessionType) throws RemoteException , MXException;
   
   BIMProjectParser makeParser(IdFactory idFactory, ModelLoaderOptions options, MessageLogger messageLogger, Locale locale, long sessionId);
   
   ModelValidator makeModelValidator(BIMProjectRemote bimProject, ModelLoaderOptions informationLoaderOptions,
         ProgressLogger<ItemFACILITY> progressLogger) throws RemoteException, MXException;
   
   /**
    * Takes the project record as its import base, with the same options and logger types as
    * makeModelValidator plus an int loaderType.
    */
   ModelLoader makeModelLoader(BIMProjectRemote importBase, ModelLoaderOptions importOptions, ProgressLogger<ItemFACILITY> progressLogger,
         int loaderType) throws RemoteException, MXException;

   ModelExporter makeModelExporter(BIMSessionRemote exportBase, String siteId, ModelLoaderOptions exportOptions,
         ProgressLogger<ItemFACILITY> progressLogger) throws RemoteException, MXException;

   /**
    * Each per-kind loader from here on is built from one shared ModelLoaderBase and declares no
    * checked exceptions.
    */
   LoaderAttributeType makeAttributeTypeLoader(ModelLoaderBase modelLoaderBase);

   LoaderContact makeContactLoader(ModelLoaderBase modelLoaderBase);

   LoaderCompany makeCompanyLoader(ModelLoaderBase modelLoaderBase);

   LoaderFacility makeFacilityLoader(ModelLoaderBase modelLoaderBase);

   LoaderSpec makeDesignSpecLoader(ModelLoaderBase modelLoaderBase);

   LoaderProduct makeProductLoader(ModelLoaderBase modelLoaderBase);

   LoaderTools makeToolsLoader(ModelLoaderBase modelLoaderBase);

   LoaderJob makeJobLoader(ModelLoaderBase modelLoaderBase);

   LoaderFloor makeFloorLoader(ModelLoaderBase modelLoaderBase);

   LoaderSpace makeSpaceLoader(ModelLoaderBase modelLoaderBase);

   LoaderComponent makeComponentLoader(ModelLoaderBase modelLoaderBase);

   /**
    * Zone and system loaders share LoaderSystemZone, typed by the grouping item and its member
    * item: zones with spaces, and systems with components.
    */
   LoaderSystemZone<ItemZONE, ItemSPACE> makeZoneLoader(ModelLoaderBase modelLoaderBase);

   LoaderSystemZone<ItemSYSTEM, ItemCOMPONENT> makeSystemLoader(ModelLoaderBase modelLoaderBase);

   LoaderComponentAssembly makeAssemblyLoader(ModelLoaderBase modelLoaderBase);

   /**
    * Takes the commission record and a CommissioningLogger, such as one made by
    * makeCommissioningLogger.
    */
   BuildingCommissioner makeBuildingCommissioner(BIMCommissionRemote bimCommission,
         CommissioningLogger commissioningLogger) throws RemoteException, MXException;

}
