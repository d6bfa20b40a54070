/*
 * Stand-in for the maintenance host's business object: one record of an object, its attribute
 * values (MboValue), its related sets and its state (to be added, modified, to be deleted). The
 * project's subclasses override its hooks: init, add, save, canDelete, delete, appValidate,
 * modify. An attribute name may go through relationships, "rel.attr" or "rel1.rel2.attr": the
 * first record of the related set answers, an empty set reads as null.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

public class Mbo implements MboRemote, MboConstants
{
	private final MboSet thisSet;
	private final Map<String, MboValue> values = new LinkedHashMap<String, MboValue>();
	final Map<String, MboSet> relatedSets = new LinkedHashMap<String, MboSet>();
	private boolean toBeAdded;
	private boolean toBeDeleted;
	private boolean modified;
	boolean saveHookDone;
	private long flags;
	private boolean zombie;
	private boolean selected;
	private final Map<String, Object> mboCtx = new java.util.HashMap<String, Object>();

	public Mbo(MboSet ms) throws RemoteException
	{
		thisSet = ms;
	}

	/** Builds the values: from a database row, or empty for a new record (row null). */
	void setUp(Map<String, Object> row) throws MXException, RemoteException
	{
		MboSetInfo info = getMboSetInfo();
		for (MboValueInfo mvi : info.attributes.values())
			values.put(mvi.getAttributeName(), new MboValue(this, mvi));
		if (row != null)
			for (MboValue mv : values.values())
				mv.load(row.get(mv.getAttributeName()));
		for (MboValue mv : values.values())
			mv.createFieldClass();
	}

	void setZombie()
	{
		zombie = true;
	}

	void setNew() throws MXException, RemoteException
	{
		toBeAdded = true;
		MaximoDD dd = MaximoDD.server().getMaximoDD();
		// the set's insert site and organisation, else the user's, where the object has them: before
		// the defaults, as an autokey counts per site or organisation
		String site = thisSet.insertSite != null ? thisSet.insertSite : userInfo().getInsertSite();
		String org = thisSet.insertOrg != null ? thisSet.insertOrg : userInfo().getInsertOrg();
		if (site != null && values.containsKey("SITEID"))
			values.get("SITEID").setValue(site, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		if (org != null && values.containsKey("ORGID"))
			values.get("ORGID").setValue(org, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		for (MboValue mv : values.values())
		{
			String dflt = mv.getMboValueInfo().getDefaultValue();
			if (dflt != null && "&AUTOKEY&".equalsIgnoreCase(dflt) && thisSet.isAutokeyIgnored(mv.getAttributeName()))
				continue;
			if (dflt != null)
				mv.setValue(dd.defaultValue(this, mv.getMboValueInfo()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			else if (mv.getMboValueInfo().getTypeAsInt() == 12)
				mv.setValue(false, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		MboSetInfo info = getMboSetInfo();
		if (info.isPersistent())
			values.get(info.getUniqueIDName()).setValue(dd.nextUniqueId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** The field classes' init, then the record's own, then the event "maximo.<object>.init"; a record read from the database then has its field flags set. */
	void initialize() throws MXException
	{
		for (MboValue mv : values.values())
			mv.runInit();
		init();
		MXServer.getEventTopicTree().eventAction(eventName("init"), this);
		if (!toBeAdded)
			initFieldFlags();
	}

	/** "maximo.<object>.<what>", the name of the record's events. */
	String eventName(String what)
	{
		return "maximo." + getName().toLowerCase() + "." + what;
	}

	/** The save event of a record to be saved: add, update or delete. */
	String saveEvent()
	{
		return eventName(toBeDeleted ? "delete" : toBeAdded ? "add" : "update");
	}

	/** Asks the record for each attribute's flags (initFieldFlagsOnMbo), once it is ready: after init, or after add. */
	void initFieldFlags() throws MXException
	{
		for (MboValue mv : new java.util.ArrayList<MboValue>(values.values()))
			initFieldFlagsOnMbo(mv.getAttributeName());
	}

	/** Sets the attribute's flags when the record is ready; the base sets none beyond the metadata's. */
	public void initFieldFlagsOnMbo(String attributeName) throws MXException
	{
	}

	public void init() throws MXException
	{
	}

	public void add() throws MXException, RemoteException
	{
	}

	protected void save() throws MXException, RemoteException
	{
	}

	public void canDelete() throws MXException, RemoteException
	{
	}

	public void appValidate() throws MXException, RemoteException
	{
	}

	public void modify() throws MXException, RemoteException
	{
	}

	/** Checks the required attributes, the key of a new record, then appValidate. */
	public void validate() throws MXException, RemoteException
	{
		if (toBeAdded)
			validateKeyUniqueness();
		for (MboValue mv : values.values())
			if (mv.isRequired() && mv.isNull())
				throw new MXApplicationException("system", "null", new Object[] { mv.getColumnTitle(), getName() });
		appValidate();
	}

	public boolean toBeValidated()
	{
		return changed() && !toBeDeleted;
	}

	public void delete() throws MXException, RemoteException
	{
		delete(NOFLAGS);
	}

	public void delete(long accessModifier) throws MXException, RemoteException
	{
		if ((accessModifier & NOACCESSCHECK) == 0)
			canDelete();
		toBeDeleted = true;
	}

	public void undelete() throws MXException, RemoteException
	{
		toBeDeleted = false;
	}

	public boolean toBeAdded()
	{
		return toBeAdded;
	}

	public boolean isNew() throws RemoteException
	{
		return toBeAdded;
	}

	/** A record of getZombie: it belongs to no set's records. */
	public boolean isZombie()
	{
		return zombie;
	}

	/** Whether the record may change: not when it or its set is READONLY. */
	public boolean toBeUpdated() throws RemoteException
	{
		return !isFlagSet(READONLY);
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void select()
	{
		selected = true;
	}

	public void unselect()
	{
		selected = false;
	}

	public boolean toBeDeleted()
	{
		return toBeDeleted;
	}

	/** The record, or a related set of it, has changes to save. */
	public boolean toBeSaved() throws RemoteException
	{
		if (changed())
			return true;
		for (MboSet set : relatedSets.values())
			if (set.toBeSaved())
				return true;
		return false;
	}

	/** The record itself is to be added, deleted or updated. */
	boolean changed()
	{
		return toBeAdded || toBeDeleted || modified;
	}

	public boolean isModified()
	{
		return modified;
	}

	public boolean isModified(String attributeName) throws MXException, RemoteException
	{
		return getMboValue(attributeName).isModified();
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/** After the database took the record. */
	void saved()
	{
		toBeAdded = false;
		modified = false;
		saveHookDone = false;
		for (MboValue mv : values.values())
			mv.saved();
	}

	/** The record whose relationship holds this record (its owner), or null. */
	public MboRemote getParentMbo()
	{
		return getOwner();
	}

	/** Keeps the record's values, for rollbackToCheckpoint. */
	public void startCheckpoint()
	{
		for (MboValue mv : values.values())
			mv.takeCheckpoint();
	}

	/** Puts back the values kept by startCheckpoint. */
	public void rollbackToCheckpoint()
	{
		for (MboValue mv : values.values())
			mv.rollbackToCheckpoint();
	}

	public MboValue getMboValue(String attributeName) throws MXException
	{
		MboValue mv = values.get(attributeName.toUpperCase());
		if (mv == null)
			throw new MXApplicationException("system", "noattribute", new Object[] { attributeName, getName() });
		return mv;
	}

	/** The record that holds the last part of a dotted name (null: an empty related set), or this. */
	private Mbo holder(String attributeName) throws MXException, RemoteException
	{
		Mbo mbo = this;
		String[] path = attributeName.split("\\.");
		for (int i = 0; i < path.length - 1 && mbo != null; i++)
			mbo = (Mbo) ((MboSet) mbo.getMboSet(path[i])).getMbo(0);
		return mbo;
	}

	private MboValue value(String attributeName) throws MXException, RemoteException
	{
		Mbo mbo = holder(attributeName);
		return mbo == null ? null : mbo.getMboValue(attributeName.substring(attributeName.lastIndexOf('.') + 1));
	}

	public String getString(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? "" : mv.getString();
	}

	public int getInt(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? 0 : mv.getInt();
	}

	public long getLong(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? 0 : mv.getLong();
	}

	public double getDouble(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? 0 : mv.getDouble();
	}

	public float getFloat(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? 0 : mv.getFloat();
	}

	public boolean getBoolean(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv != null && mv.getBoolean();
	}

	public Date getDate(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? null : mv.getDate();
	}

	public byte[] getBytes(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null ? null : mv.getBytes();
	}

	public boolean isNull(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = value(attributeName);
		return mv == null || mv.isNull();
	}

	/** The value as the database holds it (the value read), null when none is stored. */
	public Object getDatabaseValue(String attributeName) throws MXException, RemoteException
	{
		// the stored value: a Date for a date, time or date-time attribute (the code compares it with getDate)
		MaxType initial = getMboValue(attributeName).getInitialValue();
		int type = getMboValue(attributeName).getMboValueInfo().getTypeAsInt();
		return initial == null || initial.isNull() ? null : type >= 3 && type <= 5 ? initial.asDate() : initial.asString();
	}

	public MaxType getInitialValue(String attributeName) throws MXException, RemoteException
	{
		return getMboValue(attributeName).getInitialValue();
	}

	/** Sets the attribute to the source record's value of its attribute (empty when that is empty). */
	public void copyValue(MboRemote source, String sourceAttribute, String attribute, long accessModifier) throws MXException, RemoteException
	{
		if (source.isNull(sourceAttribute))
			setValueNull(attribute, accessModifier);
		else
			setValue(attribute, source.getString(sourceAttribute), accessModifier);
	}

	public void setValue(String attributeName, String value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, String value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, int value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, int value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, long value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, long value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, double value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, double value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, float value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, float value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, boolean value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, boolean value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, Date value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	public void setValue(String attributeName, Date value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, byte[] value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValue(String attributeName, MaxType value, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValue(value, accessModifier);
	}

	public void setValueNull(String attributeName) throws MXException, RemoteException
	{
		setValueNull(attributeName, NOFLAGS);
	}

	public void setValueNull(String attributeName, long accessModifier) throws MXException, RemoteException
	{
		getMboValue(attributeName).setValueNull(accessModifier);
	}

	public void setFieldFlag(String attributeName, long flag, boolean state) throws MXException
	{
		getMboValue(attributeName).setFlag(flag, state);
	}

	public void setFieldFlag(String[] attributeNames, long flag, boolean state) throws MXException
	{
		for (String name : attributeNames)
			setFieldFlag(name, flag, state);
	}

	/** inclusive false: every attribute but the named ones. */
	public void setFieldFlag(String[] attributeNames, boolean inclusive, long flag, boolean state)
			throws MXException
	{
		if (inclusive)
		{
			setFieldFlag(attributeNames, flag, state);
			return;
		}
		java.util.Set<String> skip = new java.util.HashSet<String>();
		for (String name : attributeNames)
			skip.add(name.toUpperCase());
		for (MboValue mv : values.values())
			if (!skip.contains(mv.getAttributeName()))
				mv.setFlag(flag, state);
	}

	public boolean isFieldFlagSet(String attributeName, long flag) throws MXException
	{
		return getMboValue(attributeName).isFlagSet(flag);
	}

	public void setFlag(long flag, boolean state)
	{
		flags = state ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag)
	{
		return (flags & flag) == flag || thisSet.isFlagSet(flag);
	}

	public long getUniqueIDValue() throws MXException, RemoteException
	{
		return getMboValue(getUniqueIDName()).getLong();
	}

	/** The values of the record's key (the unique id). */
	public KeyValue getKeyValue() throws MXException, RemoteException
	{
		return new KeyValue(new String[] { getString(getUniqueIDName()) });
	}

	public String getUniqueIDName() throws MXException, RemoteException
	{
		return getMboSetInfo().getUniqueIDName();
	}

	/** The related set of a relationship of the metadata, kept with this record. */
	public MboSetRemote getMboSet(String relationName) throws MXException, RemoteException
	{
		MboSet set = relatedSets.get(relationName.toUpperCase());
		int dot = relationName.indexOf('.');
		if (set == null && dot > 0 && getMboSetInfo().getRelationInfo(relationName) == null)
		{
			// REL.REST: the set of REST of the first record of REL (of an empty record when none)
			MboSetRemote first = getMboSet(relationName.substring(0, dot));
			MboRemote record = first.getMbo(0);
			return (record != null ? record : first.getZombie()).getMboSet(relationName.substring(dot + 1));
		}
		if (set == null)
		{
			RelationInfo rel = getMboSetInfo().getRelationInfo(relationName);
			if (rel == null)
				throw new MXApplicationException("system", "norelationship", new Object[] { relationName, getName() });
			set = MaximoDD.server().getMaximoDD().createRelatedSet(this, relationName, rel.getDest(), rel.getSqlExpr());
			relatedSets.put(relationName.toUpperCase(), set);
			initRelationship(relationName, set);
		}
		else
			set.rebind();
		return set;
	}

	/** A related set of a relationship that the code names here, kept under that name. */
	public java.util.List<MboRemote> getMboList(String relationPath) throws MXException, RemoteException
	{
		java.util.List<MboRemote> records = new java.util.ArrayList<MboRemote>();
		records.add(this);
		for (String relation : relationPath.split("\\."))
		{
			java.util.List<MboRemote> next = new java.util.ArrayList<MboRemote>();
			for (MboRemote record : records)
			{
				MboSetRemote set = record.getMboSet(relation);
				for (int i = 0; set.getMbo(i) != null; i++)
					next.add(set.getMbo(i));
			}
			records = next;
		}
		return records;
	}

	public MboSetRemote getMboSet(String name, String objectName, String relationship)
			throws MXException, RemoteException
	{
		MboSet set = relatedSets.get(name.toUpperCase());
		// asked again with another where clause: the set takes it and reads its records; one with
		// changes not saved yet stays in the owner's transaction and a new set takes the name
		if (set != null && !java.util.Objects.equals(relationship, set.askedWhere) && set.toBeSaved())
			set.getMXTransaction().add(set);
		if (set == null || set.toBeSaved() && !java.util.Objects.equals(relationship, set.askedWhere))
		{
			set = MaximoDD.server().getMaximoDD().createRelatedSet(this, name, objectName, relationship);
			relatedSets.put(name.toUpperCase(), set);
			initRelationship(name, set);
		}
		else if (!java.util.Objects.equals(relationship, set.askedWhere))
		{
			set.askedWhere = relationship;
			set.setRelationship(relationship);
			set.reset();
		}
		else
			set.rebind();
		return set;
	}

	/** The related set of the relationship, named with its object; a name that no relationship has gives a set of all the object's records. */
	public MboSetRemote getMboSet(String relationName, String objectName) throws MXException, RemoteException
	{
		if (getMboSetInfo().getRelationInfo(relationName) == null && !relatedSets.containsKey(relationName.toUpperCase()))
			return getMboSet(relationName, objectName, "");
		return getMboSet(relationName);
	}

	/** Hook: a key of the record changed; the stand-in hands it on to no related set. */
	public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
	{
	}

	/** Hook: a related set that the record has just made; nothing by default. */
	public void initRelationship(String relationName, MboSetRemote mboSet) throws MXException, RemoteException
	{
	}

	/** The related set already made under that name, or null. */
	public MboSetRemote getInstanciatedMboSet(String name)
	{
		return relatedSets.get(name.toUpperCase());
	}

	public MboRemote getOwner()
	{
		return thisSet.getOwner();
	}

	/** The record's site and organisation: { SITEID, ORGID }, null where it has no such attribute. */
	public String[] getSiteOrg() throws MXException, RemoteException
	{
		MboSetInfo info = getMboSetInfo();
		return new String[] { info.getMboValueInfo("SITEID") == null ? null : getString("siteid"),
				info.getMboValueInfo("ORGID") == null ? null : getString("orgid") };
	}

	/**
	 * The record's site or organisation at which the MAXVARS variable is set (a MAXVARS row of the
	 * variable with a SITEID is site level, with an ORGID organisation level), "" at system level.
	 */
	public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException
	{
		String level = MaximoDD.server().getMaximoDD().maxVarLevel(varName);
		String[] siteOrg = getSiteOrg();
		return level.equals("SITE") ? siteOrg[0] : level.equals("ORG") ? siteOrg[1] : "";
	}

	public String getUserName() throws MXException, RemoteException
	{
		return thisSet.getUserInfo().getUserName();
	}

	public String getInsertSite() throws MXException, RemoteException
	{
		return thisSet.getUserInfo().getInsertSite();
	}

	public String getInsertOrganization() throws MXException, RemoteException
	{
		return thisSet.getUserInfo().getInsertOrg();
	}

	public java.util.Locale getClientLocale()
	{
		return thisSet.getClientLocale();
	}

	public java.util.TimeZone getClientTimeZone()
	{
		return thisSet.getClientTimeZone();
	}

	public psdi.txn.MXTransaction getMXTransaction()
	{
		return thisSet.getMXTransaction();
	}

	/** A copy of the record added to the same set. */
	public MboRemote copy() throws MXException, RemoteException
	{
		return copy(thisSet);
	}

	/**
	 * A copy of the record added to the set: every attribute but the unique id, those with an
	 * &AUTOKEY& default (the copy gets a number of its own) and those skipCopyField skips.
	 */
	public MboRemote copy(MboSetRemote target) throws MXException, RemoteException
	{
		Mbo copy = (Mbo) target.add(NOACCESSCHECK);
		for (MboValue mv : values.values())
		{
			MboValueInfo mvi = mv.getMboValueInfo();
			if (mvi.getAttributeName().equals(getUniqueIDName()) || "&AUTOKEY&".equalsIgnoreCase(mvi.getDefaultValue())
					|| copy.getMboSetInfo().getMboValueInfo(mvi.getAttributeName()) == null || skipCopyField(mvi))
				continue;
			copy.getMboValue(mvi.getAttributeName()).setValue(mv.getCurrentValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		return copy;
	}

	/** Whether copy leaves the attribute out; none by default. */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		return false;
	}

	public MboRemote duplicate() throws MXException, RemoteException
	{
		return copy();
	}

	/** Values kept with the record by name, for the code that works on it. */
	public void setMboCtx(String key, Object value)
	{
		mboCtx.put(key, value);
	}

	public Object getMboCtx(String key)
	{
		return mboCtx.get(key);
	}

	public MboSetRemote getThisMboSet()
	{
		return thisSet;
	}

	public String getName()
	{
		return thisSet.getName();
	}

	/** getUserInfo for the stand-in's own use. */
	UserInfo userInfo()
	{
		return thisSet.getUserInfo();
	}

	public UserInfo getUserInfo() throws RemoteException
	{
		return thisSet.getUserInfo();
	}

	public MboServerInterface getMboServer()
	{
		return thisSet.getMboServer();
	}

	public ProfileRemote getProfile() throws MXException, RemoteException
	{
		return getMboServer().getProfile(thisSet.getUserInfo());
	}

	public Translate getTranslator()
	{
		return MaximoDD.server().getMaximoDD().getTranslator();
	}

	public MboSetInfo getMboSetInfo()
	{
		return thisSet.getMboSetInfo();
	}

	public MboValueInfo getMboValueInfoStatic(String attributeName) throws MXException, RemoteException
	{
		// a dotted name: the attribute of the related record
		MboValue mv = value(attributeName);
		return (mv == null ? getMboValue(attributeName) : mv).getMboValueInfo();
	}

	public MboValueData getMboValueData(String attributeName) throws MXException, RemoteException
	{
		return new MboValueData(value(attributeName));
	}

	public MboValueData getMboValueData(String attributeName, boolean ignoreFieldFlags)
			throws MXException, RemoteException
	{
		return getMboValueData(attributeName);
	}

	/** The object itself, or the object whose table it shares. */
	public boolean isBasedOn(String objectName) throws RemoteException
	{
		return getName().equalsIgnoreCase(objectName) || getMboSetInfo().getEntityName().equalsIgnoreCase(objectName);
	}

	public String toString()
	{
		return getName() + values.values();
	}

	public psdi.util.logging.MXLogger getMboLogger()
	{
		return thisSet.getMboLogger();
	}

	/**
	 * Whether a change of the record's key is handed on to its related sets; the stand-in hands
	 * on no keys, so the flag is only kept.
	 */
	public void setPropagateKeyFlag(boolean propagate) throws MXException, RemoteException
	{
		propagateKey = propagate;
	}

	private boolean propagateKey = true;

	public void setPropagateKeyFlag(String[] relationNames, boolean propagate) throws MXException, RemoteException
	{
	}

	/** The next number of the host's sequence for the attribute. */
	public void setValueFromSequence(String attributeName) throws MXException, RemoteException
	{
		setValue(attributeName, MaximoDD.server().getMaximoDD().nextUniqueId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** Numbers of their own for the attributes that the &AUTOKEY& default numbers. */
	public void generateAutoKey() throws MXException, RemoteException
	{
		MaximoDD dd = MaximoDD.server().getMaximoDD();
		for (MboValue mv : values.values())
			if ("&AUTOKEY&".equalsIgnoreCase(mv.getMboValueInfo().getDefaultValue()))
				mv.setValue(dd.defaultValue(this, mv.getMboValueInfo()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** The metadata defaults (but &AUTOKEY&) of the attributes that a copy left empty. */
	public void setCopyDefaults() throws MXException, RemoteException
	{
		MaximoDD dd = MaximoDD.server().getMaximoDD();
		for (MboValue mv : values.values())
		{
			String dflt = mv.getMboValueInfo().getDefaultValue();
			if (dflt != null && !"&AUTOKEY&".equalsIgnoreCase(dflt) && mv.isNull())
				mv.setValue(dd.defaultValue(this, mv.getMboValueInfo()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}

	/** The values of several attributes. */
	public MboValueData[] getMboValueData(String[] attributeNames) throws MXException, RemoteException
	{
		MboValueData[] data = new MboValueData[attributeNames.length];
		for (int i = 0; i < attributeNames.length; i++)
			data[i] = getMboValueData(attributeNames[i]);
		return data;
	}

	/**
	 * Checks that no stored record holds a new record's key (the attributes the metadata marks
	 * "key"): system/duplicate otherwise.
	 */
	public void validateKeyUniqueness() throws MXException, RemoteException
	{
		String[] keys = getMboSetInfo().getKeyAttributes();
		if (keys.length == 0)
			return;
		StringBuilder where = new StringBuilder();
		Object[] params = new Object[keys.length + 1];
		params[0] = getName();
		for (int i = 0; i < keys.length; i++)
		{
			where.append(i == 0 ? "" : " and ").append(keys[i]).append(isNull(keys[i]) ? " is null" : " = :" + keys[i]);
			params[i + 1] = getString(keys[i]);
		}
		MboSetRemote same = MaximoDD.server().getMboSet(getName(), getUserInfo());
		same.setWhere(new SqlFormat(this, where.toString()).format());
		if (!same.isEmpty())
			throw new MXApplicationException("system", "duplicate", params);
	}

	/**
	 * How this record's attribute is matched in a lookup on the object: { this attribute, the
	 * object's attribute, null allowed } for each "column = :attribute" term of this object's
	 * relationships to the object that names the attribute; null when none does.
	 */
	public Object[] getMatchingAttrs(String objectName, String attributeName) throws MXException, RemoteException
	{
		java.util.List<Object[]> matches = new java.util.ArrayList<Object[]>();
		for (java.util.Iterator<RelationInfo> it = getMboSetInfo().getRelationsInfo(); it.hasNext();)
		{
			RelationInfo rel = it.next();
			if (!rel.getDest().equalsIgnoreCase(objectName) || rel.getSqlExpr() == null
					|| !rel.getSqlExpr().toLowerCase().contains(":" + attributeName.toLowerCase()))
				continue;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*:(\\w+)").matcher(rel.getSqlExpr());
			while (m.find())
				matches.add(new Object[] { m.group(2), m.group(1), !getMboValue(m.group(2)).isRequired() });
			break;
		}
		return matches.isEmpty() ? null : matches.toArray();
	}

	/**
	 * The list that the attribute's field class offers; else the values of the attribute's domain
	 * (its SYNONYMDOMAIN rows for a synonym domain, its ALNDOMAIN rows otherwise); else null.
	 */
	public MboSetRemote getList(String attributeName) throws MXException, RemoteException
	{
		for (MboValueListener l : getMboValue(attributeName).getMboValueListeners())
			if (l instanceof MboValueAdapter && ((MboValueAdapter) l).hasList())
				return ((MboValueAdapter) l).getList();
		DomainInfo domain = getMboValue(attributeName).getMboValueInfo().getDomainInfo();
		if (domain == null)
			return null;
		String object = domain instanceof SYNONYMDomainInfo ? "SYNONYMDOMAIN" : "ALNDOMAIN";
		MboSetRemote list = MaximoDD.server().getMboSet(object, userInfo());
		SqlFormat sf = new SqlFormat("domainid = :1");
		sf.setObject(1, object, "DOMAINID", domain.getDomainId());
		list.setWhere(sf.format());
		return list;
	}

	/** A copy added to the target set with the access modifier (Mbo.copy(MboSetRemote)). */
	public MboRemote copy(MboSetRemote target, long accessModifier) throws MXException, RemoteException
	{
		return copy(target);
	}

	public void setValue(String attributeName, byte[] value) throws MXException, RemoteException
	{
		setValue(attributeName, value, NOFLAGS);
	}

	/** Whether the user may call the method on the record (no access modifier). */
	public void checkMethodAccess(String methodName) throws MXException, RemoteException
	{
		checkMethodAccess(methodName, NOFLAGS);
	}

	public boolean sigopGranted(String optionName) throws MXException, RemoteException
	{
		String app = getThisMboSet().getApp();
		return sigopGranted(app == null ? getName() : app, optionName);
	}

	/** Whether a group of the user is granted the option of the application (APPLICATIONAUTH). */
	public boolean sigopGranted(String app, String optionName) throws MXException, RemoteException
	{
		return getProfile().getAppOptionAuth(app, optionName, getMboSetInfo().getMboValueInfo("SITEID") == null ? null
				: getString("SITEID"));
	}

	/** Record locks: "object:unique id" to the user name holding it, kept while the server runs. */
	private static final java.util.Map<String, String> locks = new java.util.concurrent.ConcurrentHashMap<String, String>();

	private String lockKey() throws MXException, RemoteException
	{
		return getName() + ":" + getUniqueIDValue();
	}

	/** Locks the record for the user; system/mbolocked while another user holds it. */
	public void lock(boolean checkDB) throws MXException, RemoteException
	{
		String holder = locks.putIfAbsent(lockKey(), getUserName());
		if (holder != null && !holder.equals(getUserName()))
			throw new MXApplicationException("system", "mbolocked", new Object[] { getName(), holder });
	}

	/** Lets go of the user's lock (force: of anyone's). */
	public void unlock(boolean force) throws MXException, RemoteException
	{
		String key = lockKey();
		if (force)
			locks.remove(key);
		else
			locks.remove(key, getUserName());
	}

	public boolean isLocked(boolean checkDB) throws MXException, RemoteException
	{
		return locks.containsKey(lockKey());
	}

	public boolean isLockedByMe() throws MXException, RemoteException
	{
		return getUserName().equals(locks.get(lockKey()));
	}

	/** Whether the user may call the method on the record; the stand-in has no security groups, so every call may. */
	public void checkMethodAccess(String methodName, long accessModifier) throws MXException, RemoteException
	{
	}

	/** The tenant of the record: 0, there being no multi-tenancy. */
	public int getTenantId(String objectName) throws MXException, RemoteException
	{
		return 0;
	}

	/** Lets go of the related sets read through the record's relationships (read again on use). */
	public void clear() throws MXException, RemoteException
	{
		relatedSets.clear();
	}

	/** The item set of the user's insert organization. */
	public String getInsertItemSetId() throws MXException, RemoteException
	{
		return getProfile().getInsertItemSet();
	}

	/** The row stamp of the stored record (a new one at each write); null for a record not stored. */
	public String getRowStamp() throws MXException, RemoteException
	{
		MboSetInfo info = getMboSetInfo();
		java.sql.Connection con = MaximoDD.server().getDBManager().getConnection(userInfo().getConnectionKey());
		try (java.sql.PreparedStatement s = con.prepareStatement(
				"select rowstamp from " + info.getEntityName() + " where " + info.getUniqueIDName() + " = ?"))
		{
			s.setLong(1, getUniqueIDValue());
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new psdi.util.MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** Whether the record meets the condition (CONDITION row of the number); true for no condition. */
	public boolean evaluateCondition(String conditionNum) throws MXException, RemoteException
	{
		if (conditionNum == null || conditionNum.isEmpty())
			return true;
		psdi.common.condition.MaxCondition condition = MaximoDD.server().getConditionCache().get(conditionNum);
		return condition == null || condition.evaluate(this);
	}

	/** Refuses (access/notauthorized) unless the user holds the option of the set's application. */
	public void sigOptionAccessAuthorized(String optionName) throws MXException, RemoteException
	{
		String app = getThisMboSet().getApp();
		if (app == null || app.isEmpty())
			return;
		if (!getProfile().getAppOptionAuth(app, optionName, getString("SITEID")))
			throw new psdi.util.MXAccessException("access", "notauthorized");
	}

	/** Whether the record is linked into a hierarchy (a child of a parent of its own object); the stand-in only keeps it. */
	public void setHierarchyLink(boolean link)
	{
		hierarchyLink = link;
	}

	private boolean hierarchyLink;

	/** The value of the attribute if the record has made it, else null (the stand-in makes every attribute's value with the record). */
	public MboValue getInstanciatedMboValue(String attributeName) throws MXException
	{
		return getMboSetInfo().getMboValueInfo(attributeName) == null ? null : getMboValue(attributeName);
	}
}
