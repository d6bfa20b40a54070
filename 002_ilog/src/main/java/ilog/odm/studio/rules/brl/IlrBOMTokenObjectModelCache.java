/*
 * Memoizes lookups for the BOM token object model in four maps that are created on first put.
 * Member choice lists and choice arrays are keyed by a caller-chosen string id, member display
 * strings by class, member and two flags, and member snapshots by class. Each getter returns null
 * both when its map does not exist yet and when the key is absent, so a caller computes on null
 * and stores the result with the matching put. Stored objects are handed back as they are, so
 * changes to a returned list also change the cached entry.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches used by the BOM token object model. The caches are transient and
 * are not serialized.
 */
public class IlrBOMTokenObjectModelCache
    implements Serializable
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    /**
     * Null means not cached: either nothing has been put yet or this id was never stored.
     */
    public ArrayList getMemberChoicesCollectMembersCache(
        String cacheId)
    {
        if (memberChoicesCollectMembersCache == null) {
            return null;
        }
        return (ArrayList)
            memberChoicesCollectMembersCache.get(cacheId);
    }

    public void putMemberChoicesCollectMembersCache(
        String cacheId,
        ArrayList result)
    {
        // Created on first put; a put under an existing id replaces the earlier list.
        if (memberChoicesCollectMembersCache == null) {
            memberChoicesCollectMembersCache = new HashMap();
        }
        memberChoicesCollectMembersCache.put(cacheId, result);
    }

    public String getMemberDisplayCache(IlrClass cls,
                                        IlrMember member,
                                        boolean leadingThis,
                                        boolean noAlternatesTruncation) {
        // A fresh key is built on every call; lookup works because keys compare by content, not
        // identity.
        MemberDisplayCacheKey key = new MemberDisplayCacheKey(cls,
                member,
                leadingThis,
                noAlternatesTruncation);

        if (memberDisplayCache == null) {
            return null;
        }
        return (String) memberDisplayCache.get(key);
    }

    public void putMemberDisplayCache(IlrClass cls,
                                      IlrMember member,
                                      boolean leadingThis,
                                      boolean noAlternatesTruncation,
                                      String result)
    {
        MemberDisplayCacheKey key = new MemberDisplayCacheKey(cls,
                member,
                leadingThis,
                noAlternatesTruncation);
        if (memberDisplayCache == null) {
            memberDisplayCache = new HashMap();
        }
        memberDisplayCache.put(key, result);
    }

    /**
     * Map key combining the class, member and both display flags; two keys are equal only when all
     * four match, with null classes or members matching only each other.
     */
    private static class MemberDisplayCacheKey {

        MemberDisplayCacheKey(IlrClass cls,
                              IlrMember member,
                              boolean leadingThis,
                              boolean noAlternatesTruncation) {
            this.cls = cls;
            this.member = member;
            this.leadingThis = leadingThis;
            this.noAlternatesTruncation = noAlternatesTruncation;
        }

        /**
         * Only the member is hashed, or the class when the member is null. equals also compares
         * the class and both flags, so keys that differ only in those share a bucket but stay
         * distinct.
         */
        public int hashCode() {
            if (member != null) {
                return member.hashCode();
            }
            return cls == null ? 0 : cls.hashCode();
        }

        public boolean equals(Object obj) {
            MemberDisplayCacheKey other = (MemberDisplayCacheKey) obj;
            return (cls == null ? other.cls == null : cls.equals(other.cls))
                && (member == null ? other.member == null
                    : member.equals(other.member))
                && leadingThis == other.leadingThis
                && noAlternatesTruncation == other.noAlternatesTruncation;
        }

        /**
         * Instance can be null.
         */
        private IlrClass cls;
        /**
         * May be null; hashCode then falls back to the class.
         */
        private IlrMember member;
        private boolean leadingThis;
        private boolean noAlternatesTruncation;

    } // end of class IlrBOMTokenObjectModelCache.MemberDisplayCacheKey

    // -----------------------------------------------------------------
    // Iterator on all the members of a class
    // -----------------------------------------------------------------

    public IlrModelElement.Iterator allMembers
    (IlrClass classDef)
    {
        // The first call for a class copies its members into a list; later calls for that class
        // return the same iterator object, rewound. A second call therefore restarts any iteration
        // still running on the object returned earlier, and members added to the class after the
        // first call are not seen.
        if (allMembersCache == null) {
            allMembersCache = new HashMap();
        }
        AllMembersCacheIterator result =
            (AllMembersCacheIterator) allMembersCache.get(classDef);
        if (result == null) {
            result =
                new AllMembersCacheIterator(classDef.allMembers());
            allMembersCache.put(classDef, result);
        }
        result.reset();
        return result;
    }

    /**
     * Replays a fixed snapshot of members; currentIt is null until reset, and allMembers calls
     * reset before returning it.
     */
    private static class AllMembersCacheIterator
        implements java.util.Iterator, IlrModelElement.Iterator
    {
        // list of members
        List elements = new ArrayList();
        // current iterator inside this list
        java.util.Iterator currentIt;

        /**
         * Both constructors drain the given iterator eagerly into the list.
         */
        public AllMembersCacheIterator
        (java.util.Iterator allMembers) {

            while (allMembers.hasNext()) {
                Object o = allMembers.next();
                elements.add(o);
            }
        }

        public AllMembersCacheIterator
        (IlrIterator allMembers) {

            while (allMembers.hasNext()) {
                Object o = allMembers.next();
                elements.add(o);
            }
        }

        public void reset() {
            currentIt = elements.iterator();
        }

        public boolean hasNext() {
            return currentIt.hasNext();
        }
        public Object next() {
            return currentIt.next();
        }

        /**
         * Removes from the snapshot list itself, so the member is also gone from later iterations
         * for the same class.
         */
        public void remove() {
            currentIt.remove();
        }

        public final IlrModelElement nextModelElement() {
            return (IlrModelElement)next();
        }
        /**
         * Consumes elements until one has exactly this name; those passed over are lost. With A,
         * B, C and name "B" it returns B and leaves C next; with no match it returns null and
         * leaves the iterator exhausted.
         */
        public final IlrModelElement nextModelElement(String name) {
            for (IlrModelElement modelElt = hasNext() ? nextModelElement() : null;
                 modelElt != null;
                 modelElt = hasNext() ? nextModelElement() : null) {
                String modelEltName = modelElt.getName();
                if (modelEltName != null && modelEltName.equals(name))
                    return modelElt;
            }
            return null;
        }
        /**
         * Same scan, but matching the alternate name; elements without one are skipped.
         */
        public final IlrModelElement nextModelElementByAlternateName(String name) {
            for (IlrModelElement modelElt = hasNext() ? nextModelElement() : null;
                 modelElt != null;
                 modelElt = hasNext() ? nextModelElement() : null) {
                String modelEltName = modelElt.getAlternateName();
                if (modelEltName != null && modelEltName.equals(name))
                    return modelElt;
            }
            return null;
        }
    }

    /**
     * Keyed by the class object passed to allMembers.
     */
    private transient HashMap allMembersCache;

    /**
     * Replaces any array already stored under this id.
     */
    public void putMakeChoicesCache(String cacheId, Object[] result) {
        if (makeChoicesCache == null) {
            makeChoicesCache = new HashMap();
        }
        makeChoicesCache.put(cacheId, result);
    }

    public Object[] getMakeChoicesCache(String cacheId) {
        if (makeChoicesCache != null) {
            return (Object[]) makeChoicesCache.get(cacheId);
        }
        return null;
    }

    private transient HashMap makeChoicesCache;

    /**
     * Keyed by cache id; holds the lists given to putMemberChoicesCollectMembersCache.
     */
    private transient HashMap memberChoicesCollectMembersCache;
    private transient HashMap memberDisplayCache;

} // end of class IlrBOMTokenObjectModelCache
