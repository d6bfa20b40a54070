package ilog.odm.studio.rules.bom;

/**
 * Order of the members of a class.
 */
public interface IlrComparator {

	int compare(IlrModelElement first, IlrModelElement second);

}
