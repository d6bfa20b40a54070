package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.service.IloService;

import java.io.Serializable;

/**
 * Interface to be implemented by an extended persistence manager
 *
 */
public interface IloPersistenceManager extends IloService {
	
	/**
	 * Extends IloService, so a persistence manager is exposed as a service.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Both ratios are whole percentages, e.g. 75 means 75%.
	 */
	public interface IloPerformanceMetrics extends Serializable {
		
		/** Return the saving ratio as % */
		public int getSaveRatio();
		
		/** Returns the load ratio as % */
		public int getLoadRatio();
	}
	
	/**
	 * Return performance counters information.
	 * @return the performance counters
	 * @throws IloDataException 
	 */
	public IloPerformanceMetrics getPerformanceMetrics() throws IloDataException;
}
