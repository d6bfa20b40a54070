/*
 * Stand-in for the maintenance host's set of flag bits (access modifiers and the like).
 */
package psdi.util;

public class BitFlag
{
	private long flags;

	public BitFlag()
	{
	}

	public BitFlag(long flags)
	{
		this.flags = flags;
	}

	public boolean isFlagSet(long flag)
	{
		return (flags & flag) == flag;
	}

	public void setFlag(long flag, boolean state)
	{
		flags = state ? flags | flag : flags & ~flag;
	}

	public long getFlags()
	{
		return flags;
	}
}
