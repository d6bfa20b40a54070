/*
 * Stand-in for the maintenance host's attribute value: one attribute of one record, its typed
 * value (the project's MaxType classes), its flags and its field classes. Setting it checks the
 * read-only flag (unless NOACCESSCHECK), stores the value, then runs each field class's validate
 * (unless NOVALIDATION) and action (unless NOACTION); when one of them throws, the value it
 * replaced comes back. The first read or write runs the field classes' initValue once.
 */
package psdi.mbo;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

public class MboValue implements MboConstants
{
	private interface Assign
	{
		void to(MaxType value) throws MXException;
	}

	private final Mbo mbo;
	private final MboValueInfo info;
	private MaxType currentValue;
	private MaxType initialValue;
	private MaxType previousValue;
	private MaxType checkpointValue;
	private long flags;
	private boolean modified;
	private boolean initValueDone;
	private final List<MboValueListener> listeners = new ArrayList<MboValueListener>();

	MboValue(Mbo mbo, MboValueInfo info) throws MXException
	{
		this.mbo = mbo;
		this.info = info;
		currentValue = MaxType.createMaxType(mbo.userInfo().getLocale(), mbo.userInfo().getTimeZone(),
				info.getTypeAsInt(), info.getLength(), info.getScale());
		currentValue.setObjectName(info.getObjectName());
		currentValue.setAttributeName(info.getAttributeName());
		initialValue = (MaxType) currentValue.clone();
		previousValue = initialValue;
		if (info.isRequired())
			flags |= REQUIRED;
	}

