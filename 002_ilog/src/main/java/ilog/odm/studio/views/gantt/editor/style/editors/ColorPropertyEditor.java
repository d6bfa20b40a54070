package ilog.odm.studio.views.gantt.editor.style.editors;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.powerops.swing.editor.ColorEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Property editor component allowing edition and preview of a color.
 * 
 */
public class ColorPropertyEditor extends StylePropertyEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private final ColorEditor _colorEditor;
	private final JLabel _preview;
	
	/**
	 * Creates a new Color property editor panel.
	 * 
	 * @param styleProperty the editor property
	 * @param styleTemplate the style template
	 */
	public ColorPropertyEditor(IloStyleProperty styleProperty,IloStyleTemplate styleTemplate){
		super(styleProperty,styleTemplate);
		
		JPanel panel = new JPanel(new BorderLayout(1,2));
		
		_preview = new JLabel();
		// Opaque is needed for the background color to be painted. updatePreview toggles it.
		_preview.setOpaque(true);
		_preview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow), new EmptyBorder(2,2,2,2)));
		_preview.setText(IloOdmResourceProvider.getResourceProvider().getString("StyleModel.style.undefinedValue.text"));
		_preview.setHorizontalAlignment(JLabel.CENTER);
		_preview.setVerticalAlignment(JLabel.CENTER);
		Dimension size = _preview.getPreferredSize();
		// The width is at least the default text field width, and wider if the undefined text
		// needs more room.
		_preview.setPreferredSize(new Dimension(Math.max(size.width, getDefaultTextFieldSize()), size.height));
		panel.add(_preview, BorderLayout.LINE_START);
		
		_colorEditor = new ColorField();
		// A component has only one parent, so adding the editor to panel below moves it out of the
		// content panel.
		getContentPanel().add(_colorEditor, BorderLayout.LINE_START);
		
		// Every change is reported and the preview follows. A null color means undefined.
		_colorEditor.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				Color color = _colorEditor.getColor();
				InheritValue value = new InheritValue(color == null, color);
				propertyChanged(value);
				updatePreview(value);
			}
		});
		
		panel.add(_colorEditor, BorderLayout.LINE_END);
		
		getContentPanel().add(panel, BorderLayout.LINE_START);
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
	 * Sets an undefined (null) value for this color.
	 */
	protected void setUndefinedColor(){
		// Reports undefined without changing the color shown by the editor.
		InheritValue value = new InheritValue(true, null);
		propertyChanged(value);
		updatePreview(value);
	}
	
	/**
	 * Sets this editor value.
	 * 
	 * @param value the new value.
	 */
	public void setPropertyValue(InheritValue value){
		super.setPropertyValue(value);
		_colorEditor.setColor((Color)value.getValue());
		updatePreview(value);
	}
	
	/*
	 * Updates the preview label from the given value.
	 * @param value the current field value
	 */
	private void updatePreview(InheritValue value){
		// A transparent label paints no fill, so an undefined value shows only the text over the
		// parent background.
		_preview.setOpaque(!value.isInherit());
		if(!value.isInherit())
			_preview.setBackground((Color)value.getValue());
		
		_preview.setText(value.isInherit() ? IloOdmResourceProvider.getResourceProvider().getString("StyleModel.style.undefinedValue.text") : "");
		_preview.invalidate();
		_preview.repaint();
			
	}
	
	/*
	 * Component to edit a color.
	 */
	private class ColorField extends ColorEditor {
		
		private ColorField(){
			super(IloOdmResourceProvider.getResourceProvider(), null, Color.green);
			// A width of 13 pixels keeps the editor narrow, while the height stays its own
			// preferred height.
			setPreferredSize(new Dimension(13,getPreferredSize().height));
		}

		/*
		 * @see ilog.powerops.swing.editor.ColorEditor#construct()
		 */
		protected void construct() {
			super.construct();
			// Relies on the chooser panel holding a button whose action command is "None". Without
			// one, button is null and setText throws.
			AbstractButton button = lookForNoneButton(getChooserPanel());
			button.setText(IloOdmResourceProvider.getResourceProvider().getString("StyleModel.style.undefinedValue.text"));
		}
		
		/*
		 * look for the Button having "None" for command.
		 */
		private AbstractButton lookForNoneButton(Container container){
			Component comp;
			// Depth-first search in component order. Buttons are not searched inside, and null is
			// returned when nothing matches.
			for (int i = 0; i < container.getComponentCount(); i++) {
				comp = container.getComponent(i);
				if(comp instanceof AbstractButton){
					if("None".equals(((AbstractButton)comp).getActionCommand()))
						return (AbstractButton)comp;
				}
				else if (comp instanceof Container){
					AbstractButton button = lookForNoneButton((Container)comp);
					if(button != null)
						return button;
				}
			}
			return null;
		}
	}

	
}
