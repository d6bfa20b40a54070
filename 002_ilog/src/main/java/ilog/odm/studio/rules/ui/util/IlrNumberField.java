/*
 * Provides a text field that holds one number of a chosen primitive kind, tagged by the type field
 * as short, int, long, float or double. setValue picks the tag and writes the number through one
 * of two ICU number formatters: the integer one for short, int and long, and the decimal one for
 * float and double. The getters parse the text back with the same formatter. The document model
 * filters every inserted character against the tag and the formatter's locale symbols, and the
 * isAdjusting flag silences its change events.
 */
package ilog.odm.studio.rules.ui.util;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;

import ilog.odms.utils.tools.IloNoWarning;

import java.text.ParseException;
import java.util.Locale;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IlrNumberField extends IlrTextField {
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Type codes held in type and tested by the isXxxField methods; type starts at 0, so a new
     * field counts as a short field until setValue or setType changes it.
     */
    public final static int SHORT_TYPE = 0;
    public final static int INT_TYPE = 1;
    public final static int LONG_TYPE = 2;
    public final static int FLOAT_TYPE = 3;
    public final static int DOUBLE_TYPE = 4;

    private int type;
    private NumberFormat integerFormatter;
    private NumberFormat decimalFormatter;

    /**
     * While true, the document drops its insert, remove and change notifications to listeners, but
     * the text itself still changes; nothing here resets it, so the caller that sets it must clear
     * it.
     */
    public boolean isAdjusting = false;

    // Type
    public boolean isShortField() {
        return type == SHORT_TYPE;
    }

    public boolean isIntField() {
        return type == INT_TYPE;
    }

    public boolean isLongField() {
        return type == LONG_TYPE;
    }

    public boolean isFloatField() {
        return type == FLOAT_TYPE;
    }

    public boolean isDoubleField() {
        return type == DOUBLE_TYPE;
    }


    // Construction
    public IlrNumberField() {
        integerFormatter = NumberFormat.getNumberInstance();
        decimalFormatter = NumberFormat.getNumberInstance();

        // With integer-only parsing, parse stops at the decimal separator, so the text "12.7"
        // reads back as 12 from the integer getters.
        integerFormatter.setParseIntegerOnly(true);    // forces the integer format to be parsed without decimals
        decimalFormatter.setParseIntegerOnly(false);

        // Fraction digits apply to the decimal formatter only, while the integer limit applies to
        // both; with these defaults 1.23456789 is shown as 1.234568, and a number with more than
        // twelve integer digits loses its leading digits.
        setMaximumFractionDigits(6); // by default
        setMaximumIntegerDigits(12); // by default
    }

    @Override
    @IloNoWarning(value = "ilog.odm.studio.rules.ui.util.IlrNumberField.setLocale(java.util.Locale)")
    public void setLocale(Locale loc) {
        super.setLocale(loc);
        integerFormatter = withSettings(NumberFormat.getNumberInstance(loc), integerFormatter);
        decimalFormatter = withSettings(NumberFormat.getNumberInstance(loc), decimalFormatter);
    }
    
    /**
     * Same as setLocale(Locale) but takes an ICU locale; the superclass gets the java.util.Locale
     * equivalent and the formatters are built from the ICU locale directly.
     */
    public void setLocale(ULocale loc) {
    	super.setLocale(loc.toLocale());
    	integerFormatter = withSettings(NumberFormat.getNumberInstance(loc), integerFormatter);
        decimalFormatter = withSettings(NumberFormat.getNumberInstance(loc), decimalFormatter);    	
    }

    /**
     * Copies the parse mode and the four digit limits from old onto fresh and returns fresh; when
     * old is null, fresh keeps the locale's defaults.
     */
    private static NumberFormat withSettings(NumberFormat fresh, NumberFormat old) {
        if (old != null) {
            fresh.setParseIntegerOnly(old.isParseIntegerOnly());
            fresh.setMaximumFractionDigits(old.getMaximumFractionDigits());
            fresh.setMinimumFractionDigits(old.getMinimumFractionDigits());
            fresh.setMaximumIntegerDigits(old.getMaximumIntegerDigits());
            fresh.setMinimumIntegerDigits(old.getMinimumIntegerDigits());
        }
        return fresh;
    }

    public void setMaximumFractionDigits(int max) {
        decimalFormatter.setMaximumFractionDigits(max);
    }

    public void setMinimumFractionDigits(int min) {
        decimalFormatter.setMinimumFractionDigits(min);
    }

    /**
     * Integer digit limits go to both formatters so integer and decimal values truncate alike;
     * fraction limits only matter for the decimal formatter.
     */
    public void setMaximumIntegerDigits(int max) {
        decimalFormatter.setMaximumIntegerDigits(max);
        integerFormatter.setMaximumIntegerDigits(max);
    }

    public void setMinimumIntegerDigits(int min) {
        decimalFormatter.setMinimumIntegerDigits(min);
        integerFormatter.setMinimumIntegerDigits(min);
    }

    public IlrNumberField(short value) {
        this();
        setValue(value);
    }

    public IlrNumberField(int value) {
        this();
        setValue(value);
    }

    public IlrNumberField(long value) {
        this();
        setValue(value);
    }

    public IlrNumberField(float value) {
        this();
        setValue(value);
    }

    public IlrNumberField(double value) {
        this();
        setValue(value);
    }

    // Value
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Parses the text with the integer formatter and narrows the result; empty or unparsable text
     * yields 0 because the ParseException is swallowed, and a parsed 70000 narrows to 4464.
     */
    public short getShortValue() {
        short retVal = 0;
        try {
            retVal = integerFormatter.parse(getText()).shortValue();
        } catch (ParseException ex) {
        }
        return retVal;
    }

    /**
     * Same pattern as getShortValue with int narrowing; the integer getters never throw and give 0
     * when the text cannot be parsed.
     */
    public int getIntValue() {
        int retVal = 0;
        try {
            retVal = integerFormatter.parse(getText()).intValue();
        } catch (ParseException ex) {
        }
        return retVal;
    }

    public long getLongValue() {
        long retVal = 0;
        try {
            retVal = integerFormatter.parse(getText()).longValue();
        } catch (ParseException ex) {
        }
        return retVal;
    }

    /**
     * Parses with the decimal formatter, so one decimal separator is honoured; empty or unparsable
     * text gives 0.
     */
    public float getFloatValue() {
        float retVal = 0;
        try {
            retVal = decimalFormatter.parse(getText()).floatValue();
        } catch (ParseException ex) {
        }
        return retVal;
    }

    public double getDoubleValue() {
        double retVal = 0;
        try {
            retVal = decimalFormatter.parse(getText()).doubleValue();
        } catch (ParseException ex) {
        }
        return retVal;
    }

    /**
     * The tag is set before setText because setText passes the formatted string through the
     * document's insertString, whose filter reads the tag; grouping separators from the formatter,
     * such as the comma in 12,345, are not digits and are dropped there, leaving 12345.
     */
    public void setValue(short value) {
        type = SHORT_TYPE;
        setText(integerFormatter.format(value));
    }

    public void setValue(int value) {
        type = INT_TYPE;
        setText(integerFormatter.format(value));
    }

    public void setValue(long value) {
        type = LONG_TYPE;
        setText(integerFormatter.format(value));
    }

    /**
     * Float values go through the decimal formatter, so at most six fraction digits reach the text
     * by default; 0.1f shows as 0.1.
     */
    public void setValue(float value) {
        type = FLOAT_TYPE;
        setText(decimalFormatter.format(value));
    }

    public void setValue(double value) {
        type = DOUBLE_TYPE;
        setText(decimalFormatter.format(value));
    }

    /**
     * Installs the filtering document as the model, so typing, pasting and setText all pass
     * through IlrNumberDocument.insertString.
     */
    protected Document createDefaultModel() {
        return new IlrNumberDocument();
    }

    /** @exclude */
    protected class IlrNumberDocument extends PlainDocument {

        /**
         * Accepts c at position num of a string inserted at offs; a minus sign passes only as the
         * first inserted character at offset 0 while the text does not already start with one.
         * While the text starts with a minus sign, nothing may be inserted at offset 0, which
         * keeps digits from landing before the sign; elsewhere only Unicode digits pass, so a
         * minus at offs 3 is refused.
         */
        protected boolean testIntegerChar(char c, int num, int offs) {
            DecimalFormat formatter = (DecimalFormat)integerFormatter;
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            char minusSign = symbols.getMinusSign();

            if (num == 0 && offs == 0) {
                String text = IlrNumberField.this.getText();
                if (text != null && text.length() > 0 && text.charAt(0) == minusSign)
                    return false;
                if (c == minusSign)
                    return true;
            }
            return UCharacter.isDigit(c);
        }

        /**
         * Same minus rule as testIntegerChar, plus the locale's decimal separator, which is
         * refused when the text already in the document contains one; with text "3.1", typing "."
         * anywhere is rejected.
         */
        protected boolean testDecimalChar(char c, int num, int offs) {
            DecimalFormat formatter = (DecimalFormat)decimalFormatter;
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            char decimal = symbols.getDecimalSeparator();
            char minusSign = symbols.getMinusSign();

            if (num == 0 && offs == 0) {
                String text = IlrNumberField.this.getText();
                if (text != null && text.length() > 0 && text.charAt(0) == minusSign)
                    return false;
                if (c == minusSign)
                    return true;
            }
            // Decimal Separator unicity
            if (c == decimal) {
                String text = IlrNumberField.this.getText();
                if (text != null) {
                    char[] chrText = text.toCharArray();

                    for (int i = 0; i < chrText.length; i++)
                        if (chrText[i] == decimal)
                            return false;
                }
            }
            return (UCharacter.isDigit(c) || (c == decimal));
        }

        /**
         * These three fire methods forward events only while isAdjusting is false, so listeners
         * miss every edit made during an adjustment.
         */
        protected void fireChangedUpdate(DocumentEvent e) {
            if (isAdjusting)
                return;

            super.fireChangedUpdate(e);
        }

        protected void fireInsertUpdate(DocumentEvent e) {
            if (isAdjusting)
                return;

            super.fireInsertUpdate(e);
        }

        protected void fireRemoveUpdate(DocumentEvent e) {
            if (isAdjusting)
                return;

            super.fireRemoveUpdate(e);
        }

        /**
         * Filters string one character at a time, choosing the decimal or integer test from the
         * current tag, and inserts only the accepted characters in their original order; j counts
         * them, so typing "1a2" inserts "12". The tests read the document text as it was before
         * this insertion.
         */
        public void insertString(int offs, String string, AttributeSet attributes) throws BadLocationException {
            char[] source = string.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            for (int i = 0; i < result.length; i++) {
                boolean test = false;

                if (isFloatField() || isDoubleField())
                    test = testDecimalChar(source[i], i, offs);
                else
                    test = testIntegerChar(source[i], i, offs);

                if (test)
                    result[j++] = source[i];
            }
            super.insertString(offs, new String(result, 0, j), attributes);
        }
    }
}
