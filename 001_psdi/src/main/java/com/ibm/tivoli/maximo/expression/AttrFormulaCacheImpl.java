package com.ibm.tivoli.maximo.expression;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventTopicTree;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Maps object name to attribute name to formula info, loaded from attrformula and its conditions.
 * Each load registers a FormulaMboEventListener per formula attribute, and per object whose
 * attributes drive synchronous formulas a FormulaDriverMboEventListener (a driver REL.ATTR is
 * attribute ATTR of the object that relationship REL leads to).
 */
public class AttrFormulaCacheImpl implements MaximoCache {

	private Map<String, Map<String, AttrFormulaInfo>> attrFormulaMap = new HashMap<>();
	private List<Object[]> registrations = new ArrayList<Object[]>();

	@Override
	public void init() throws MXException {
		unregister();
		attrFormulaMap.clear();
		loadAttrFormulaMap();
		register();
	}

	private void loadAttrFormulaMap() throws MXException {
		UserInfo systemUserInfo = null;
		try {
			systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			try (Statement statement = connection.createStatement();
					ResultSet rs = statement.executeQuery(
							"select af.objectname, af.attributename, af.formula, af.async, af.classname, af.formulaid, afc.condition, afc.formula, afc.formulaid from attrformula af left outer join attrformulacond afc on af.objectname=afc.objectname and af.attributename = afc.attributename order by afc.evalorder")) {
				while (rs.next()) {
					String objectName = rs.getString(1);
					Map<String, AttrFormulaInfo> attrInfoMap = attrFormulaMap.get(objectName);
					if (attrInfoMap == null) {
						attrInfoMap = new HashMap<String, AttrFormulaInfo>();
						attrFormulaMap.put(objectName, attrInfoMap);
					}
					String attributeName = rs.getString(2);
					AttrFormulaInfo info = attrInfoMap.get(attributeName);
					if (info == null) {
						info = new AttrFormulaInfo(rs.getString(3), rs.getInt(4) != 0, rs.getString(5), rs.getString(6));
						attrInfoMap.put(attributeName, info);
					}
					if (rs.getString(7) != null) {
						info.addCondFormulaInfo(new AttrFormulaCondInfo(rs.getString(7), rs.getString(8), rs.getString(9)));
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
		}
	}

	private void register() throws MXException {
		EventTopicTree tree = MXServer.getEventTopicTree();
		Map<String, FormulaDriverMboEventListener> drivers = new HashMap<String, FormulaDriverMboEventListener>();
		try {
			for (Map.Entry<String, Map<String, AttrFormulaInfo>> entry : attrFormulaMap.entrySet()) {
				String objectName = entry.getKey();
				MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
				if (info == null)
					continue;
				MboRemote zombie = MXServer.getMXServer().getMboSet(objectName, MXServer.getMXServer().getSystemUserInfo()).getZombie();
				for (Map.Entry<String, AttrFormulaInfo> attrEntry : entry.getValue().entrySet()) {
					String attributeName = attrEntry.getKey();
					MboValueInfo mvi = info.getMboValueInfo(attributeName);
					if (mvi == null)
						continue;
					String topic = "maximo." + objectName.toLowerCase();
					registrations.add(new Object[] { topic, tree.register(topic,
							new FormulaMboEventListener(objectName, attributeName, mvi.isPersistent())) });
					AttrFormulaInfo formulaInfo = attrEntry.getValue();
					if (formulaInfo.isAsync())
						continue;
					List<String> formulas = new ArrayList<String>();
					formulas.add(formulaInfo.getFormula());
					for (AttrFormulaCondInfo condInfo : formulaInfo.getCondFormulaInfos())
						formulas.add(condInfo.getFormula());
					for (String formula : formulas) {
						if (formula == null)
							continue;
						List<String> driverNames;
						try {
							driverNames = new ArrayList<String>(new Expression(formula, new ExpressionContext<MboRemote>(zombie)).findAttributesInExpression());
						} catch (ExpressionException e) {
							MicUtil.INTEGRATIONLOGGER.error("Formula " + formula + " of " + objectName + "." + attributeName + ": " + e.getMessage(), e);
							continue;
						}
						for (String driver : driverNames) {
							String[] path = driver.split("\\.");
							String[] relPath = path.length > 1 ? new String[path.length - 1] : null;
							MboSetInfo driverInfo = info;
							for (int i = 0; i < path.length - 1 && driverInfo != null; i++) {
								RelationInfo rel = driverInfo.getRelationInfo(path[i]);
								driverInfo = rel == null ? null : MXServer.getMXServer().getMaximoDD().getMboSetInfo(rel.getDest());
								relPath[path.length - 2 - i] = path[i];
							}
							if (driverInfo == null)
								continue;
							FormulaDriverMboEventListener listener = drivers.get(driverInfo.getObjectName());
							if (listener == null) {
								listener = new FormulaDriverMboEventListener(driverInfo.getObjectName());
								drivers.put(driverInfo.getObjectName(), listener);
							}
							listener.addDriverFacets(path[path.length - 1], objectName, attributeName, relPath);
						}
					}
				}
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("iface", "oslcloaderr", e);
		}
		for (Map.Entry<String, FormulaDriverMboEventListener> entry : drivers.entrySet()) {
			String topic = "maximo." + entry.getKey().toLowerCase();
			registrations.add(new Object[] { topic, tree.register(topic, entry.getValue()) });
		}
	}

	private void unregister() {
		for (Object[] registration : registrations)
			MXServer.getEventTopicTree().unregister((String) registration[0], (Integer) registration[1]);
		registrations.clear();
	}

	@Override
	public void reload() throws MXException {
		init();
	}

	@Override
	public void reload(String key) throws MXException {
		reload();
	}

	@Override
	public String getName() {
		return "ATTRFORM";
	}

	public AttrFormulaInfo getFormula(String objectName, String attributeName) {
		Map<String, AttrFormulaInfo> attrInfoMap = attrFormulaMap.get(objectName);
		if (attrInfoMap != null)
			return attrInfoMap.get(attributeName);
		return null;
	}

	public Map<String, AttrFormulaInfo> getAllFormulasForObject(String objectName) {
		return attrFormulaMap.get(objectName);
	}

	public Map<String, Map<String, AttrFormulaInfo>> getAllFormulas() {
		return attrFormulaMap;
	}
}
