/*
 * Implements the method contract of an object model so that each declared operation gives a fixed
 * value: null for references and strings, false for booleans, and no effect for setters. Because
 * isMethod, isConstructor and isDestructor all answer false, the element fits none of the three
 * kinds these queries test. The nested Iterator likewise ignores the iterator it is given and
 * reports no elements. No fields are held, so call order does not matter and repeated calls give
 * the same answers.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrParameter;
import ilog.odm.studio.rules.bom.IlrProperties;
import ilog.odm.studio.rules.bom.IlrStringIterator;
import ilog.odm.studio.rules.bom.IlrType;

import java.lang.reflect.Method;

public class IlrDynamicMethod
  implements IlrMethod
{
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  public boolean isAbstract()
  {
    return false;
  }

  public boolean isConstructor()
  {
    return false;
  }

  public boolean isDestructor()
  {
    return false;
  }

  public boolean isMethod()
  {
    return false;
  }

  public boolean isSynchronized()
  {
    return false;
  }

  public String getPeerExpression()
  {
    return null;
  }

  /**
   * The expression is discarded; getPeerExpression keeps returning null.
   */
  public void setPeerExpression(String peerExpression)
  {
  }

  public IlrClass getDeclaringClass()
  {
    return null;
  }

  public boolean isPrivate()
  {
    return false;
  }

  public boolean isProtected()
  {
    return false;
  }

  public boolean isPublic()
  {
    return false;
  }

  public boolean isStatic()
  {
    return false;
  }

  public boolean isFinal()
  {
    return false;
  }

  public String getInverse()
  {
    return null;
  }

  /**
   * The selector is never applied, so no overload is searched, here or in
   * getUppermostOverloadedMethod.
   */
  public IlrMethod getOverloadedMethod(IlrObjectModel.Selector selector)
  {
    return null;
  }

  /**
   * Null rather than an empty parameter list, so arity cannot be read as zero from this result.
   */
  public IlrParameter.List getParameters()
  {
    return null;
  }

  public IlrType getReturnType()
  {
    return null;
  }

  public IlrMethod getUppermostOverloadedMethod(IlrObjectModel.Selector selector)
  {
    return null;
  }

  public boolean visit(IlrObjectModel.Visitor visitor)
  {
    return false;
  }

  public IlrClass.List getMethodExceptions()
  {
    return null;
  }

  /**
   * No reflective Method is bound, so invoking through this result would fail with a
   * NullPointerException.
   */
  public Method getJavaMethod()
  {
    return null;
  }

  public boolean isVisible()
  {
    return false;
  }

  /**
   * Returns false to report that the alternate name was not set.
   */
  public boolean setAlternateName(String alternateName)
  {
    return false;
  }

  public void setVisible(boolean visibleFlag)
  {
  }

  public boolean supportsPersistentProperties()
  {
    return false;
  }

  /**
   * Nothing is stored by setPropertyValue or setPersistentProperty below, so every key reads back
   * as null here.
   */
  public Object getPropertyValue(String shortName)
  {
    return null;
  }

  public boolean isPropertyPersistent(String shortName)
  {
    return false;
  }

  public String getAlternateDisplayName()
  {
    return null;
  }

  public String getAlternateName()
  {
    return null;
  }

  public String getDisplayName()
  {
    return null;
  }

  public String getFullyQualifiedName()
  {
    return null;
  }

  public String getName()
  {
    return null;
  }

  public IlrObjectModel getObjectModel()
  {
    return null;
  }

  public IlrObjectSystem getObjectSystem()
  {
    return null;
  }

  public String getShortDisplayName()
  {
    return null;
  }

  public IlrStringIterator propertyNames()
  {
    return null;
  }

  public void removeProperty(String key)
  {
  }

  public void setPersistentProperty(String key, String value)
  {
  }

  public void setPropertyValue(String key, Object value)
  {
  }

  public void setPersistentProperty(String propertyName, IlrProperties value) {
  }

  public IlrNamespace getEnclosingNamespace() {
    return null;
  }

  public static class Iterator
    implements IlrMethod.Iterator
  {
    /**
     * The wrapped iterator is not kept, so iteration never reaches its elements.
     */
    public Iterator(IlrModelElement.Iterator iterator)
    {
    }

    /**
     * Name filters in this and the following lookups are ignored; each call returns null.
     */
    public IlrMethod nextMethod()
    {
      return null;
    }

    public IlrMethod nextMethod(String name)
    {
      return null;
    }

    public IlrMethod nextMethodByAlternateName(String name)
    {
      return null;
    }

    public IlrMember nextMember()
    {
      return null;
    }

    public IlrMember nextMember(String name)
    {
      return null;
    }

    public IlrMember nextMemberByAlternateName(String name)
    {
      return null;
    }

    public IlrModelElement nextModelElement()
    {
      return null;
    }

    public IlrModelElement nextModelElement(String type)
    {
      return null;
    }

    public IlrModelElement nextModelElementByAlternateName(String type)
    {
      return null;
    }

    /**
     * Always false, so loops guarded by hasNext end before any nextMethod or next call.
     */
    public boolean hasNext()
    {
      return false;
    }

    /**
     * Yields null rather than throwing NoSuchElementException.
     */
    public Object next()
    {
      return null;
    }
  }
}
