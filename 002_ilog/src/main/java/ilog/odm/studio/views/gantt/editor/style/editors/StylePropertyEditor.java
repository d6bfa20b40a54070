package ilog.odm.studio.views.gantt.editor.style.editors;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 
 * Abstract base class for style property editor.
 * 
 */
public abstract class StylePropertyEditor extends JPanel {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/*
	 * Associated style property.
	 */
	private final IloStyleProperty _styleProperty;
	
	/*
	 * Style template of the property.
	 */
	private final IloStyleTemplate _styleTemplate;
	 
	/*
	 * Property change listeners.
	 */
	private final List<PropertyChangeListener> _propertyChangeListeners = new ArrayList<PropertyChangeListener>();
	
	/*
	 * Currently displayed value.
	 */
	private InheritValue _currentValue;
	
	/*
	 * Checkbox indicating whether this property is undefined or not.
	 */
	private JCheckBox _definedCheckbox;
	
	/*
	 * The panel containing the property edition. Depends on undefined management option.
	 */
	private JPanel _contentPanel;

	/**
	 * Creates a new style property editor.
	 * 
	 * @param styleProperty the edited property
	 * @param styleTemplate the style template
	 */
	public StylePropertyEditor(IloStyleProperty styleProperty, IloStyleTemplate styleTemplate){
		super(new BorderLayout(2,2));
		_styleProperty = styleProperty;
		_styleTemplate = styleTemplate;
		
		// Called from this constructor before subclass fields are initialized, so overrides must
		// not depend on instance state.
		if(showInheritCheckBox()){
			// No text. Selected means the property is defined.
			_definedCheckbox = new JCheckBox((String)null);
			_definedCheckbox.setHorizontalAlignment(SwingConstants.LEADING);
			_definedCheckbox.setBorder(null);
			add(_definedCheckbox, BorderLayout.LINE_START);
			_definedCheckbox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					inheritChanged();
				}
			});
			_contentPanel = new JPanel(new BorderLayout());
			add(_contentPanel, BorderLayout.CENTER);
			
		}else if (alignWithInheritCheckBox()) {
			// Used only to measure a checkbox. An empty panel of that size keeps the content
			// aligned with editors that show one.
			JCheckBox definedCheckbox = new JCheckBox((String)null);
			definedCheckbox.setHorizontalAlignment(SwingConstants.LEADING);
			definedCheckbox.setBorder(null);
			JPanel emptyPanel = new JPanel();
			emptyPanel.setPreferredSize(definedCheckbox.getPreferredSize());
			add(emptyPanel, BorderLayout.LINE_START);
			_contentPanel = new JPanel(new BorderLayout());
			add(_contentPanel, BorderLayout.CENTER);
		}else{
			// Subclasses then add straight to this editor's BorderLayout.
			_contentPanel = this;
		}
	}
	
	protected JPanel getContentPanel(){
		return _contentPanel;
	}
	
	/**
	 * The style template associated to this property.
	 *
	 * @return the style template
	 */
	public IloStyleTemplate getStyleTemplate() {
		return _styleTemplate;
	}
	
	/* 
	 * Called when the undefined option change.
	 */
	protected void inheritChanged(){
		// Keeps the last value so switching back to defined restores it. setPropertyValue must
		// have been called first, or _currentValue is null.
		InheritValue newValue = new InheritValue(!_definedCheckbox.isSelected(), _currentValue.getValue());
		propertyChanged(newValue);
		// Listeners are notified first, then the display and checkbox are refreshed.
		setPropertyValue(newValue);
	}
	
	/**
	 * Sets the value of this property editor, updating the UI.
	 * 
	 * @param value the new value
	 */
	public void setPropertyValue(InheritValue value){
		// Storing a value here fires no event; only propertyChanged notifies listeners.
		_currentValue = value;
		
		if(showInheritCheckBox())
			_definedCheckbox.setSelected(!value._inherit);
	}
	
	/**
	 * Returns the current property value.
	 *
	 * @return this property value
	 */
	public InheritValue getPropertyValue(){
		return _currentValue;
	}
	
	/**
	 * Checks whether the inherit (actually undefined) checkbox should be added.
	 * This method is overiden by subclasses having specific undefined management.
	 * 
	 * @return <code>true</code> by default
	 */
	protected boolean showInheritCheckBox() {
		return true;
	}
	
	/**
	 * Checks whether this editor is aligned with an invisible inherit (actually undefined) checkbox.
	 * 
	 * @return <code>true</code> by default
	 */
	protected boolean alignWithInheritCheckBox() {
		return true;
	}
	
	/**
	 * Stores the new value and fires the PropertyChangeEvent for this editor if the value changed.
	 * 
	 * @param newValue the user selected value
	 */
	protected void propertyChanged(InheritValue newValue){
		// The first change always fires, since no value equals null, and its old value is null.
		if(!newValue.equals(_currentValue)){
			InheritValue oldValue = _currentValue;
			// Updated before firing so listeners calling getPropertyValue see the new value.
			_currentValue = newValue;
			fireChangeEvent(oldValue, newValue);
		}
	}
	
	/**
	 * Propagates the user change to listeners.
	 *
	 * @param value the user selected value
	 */
	protected void propertyValueChanged(Object value){
		// Without the checkbox the value is always defined. The short circuit keeps the absent
		// checkbox from being read.
		propertyChanged(new InheritValue(showInheritCheckBox() && !_definedCheckbox.isSelected(), value));
	}

	/*
	 * Creates a PropertyChangeEvent and fires it to listeners.
	 */
	protected void fireChangeEvent(InheritValue oldValue, InheritValue newValue){
		PropertyChangeEvent event = new PropertyChangeEvent(this, _styleProperty.getId(), oldValue, newValue);
		// Listeners run in registration order. Adding or removing one from inside a callback
		// throws ConcurrentModificationException.
		for (PropertyChangeListener listener : _propertyChangeListeners) {
			listener.propertyChange(event);
		}
	}
	
	/**
	 * Adds a value change listener to this editor.
	 *
	 * @param changeListener The new listener 
	 */
	public void addStylePropertyChangeListener(PropertyChangeListener changeListener){
		// Duplicates are kept, so a listener added twice is called twice and remove drops one
		// copy.
		_propertyChangeListeners.add(changeListener);
	}
	
	/**
	 * Removes a previously added listener.
	 *
	 * @param changeListener the listener to remove
	 */
	public void removeStylePropertyChangeListener(PropertyChangeListener changeListener){
		_propertyChangeListeners.remove(changeListener);
	}
	
	/**
	 * Returns the default JTextField width.
	 *
	 * @return a width in pixels
	 */
	protected int getDefaultTextFieldSize() {
		return 120;
	}

	/**
	 * Asks to show the focus on the editing part of this editor.
	 */
	public void setEditorFocus() {
	}

	protected String getString(String key) {
		return IloStylePage.getString(key);
	}

	/**
	 * Returns the property handled by this property editor.
	 * 
	 * @return the edited property
	 */
	public IloStyleProperty getStyleProperty() {
		return _styleProperty;
	}
	
	/**
	 * Represent a style value which can be inherited from parent or overriden.
	 */
	public static class InheritValue{
		private final boolean _inherit;
		private final Object _value;
		
		/**
		 * Creates a new InheritValue.
		 * 
		 * @param inherit <code>true</code> if the value is inherited, <code>false</code> otherwise.
		 * @param value the value
		 */
		public InheritValue(boolean inherit, Object value){
			_inherit = inherit;
			_value = value;
		}

		/**
		 * Checks if the value are to be inherited from parent.
		 * @return <code>true</code> if inherit is enabled, <code>false</code> otherwise
		 */
		public boolean isInherit() {
			return _inherit;
		}

		/**
		 * The value held by this object.
		 * @return the value, possibly <code>null</code>
		 */
		public Object getValue() {
			return _value;
		}
		
		/*
		 * Compares this object to another.
		 */
		public boolean equals(Object obj) {
			if(!(obj instanceof InheritValue))
				return false;
			InheritValue value = (InheritValue)obj;
			if(!(value._inherit == _inherit))
				return false;
			return _value == null ? value._value == null : _value.equals(value._value);
		}
	}
}
