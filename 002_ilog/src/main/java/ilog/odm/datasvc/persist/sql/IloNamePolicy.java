package ilog.odm.datasvc.persist.sql;

/**
 * A name policy to use when trimming, non qualified names.
 *
 */
public abstract class IloNamePolicy {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Ltd 2005,2012";

	/**
	 * Trims a long name to define short name. A name longer than the limit is cut and
	 * suffixed with '_' and a hash code of the normalized name.
	 * @param long_name the long name to trim.
	 * @param trim_limit limit in character used to trim the long name.
	 * @return a trimmed name.
	 */
    public String trimName(String long_name, int trim_limit) {
        // The normalized name is returned even when no trimming is needed.
        long_name = normalizeName(long_name);
        if (long_name.length() > trim_limit) {
        	// Math.abs(Integer.MIN_VALUE) stays negative, so the hash string can start with '-'.
        	final int hash = Math.abs(long_name.hashCode());
        	String hash_string = Integer.valueOf(hash).toString();
        	if (hash_string.length() > trim_limit -1) {
        		hash_string = hash_string.substring(0, trim_limit -1);
        	}
        	final int len_hash = hash_string.length();
            // A trimmed result is always exactly trim_limit long. Example: with a limit of 20 and
            // hash 12345, it is 14 name characters, then '_' and "12345". trim_limit must be at
            // least 1.
            long_name = long_name.substring(0, trim_limit -1 - len_hash) + "_" + hash_string;
        }
        return long_name;
    }
	
	/**
	 * Normalizes a name according to the repository's implementation policy.
	 * @param name to normalize.
	 * @return the normalized name.
	 */
	protected abstract String normalizeName(String name);


}
