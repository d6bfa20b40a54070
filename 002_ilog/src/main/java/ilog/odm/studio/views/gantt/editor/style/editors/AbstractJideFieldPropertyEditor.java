package ilog.odm.studio.views.gantt.editor.style.editors;

import com.jidesoft.swing.LabeledTextField;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 
 * Component to edit a property using a JTextField component with undefined management.
 * 
 */
public abstract class AbstractJideFieldPropertyEditor extends StylePropertyEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/*
	 * Text field to edit the value of this property.
	 */
	private final JTextField _field;
	
	/*
	 * Wrapper of the text field showing a hint when the property is not defined.
	 */
	private final _LabeledTextField _labeledTextField;
	
	/**
	 * Creates a new text field property editor.
	 *  
	 * @param styleProperty the underlying property
	 * @param styleTemplate the style template
	 * @param field the text field component
	 * 
	 * @see #getFieldValue(JTextField)
	 * @see #setFieldValue(JTextField, Object)
	 */
	public AbstractJideFieldPropertyEditor(IloStyleProperty styleProperty, IloStyleTemplate styleTemplate, JTextField field) {
		super(styleProperty,styleTemplate);
		_field = field;
		// _field must already be assigned because _LabeledTextField returns it from
		// createTextField.
		_labeledTextField = new _LabeledTextField();
		_labeledTextField.setHintText(IloOdmResourceProvider.getResourceProvider().getString("StyleModel.style.undefinedValue.text"));
		_field.setPreferredSize(new Dimension(getDefaultTextFieldSize(),_field.getPreferredSize().height));
		_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// A null field value, such as from empty text, reports the property as undefined.
				Object value = getFieldValue(_field);
				propertyChanged(new InheritValue(value == null, value));
			}
		});
		_field.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				boolean error = false;
				// Only formatted fields with text are committed. Empty text skips parsing and
				// becomes undefined.
				if(_field instanceof JFormattedTextField && _field.getText().length() != 0){
					JFormattedTextField fmtField = (JFormattedTextField)_field;
					try {
						fmtField.commitEdit();
					} catch (ParseException e1) {
						// On a parse failure nothing is reported, so the previous value stays
						// current.
						e1.printStackTrace();
						error = true;
					}
				}
				
				if(!error){
					// Empty text is checked directly because a formatted field still returns its
					// last committed value after being cleared.
					Object value = _field.getText().length() == 0 ? null : getFieldValue(_field);
					propertyChanged(new InheritValue(value == null, value));
				}
			}
		});
		getContentPanel().add(_labeledTextField, BorderLayout.LINE_START);
	}
	
	/**
	 * Returns a value representing the value entered into the given text field.
	 * Subclasses should override this method to allow specific field usage ({@link javax.swing.JFormattedTextField}).
	 *
	 * @param field the text field
	 * @return a value of the good value class
	 */
	protected Object getFieldValue(JTextField field){
		if (field instanceof JFormattedTextField)
			return ((JFormattedTextField)field).getValue();
		String text = field.getText();
		// Empty text maps to null so it reads as undefined.
		return (text.length() == 0) ? null : text;  
	}
	
	/**
	 * Sets the value of the field.
	 * Subclasses should override this method to allow specific field usage ({@link javax.swing.JFormattedTextField}).
	 * 
	 * @param field the text field
	 * @param value the good value type
	 */
	protected void setFieldValue(JTextField field, Object value){
		if(field instanceof JFormattedTextField)
			((JFormattedTextField)field).setValue(value);
		else
			field.setText(value == null ? "" : (String)value);
	}
	
	/**
	 * Requests the focus on the text field.
	 */
	public void setEditorFocus() {
		_field.requestFocus();
	}

	/**
	 * Checks whether the inherit (actually undefined) checkbox should be added.
	 * This method is overriden to always return <code>false</code>.
	 * 
	 * @return <code>false</code>
	 */
	protected boolean showInheritCheckBox() {
		return false;
	}
	
	/**
	 * Sets the property value.
	 * Concrete subclasses should override to update the UI.
	 * 
	 * @param value the new value
	 */
	public void setPropertyValue(InheritValue value) {
		super.setPropertyValue(value);
		updateFromValue(value);
		
		// The invalidate and repaint are queued on the event thread, so they run after the current
		// event has been handled.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				AbstractJideFieldPropertyEditor.this.invalidate();
				AbstractJideFieldPropertyEditor.this.repaint();
			}
		});
		
	}
	
	/**
	 * Updates the UI from the given value.
	 * This method sets the field value (see {@link #setFieldValue(JTextField, Object)}),
	 * clearing it if the value is undefined.
	 * 
	 * @param value the new value
	 */
	protected void updateFromValue(InheritValue value) {
		// Undefined values clear the field so the wrapper's hint text shows instead of the stored
		// value.
		setFieldValue(_field, value.isInherit() ? null : value.getValue());
	}
	
	/**
	 * Returning the editor's own field makes the wrapper host the field that already carries the
	 * listeners and formatter.
	 */
	private class _LabeledTextField extends LabeledTextField{
		protected JTextField createTextField() {
			return _field;
		}
	}
	
}
