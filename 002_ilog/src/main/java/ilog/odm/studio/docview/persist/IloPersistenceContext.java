package ilog.odm.studio.docview.persist;

import java.util.HashSet;
import java.util.Set;

/**
 * The IloPersistenceContext is a simple class that contains various information
 * that is shared during the save operation.
 * 
 * 
 */
public class IloPersistenceContext {	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Filenames claimed so far during one save; a name added twice is kept once.
	 */
	private final Set reservedFilenames = new HashSet();

	/**
	 * Returns the live set, so callers' changes affect this context.
	 */
	public Set getReservedFilenames() {
		return reservedFilenames;
	}

	public void addReservedFilename(String filename) {
		reservedFilenames.add(filename);
	}

}
