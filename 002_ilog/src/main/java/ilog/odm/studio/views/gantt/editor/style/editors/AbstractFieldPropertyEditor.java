package ilog.odm.studio.views.gantt.editor.style.editors;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * 
 * Component to edit a property using a JTextField component with undefined management.
 * 
 */
public abstract class AbstractFieldPropertyEditor extends StylePropertyEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/*
	 * Text field to edit the value of this property.
	 */
	private final JTextField _field;
	
	/*
	 * The label to display when the property is not defined.
	 */
	private final JLabel _undefinedLabel;
	
	/*
	 * A boolean indicating if the label or the field is shown.
	 */
	private boolean _showingField;
	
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
	public AbstractFieldPropertyEditor(IloStyleProperty styleProperty, IloStyleTemplate styleTemplate, JTextField field) {
		super(styleProperty,styleTemplate);
		_field = field;
		// The width is fixed to the default text field size (120 pixels unless overridden), while
		// the field keeps its own preferred height.
		_field.setPreferredSize(new Dimension(getDefaultTextFieldSize(),_field.getPreferredSize().height));
		// Enter and focus loss both report the field value. propertyChanged ignores an equal
		// value, so pressing Enter and then leaving the field fires one event.
		_field.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				propertyValueChanged(getFieldValue(_field));
			}
		});
		_field.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				propertyValueChanged(getFieldValue(_field));
			}
		});
		
		getContentPanel().add(_field, BorderLayout.LINE_START);
		
		// The label is not added here. updateFromValue swaps it in place of the field when the
		// value becomes undefined.
		_undefinedLabel = new JLabel();
		_undefinedLabel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow), new EmptyBorder(2,2,1,2)));
		_undefinedLabel.setText(IloOdmResourceProvider.getResourceProvider().getString("StyleModel.style.undefinedValue.text"));
		_undefinedLabel.setHorizontalAlignment(JLabel.CENTER);
		_undefinedLabel.setVerticalAlignment(JLabel.CENTER);
		_undefinedLabel.setPreferredSize(new Dimension(getDefaultTextFieldSize(),_undefinedLabel.getPreferredSize().height));

		// Must match the component added to the content panel above, since updateFromValue only
		// swaps components when this flag differs from the wanted state.
		_showingField = true;
	}
	
	/**
	 * Returns a value representing the value entered into the given text field.
	 * Subclasses should override this method to allow specific field usage ({@link javax.swing.JFormattedTextField}).
	 *
	 * @param field the text field
	 * @return a value of the good value class
	 */
	protected Object getFieldValue(JTextField field){
		if(field instanceof JFormattedTextField)
			return ((JFormattedTextField)field).getValue();
		return field.getText();
	}
	
	/**
	 * Sets the value of the field.
	 * Subclasses should override this method to allow specific field usage ({@link javax.swing.JFormattedTextField}).
	 * 
	 * @param field The text field
	 * @param value The good value type
	 */
	protected void setFieldValue(JTextField field, Object value){
		if(field instanceof JFormattedTextField)
			((JFormattedTextField)field).setValue(value);
		else
			field.setText((String)value);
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
		// The base class stores the value first, and updateFromValue then refreshes the display.
		updateFromValue(value);
	}
	
	/**
	 * Updates the UI from the given value.
	 * This method sets the field value (see {@link #setFieldValue(JTextField, Object)})
	 * and shows the appropriate component depending on whether the value is undefined or not.
	 * 
	 * @param value the new values
	 */
	protected void updateFromValue(InheritValue value) {
		// An undefined value leaves the field text untouched, so the last defined value reappears
		// when the field is shown again.
		boolean showField = !value.isInherit();
		if(showField){
			setFieldValue(_field, value.getValue());
		}
		
		if(_showingField != showField){
			getContentPanel().removeAll();
			_showingField = showField;
			getContentPanel().add(_showingField ? _field : _undefinedLabel, BorderLayout.LINE_START);
			// Children are changed after display, so layout and painting must be redone
			// explicitly.
			getContentPanel().revalidate();
			getContentPanel().repaint();
		}
	}
}
