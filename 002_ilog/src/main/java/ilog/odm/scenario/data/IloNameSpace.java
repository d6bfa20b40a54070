package ilog.odm.scenario.data;

import ilog.odm.scenario.ScenarioUtils;
import ilog.odm.scenario.template.IloNameSpaceProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * IloNameSpace is a hierarchical representation of name spaces which haves tables<br>
 * NameSpace id (as <code>IloNameSpaceId</code>) is by definition the concatenation of its father name space and a local 'last' id <br> 
 * where the concatenation is made with using IloNameSpaceId.delimiter as a separator.<br> 
 * The "root" name space is the one of null id (as given by IloNameSpaceId.NullId).<br> 
 * At creation of the first IloNameSpace from a given IloNameSpaceProfile at the id <code>IloNameSpaceProfile.getId()</code> , <br>
 * all children IloNameSpace are created recursively using the <code>IloNameSpaceProfile.childrenProfileIterator()</code> according <br>
 * with the name space id based on the local profile id.
 *
 */
public class IloNameSpace implements IloComparable, Serializable {
	/** 
	 * @System_internal
	 */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 4187166885865023316L;

	private final IloNameSpaceId _id;
	/**
	 * Being transient, this field is null after deserialization, and putTable and isEqualWith both
	 * dereference it.
	 */
	private final transient IloNameSpaceProfile _nsProfile;

	
	private final HashMap _children;
	// table content
	
	private final HashMap _tables;
	
	// -- constructor
	/**
	 * Build a IloNameSpace instance at a specific id from a given <code>IloNameSpaceProfile</code>.
	 * All children IloNameSpace are created recursively using <code>childrenProfileIterator()</code> according to 
	 * name space id based on the local profile id.
	 * @param nsProfile IloNameSpaceProfile from which the IloNameSpace is built
	 */
	public IloNameSpace(IloNameSpaceProfile nsProfile){
		_nsProfile = nsProfile;
		_id = nsProfile.getId();
		
		_children = new HashMap();
		{
			Iterator it = _nsProfile.childrenProfileIterator();
			while (it.hasNext()){
				final IloNameSpaceProfile p = (IloNameSpaceProfile) it.next();
				// Children are built recursively, so the depth of this tree matches the depth of
				// the profile tree.
				addChild(new IloNameSpace(p));
			}
		}
		_tables = new HashMap();
	}
	// -- accessors
/**
 * @return the IloNameSpaceId of the IloNameSpace
 */
	public IloNameSpaceId getId() {
		return _id;
	}
/**
 * @return the IloNameSpaceProfile corresponding to the IloNameSpace
 */
	public IloNameSpaceProfile getNameSpaceProfile(){
		return _nsProfile;
		}

	// -- name space management

	/**
	 * Add a child IloNameSpace to the IloNameSpace
	 * @param child child to add
	 */
	public void addChild(IloNameSpace child){
		assert child!=null;
		// Children are keyed by the last segment of their id; a child with the same last id
		// replaces the earlier one.
		_children.put(child.getId().getLastId(),child);
	}
	/**
	 * Iterate on the children name sapces
	 * @return iterator
	 */
	public Iterator childrenIterator(){
		return _children.values().iterator();
	}
	/**
	 * Iterate on the ids of children name sapces 
	 * @return iterator
	 */
	public Iterator childrenIdsIterator(){
		return _children.keySet().iterator();
	}
	/** retrieve a child name space using its last local id
	 * @param id id to look for
	 * @return IloNameSpace with the corresponding id
	 */
	public IloNameSpace getChildById(String id){
		return (IloNameSpace) _children.get(id);
	}

	// -- table management
	/** 
	 * put a table
	 * @param id id of table
	 * @param table IloTable to add
	 */
	public void putTable(String id, IloTable table){
		// A null table skips the schema checks and is stored as null, so its id still appears in
		// tableIdsIterator.
		if (table!=null){
			final IloSchema schema = _nsProfile.getSchemaByID(id);
			if (schema == null)
				throw new IllegalArgumentException("Table of id \"" + id + "\" has not been declared in NameSpace");
			if (! schema.equals(table.getSchema()))
				throw new IllegalArgumentException("The schema of the given table is not the one declared for table of id \"" +id +"\"");
		}
		_tables.put(id,table);
	}
	/**
	 * Iterate on tables ids
	 * @return iterator
	 */
	public Iterator tableIdsIterator(){
		return _tables.keySet().iterator();
	}
	/**
	 * iterate on tables
	 * @return iterator
	 */
	public Iterator tablesIterator(){
		return _tables.values().iterator();
	}
	/**
	 * get table by id
	 * @param id id of table
	 * @return IloTable corrseponding to the id or null if not set.
	 */
	public IloTable getTableById(String id){
		return (IloTable) _tables.get(id);
	}

	// -- IloComparable interface
	public boolean isEqualWith(IloComparable obj){
		if (! (obj instanceof IloNameSpace)){
			System.err.println("[IloNameSpace] Type pb");
			return false;
		}
		final IloNameSpace other = (IloNameSpace)obj;
		if (!_nsProfile.equals(other._nsProfile)){
			System.err.println("[IloNameSpace] profile pb");
			return false;
		}
		if (!ScenarioUtils.comparableHashMapEqualityTest(_children,other._children)){
			System.err.println("[IloNameSpace] children pb");
			return false;
		}
		// Only the ids declared in the profile are compared; a missing table on both sides is
		// handled by compareTwoIloComparable.
		final Iterator it = _nsProfile.schemaIdsIterator();
		while (it.hasNext()){
			final String id = (String)it.next();
			final IloTable table = (IloTable) _tables.get(id);
			final IloTable otherTable = (IloTable) other._tables.get(id);
			if (!ScenarioUtils.compareTwoIloComparable(table,otherTable)){
				System.err.println("[IloNameSpace] Tables pb");
				return false;
			}
		}
		return true;
	}

}
