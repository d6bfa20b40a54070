/*
 * Placeholder method or attribute for a member the object model cannot resolve, rebuilt from its
 * textual signature. The constructor resolves the declaring class, using a placeholder named
 * UnknownClass when none is given. It then parses the full name into a return type, a name and
 * parameters, putting an IlrInvalidClass in place of any type the model lacks.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicClass;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicMethod;

public class IlrInvalidMember extends IlrDynamicMethod
{
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private final String fullName;
    private boolean isAttribute;

    public IlrInvalidMember(IlrObjectModel bom, String declaringClass, String fullName, String alternate)
    {
        this.fullName = fullName;

        parseClassName(bom, declaringClass);
        parseFullName(bom, fullName);
        setAlternateName(alternate);
    }

    public String getFullName()
    {
        return fullName;
    }

    private void parseClassName(IlrObjectModel bom, String declaringClass)
    {
        if (declaringClass != null)
            setDeclaringClass(IlrInvalidClass.findClass(bom, declaringClass));
        else
            setDeclaringClass(new IlrInvalidClass("UnknownClass"));
    }

    private void parseFullName(IlrObjectModel bom, String fullName)
    {
        // A space separates the return type from the rest. Without a space there is no return
        // type, and isAttribute stays false.
        int idx = fullName.indexOf(' ');
        if (idx == -1)
        {
            // No return type: the whole text is the name
            setName(fullName);
            return;
        }

        String typename = fullName.substring(0, idx);
        IlrType type = bom.getType(typename);
        if (type == null)
            type = IlrInvalidClass.findClassUsingName(bom, typename);

        setReturnType(type);

        // If no '(' follows the name, the member is an attribute: 'String label' gives the name
        // 'label' with return type String.
        int idx2 = fullName.indexOf('(', idx);
        if (idx2 == -1)
        {
            setName(fullName.substring(idx + 1));
            isAttribute = true;
        }
        else
        {
            setName(fullName.substring(idx + 1, idx2));
            isAttribute = false;

        }

        // Each pass reads one parameter type, up to the next comma or ')', and names the
        // parameters arg0, arg1 and so on. The extra skip after a comma assumes exactly one space
        // follows it. For 'int f(String, int)' the passes read 'String' and then 'int'. For 'void
        // f()' the ')' sits right at idx, so the loop stops with no parameters.
        int pc = 0;
        while(idx2 != -1 && idx2 < fullName.length() - 1)
        {
            idx = idx2 + 1;
            // Skip the character following the comma
            if (pc > 0) idx++;
            idx2 = fullName.indexOf(',', idx);
            if (idx2 == -1)
            {
                // Last parameter (or no parameter at all: '()')
                idx2 = fullName.indexOf(')', idx);
                if (idx2 == idx) // There is no parameter
                    break;
            }

            typename = fullName.substring(idx, idx2);
            IlrType argType = IlrInvalidClass.findType(bom, typename);
            addParameter("arg" + pc, argType);
            pc++;
        }
    }

    public IlrDynamicClass getDynamicDeclaringClass()
    {
        return new IlrInvalidClass("");
    }

    public boolean isAttribute()
    {
        return isAttribute;
    }
}
