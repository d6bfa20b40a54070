/*
 * Declares the internal admin service: it joins the internal IloService with the public admin
 * contract and adds user, role, resource and connection-performance queries. Callers read
 * connection performance as an IloConnectionPerformance, which gives a ratio and a Quality for
 * both save and load, so the numeric ratio can be mapped to a Quality band.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.IloNoSuchUserException;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.service.internal.IloService;

import java.util.Set;

public interface IloDataAdminService extends IloService, ilog.odm.datasvc.IloDataAdminService {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public String getAppDataId();

	public IloResourceBundle getResources();

	public IloUser getOrCreateTechnicalUser(String userName);

	public Set<String> getPossibleUserRights(boolean isTechnical);

	public IloConnectionPerformance getConnectionPerformance() throws IloDataException;

	public IloUser getUser(String userName) throws IloDataException, IloNoSuchUserException;

	public void addUserRole(ilog.odm.datasvc.IloUser user, String role) throws IloDataException;

	public void removeUserRole(ilog.odm.datasvc.IloUser user, String role) throws IloDataException;

	public Set<String> getUserRoles(ilog.odm.datasvc.IloUser user) throws IloDataException;

	
	public interface IloConnectionPerformance {

		/**
		 * Bands are inclusive and contiguous from 0 to Integer.MAX_VALUE, so each non-negative
		 * ratio fits exactly one constant; for example 100 is VeryGood and 101 is Average. A
		 * negative ratio fits none.
		 */
		public static enum Quality {
			Poor (151, Integer.MAX_VALUE),
			Fair (126, 150),
			Average (101, 125),
			VeryGood (76, 100),
			Excellent ( 0, 75);

			private final int _minRatio;
			private final int _maxRatio;
			
			private Quality(int min, int max) {
				_minRatio = min;
				_maxRatio = max;
			}
			
			/**
			 * Both bounds are inclusive, so 75 matches Excellent and 76 matches VeryGood.
			 */
			public boolean matches(int ratio) {
				return _minRatio <= ratio && ratio <= _maxRatio;
			}
			
		}
		
		public Quality getSaveQuality();

		public int getSaveRatio();

		public Quality getLoadQuality();

		public int getLoadRatio();
	}
}
