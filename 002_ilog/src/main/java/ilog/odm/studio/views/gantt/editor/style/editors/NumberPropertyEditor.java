package ilog.odm.studio.views.gantt.editor.style.editors;

import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * 
 * A property editor to edit Number values.
 * 
 */
public class NumberPropertyEditor extends AbstractJideFieldPropertyEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Creates a new Number property editor.
	 * 
	 * @param styleProperty the editor property
	 * @param styleTemplate the style template
	 * @param numberClass the type of value to edit
	 */
	public NumberPropertyEditor(IloStyleProperty styleProperty, IloStyleTemplate styleTemplate, Class numberClass) {
		super(styleProperty, styleTemplate,createField(numberClass));
	}
	
	private static JFormattedTextField createField(Class numberClass){
		// No pattern is passed, so only the class-based factories or the locale number format
		// apply.
		JFormattedTextField field = new JFormattedTextField(createNumberFormatterFactory(null, numberClass));
		// Numbers are right-aligned in left-to-right layouts.
		field.setHorizontalAlignment(JTextField.TRAILING);
		return field;
	}

	/*
	 * Deduct the used formatter factory depending on the used Number class and his
	 * pattern.
	 */
	private static JFormattedTextField.AbstractFormatterFactory createNumberFormatterFactory(String format, Class numberClass){
		NumberFormat numberFormat = null;
		if(format == null){
			// Wrapper and primitive classes use the same value class, so int.class and Integer.class both
			// yield Integer values. Each field gets its own formatter, as a formatter is bound to one field.
			if(numberClass == Integer.class || numberClass == Integer.TYPE)
				return createClassFactory(Integer.class);
			else if(numberClass == Float.class || numberClass == Float.TYPE)
				return createClassFactory(Float.class);
			else if(numberClass == Double.class || numberClass == Double.TYPE)
				return createClassFactory(Double.class);
			else
				numberFormat = NumberFormat.getNumberInstance();
		}else
			numberFormat = new DecimalFormat(format);

		DefaultFormatter fmt = new NumberFormatter(numberFormat);
		fmt.setValueClass(numberClass);
		return new DefaultFormatterFactory(fmt, fmt, fmt);
	}

	/*
	 * A factory for the number class that uses one new formatter for default, display and edit.
	 */
	private static DefaultFormatterFactory createClassFactory(Class valueClass){
		DefaultFormatter fmt = new NumberFormatter();
		fmt.setValueClass(valueClass);
		return new DefaultFormatterFactory(fmt, fmt, fmt);
	}
	
}
