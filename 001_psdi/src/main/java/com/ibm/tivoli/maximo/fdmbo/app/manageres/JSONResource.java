/*
 * Represents a JSON resource definition. Loading derives its source object from its object maps.
 * Removal drops the generated artefacts and then the record, and deletion cascades to object maps
 * and merge objects.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import com.ibm.tivoli.maximo.fdmbo.generate.JSONMaxArtifactsRemover;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JSONResource extends Mbo {

	public JSONResource(MboSet ms) throws MXException,RemoteException{
		super(ms);
	}
	
	@Override
	public void init() throws MXException {
		super.init();
		
		// New records have no maps yet, so derivation is skipped.
		if (toBeAdded()){
			return;
		}
		try{
			String objectName=null;
			MboSetRemote objectSet=getMboSet("JSONOBJECTMAP");
			MboRemote mbo=null;
			int i=0;
			// If every map names the same object, that object becomes the source. Two differing
			// names null it, and with no maps objectName stays null.
			while ((mbo=objectSet.getMbo(i))!=null){
				if (objectName==null){
					objectName=mbo.getString("objectname");
				}
				else if (!mbo.getString("objectname").equals(objectName)){
					// Returning here also skips the read-only step below.
					setValueNull("sourceobject",11L);
					return;
				}
				i++;
			}
			setValue("sourceobject",objectName,11L);
			if (!getMboSet("JSONMERGEOBJECT").isEmpty()){
				// Once merge objects exist, the target object can no longer be changed.
				setFieldFlag("targetobject",READONLY,true);
			}
		}
		catch (Exception e){
			throw new MXApplicationException("iface","cannot_initialise_structure");
		}
		
	}
	
	public void removeResource() throws MXException, RemoteException{
		
		try{
			if (getString("usewith").equals("API")){
				delete();
				return;
			}
			
			// Change to use the base language
			UserInfo ui=getUserInfo();
			String resetLang=ui.getLangCode();
			// Artefacts are removed under the base language. The finally block restores the user's
			// language even if removal fails.
			ui.setLangCode(MXServer.getMXServer().getBaseLang());
			
			// Remove all Maximo artefacts
			MXTransaction trans=getThisMboSet().getMXTransaction();

			try{
				JSONMaxArtifactsRemover.remove(getString("resourceName"),ui,trans);
	
			}
			finally{
				// Reset language
				ui.setLangCode(resetLang);
			}
	
			// Delete resource with its object maps and merge objects
			delete();
			
			// Only non-interactive callers commit here and reload the data dictionary.
			if (!ui.isInteractive()){
				trans.save();
				trans.commit();
				MXServer.getMXServer().getMaximoDD().reload();
			}
		}
		catch(MXException me){
			// Any failure rolls back the whole transaction. Exceptions other than MXException are
			// wrapped as system errors.
			getThisMboSet().getMXTransaction().rollback();
			throw me;
		}
		catch(Exception e){
			getThisMboSet().getMXTransaction().rollback();
			throw new MXSystemException("system","major",e);
		}
	}
	@Override
	public void delete() throws MXException, RemoteException {
		super.delete();
		getMboSet("JSONOBJECTMAP").deleteAll(NOACCESSCHECK);
		getMboSet("JSONMERGEOBJECT").deleteAll(NOACCESSCHECK);
	}
}
