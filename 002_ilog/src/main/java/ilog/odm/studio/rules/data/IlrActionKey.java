package ilog.odm.studio.rules.data;

import java.io.Serializable;

/**
 * A class that facilitates identification of a rule action. 
 * 
 *
 */
public class IlrActionKey implements Serializable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	public String sourceIdentifier;
	public int index;
	public int level;
	public boolean inTask = false;
	
	public IlrActionKey(String id, int index, int level)
	{
		this.sourceIdentifier = id;
		this.index = index;
		this.level = level;
	}
	
	public IlrActionKey(String id, int index, int level, boolean inTask)
	{
		this.sourceIdentifier = id;
		this.index = index;
		this.level = level;
		this.inTask = inTask;
	}

	/**
	 * Equality uses only index and sourceIdentifier; level and inTask are ignored, so keys from a
	 * task and a rule with the same name and index compare equal.
	 */
	public boolean equals(Object arg)
	{
		if(!(arg instanceof IlrActionKey))
			return false;
		
		IlrActionKey aKey = (IlrActionKey)arg;
		if(aKey.index == this.index && aKey.sourceIdentifier.equals(sourceIdentifier))
			return true;
		return false;
	}

	/**
	 * Hashes the same two fields that equals compares. sourceIdentifier must be non-null here and
	 * in equals.
	 */
	public int hashCode()
	{
		return sourceIdentifier.hashCode() ^ index;
	}

	public String toString()
	{
		return "IlrActionKey [source : " + sourceIdentifier
				+ " ,index : " + index 
				+ " ,level : " + level
				+ " , inTask : "  + inTask
				+ "]";
	}

	public IlrActionKey copy()
	{
		IlrActionKey ak 
			= new IlrActionKey(sourceIdentifier, index, level);
		
		ak.inTask = inTask;
		
		return ak;	
	}
	
	/**
	 * @return whether it is the first action of the enclosing block
	 */
	public boolean isFirstAction()
	{
		return index == 0;
	}

	/**
	 * Resets the key to the first action of the given source.
	 */
	public void reset(String sourceIdentifier)
	{
		// inTask is left unchanged by a reset.
		this.sourceIdentifier = sourceIdentifier;
		this.index = 0;
		this.level = 0;
	}
}
