package ilog.odm.scenario.data;

import ilog.odm.scenario.template.IloNameSpaceProfile;

import java.util.HashMap;

/**
 * This class is the root for possible other IlogNameSpace objects.  It represents
 * a "virtual" name space that is not wrapped into a IloRow object.
 */
public class IloRootNameSpace extends IloNameSpace {
	private static final long serialVersionUID = 147154320724190682L;

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	
	@Deprecated
	private HashMap _nsCache = new HashMap();
	private final HashMap _nsIDCache = new HashMap();
	
	/**
	 * Constructor for a root name space.
	 * 
	 * @param nsProfile
	 *            the profile used by this name space
	 */
    public IloRootNameSpace(IloNameSpaceProfile nsProfile) {
		super(nsProfile);
	}
    
    @Deprecated
    public IloNameSpace getNameSpaceById(String id){
    	// Looked up by the string as given but stored under eltId.toString(), so a hit needs both
    	// to be the same string. Each element is resolved through getChildById from the root.
    	IloNameSpace ns = (IloNameSpace) _nsCache.get(id);
    	if (ns == null) {
            IloNameSpaceId eltId = new IloNameSpaceId(id);
			ns = this;
            for (int i = 0; i < eltId.getElementCount(); i++) {
				ns = ns.getChildById(eltId.getElementAt(i));
				if(ns==null){
					return null;
				}
            }
            _nsCache.put(eltId.toString(), ns);
        }
        return ns;
    }
    
	public IloNameSpace getNameSpace(IloNameSpaceId id){
    	// Keyed by IloNameSpaceId, so hits depend on its equals and hashCode. A path that does not
    	// resolve returns null and is not cached.
    	IloNameSpace ns = (IloNameSpace) _nsIDCache.get(id);
    	if (ns == null) {
			ns = this;
            for (int i = 0; i < id.getElementCount(); i++) {
				ns = ns.getChildById(id.getElementAt(i));
				if(ns==null){
					return null;
				}
            }
            _nsIDCache.put(id, ns);
        }
        return ns;
    }
	
	/**
	 * Clears only the string-keyed cache; entries cached by IloNameSpaceId are kept.
	 */
	public void resetNSCache(){
		_nsCache = new HashMap();
	}
}
