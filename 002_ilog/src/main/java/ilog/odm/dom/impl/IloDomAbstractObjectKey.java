/*
 * Base for fixed-length composite keys whose slots are read and written by index. Subclasses
 * supply the storage, and NewObjectKey picks a subclass by size. Keys order slot by slot, with
 * null before non-null.
 */
package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomObjectKey;
import ilog.odm.dom.impl.resource.IloDomURIUtils;

public abstract class IloDomAbstractObjectKey implements IloDomObjectKey {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	
	public abstract void set(int index, Object value);
	public abstract Object get(int index);
	public abstract int size();
	public abstract void clear();

	/**
	 * Compares slot by slot up to the shorter size, and the first differing slot decides. If all
	 * shared slots match, the shorter key is smaller, so (a) against (a,b) gives -1. Non-null
	 * slots must be Comparable with each other or the cast throws. Any other key type compares as
	 * -1.
	 */
	public int compareTo(IloDomObjectKey value) {
		if (value instanceof IloDomAbstractObjectKey) {
			IloDomAbstractObjectKey key = (IloDomAbstractObjectKey) value;
			int nb = size();
			if (nb > key.size()) nb = key.size();
			for (int i = 0; i < nb; i++) {
				Object x = get(i);
				Object y = key.get(i);
				if (x == null && y != null) return -1;
				if (x != null && y == null) return 1;
				if (x != null && y != null) {
					int cp = ((Comparable)x).compareTo(y);
					if (cp != 0) return cp;
				}
			}
			if (size() == key.size()) return 0;
			if (size() < key.size()) return -1;
			return 1;
		}
		return -1;
	}
	
	public static IloDomAbstractObjectKey NewObjectKey(int size) {
		switch (size) {
		
		case 1: return new IloDomObjectKey1();
		case 2: return new IloDomObjectKey2();
		case 3: return new IloDomObjectKey3();
		case 4: return new IloDomObjectKey4();
			
		default: return new IloDomObjectKeyN(size); 
		}
	}
	
	@Override
	public String toString() {
		return IloDomURIUtils.INSTANCE.encodeFragment(this);
	}

}
