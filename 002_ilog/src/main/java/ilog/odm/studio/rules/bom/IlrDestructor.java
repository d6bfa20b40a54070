package ilog.odm.studio.rules.bom;

/**
 * The destructor of a class.
 */
public interface IlrDestructor extends IlrMethod {

}
