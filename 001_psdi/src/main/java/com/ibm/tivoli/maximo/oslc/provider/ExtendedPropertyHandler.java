package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.expression.Expression;
import com.ibm.tivoli.maximo.expression.ExpressionContext;
import com.ibm.tivoli.maximo.expression.FormulaUtils;
import com.ibm.tivoli.maximo.expression.ObjectFormulaCache;
import com.ibm.tivoli.maximo.expression.ObjectFormulaInfo;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Writes the extended properties of a record into its JSON, the JSON form of
 * XMLExtendedPropertyHandler: related records (rel.NAME, an array of the records of the
 * relationship, with the nested properties asked for, or all their attributes), object formulas
 * (exp.NAME), script values (script.NAME), organization or site variables (maxvar.NAME), dotted
 * attribute paths (a.b, with the leaves _exists and _dbcount of a relationship) and the record's
 * image reference (_imagelibref, when the image library holds one). External resources
 * (extres.NAME) and cached resources (cache.NAME) are defined on the host's side only: none is
 * defined here, so they write nothing.
 */
public class ExtendedPropertyHandler {

	private boolean showHidden;
	private boolean dropNulls;
	private boolean lowerCase;
	private OslcRequest request;

	public ExtendedPropertyHandler(boolean showHidden, boolean dropNulls, boolean lowerCase, OslcRequest request) {
		this.showHidden = showHidden;
		this.dropNulls = dropNulls;
		this.lowerCase = lowerCase;
		this.request = request;
	}

	private String key(String name) {
		return lowerCase ? name.toLowerCase() : name;
	}

	public void handleRelatedMbos(JSONObject mboOjo, MboRemote mbo, String relName, OslcResourceProperty resProp)
			throws RemoteException, MXException {
		MboSetRemote relSet = mbo.getMboSet(relName);
		Map<String, OslcResourceProperty> nested = resProp == null ? null : resProp.getNestedProperties();
		JSONArray ja = new JSONArray();
		for (MboRemote rel = relSet.moveFirst(); rel != null; rel = relSet.moveNext()) {
			JSONObject relJo = new JSONObject();
			if (nested == null || nested.isEmpty() || nested.containsKey("*")) {
				OslcSerializationUtil.serializeAllMboAttributes(relJo, rel, null, dropNulls, showHidden,
						request != null && request.internalValues(), false, false);
			}
			if (nested != null) {
				for (Map.Entry<String, OslcResourceProperty> e : nested.entrySet()) {
					if (e.getKey().equals("*"))
						continue;
					if (e.getKey().indexOf('.') > 0) {
						setExtendedMboColumnElement(relJo, e.getKey(), e.getValue().getAlias(), rel);
						continue;
					}
					psdi.mbo.MboValueInfo mvi = rel.getThisMboSet().getMboSetInfo().getMboValueInfo(e.getKey());
					if (mvi != null)
						OslcSerializationUtil.setMboColumnValue(relJo, mvi, (Mbo) rel, e.getValue().getAlias(),
								request != null && request.internalValues(), false, false);
				}
			}
			ja.add(relJo);
		}
		String alias = resProp != null && resProp.hasAlias() ? resProp.getAlias() : relName;
		mboOjo.put(key(alias), ja);
	}

	/**
	 * Writes nothing when the object has no formula of the name.
	 */
	public void handleFormulas(JSONObject mboOjo, MboRemote mbo, String formulaProp) throws RemoteException, MXException {
		String fName = formulaProp.toUpperCase();
		ObjectFormulaInfo formulaInfo = ObjectFormulaCache.getInstance().getFormulas(mbo.getName(), fName);
		if (formulaInfo == null)
			return;
		String formulaExp = FormulaUtils.getObjectFormulaForMbo(mbo, formulaInfo);
		if (formulaExp == null)
			return;
		Expression e = new Expression(formulaExp, new ExpressionContext<MboRemote>(mbo));
		mboOjo.put("exp." + key(fName), e.eval().doubleValue());
	}

