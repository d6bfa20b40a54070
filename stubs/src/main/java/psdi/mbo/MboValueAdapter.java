/*
 * Stand-in for the maintenance host's field class base: a MboValueListener bound to one attribute
 * value; the project's field classes override init, initValue, validate and action, and may offer a
 * list (hasList, getList) and take a value chosen from it (setValueFromLookup).
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MboValueAdapter implements MboValueListener, MboConstants
{
	protected MboValue mboValue;

	public MboValueAdapter()
	{
	}

	public MboValueAdapter(MboValue mbv)
	{
		mboValue = mbv;
	}

	/** The field's MaxType (its MboValue's). */
	public int getType()
	{
		return mboValue.getType();
	}

	public MboValue getMboValue()
	{
		return mboValue;
	}

	/** Another attribute of the same record. */
	public MboValue getMboValue(String attributeName) throws MXException, RemoteException
	{
		return mboValue.getMbo().getMboValue(attributeName);
	}

	public Translate getTranslator()
	{
		return mboValue.getMbo().getTranslator();
	}

	public void init() throws MXException, RemoteException
	{
	}

	public void initValue() throws MXException, RemoteException
	{
	}

	public void validate() throws MXException, RemoteException
	{
	}

	public void action() throws MXException, RemoteException
	{
	}

	public boolean hasList()
	{
		return false;
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		return null;
	}

	/** Takes the same-named attribute of the chosen record. */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	{
		mboValue.setValue(sourceMbo.getString(mboValue.getAttributeName()));
	}

	public void setValueFromLookup(MboRemote sourceMbo, long accessModifier) throws MXException, RemoteException
	{
		mboValue.setValue(sourceMbo.getString(mboValue.getAttributeName()), accessModifier);
	}

	/** The records of the list that match a typed value; a field without a list has none. */
	public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException
	{
		return null;
	}

	/** smartFind, with the value taken from a single match. */
	public MboSetRemote smartFill(String value, boolean exact) throws MXException, RemoteException
	{
		return smartFind(value, exact);
	}

	/** The application and its key attributes that the field links to; none in the stand-in. */
	public String[] getAppLink() throws MXException, RemoteException
	{
		return null;
	}
}
