package ilog.odm.scenario.data;

/**
 * An identifier made of a path of names separated by slashes ("/" = getDelimiter()), such as the
 * id of a requirement under its parent requirements ("cost/late"), or of a goal breakdown node.
 * Id columns store it as its string form. Instances are immutable.
 */
public class IloCompositeId extends IloGenericId {

	/** Name separator used to display a full Id. */
	public static final String DELIMITER = "/";

	@Override
	public String getDelimiter() {
		return DELIMITER;
	}

	/**
	 * @param fullId a full id, whose elements are separated by the delimiter
	 */
	public IloCompositeId(String fullId) {
		super(fullId);
	}

	/**
	 * @param parent the id of the parent element
	 * @param lastId the id of the new last element
	 */
	public IloCompositeId(IloCompositeId parent, String lastId) {
		super(parent, lastId);
	}

	/**
	 * @param ids the elements, root first
	 * @param copyArray whether the array is copied
	 */
	public IloCompositeId(String[] ids, boolean copyArray) {
		super(ids, copyArray);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && obj instanceof IloCompositeId;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * @return the string forms of the given ids, in the same order
	 */
	public static String[] toString(IloCompositeId[] ids) {
		String[] result = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			result[i] = ids[i] == null ? null : ids[i].toString();
		}
		return result;
	}
}
