/*
 * Parses, normalizes and compares dotted numeric version strings such as "v2.1", with a maximum
 * item count fixed per instance. getVersion strips an optional non-digit prefix and parses the
 * dotted numbers, rejecting malformed or too long input; normalize and compare build on it, and
 * both treat missing items as 0.
 */
package ilog.odm.datasvc.persist.model;

import com.ibm.icu.lang.UCharacter;

import java.util.ArrayList;
import java.util.List;

public class IloCatalogVersionHelper {
	
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";

    /**
     * Upper bound on the number of dotted items a version may have, and the exact item count that
     * normalize writes.
     */
    private final int numberVersionItems;

	public final static IloCatalogVersionHelper SYSTEM_DATA_VERSION = new IloCatalogVersionHelper(1);
	public final static IloCatalogVersionHelper CATALOG_ID = new IloCatalogVersionHelper(4);
	public final static IloCatalogVersionHelper APP_DATA_VERSION = new IloCatalogVersionHelper(3);

	IloCatalogVersionHelper(int number_version_items) {
		this.numberVersionItems = number_version_items;
	}
	
	/**
	 * Keeps the prefix, then writes exactly numberVersionItems items padded with 0: with
	 * APP_DATA_VERSION (3 items), "v2.1" becomes "v2.1.0". Longer input never reaches the loop,
	 * since getVersion throws first.
	 */
	public String normalize(String version) {
		StringBuffer sb = new StringBuffer(getPrefix(version));
		List<Integer> items = getVersion(version);
		for (int i=0; i<numberVersionItems; i++) {
			try {
				sb.append(items.get(i));
			} catch (IndexOutOfBoundsException e) {
				sb.append("0");
			}
			if (i+1 < numberVersionItems) {
				sb.append(".");
			}
		}
		return sb.toString();
	}

	/**
	 * Every character before the first digit; the whole string when it has no digit.
	 */
	public static String getPrefix(String version) {
		StringBuffer sb = new StringBuffer();
    	for (int i=0; i<version.length(); i++) {
    		char car = version.charAt(i);
    		if (UCharacter.isDigit(car)) {
    			break;
    		} else {
    			sb.append(car);
       		}
    	}
    	return sb.toString();
	}
	
   public List<Integer> getVersion(String version) {
	   return getVersion(version, true);
   }

   public List<Integer> getVersion(String version, boolean allowNonDigitPrefix) {
    	int index=0;
    	for (; index<version.length(); index++) {
    		char car = version.charAt(index);
    		if (UCharacter.isDigit(car)) {
    			break;
    		} else if (!allowNonDigitPrefix) {
    			throw new IllegalArgumentException("Version can only contain numbers separated by dot");
    		}
    	}
    	
    	// Digits accumulate in sb and each dot closes one item; a dot with nothing before it, as
    	// in "1..2", or any other character throws.
    	List<Integer> result = new ArrayList<Integer>();
    	StringBuffer sb = new StringBuffer();
    	for (; index<version.length(); index++) {
    		char car = version.charAt(index);
    		if (UCharacter.isDigit(car)) {
    			sb.append(car);
    		} else if (car == '.' && sb.length() != 0){
    			result.add(Integer.valueOf(sb.toString()));
    			sb = new StringBuffer();
    		} else {
    			throw new IllegalArgumentException("Invalid schema version");
       		}
    	}
    	// An empty buffer here means an empty version, a prefix alone or a trailing dot, as in
    	// "1.2."; all are rejected.
    	if (sb.length() == 0) {
    		throw new IllegalArgumentException("Invalid schema version");
    	}
    	if (sb.length() != 0){
    		result.add(Integer.valueOf(sb.toString()));
    	}
    	if (result.isEmpty() || result.size() > numberVersionItems) {
    		throw new IllegalArgumentException("Invalid schema version");    		
    	}
    	
    	return result;
   }
    
    public int compare(String scenario_version, String application_version){
    	List<Integer> full_source_version = getVersion(scenario_version);
    	List<Integer> full_target_version = getVersion(application_version);
    	int max = Math.max(full_source_version.size(), full_target_version.size());
    	// Items compare numerically one by one with the shorter list padded with 0, so "1.2"
    	// equals "1.2.0", "v1.2" equals "1.2", and "1.10" is greater than "1.9"; the first unequal
    	// pair decides the sign.
    	for (int i=0; i<max; i++) {
    		Integer source_version = null;
    		Integer target_version = null;
    		try {
    			source_version = full_source_version.get(i);
    		} catch (IndexOutOfBoundsException e) {
    			// source has fewer items than target: missing items count as 0
    			source_version = Integer.valueOf(0);
    		}
    		try {
    			target_version = full_target_version.get(i);
    		} catch (IndexOutOfBoundsException e) {
    			// target has fewer items than source: missing items count as 0
    			target_version = Integer.valueOf(0);
    		}
    		int compare = source_version.compareTo(target_version);
    		if (compare != 0) {
    			return compare;
    		} 
    	}
    	// same versions
    	return 0;
    }
    
}
