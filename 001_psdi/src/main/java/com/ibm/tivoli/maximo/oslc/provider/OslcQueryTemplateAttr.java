/*
 * Business object for one attribute row of a query template. add copies the template name, object
 * structure and owner from the owning template, or stamps the current user when there is no owner,
 * and then locks the owner field. appValidate normalizes selectattrname and routes it by prefix.
 * Wildcard paths ending in '*' are first rewritten from their rel$, exp$, script$ and cache$
 * segments. Formula names are then looked up in the formula cache and script names in the script
 * cache. rel. expressions are expanded into relationship paths whose attributes must exist, and
 * plain names must resolve on the primary object. Private helpers walk relationship paths, split
 * brace lists and map structure paths to relation names.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.expression.ExpressionException;
import com.ibm.tivoli.maximo.expression.ObjectFormulaCache;
import com.ibm.tivoli.maximo.expression.ObjectFormulaInfo;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcQueryTemplateAttr extends Mbo {

    /**
     * Standard constructor.
     *
     * @param ms
     *            MboSet of this Mbo.
     * @exception RemoteException
     *                A Remote exception occurred
     */
    public OslcQueryTemplateAttr(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    /**
     * add 
     */
    public void add() throws MXException, RemoteException {
        MboRemote owner = getOwner();
        if (owner != null) {
            this.setValue("templatename", owner.getString("templatename"), NOACCESSCHECK | NOVALIDATION | NOACTION);
            this.setValue("intobjectname", owner.getString("intobjectname"), NOACCESSCHECK | NOVALIDATION | NOACTION);
            // The row inherits its template's owner rather than the current user.
            this.setValue("owner", owner.getString("owner"), NOACCESSCHECK | NOVALIDATION | NOACTION);
        }
        else {
            this.setValue("owner", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION | NOACTION);
        }
        this.setFieldFlag("owner", READONLY, true);
    }
    
    /**
     * Validate object data before save
     */
    public void appValidate() throws MXException, RemoteException {
        super.appValidate();
        // Nothing is validated unless both the attribute name and the structure name are present.
        if (this.isNull("selectattrname") || this.isNull("intobjectname")) {
            return;
        }
        String attrName = getString("selectattrname");
        String osName = getString("intobjectname");
        // copyAttrName is the value that gets rewritten; attrName keeps the raw value for error
        // messages.
        String copyAttrName = attrName;
        // mosInfo is used only in the wildcard branch, to turn structure paths into relation
        // names.
        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase());
        OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName.toUpperCase());
        if (resourceInfo != null) {
            String objectName = resourceInfo.getPrimaryResourceDetailInfo().getObjectName();
            MboSetRemote msr = null;
            try {
                msr = MXServer.getMXServer().getMboSet(objectName, getUserInfo());
                // This zombie record is the starting point when a formula's relationship path is
                // walked.
                MboRemote mr = msr.getZombie();
                // check properties for "*" case
                if (copyAttrName.endsWith("*")) {
                    String attr = copyAttrName.substring(0, copyAttrName.length() - 1);
                    String[] tokens = attr.split("\\.");
                    StringBuilder strb = new StringBuilder();
                    for (int i = 0; i < tokens.length; i++) {
                        String token = tokens[i];
                        // The rel$ prefix is dropped, leaving the relation name followed by a dot.
                        if (token.startsWith("rel$")) {
                            token = token.substring(4, token.length());
                            strb.append(token + ".");
                        }
                        else if (token.startsWith("exp$"))
                        {
                        	String formulaName = token.substring(4,token.length());
                        	// "exp." is moved to the front so the whole path goes to the formula
                        	// branch, with the formula name as its last segment.
                        	strb.insert(0, "exp.").append(formulaName);
                        }
                        else if (token.startsWith("script$"))
                        {
                        	String scriptName = token.substring(7,token.length());
                        	strb.insert(0, "script.").append(scriptName);
                        }
                        else if (token.startsWith("cache$")) {
                            // cache$ segments are left out of the rebuilt path.
                            continue;
                        }
                        else {
                            // The last plain segment is the attribute itself and is appended with
                            // no dot.
                            if (i == (tokens.length - 1)) {
                                strb.append(token);
                            }
                            else {
                                // Earlier segments become a slash path under the primary object,
                                // such as objectName/A for a first segment A. If the structure has
                                // a child at that path, its relation name replaces the token.
                                String hPath = strb.toString().replace(".", "/") + token;
                                hPath = objectName + "/" + hPath;
                                // need to check if its a relation
                                String relName = getRelNameFromPath(hPath, mosInfo);
                                if (relName != null) {
                                    strb.append(relName + ".");
                                }
                                else {
                                    strb.append(token + ".");
                                }
                            }
                        }
                    }
                    String str = strb.toString();
                    if (str.endsWith(".")) {
                        str = str.substring(0, str.length() - 1);
                    }
                    // Any remaining '$', such as one in a token without a known prefix, is turned
                    // into a dot.
                    if (str.indexOf("$") > -1) {
                        str = str.replace("$", ".");
                    }
                    copyAttrName = str;
                }
                // What follows "exp." is an optional relationship path followed by a formula name.
                if (copyAttrName.startsWith("exp.")) {
                    copyAttrName = copyAttrName.substring(4, copyAttrName.length());
                    boolean isFormulaAttrValid = validateFormulaAttr(mr, copyAttrName);
                    if (!isFormulaAttrValid) {
                        // The error carries the raw attrName, not the stripped copy.
                        throw new ExpressionException("formula#invalidexp#" + attrName);
                    }

                }
                else if (copyAttrName.startsWith("script.")) {
                    copyAttrName = copyAttrName.substring(7, copyAttrName.length());
                    boolean isFormulaAttrValid = validateScriptAttr(mr, copyAttrName);
                    if (!isFormulaAttrValid) {
                    	String[] params = { copyAttrName };
						throw new MXApplicationException("script", "nosuchscript", params);                    
                    }
                }
                else if (copyAttrName.startsWith("extres.")) {
                }
                else if (copyAttrName.startsWith("rel.")) {
                    // Throws on the first expanded path that does not resolve.
                    validateRelAttrs(msr, copyAttrName, osName);
                }
                else if (copyAttrName.startsWith("cache.") || copyAttrName.startsWith("_")) {
                }
                else {
                    // Any other name, including a normalized wildcard path, must resolve on the
                    // primary object's set.
                    MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, copyAttrName);
                    if (mvi == null) {
                        Object[] params = { attrName, osName };
                        throw new MXApplicationException("oslc", "attrnotexisted", params);
                    }
                }
            }
            finally {
                if (msr != null) {
                    msr.close();
                }
            }
        }
    }
    
    /**
     * Follows a dot separated relationship path from the given mbo.
     */
    private MboRemote getMboForPath (MboRemote mbo, String relPath) throws RemoteException, MXException {
		// A null path returns the starting record unchanged.
		if (relPath == null) {
			return mbo;
		}
		String[] rels = relPath.split("\\.");
		MboRemote refMbo = mbo;
		for (String rel : rels)
		{
			// A "_owner_" segment, in any letter case, steps up to the owner; every other segment
			// follows the named relationship to its zombie record.
			if (rel.equalsIgnoreCase("_owner_")) {
				refMbo = refMbo.getOwner();
			}
			else {
				refMbo = refMbo.getMboSet(rel).getZombie();
			}
		}
		return refMbo;
    }
    
    /**
     * Splits at the last dot. "ASSET.COST" walks ASSET from mr and looks up COST, upper-cased,
     * among the formulas of the reached object's name. A name with no dot is looked up against mr
     * itself. Returns true when the formula cache has an entry.
     */
    private boolean validateFormulaAttr (MboRemote mr, String attrName) throws RemoteException, MXException {
    	MboRemote expMbo = mr;
		int lastIndex = attrName.lastIndexOf('.');
		String formulaName = attrName;
		if (lastIndex > -1) {
			String relPath = attrName.substring(0, lastIndex);
			formulaName = attrName.substring(lastIndex+1);
			expMbo = getMboForPath(expMbo, relPath);
		}
		ObjectFormulaInfo formulaInfo = ObjectFormulaCache.getInstance().getFormulas(expMbo.getName(), formulaName.toUpperCase());
    	if (formulaInfo == null) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * The script is looked up by the name exactly as given, without upper-casing it.
     */
    private boolean validateScriptAttr (MboRemote mr, String attrName) throws RemoteException, MXException {
	    String scriptName = attrName;
    	ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
    	if (scriptInfo == null) {
    		return false;
    	}
    	return true;
    }

    /**
     * Collects every leaf path from the rel. expression and checks each against the primary set.
     * The first miss throws with the whole expression as the name; otherwise the method returns
     * true.
     */
    private boolean validateRelAttrs (MboSetRemote msr, String attrName, String osName) throws RemoteException, MXException {
        List<String> attrList = new ArrayList<String>();
        convertRelAttrs(attrList, attrName, null);
        for (String str : attrList) {
            MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, str);
            if (mvi == null) {
                Object[] params = { attrName, osName };
                throw new MXApplicationException("oslc", "attrnotexisted", params);
            }
        }
        return true;
    }

    /**
     * Expands a "rel.name{attr,...}" expression into prefixed attribute paths.
     */
    private void convertRelAttrs (List<String> attrList, String attrName, String prefix) throws RemoteException, MXException {
        // Example: "rel.asset{assetnum,rel.loc{desc}}" yields asset.assetnum and, through
        // recursion with prefix "asset", asset.loc.desc.
        String copyAttrName = attrName;
        copyAttrName = copyAttrName.substring(4, copyAttrName.length());
        StringBuilder strPrefixSb = new StringBuilder();
        int i = 0;
        while (i < copyAttrName.length()) {
            char c = copyAttrName.charAt(i);
            // A brace starts the list only when the expression ends in '}'. Otherwise the loop
            // consumes every character as prefix and adds no path.
            if ((c == '{') && (copyAttrName.charAt(copyAttrName.length() - 1) == '}')) {
                if (prefix == null) {
                    prefix = strPrefixSb.toString();
                }
                else {
                    prefix = prefix + "." + strPrefixSb.toString();
                }
                String attr = copyAttrName.substring(i + 1, copyAttrName.length() - 1);
                String[] attrs = splitTopLevel(attr);
                for (String str : attrs) {
                    if (str.startsWith("rel.")) {
                        convertRelAttrs(attrList, str, prefix);
                    }
                    else if (str.startsWith("exp.")) {

                    }
                    else {
                        attrList.add(prefix + "." + str);
                    }
                }
                // Only the first brace at this level is handled; nested lists are reached by
                // recursion on the parts.
                break;
            }
            else {
                if (strPrefixSb != null) {
                    strPrefixSb.append(c);
                }
                i++;
            }
        }

    }
    
    /**
     * Splits on commas that are not inside braces, dropping trailing empty parts like String.split.
     */
    private String[] splitTopLevel (String attr) {
        // Example: "a,b{c,d},e" gives "a", "b{c,d}" and "e", because the comma inside the braces
        // is at depth 1.
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        for (int j = 0; j < attr.length(); j++) {
            char ch = attr.charAt(j);
            if (ch == '{') {
                depth++;
            }
            else if (ch == '}') {
                depth--;
            }
            else if (ch == ',' && depth == 0) {
                parts.add(attr.substring(start, j));
                start = j + 1;
            }
        }
        parts.add(attr.substring(start));
        // Trailing empties are trimmed only when there are several parts. So "" gives one empty
        // string and "," gives none, as String.split does.
        if (parts.size() > 1) {
            while (!parts.isEmpty() && parts.get(parts.size() - 1).length() == 0) {
                parts.remove(parts.size() - 1);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns null when the structure has no child at hPath or the child has no relation.
     */
    private String getRelNameFromPath (String hPath, MosInfo mosInfo) throws RemoteException, MXException {
        String relName = null;
        MosDetailInfo mosDetInfo = mosInfo.getMosDetailInfo(hPath);
        if (mosDetInfo != null) {
            relName = mosDetInfo.getRelation();
        }
        return relName;
    }
}
