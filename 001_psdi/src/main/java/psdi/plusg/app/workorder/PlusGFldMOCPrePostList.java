/*
 * Standard-action number field on MOC pre-start and post-start list records, backed by
 * PLUSGSTDACT. The constructor picks the required timing and its error key from the owner's type.
 * getList narrows choices through PlusGCommon.getMOCPrePostList with that timing. validate
 * re-reads the action for the record's org/site and rejects it unless its timing matches and its
 * status is ACTIVE. Lookup picks must match the record's org and site, and are checkpointed so a
 * failed set is rolled back.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translator;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldMOCPrePostList extends MAXTableDomain
{
	/**
	 * For an owner of any other type, both timing and messageKey stay empty.
	 */
	private String timing = "";
	private String messageKey = "";

	/**
	 * Constructor. Only choice of standard actions applicable to this MBO.
	 */
	public PlusGFldMOCPrePostList( MboValue mbv ) throws MXException
	{
		super( mbv );

		// set the pre vs. post
		Mbo mboThis = getMboValue().getMbo();
		if ( (mboThis instanceof PlusGMOCPreList) )
		{
			timing = "PRE START";
			messageKey = "stdactNotPre";
		}
		else if ( (mboThis instanceof PlusGMOCPostList) )
		{
			timing = "POST START";
			messageKey = "stdactNotPost";
		}
		String attrName = getMboValue().getAttributeName();

		setRelationship("PLUSGSTDACT",
				"stdactnum = :" + attrName);

		String[] lookupKeyMap = new String[2];
		lookupKeyMap[0] = "stdactnum";
		lookupKeyMap[1] = "plusgstdactid";
		String[] lookupKeys = new String[2];
		lookupKeys[0] = "stdactnum";
		lookupKeys[1] = "plusgstdactid";
		// A lookup pick copies stdactnum and plusgstdactid into the same-named fields.
		setLookupKeyMapInOrder( lookupKeyMap, lookupKeys );
	}

	/**
	 * Update last choice.
	 */
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		MboRemote lastMbo;

		// Takes the first action on the PLUSGSTDACT relationship and rewrites the field with its
		// stdactnum; with no match, the value from super.initValue stands.
		lastMbo = getMboValue().getMbo().getMboSet("PLUSGSTDACT").getMbo(0);
		if ( lastMbo != null )
		{
			getMboValue().setValue(lastMbo.getString("stdactnum"),
					11L);
		}
	}

	/**
	 * If standard action number is reset, reset ID also
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();
		Mbo thisMbo = getMboValue().getMbo();

		String num = getMboValue().getString();
		// Handles both null and empty, so the id never outlives a cleared number.
		if ( num == null || num.equals("") )
			thisMbo.setValueNull("plusgstdactid");
	}

	/**
	 * Check choice is valid, i.e. find again looking for same site/org.
	 */
	public void validate() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		Mbo thisMbo = mbv.getMbo();
		if ( mbv.isNull() )
		{
			// skip
		}
		else
		{
			// Same global, org or site visibility rule as the other org/site checks in this field.
			MboSetRemote stdActions = thisMbo.getMboSet("$PLUSGSTDACT",
					"PLUSGSTDACT",
					"stdactnum = :stdactnum and((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");
			if ( stdActions.isEmpty() || stdActions.getMbo(0) == null )
			{
				// Each failure path resets the set before throwing.
				stdActions.reset();
				throw new MXApplicationException("plusgwo", "prestartOrgSite");
			}
			// check timing
			Translator trans = getTranslator();
			// The stored timing is external, so it is turned into its internal value before the
			// case-insensitive compare; a post-list record choosing a PRE START action fails with
			// stdactNotPost.
			String timingValue = trans.toInternalString(
					"PLUSGSTDACTIONTIME",
					stdActions.getMbo(0).getString("timing"), thisMbo);
			if ( !timingValue.equalsIgnoreCase(timing) )
			{
				stdActions.reset();
				throw new MXApplicationException("plusgwo", messageKey);
			}
			// check status
			String langCode = trans.toInternalString("PLUSGSTDACTSTATUS",
					stdActions.getMbo(0).getString("status"), thisMbo);
			if ( !langCode.equalsIgnoreCase("ACTIVE") )
			{
				stdActions.reset();
				throw new MXApplicationException("plusgwo", "stdactNotActive");
			}

		}
		super.validate();
	}

	/**
	 * restrict choices
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		Mbo mboThis = getMboValue().getMbo();
		MboSetRemote mboLocalStdAct = mboThis.getThisMboSet();

		// The helper receives the record's own set along with the timing to build the where
		// clause.
		String sWhereClause = PlusGCommon.getMOCPrePostList(mboThis, timing,
				mboLocalStdAct);

		setListCriteria(sWhereClause);
		return super.getList();
	}

	/**
	 * Attempt to narrow search to remove warning messages.
	 */
	public MboSetRemote smartFind(String s, String s1, boolean flag)
			throws MXException, RemoteException
	{
		MboSetRemote aLookup = super.smartFind(s, s1, flag);
		// Narrowing is tried only for more than one match; zero or one match is returned
		// unchanged.
		if ( aLookup != null && aLookup.count() > 1 )
		{
			// check if more than 1 mbo that matches.
			HashMap<String, String> hm = new HashMap<String, String>();
			boolean hasFilteCirteria = false;

			// compare if any value is unique
			String val = aLookup.getMbo(0).getString("orgid");

			// A key joins the filter only when the first match has a non-empty value for it and
			// this record's field is non-null; for example, a first match with an orgid but no
			// siteid filters on orgid alone.
			if ( val != null && !val.equals("") )
			{
				MboValue mbv = getMboValue("orgid");
				if ( !mbv.isNull() )
				{
					hm.put("orgid", mbv.getString());
					hasFilteCirteria = true;
				}
			}

			val = aLookup.getMbo(0).getString("siteid");
			if ( val != null && !val.equals("") )
			{
				MboValue mbv = getMboValue("siteid");
				if ( !mbv.isNull() )
				{
					hm.put("siteid", mbv.getString());
					hasFilteCirteria = true;
				}
			}
			if ( hasFilteCirteria )
			{
				Set definedKeys = hm.keySet();
				String keys[] = new String[definedKeys.size()];
				Object[] objectArray = definedKeys.toArray();
				// Keys and values come from the same unchanged HashMap, so their positions line up
				// for setQbe.
				System.arraycopy(objectArray, 0, keys, 0, objectArray.length);

				Collection definedValues = hm.values();
				String values[] = new String[definedValues.size()];
				objectArray = definedValues.toArray();
				System.arraycopy(objectArray, 0, values, 0, objectArray.length);

				aLookup.setQbe(keys, values);
				// Reset re-runs the query with the new QBE values.
				aLookup.reset();
			}
		}
		return aLookup;
	}

	/**
	 * check for same orgid and siteid in lookup and new value. else throw
	 * exception.
	 */
	public void setValueFromLookup(MboRemote lookupMbo, long lookupFlags)
			throws MXException, RemoteException
	{
		String as[] = lookupMbo.getSiteOrg();
		String s = as[0];
		String s2 = as[1];
		MboValue orgmbv = getMboValue("orgid");
		MboValue sitembv = getMboValue("siteid");
		// Org is checked before site; a blank lookup org/site or a null record field skips that
		// check.
		if ( (s2 != null && !s2.equals(""))
				&& !orgmbv.isNull()
				&& !s2.equals(orgmbv.getString()) )
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}
		else if ( (s != null && !s.equals(""))
				&& !sitembv.isNull()
				&& !s.equals(sitembv.getString()) )
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}
		else
		{
			// take a check point on id value
			getMboValue(this.mboValue.getAttributeName()).takeCheckpoint();
			// Checkpoints let a failure inside super restore the previous values before the
			// exception is rethrown.
			getMboValue().takeCheckpoint();
			try
			{
				super.setValueFromLookup(lookupMbo, lookupFlags);
			}
			catch (MXException e)
			{
				// restore the checkpointed values and rethrow the exception
				getMboValue(this.mboValue.getAttributeName())
						.rollbackToCheckpoint();
				getMboValue().rollbackToCheckpoint();
				throw e;
			}
		}
	}

}
