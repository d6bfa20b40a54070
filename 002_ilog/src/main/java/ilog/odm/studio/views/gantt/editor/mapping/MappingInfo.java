package ilog.odm.studio.views.gantt.editor.mapping;

import ilog.odm.studio.views.mapping.IloViewMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link MappingInfo} holds properties for an object in the Gantt mapping
 * tree.
 * <p>
 * {@link MappingInfo} is the super class for other mapping info (such
 * as {@link GroupInfo}).
 * <p>
 * Typically, {@link DomEntityInfo} represents information for a DOM entity.
 */
public class MappingInfo {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private Object _mappingItem;
	private String _name;
	private boolean _nameSet;
	private MappingInfo _parentInfo = null;
	private final List<MappingInfo> _mappingInfos = new ArrayList<MappingInfo>();

	public MappingInfo(Object mappingItem, String name, boolean nameSet) {
		_mappingItem = mappingItem;
		_name = name;
		_nameSet = nameSet;
	}

	/**
	 * Creates a working copy of the given mapping info.
	 * @param source a mapping info to duplicate
	 */
	protected MappingInfo(MappingInfo source) {
		// Only the item, name and flag are copied. The parent and the children are not.
		_mappingItem = source._mappingItem;
		_name = source._name;
		_nameSet = source._nameSet;
	}
	
	/**
	 * Copies the same three fields back. The tree structure is left untouched.
	 */
	public void apply(MappingInfo source) {
		_mappingItem = source._mappingItem;
		_name = source._name;
		_nameSet = source._nameSet;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isNameSet() {
		return _nameSet;
	}

	public void addMappingInfo(int index, MappingInfo mappingInfo) {
		// A negative index appends at the end.
		if (index < 0) {
			_mappingInfos.add(mappingInfo);
		} else {
			_mappingInfos.add(index, mappingInfo);
		}
		// The parent link is set here, but the child is not removed from any earlier parent.
		mappingInfo._parentInfo = this;
	}

	public MappingInfo getParentInfo() {
		return _parentInfo;
	}

	public void setParentInfo(MappingInfo parentInfo) {
		_parentInfo = parentInfo;
	}

	public int indexOf(MappingInfo info) {
		return _mappingInfos.indexOf(info);
	}

	public MappingInfo getChildMappingInfo(int index) {
		return _mappingInfos.get(index);
	}

	public int getChildMappingInfoCount() {
		return _mappingInfos.size();
	}

	public void removeMappingInfo(MappingInfo mappingInfo) {
		// The removed child keeps its parent link.
		_mappingInfos.remove(mappingInfo);
	}

	/**
	 * Pre-order search: this node is checked first, then each child subtree in order, and the
	 * first match wins. The name must not be null.
	 */
	public MappingInfo getMappingInfo(String name) {
		if (name.equals(getName())) {
			return this;
		}
		for (final MappingInfo info : _mappingInfos) {
			MappingInfo childInfo = info.getMappingInfo(name);
			if (childInfo != null) {
				return childInfo;
			}
		}
		return null;
	}

	public Object getMappingItem() {
		return _mappingItem;
	}

	public Object createMappingItem(Object mappingItemParent, IloViewMapper mapper) {
		return null;
	}
	
	/**
	 * Only the name and the name-set flag are compared. The item and the children are ignored.
	 */
	public boolean equalsMappingInfo(MappingInfo toCompare) {
	    if (toCompare == null) return false;
	    if (sameValues(_name, toCompare._name) && _nameSet == toCompare._nameSet) return true;
	    else return false;
	}

    /**
     * Two nulls count as equal.
     */
    protected static boolean sameValues(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);                
    }
}
