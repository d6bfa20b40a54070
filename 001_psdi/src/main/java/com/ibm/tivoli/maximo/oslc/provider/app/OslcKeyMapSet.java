/*
 * Builds an editable list of rows from one string field on the owner and writes the edited list
 * back. With an OSLCRESOURCE owner, setup lists the searchable attributes of the object
 * structure's main object and preselects those named in oslcsearchattrs, and execute rewrites
 * oslcsearchattrs from the selection. With any other owner, setup parses keymap into target and
 * source rows, and execute joins the rows back into keymap. setup must run before execute, since
 * execute reads only the rows and selection held in this set.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcKeyMapSet extends NonPersistentMboSet {
	/**
	 * Constructor.
	 * 
	 * @param ms The MboServerInterface for this session.
	 * @throws MXException A severe error.
	 * @throws RemoteException A remote access error.
	 */
	public OslcKeyMapSet(final MboServerInterface ms)
			throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException,
			RemoteException {
		return new OslcKeyMap(ms);
	}
  
	@Override
	public MboRemote setup() throws MXException, RemoteException {
		MboRemote owner = this.getOwner();
		
		if (owner.getName().equals("OSLCRESOURCE")) {
			Set<String> currentSearchSet = new HashSet<String>();
			
			// The main object is found through intobjectname, so a resource without it cannot be
			// listed.
			if (owner.isNull("intobjectname") == true) {
				String[] params = 
					{owner.getMboValueInfoStatic("intobjectname").getTitle()};
			
				throw new MXApplicationException("oslc",
						"missingrequired", params);
			}
			
			String currentSearch = owner.getString("oslcsearchattrs");
			// Turns "a,b" into the set {a, b}. An empty string leaves the set empty, so no row is
			// preselected.
			if (currentSearch.equals("") == false){
				StringTokenizer strtk = new StringTokenizer(currentSearch, ",");
	        
				while (strtk.hasMoreTokens() == true) {
					currentSearchSet.add(strtk.nextToken());
				}
			}
			
			final String mainObject = ObjectStructureCache.getInstance().getMosInfo(
					owner.getString("intobjectname")).
					getPrimaryMosDetailInfo().getObjectName();

			MboSetInfo setInfo = 
				MXServer.getMXServer().getMaximoDD().getMboSetInfo(mainObject);
			Iterator itr = setInfo.getAttributes();
			ArrayList<String> attrList = new ArrayList<String>();
			
			while (itr.hasNext()){
				MboValueInfo info = (MboValueInfo)itr.next();
				// Only attributes whose search type code is 2 become rows. The rest are left out.
				if (info.getSearchTypeAsInt() == 2) {
					attrList.add(info.getName());	        	
				}
			}
			
			// Rows are added in name order, not in the data dictionary's order.
			Collections.sort(attrList);
			
			for (Iterator attritr = attrList.iterator(); attritr.hasNext();) {
				String name = (String)attritr.next();
				MboRemote operMbo = addAtEnd();
	        
				operMbo.setValue("attributename", name, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				operMbo.setValue("title", 
						setInfo.getMboValueInfo(name).getTitle());
				if (currentSearchSet.contains(name) == true) {
					operMbo.select();
				}
			}
			
		} else {
			if (owner.isNull("linkosname") == true) {
				String[] params = 
					{owner.getMboValueInfoStatic("linkosname").getTitle()};
			
				throw new MXApplicationException("oslc",
						"missingrequired", params);
			}
        
			if (owner.isNull("sourceobject") == true) {
				String[] params = 
					{owner.getMboValueInfoStatic("sourceobject").getTitle()};
			
				throw new MXApplicationException("oslc",
						"missingrequired", params);
			}
			
			if (owner.isNull("targetobject") == true) {
				String[] params = 
					{owner.getMboValueInfoStatic("targetobject").getTitle()};
				
				throw new MXApplicationException("oslc",
						"missingrequired", params);
			}
		
			// With no keymap yet, one row is offered per key attribute of the link object
			// structure. The target is lowercased and the source is left for the user to fill.
			if (owner.isNull("keymap") == true) {
				List<MboValueInfo> keys = ObjectStructureCache.getInstance().getMosInfo(owner.getString("linkosname")).
					getSortedKeyList();
        
				for (int i=0;i<keys.size();i++) {
					MboValueInfo info = keys.get(i);
					MboRemote operMbo = addAtEnd();
					
					operMbo.setValue("targetattribute", 
							info.getAttributeName().toLowerCase(), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				}				
			}
		
			// Each "&" token must contain "=" and is split at its first "=". For example,
			// "siteid=siteid&orgid='A'" gives rows siteid to siteid and orgid to 'A'. The second
			// is marked literal because its source starts with a quote.
			StringTokenizer strtk = new StringTokenizer(this.getOwner().getString("keymap"), "&");
        
			while (strtk.hasMoreTokens() == true) {
				String token = strtk.nextToken();
				MboRemote operMbo = addAtEnd();
				
				String target = token.substring(0, token.indexOf("="));
				String source = token.substring(token.indexOf("=") + 1);
			
				operMbo.setValue("targetattribute", target, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				operMbo.setValue("sourceattribute", source, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				//Determine if source is literal or attribute
				if (source.startsWith("'") == true) {
					operMbo.setValue("isliteral", true, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				} else {
					operMbo.setValue("isliteral", false, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				}
			}
		}

		// Returns the first row, or null if no row was added.
		return getMbo(0);
	}
	
	@Override
	public void execute() throws MXException, RemoteException {
		String result = null;
		
		MboRemote owner = this.getOwner();
		
		if (owner.getName().equals("OSLCRESOURCE") == true) {
			// Selected names are joined with commas in selection order. With nothing selected,
			// result stays null and oslcsearchattrs is set to null.
			Vector<MboRemote> selectedMbos = this.getSelection();
			for (int i=0; i<selectedMbos.size(); i++) {
				MboRemote selected = selectedMbos.get(i);
				if (result == null) {
					result = selected.getString("attributename");
				} else {
					result = result + "," + selected.getString("attributename");
				}
			}
			
			owner.setValue("oslcsearchattrs", result);
		} else {
			int j = 0;
			MboRemote line = null;
			// Walks every row until getMbo returns null, skipping rows marked for deletion so that
			// removed mappings drop out of keymap.
			for (j=0;; j++) {
				line = getMbo(j);
				if (line == null) {
					break;
				}

				if (line.toBeDeleted() == false) {
					String source = line.getString("sourceattribute");
					//Determine literal value
					if (line.getBoolean("isliteral") == true) {
						// Literals are wrapped in single quotes only where quotes are missing, so
						// A and 'A' both become 'A'. Attribute sources are lowercased instead.
						if (source.startsWith("'") == false) {
							source = "'" + source;
						}
						if (source.endsWith("'") == false) {
							source = source + "'";
						}
					} else {
					//Make the sourceattribute lower case when building 
					//the string for properties mapping
					source = source.toLowerCase();
					}
					
					// Target names are lowercased and pairs are joined with "&", the format setup
					// parses. For example, target SITEID with literal A yields "siteid='A'".
					if (result == null) {
						result = line.getString("targetattribute").toLowerCase() + "=" + source;
					} else {
						result = result + "&" + 
						line.getString("targetattribute").toLowerCase()+ "=" + source;
					}
				}
			}
		
			
        
			// If every row is deleted or none exist, result is still null and keymap is cleared.
			owner.setValue("keymap", result, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		}
    }
}
