package ilog.odm.scenario.data;

/**
 * <hr>
 * {@ilog.pending WARNING: NOT A PERSISTENT CLASS}
 * <hr> An IlogNameSpaceId is a globally unique absolute Id for IlogNameSpace
 * objects. It is a sequence of Ids separated by dots ("." = getDelimiter())
 * which reflects the current position of a namespace in the namespace manager.
 * For instance, "a.b.c" is used to identify namespace a.b.c in the tree {a {b
 * {c}}} where a, b and c are unique Ilog Name Space Ids.
 * <p>
 * Instances are immutables.
 * 
 *          see ilog.odm.scenario.data.IloGenericId
 */
public class IloNameSpaceId extends IloGenericId {
	private static final long serialVersionUID = -7334233045229411845L;

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/** Name separator used to display a full Id. */
	public static final String DELIMITER = ".";

	@Override
	public String getDelimiter() {
		return DELIMITER;
	}

	// ----------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------

	/**
	 * Constructor for IloNameSpaceId.
	 */
	public IloNameSpaceId() {
		super();
	}

	/**
	 * Constructor for IloNameSpaceId.
	 * 
	 * @param fullId
	 *            a full name space id
	 */
	public IloNameSpaceId(String fullId) {
		super(fullId);
	}

	/**
	 * Constructor for IloNameSpaceId.
	 * 
	 * @param parent
	 *            a name space which represents the path to the new one
	 * @param lastId
	 *            the id of the newly created path element
	 */
	public IloNameSpaceId(IloNameSpaceId parent, String lastId) {
		super(parent, lastId);
	}

	/**
	 * Constructor from the path elements.
	 * 
	 * @param ids
	 *            the elements of the name space path
	 * @param copyArray
	 *            whether the array is copied
	 */
	public IloNameSpaceId(String[] ids, boolean copyArray) {
		super(ids, copyArray);
	}

	// ----------------------------------------------------------------
	// Public API
	// ----------------------------------------------------------------

	/**
	 * Returns the name space that represents the current name space without the root
	 * element.
	 * 
	 * @return the name space that represents the current name space without the root
	 *         element
	 */
	public IloNameSpaceId tail() {
		// A single-element id has no tail, so null is returned here. For example, the tail of
		// "a.b.c" is "b.c".
		if (getElementCount() <= 1) {
			return null;
		}
		String[] array = new String[getElementCount() - 1];
		for (int i = 1; i < getElementCount(); i++) {
			array[i - 1] = getElementAt(i);
		}
		// The array was built here and nothing else holds it, so no copy is requested.
		return new IloNameSpaceId(array, false);
	}

	// ----------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------

	@Override
	public boolean equals(Object obj) {
		// Ids of another IloGenericId subtype are never equal to this one, even when super.equals
		// accepts their elements.
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof IloNameSpaceId)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the name of the last element of the current name space.
	 * 
	 * @return the name of the last element of the current name space
	 */
	public String getLastId() {
		// For "a.b.c" this returns "c". The id must have at least one element, or getElementAt is
		// called with -1.
		return getElementAt(getElementCount() - 1);
	}

	/**
	 * Returns the name space that represents the parent name space.
	 * 
	 * @return the name space that represents the parent name space
	 */
	public Object getParentPath() {
		// For "a.b.c" the parent is "a.b", and a single-element id yields an empty id. The clamp
		// to 0 makes an empty id return another empty id rather than build an array of size -1.
		int count = getElementCount() - 1;
		if (count < 0) {
			count = 0;
		}
		String[] array = new String[count];
		for (int i = 0; i < count; i++) {
			array[i] = getElementAt(i);
		}
		return new IloNameSpaceId(array, false);
	}

}
