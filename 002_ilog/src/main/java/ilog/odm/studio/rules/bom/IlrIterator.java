package ilog.odm.studio.rules.bom;

/**
 * Iterator over the elements of an object model.
 */
public interface IlrIterator {

	boolean hasNext();

	Object next();

}
