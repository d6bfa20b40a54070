package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArtifact;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzerFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Calls an external JSON resource for its owner record (or none): a page of the resource, as the
 * owner's user or the system user.
 */
public class ExternalResourceProcessor extends DefaultResourceProcessor {
   private final JSONResourceInfo extResourceInfo;
   private final MboRemote extOwner;

   public ExternalResourceProcessor(JSONResourceInfo resourceInfo, MboRemote owner) throws MXException, RemoteException {
      this.extResourceInfo = resourceInfo;
      this.extOwner = owner;
   }

   /** The first page, of the resource's fetch limit. */
   public JSONArtifact processResource() throws MXException, RemoteException {
      return processResource(extResourceInfo.getFetchLImit(), 1);
   }

   public JSONArtifact processResource(int pageSize, int currentPage) throws MXException, RemoteException {
      return processResource(extResourceInfo, extOwner,
            extOwner == null ? MXServer.getMXServer().getSystemUserInfo() : extOwner.getUserInfo(), pageSize, currentPage,
            JSONAnalyzerFactory.getInstance().getAnalyzer(extResourceInfo.getResourceType()));
   }
}
