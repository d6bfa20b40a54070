/*
 * Describes a named value with an optional type and exposes it as table columns: the first two
 * come from the superclass and a third shows the type as text.
 */
package ilog.odm.studio.rules.ui.util;

public class IlrObjectDescription extends IlrBreakpointObject {
    
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    private Object type;

    public IlrObjectDescription(String name, Object value) {
        super(name, value);
        this.type = null;
    }

    public IlrObjectDescription(String name, Object value, Object type) {
        super(name, value);
        this.type = type;
    }

    /**
     * Indexes below 2, negatives included, go to the superclass; 2 returns typeToString() and any
     * higher index returns null.
     */
    public Object getValueAt(Object node, int index) {
        if (index < 2)
            return super.getValueAt(node, index);

        switch (index) {
        case 2:
            return typeToString();
        default:
            return null;
        }
    }

    public Object getType() {
        return type;
    }
    
    public void setType(Object type) {
        this.type = type;
    }

    /**
     * A Class shows its name, and an array class shows its component's toString plus "[ ]", so
     * int[] reads "int[ ]"; other objects use toString, and a null type gives null.
     */
    public String typeToString() {
        if (type == null)
            return null;

        String name = null;

        if (type instanceof Class) {
            Class t = (Class) type;

            if (t.isArray())
                name = t.getComponentType().toString() + "[ ]";
            else
                name = t.getName();
        } else
            name = type.toString();

        return name;
    }
}
