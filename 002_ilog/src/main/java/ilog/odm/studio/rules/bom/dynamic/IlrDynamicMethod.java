/*
 * Implements the method contract on IlrDynamicModelElement without any state: every getter gives
 * null or false. setPeerExpression and the protected builders setName, setDeclaringClass,
 * addParameter and setReturnType keep none of their arguments. The nested Iterator is always
 * empty: hasNext answers false and every next variant returns null, so a loop guarded by hasNext
 * runs zero times.
 */
package ilog.odm.studio.rules.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrParameter;
import ilog.odm.studio.rules.bom.IlrType;

import java.lang.reflect.Method;

public class IlrDynamicMethod extends IlrDynamicModelElement implements IlrMethod {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static class Iterator implements IlrMethod.Iterator {

		public boolean hasNext() {
			return false;
		}

		/**
		 * Each next variant ignores any name argument and yields null, so a caller that skips
		 * hasNext gets null back rather than an exception.
		 */
		public Object next() {
			return null;
		}

		public IlrMember nextMember() {
			return null;
		}

		public IlrMember nextMember(String name) {
			return null;
		}

		public IlrMember nextMemberByAlternateName(String name) {
			return null;
		}

		public IlrMethod nextMethod() {
			return null;
		}

		public IlrMethod nextMethod(String name) {
			return null;
		}

		public IlrMethod nextMethodByAlternateName(String name) {
			return null;
		}

		public IlrModelElement nextModelElement() {
			return null;
		}

		public IlrModelElement nextModelElement(String name) {
			return null;
		}

		public IlrModelElement nextModelElementByAlternateName(String name) {
			return null;
		}

	}

	@Override
	public String getInverse() {
		return null;
	}

	@Override
	public Method getJavaMethod() {
		return null;
	}

	@Override
	public IlrClass.List getMethodExceptions() {
		return null;
	}

	/**
	 * The selector is never consulted; null comes back for any profile, as it does from
	 * getUppermostOverloadedMethod.
	 */
	@Override
	public IlrMethod getOverloadedMethod(IlrObjectModel.Selector profile) {
		return null;
	}

	/**
	 * Returns null, not an empty list, even after addParameter has been called, because
	 * addParameter stores nothing.
	 */
	@Override
	public IlrParameter.List getParameters() {
		return null;
	}

	@Override
	public String getPeerExpression() {
		return null;
	}

	@Override
	public IlrType getReturnType() {
		return null;
	}

	@Override
	public IlrMethod getUppermostOverloadedMethod(IlrObjectModel.Selector profile) {
		return null;
	}

	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	public boolean isConstructor() {
		return false;
	}

	@Override
	public boolean isDestructor() {
		return false;
	}

	/**
	 * Like isConstructor and isDestructor, this answers false, so the object matches none of the
	 * three method kinds.
	 */
	@Override
	public boolean isMethod() {
		return false;
	}

	@Override
	public boolean isSynchronized() {
		return false;
	}

	/**
	 * The value is dropped, and getPeerExpression keeps returning null.
	 */
	@Override
	public void setPeerExpression(String value) {

	}

	@Override
	public boolean visit(IlrObjectModel.Visitor visitor) {
		return false;
	}

	@Override
	public IlrClass getDeclaringClass() {
		return null;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public boolean isProtected() {
		return false;
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	@Override
	public boolean isStatic() {
		return false;
	}

	protected void setName(String fullName) {

	}

	/**
	 * Keeps nothing, so getDeclaringClass stays null after the call.
	 */
	protected void setDeclaringClass(IlrClass findClass) {

	}
	
	protected void addParameter(String name, IlrType argType) {
		
	}
	
	/**
	 * The type is discarded, and getReturnType still answers null.
	 */
	protected void setReturnType(IlrType type) {
		
	}

}
