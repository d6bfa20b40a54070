/*
 * Reports the action property of a token by double dispatch: the token visits this accessor back,
 * and only text tokens can give a non-null answer, a one-element name array.
 */
package ilog.odm.studio.rules.brl;

public class IlrTokenActionManagerAccessor extends IlrDefaultTokenPropertyAccessor {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    @Override
    public Object getValue(IlrToken.Token token) {
        return token.acceptVisitor(this);
    }

    @Override
    public Object visitTextToken(IlrToken.TextToken token) {
        // Date tokens give {"Date"} and object tokens give {"Member"}; any other text token gives
        // null, meaning no action applies.
        if (token instanceof IlrToken.DateToken) {
            String[] value = { "Date" };
            return value;
        } else if (token instanceof IlrFormatToken.ObjectToken) {
            String[] value = { "Member" };
            return value;
        } else {
            return null;
        }
    }
}
