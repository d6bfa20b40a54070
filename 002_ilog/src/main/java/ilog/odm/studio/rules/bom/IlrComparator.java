package ilog.odm.studio.rules.bom;

/**
 * Order of the members of a class, given to the sorted member iterators.
 */
public interface IlrComparator {
}
