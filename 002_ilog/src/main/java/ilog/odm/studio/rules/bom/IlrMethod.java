package ilog.odm.studio.rules.bom;

import java.lang.reflect.Method;

/**
 * A method of a class, with its parameters and its return type.
 */
public interface IlrMethod extends IlrMember {

	IlrType getReturnType();

	IlrParameter.List getParameters();

	IlrClass.List getMethodExceptions();

	boolean isAbstract();

	boolean isSynchronized();

	boolean isMethod();

	boolean isConstructor();

	boolean isDestructor();

	String getPeerExpression();

	void setPeerExpression(String expression);

	String getInverse();

	Method getJavaMethod();

	IlrMethod getOverloadedMethod(IlrObjectModel.Selector profile);

	IlrMethod getUppermostOverloadedMethod(IlrObjectModel.Selector profile);

	boolean visit(IlrObjectModel.Visitor visitor);

	public interface Iterator extends IlrMember.Iterator {
		IlrMethod nextMethod();

		IlrMethod nextMethod(String name);

		IlrMethod nextMethodByAlternateName(String name);

	}

	public interface List extends IlrMember.List {
		IlrMethod.Iterator methodIterator();

	}

}