	/** Makes the field class the metadata names; its constructor takes this value. */
	void createFieldClass() throws MXException
	{
		if (info.getClassName() == null)
			return;
		try
		{
			Object fieldClass = Class.forName(info.getClassName()).getConstructor(MboValue.class).newInstance(this);
			listeners.add((MboValueListener) fieldClass);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			throw new MXSystemException("system", "classnotfound", new Object[] { info.getClassName() }, e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new MXSystemException("system", "classnotfound", new Object[] { info.getClassName() }, e);
		}
	}

	/** A value read from the database: the record's starting value. */
	void load(Object value) throws MXException
	{
		if (value == null)
			currentValue.setValueNull();
		else if (value instanceof Date)
			currentValue.setValue(new Date(((Date) value).getTime()));
		else if (value instanceof byte[] && info.getTypeAsInt() == 15)
			currentValue.setValue(MaximoDD.server().getMXCipher().decData((byte[]) value));
		else if (value instanceof byte[])
			currentValue.setValue((byte[]) value);
		else if (value instanceof Number && !info.isNumeric() && info.getTypeAsInt() != YORN_TYPE)
			currentValue.setValue(value.toString());
		else if (value instanceof Number && (info.getTypeAsInt() == 8 || info.getTypeAsInt() == 9
				|| info.getTypeAsInt() == 10 || info.getTypeAsInt() == 11))
			currentValue.setValue(((Number) value).doubleValue());
		else if (value instanceof Number)
			currentValue.setValue(((Number) value).longValue());
		else
			currentValue.setValue(value.toString());
		initialValue = (MaxType) currentValue.clone();
		previousValue = initialValue;
	}

	private static final int YORN_TYPE = 12;

	/** The value as the database takes it. */
	Object toJdbc() throws MXException
	{
		if (currentValue.isNull())
			return null;
		switch (info.getTypeAsInt())
		{
			case 3:
				return new java.sql.Date(currentValue.asDate().getTime());
			case 4:
				return new java.sql.Timestamp(currentValue.asDate().getTime());
			case 5:
				return new java.sql.Time(currentValue.asDate().getTime());
			case 6:
			case 7:
			case YORN_TYPE:
			case 19:
				return currentValue.asLong();
			case 8:
			case 9:
			case 10:
			case 11:
				return currentValue.asDouble();
			case 18:
				return currentValue.asBytes();
			case 15:
				return MaximoDD.server().encData(currentValue.asString(), 15);
			default:
				return currentValue.asString();
		}
	}

	/** After a save: the saved value is the new starting value. */
	void saved()
	{
		initialValue = (MaxType) currentValue.clone();
		modified = false;
	}

	void runInit() throws MXException
	{
		try
		{
			for (MboValueListener l : listeners)
				l.init();
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	private void initValue() throws MXException, RemoteException
	{
		if (initValueDone)
			return;
		initValueDone = true;
		for (MboValueListener l : listeners)
			l.initValue();
	}

	private MaxType read() throws MXException
	{
		try
		{
			initValue();
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		return currentValue;
	}

	public Mbo getMbo()
	{
		return mbo;
	}

	public String getName()
	{
		return info.getAttributeName();
	}

	/** The attribute's type code (MaxType's). */
	public int getType()
	{
		return info.getTypeAsInt();
	}

	public String getAttributeName()
	{
		return info.getAttributeName();
	}

	public String getColumnTitle()
	{
		return info.getTitle();
	}

	/** Sets the next &AUTOKEY& number of the attribute. */
	public void autoKey() throws MXException
	{
		setValue(MaximoDD.server().getMaximoDD().autoKey(mbo, info), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}

	public boolean isPersistent()
	{
		return info.isPersistent();
	}

	public MboValueInfo getMboValueInfo()
	{
		return info;
	}

	public List<MboValueListener> getMboValueListeners()
	{
		return listeners;
	}

	public void addMboValueListener(MboValueListener listener)
	{
		listeners.add(listener);
	}

	/** Whether a field class of the attribute offers a list. */
	public boolean hasList()
	{
		for (MboValueListener l : getMboValueListeners())
			if (l instanceof MboValueAdapter && ((MboValueAdapter) l).hasList())
				return true;
		return false;
	}

	/** The attribute of the list's object that the value matches (the attribute's own name, failing a relationship that says other). */
	public String getMatchingAttr(String objectName) throws MXException, RemoteException
	{
		Object[] matches = getMbo().getMatchingAttrs(objectName, getName());
		if (matches != null)
			for (Object m : matches)
			{
				Object[] pair = (Object[]) m;
				if (getName().equalsIgnoreCase((String) pair[0]))
					return (String) pair[1];
			}
		return getName();
	}

	public boolean isNull() throws MXException
	{
		return read().isNull();
	}

	public String getString() throws MXException
	{
		return read().asLocaleString(mbo.userInfo().getLocale(), mbo.userInfo().getTimeZone());
	}

	public int getInt() throws MXException
	{
		return read().isNull() ? 0 : currentValue.asInt();
	}

	public long getLong() throws MXException
	{
		return read().isNull() ? 0 : currentValue.asLong();
	}

	public double getDouble() throws MXException
	{
		return read().isNull() ? 0 : currentValue.asDouble();
	}

	public float getFloat() throws MXException
	{
		return (float) getDouble();
	}

	public boolean getBoolean() throws MXException
	{
		return !read().isNull() && currentValue.asBoolean();
	}

	public Date getDate() throws MXException
	{
		return read().isNull() ? null : currentValue.asDate();
	}

	public byte[] getBytes() throws MXException
	{
		return read().isNull() ? null : currentValue.asBytes();
	}

	public MaxType getCurrentValue() throws MXException
	{
		return read();
	}

	public MaxType getInitialValue()
	{
		return initialValue;
	}

	public MaxType getPreviousValue()
	{
		return previousValue;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setValue(String value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(String value, long accessModifier) throws MXException
	{
		set(v -> v.setValue(value), accessModifier);
	}

	public void setValue(int value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(int value, long accessModifier) throws MXException
	{
		if (isText())
			setValue(Integer.toString(value), accessModifier);
		else
			set(v -> v.setValue(value), accessModifier);
	}

	/** Text attributes (ALN, UPPER, LOWER) take a number as its digits. */
	private boolean isText()
	{
		return info.getTypeAsInt() <= 2;
	}

	public void setValue(long value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(long value, long accessModifier) throws MXException
	{
		if (isText())
			setValue(Long.toString(value), accessModifier);
		else
			set(v -> v.setValue(value), accessModifier);
	}

	public void setValue(double value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(double value, long accessModifier) throws MXException
	{
		set(v -> v.setValue(value), accessModifier);
	}

	public void setValue(float value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(float value, long accessModifier) throws MXException
	{
		set(v -> v.setValue(value), accessModifier);
	}

	public void setValue(boolean value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(boolean value, long accessModifier) throws MXException
	{
		set(v -> v.setValue(value), accessModifier);
	}

	public void setValue(Date value) throws MXException
	{
		setValue(value, NOFLAGS);
	}

	public void setValue(Date value, long accessModifier) throws MXException
	{
		set(v -> {
			if (value == null)
				v.setValueNull();
			else
				v.setValue(value);
		}, accessModifier);
	}

	public void setValue(byte[] value, long accessModifier) throws MXException
	{
		set(v -> v.setValue(value), accessModifier);
	}

	public void setValue(MaxType value, long accessModifier) throws MXException
	{
		set(v -> v.setValue(value), accessModifier);
	}

	public void setValueNull() throws MXException
	{
		setValueNull(NOFLAGS);
	}

	public void setValueNull(long accessModifier) throws MXException
	{
		set(MaxType::setValueNull, accessModifier);
	}

	private void set(Assign assign, long accessModifier) throws MXException
	{
		try
		{
			change(assign, accessModifier);
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/**
	 * Null on a null field is no change (nor checked for access); the first change of a saved
	 * record runs its modify() first.
	 */
	private void change(Assign assign, long accessModifier) throws MXException, RemoteException
	{
		initValue();
		MaxType old = currentValue;
		MaxType changed = (MaxType) currentValue.clone();
		assign.to(changed);
		if (changed.isNull() && old.isNull())
			return;
		if ((accessModifier & NOACCESSCHECK) == 0 && (isReadOnly() || mbo.isFlagSet(READONLY)))
			throw new MXAccessException("access", "field", new Object[] { info.getTitle(), info.getObjectName() });
		if (changed.equals(old))
			return;
		if (!mbo.isModified() && !mbo.toBeAdded())
			mbo.modify();
		boolean wasModified = modified;
		currentValue = changed;
		previousValue = old;
		modified = true;
		mbo.setModified(true);
		try
		{
			if ((accessModifier & NOVALIDATION) == 0 && mbo instanceof StatefulMbo && info.getAttributeName().equalsIgnoreCase("STATUS"))
				((StatefulMbo) mbo).validateStatus(changed.asString());
			if ((accessModifier & NOVALIDATION) == 0)
				for (MboValueListener l : listeners)
					l.validate();
			if ((accessModifier & NOACTION) == 0)
				for (MboValueListener l : listeners)
					l.action();
		}
		catch (MXException | RemoteException | RuntimeException e)
		{
			currentValue = old;
			modified = wasModified;
			throw e;
		}
	}

	public void setFlag(long flag, boolean state)
	{
		flags = state ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag)
	{
		return (flags & flag) == flag;
	}

	public long getFlags()
	{
		return flags;
	}

	/** Lets a value with operator characters (=, <, >, !) be set as it is (the stand-in takes any value). */
	public void setBypassOperatorCheck(boolean bypass)
	{
	}

	public void setReadOnly(boolean state)
	{
		setFlag(READONLY, state);
	}

	public boolean isReadOnly()
	{
		return isFlagSet(READONLY);
	}

	public void setRequired(boolean state)
	{
		setFlag(REQUIRED, state);
	}

	public boolean isRequired()
	{
		return isFlagSet(REQUIRED);
	}

	public void takeCheckpoint()
	{
		checkpointValue = (MaxType) currentValue.clone();
	}

	public void rollbackToCheckpoint()
	{
		if (checkpointValue != null)
			currentValue = checkpointValue;
	}

	public String toString()
	{
		return info.getAttributeName() + "=" + currentValue.asString();
	}

	/** The attribute's default value in the metadata, or null. */
	public String getDefault()
	{
		return info.getDefaultValue();
	}

	/** The next number of the host's sequence as the value. */
	public void generateUniqueID() throws MXException, java.rmi.RemoteException
	{
		getMbo().setValueFromSequence(getAttributeName());
	}
}
