package ilog.odm.studio.views.gantt.editor.style.editors;

import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import javax.swing.JTextField;

/**
 * 
 * JTextField based property editor for simple String values, allowing undefined value management.
 * 
 */
public class StringPropertyEditor extends AbstractJideFieldPropertyEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Creates a new string property editor.
	 *
	 * @param styleProperty the editor's property
	 * @param styleTemplate the style template
	 */
	public StringPropertyEditor(IloStyleProperty styleProperty, IloStyleTemplate styleTemplate) {
		// A plain field, so getFieldValue returns its text, with empty text read as null and
		// reported as undefined.
		super(styleProperty, styleTemplate,new JTextField());
	}

}
