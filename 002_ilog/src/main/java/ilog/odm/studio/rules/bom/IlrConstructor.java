package ilog.odm.studio.rules.bom;

/**
 * A constructor of a class.
 */
public interface IlrConstructor extends IlrMethod {

	public interface List extends IlrMethod.List {
	}

}
