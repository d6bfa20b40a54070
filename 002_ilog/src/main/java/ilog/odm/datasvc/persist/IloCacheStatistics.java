package ilog.odm.datasvc.persist;

/**
 * Counters are long, but the hit ratio is an int percentage. For example, 200 gets with 150 hits
 * give 100 * 150 / 200 = 75.
 */
public interface IloCacheStatistics {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * @return the maximum number of items the cache has ever contained.
	 */
	long getMaxItemsCount();

	/**
	 * @return the number of items currently in the cache.
	 */
	long getItemsCount();

	/**
	 * @return the number of cache gets.
	 */
	long getGetCount();

	/**
	 * @return the number of cache hit gets.
	 */
	long getHitGetCount();

	/**
	 * @return the number of cache puts.
	 */
	long getPutCount();

	/**
	 * @return the number of overriding puts (replace).
	 */
	long getUpdatedPutCount();

	/**
	 * @return the ratio 100 * ((gets - misses) / gets).
	 */
	int getHitRatio();

}
