/*
 * Reports the component property of a token: the token visits this accessor back, and only a
 * multiple-generator token whose text is "+" gets an icon descriptor.
 */
package ilog.odm.studio.rules.brl;

public class IlrTokenComponentAccessor extends IlrDefaultTokenPropertyAccessor {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    @Override
    public Object getValue(IlrToken.Token token) {
        return token.acceptVisitor(this);
    }

    @Override
    public Object visitMultipleGeneratorToken(IlrToken.MultipleGeneratorToken token) {
        // The text is trimmed first, so " + " also matches; any other text gives null.
        if ("+".equals(token.getText().trim())) {
            String[] value = new String[] { "Icon", "multipleGeneratorToken.icon" };
            return value;
        } else {
            return null;
        }
    }
}
