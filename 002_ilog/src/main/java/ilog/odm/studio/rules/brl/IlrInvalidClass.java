/*
 * Placeholder BOM class that stands for a type name the object model cannot resolve, so callers
 * get a usable IlrClass or IlrType instead of null. Each static finder looks the name up first and
 * creates a new placeholder on every miss, with no caching.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicClass;

public class IlrInvalidClass extends IlrDynamicClass
{
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private final String fullyQualifiedName;

    public IlrInvalidClass(String fullyQualifiedName)
    {
        // The simple name is the text after the last dot, so 'a.b.Foo' gives 'Foo'. A name with no
        // dot, or whose only dot is the first character, is kept whole.
        int idx = fullyQualifiedName.lastIndexOf('.');
        if(idx > 0)
            setName(fullyQualifiedName.substring(idx + 1));
        else
            setName(fullyQualifiedName);

        this.fullyQualifiedName = fullyQualifiedName;
    }

    public String getFullyQualifiedName()
    {
        return fullyQualifiedName;
    }

    public static IlrType findType(IlrObjectModel bom, String typename)
    {
        IlrType type = bom.getType(typename);
        if (type == null)
            type = new IlrInvalidClass(typename);

        return type;
    }

    public static IlrType findClassUsingName(IlrObjectModel bom, String name)
    {
        IlrClass clazz = IlrBOMTokenObjectModel.getClassByName(bom, name);
        if (clazz == null)
            clazz = new IlrInvalidClass(name);

        return clazz;
    }

    public static IlrClass findClass(IlrObjectModel bom, String typename)
    {
        IlrClass clazz = bom.getClass(typename);
        if (clazz == null)
            clazz = new IlrInvalidClass(typename);

        return clazz;
    }

    void addMethodInternal(IlrMethod method)
    {
        // Do nothing
    }
}