	/**
	 * The script gets the record as "mbo" and leaves its result under "evalresult"; no result
	 * writes nothing.
	 */
	public void handleScriptAttrs(JSONObject mboOjo, MboRemote mbo, String scriptProp) throws RemoteException, MXException {
		String scriptName = scriptProp.toUpperCase();
		ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
		if (scriptInfo == null) {
			String[] params = { scriptName };
			throw new MXApplicationException("script", "nosuchscript", params);
		}
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("mbo", mbo);
		ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
		Object evalResult = context.get("evalresult");
		if (evalResult != null)
			mboOjo.put("script." + key(scriptName), evalResult);
	}

	public void handleExternalResources(JSONObject mboOjo, MboRemote mbo, String resourceName) throws RemoteException, MXException {
	}

	public void handleCachedResources(JSONObject mboOjo, MboRemote mbo, String cacheName) throws RemoteException, MXException {
	}

	/** The variable's value for the record's organization or site. */
	public void handleMaxvar(JSONObject mboOjo, MboRemote mbo, String varName) throws RemoteException, MXException {
		MaxVarServiceRemote maxVars = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		String orgSite = mbo.getOrgSiteForMaxvar(varName);
		String value = maxVars.getString(varName, orgSite);
		if (value != null || !dropNulls)
			mboOjo.put("maxvar." + key(varName), value);
	}

	/**
	 * A dotted path: the value of the attribute of the related record (rel.attr), or whether the
	 * relationship has records (rel._exists) and how many (rel._dbcount).
	 */
	public void setExtendedMboColumnElement(JSONObject mboOjo, String extAttrName, String alias, MboRemote mbo)
			throws RemoteException, MXException {
		String mboAttrName = extAttrName.toLowerCase();
		String name = alias != null ? alias : key(extAttrName);
		int leafIndex = mboAttrName.lastIndexOf('.');
		String leafAttrName = mboAttrName.substring(leafIndex + 1);
		String mboRelPath = leafIndex < 0 ? null : mboAttrName.substring(0, leafIndex);
		if (leafAttrName.equals("_exists")) {
			mboOjo.put(name, !mbo.getMboSet(mboRelPath).notExist());
			return;
		}
		if (leafAttrName.equals("_dbcount")) {
			mboOjo.put(name, mbo.getMboSet(mboRelPath).count());
			return;
		}
		MboValueData mboValData = mbo.getMboValueData(mboAttrName);
		if (mboValData.isHidden() && !showHidden)
			return;
		if (mboValData.isNull()) {
			if (!dropNulls)
				mboOjo.put(name, null);
			return;
		}
		int maxType = mboValData.getTypeAsInt();
		if (maxType == 9 || maxType == 8 || maxType == 10 || maxType == 11)
			mboOjo.put(name, mboValData.getDataAsDouble());
		else if (maxType == 6 || maxType == 7 || maxType == 19)
			mboOjo.put(name, mboValData.getDataAsLong());
		else if (maxType == 12)
			mboOjo.put(name, mboValData.getDataAsBoolean());
		else if (maxType == 3 || maxType == 4 || maxType == 5)
			mboOjo.put(name, ConversionUtil.dateToString(mboValData.getDataAsDate()));
		else
			mboOjo.put(name, mboValData.getData());
	}

	/**
	 * The record's image in the image library (IMGLIB, by refobject and refobjectid), as the
	 * URI of its image resource (imagelibref), when there is one.
	 */
	public void setImageRef(JSONObject mboOjo, MboRemote mbo, String imgPropName) throws RemoteException, MXException {
		if (MXServer.getMXServer().getMaximoDD().getMboSetInfo("IMGLIB") == null)
			return;
		SqlFormat query = new SqlFormat(mbo.getUserInfo(), "refobject=:1 and refobjectid=:2");
		query.setObject(1, "IMGLIB", "REFOBJECT", mbo.getName());
		query.setLong(2, mbo.getUniqueIDValue());
		MboSetRemote imgSet = mbo.getMboSet("$imageref", "IMGLIB", query.format());
		MboRemote img = imgSet.moveFirst();
		if (img != null)
			mboOjo.put(imgPropName != null ? imgPropName : "_imagelibref",
					OslcUtils.getOslcWebAppURL() + "images/" + img.getUniqueIDValue());
	}
}
