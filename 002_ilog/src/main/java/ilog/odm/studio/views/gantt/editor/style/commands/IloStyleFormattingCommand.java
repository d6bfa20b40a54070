/*
 * Sets one formatting property of a style, together with a defined flag that says whether the
 * style defines the value or inherits it. The constructor reads the current flag and value through
 * the editor's property and template, and takes the new ones from an InheritValue. changeStyle
 * writes the chosen pair into the style model, then pushes it back into the property editor. The
 * helpers dispatch on FormattingStyleInfo versus CompositeStyleInfo; only the composite variants
 * use the template.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.CompositeStyleInfo;
import ilog.odm.studio.views.gantt.editor.style.FormattingStyleInfo;
import ilog.odm.studio.views.gantt.editor.style.IloAbstractFormattingStylePanel;
import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;
import ilog.odm.studio.views.gantt.editor.style.editors.StylePropertyEditor;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

/**
 * The EditorCommand that changes a formating attribute in a style
 */
public class IloStyleFormattingCommand extends IloStylePanelCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final StylePropertyEditor _propertyEditor;
	private final boolean _origDefined;
	private final Object _origValue;
	private final boolean _newDefined;
	private final Object _newValue;

	public IloStyleFormattingCommand(IloStylePage stylePage,
			StyleInfo styleInfo, IloAbstractFormattingStylePanel stylePanel,
			StylePropertyEditor propertyEditor,
			StylePropertyEditor.InheritValue newInheritValue) {
		super(stylePage, styleInfo, stylePanel, null);
		_propertyEditor = propertyEditor;
		_origDefined = isPropertyDefined(styleInfo,
				propertyEditor.getStyleProperty(),
				propertyEditor.getStyleTemplate());
		_origValue = getPropertyValue(styleInfo,
				propertyEditor.getStyleProperty(),
				propertyEditor.getStyleTemplate());
		// The inherit flag is the inverse of defined. InheritValue(inherit true, v) stores defined
		// false with value v.
		_newDefined = !newInheritValue.isInherit();
		_newValue = newInheritValue.getValue();
	}

	/**
	 * Any style that is not a FormattingStyleInfo is treated as a CompositeStyleInfo. The template
	 * is ignored for formatting styles.
	 */
	protected boolean isPropertyDefined(StyleInfo styleInfo,
			IloStyleProperty property, IloStyleTemplate styleTemplate) {
		if (styleInfo instanceof FormattingStyleInfo)
			return ((FormattingStyleInfo) styleInfo)
					.isPropertyDefined(property);
		else
			return ((CompositeStyleInfo) styleInfo).isPropertyDefined(
					property, styleTemplate);
	}

	protected Object getPropertyValue(StyleInfo styleInfo,
			IloStyleProperty property, IloStyleTemplate styleTemplate) {
		if (styleInfo instanceof FormattingStyleInfo)
			return ((FormattingStyleInfo) styleInfo).getPropertyValue(property);
		else
			return ((CompositeStyleInfo) styleInfo).getPropertyValue(property,
					styleTemplate);
	}

	protected void setPropertyValue(StyleInfo styleInfo,
			IloStyleProperty property, Object value, boolean isDefined,
			IloStyleTemplate styleTemplate) {
		if (styleInfo instanceof FormattingStyleInfo)
			((FormattingStyleInfo) styleInfo).setPropertyValue(property, value,
					isDefined);
		else
			((CompositeStyleInfo) styleInfo).setPropertyValue(property, value,
					isDefined, styleTemplate);
	}

	@Override
	protected void changeStyle(boolean undo) {
		final boolean defined = undo ? _origDefined : _newDefined;
		final Object value = undo ? _origValue : _newValue;

		// The model is written first. The editor is then set inside the panel's initialization
		// bracket, which prepareChanges opened.
		setPropertyValue(getStyleInfo(), _propertyEditor.getStyleProperty(),
				value, defined, _propertyEditor.getStyleTemplate());
		// Defined is inverted back to inherit, mirroring the constructor, so undo shows the editor
		// exactly as it was.
		_propertyEditor.setPropertyValue(new StylePropertyEditor.InheritValue(
				!defined, value));
	}

	@Override
	protected void stopChanges(boolean undo) {
		// The edited property's editor gets focus once initialization has ended.
		super.stopChanges(undo);
		((IloAbstractFormattingStylePanel) getStylePanel())
				.setEditorFocus(_propertyEditor);
	}

	@Override
	protected String getCommandParameter() {
		// This fills {1} in the bundle pattern with the property's displayed name.
		return _propertyEditor.getStyleProperty().getDisplayedName();
	}

	@Override
	protected String getCommandKey() {
		return "ChangeFormattingStyleCommand";
	}

}
