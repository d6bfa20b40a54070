package ilog.odm.studio.views.gantt.editor.style.editors;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 
 * Style property editor for Boolean values.
 * 
 */
public class BooleanPropertyEditor extends StylePropertyEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/*
	 * The combobox containing all the values: undefined, false and true.
	 */
	private JComboBox _comboBox;
	
	/*
	 * Indicates if we are currently initializing the combo box selection. 
	 */
	private boolean _initialize = false;
	
	/**
	 * These indices must match the item order given to the combo box below.
	 */
	private static final int INHERIT_INDEX = 0;
	private static final int FALSE_INDEX = 1;
	private static final int TRUE_INDEX = 2;
	
	/**
	 * Creates a new property editor for boolean values.
	 * 
	 * @param styleProperty the editor's property
	 * @param styleTemplate the style template
	 */
	public BooleanPropertyEditor(IloStyleProperty styleProperty,IloStyleTemplate styleTemplate){
		super(styleProperty,styleTemplate);
		
		_comboBox = new JComboBox(new Object[] { null, Boolean.FALSE, Boolean.TRUE });
		getContentPanel().add(_comboBox, BorderLayout.LINE_START);
		
		_comboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(!_initialize){
					Object value = _comboBox.getSelectedItem();
					// Choosing the undefined entry stores false rather than null, for example
					// InheritValue(true, false).
					propertyChanged(new InheritValue(value == null, value instanceof Boolean ? ((Boolean)value).booleanValue() : false));
				}
			}
		});
		
		_comboBox.setRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The superclass call applies selection colors and font; only the text is replaced
				// afterwards.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				if(value == null)
					setText(IloStylePage.getString("StyleEditor.editor.boolean.inherit.text"));
				else
					if(value.equals(Boolean.TRUE))
						setText(IloStylePage.getString("StyleEditor.editor.boolean.true.text"));
					else
						setText(IloStylePage.getString("StyleEditor.editor.boolean.false.text"));
				
				return this;
			}
		});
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
	public void setPropertyValue(InheritValue value){
		super.setPropertyValue(value);
		_initialize = true;
		// A defined value other than Boolean.TRUE, including null, selects the false entry.
		_comboBox.setSelectedIndex(value.isInherit() ? INHERIT_INDEX : (Boolean.TRUE.equals(value.getValue()) ? TRUE_INDEX : FALSE_INDEX));
		_initialize = false;
	}
}
