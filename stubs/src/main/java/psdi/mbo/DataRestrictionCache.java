/*
 * Stand-in for the maintenance host's cache of data restrictions. The stand-in has no security
 * groups, so it holds no restriction; a bundle groups a user's restrictions on an object.
 */
package psdi.mbo;

import java.util.ArrayList;

public class DataRestrictionCache
{
	public static class RestrictionBundle
	{
		private DataRestriction noGrpNoApp;
		private DataRestriction noGrpWithApp;
		private final ArrayList<Object[]> perGrp = new ArrayList<Object[]>();

		public boolean isEmpty()
		{
			return noGrpNoApp == null && noGrpWithApp == null && perGrp.isEmpty();
		}

		public DataRestriction getNoGrpNoAppRestriction()
		{
			return noGrpNoApp;
		}

		public DataRestriction getNoGrpWithAppRestriction()
		{
			return noGrpWithApp;
		}

		/** Per group: the group name, then its restrictions without and with an application. */
		public ArrayList<Object[]> getPerGrpRestrictions()
		{
			return perGrp;
		}
	}
}
