package ilog.odm.dom;

import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;

/**
 * This class contains utility methods that are ECollection
 * equivalents of java.util.Collections methods that can't be used
 * with ECollections.
 */
public class IloDomCollections {
	
	/**
	 * The constant only carries a notice. Nothing in this class reads it.
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/**
	 * Moves the specified object to the specified index in the
	 * List. May be used instead of List.remove(Object) followed by a
	 * List.add(int, Object). Delegates to ECollections.move.
	 * 
	 * @param <T>
	 *    The collection type of the receiver.
	 * @param list
	 *            The list in which objects are moved.
	 * @param element
	 *            The object to be moved.
	 * @param newPosition
	 *            The position where the specified object is to be placed.
	 */
	@SuppressWarnings({ "unchecked", "cast" })
	public static <T> void move(List<T> list, T element,	int newPosition) {
		// ECollections.move takes the target index before the element, so the arguments are
		// reordered relative to this method's own element-first signature.
		ECollections.move(list, newPosition, element);
	}
	
	/**
	 * Moves the object at the specified position to the specified index in the
	 * List. May be used instead of List.remove(int) followed by a
	 * List.add(int, Object). Delegates to ECollections.move.
	 * 
	 * @param <T>
	 *    The collection type of the receiver.
	 * @param list
	 *            The list in which objects are moved.
	 * @param sourcePosition
	 *            The current position of the object to be moved.
	 * @param targetPosition
	 *            The new position of the object.
	 * @return T
	 *            The moved object.
	 */
	public static <T> T move(List<T> list, int sourcePosition, int targetPosition) {
		// Here too the target index comes first: the second argument is where the object goes, the
		// third is where it is now. Swapping them moves a different element.
		return ECollections.move(list, targetPosition, sourcePosition);
	}

	/**
	 * Sorts the specified list according to the order induced by the specified
	 * comparator. The list must be an EList.
	 * 
	 * @param <T>
	 *            The collection type of the collection to sort.
	 * @param list
	 *            the list to be sorted, which must be an EList
	 * @param comparator
	 *            the comparator to determine the order of the list.
	 */
	@SuppressWarnings({ "unchecked", "cast" })
	public static <T> void sort(List<T> list, Comparator<? super T> comparator)
    {
		// The cast to the raw EList type is unchecked. A list that is not an EList fails here with
		// a ClassCastException before any sorting happens.
		ECollections.sort((EList)list, comparator);
    }
}
