/*
 * Builds the shared parts of the style editor's formatting pages. The panel owns a 'Visible' and a
 * 'Filter' checkbox section, each run by a handler made once in the constructor, while subclasses
 * build the 'Selector' and 'Properties' sections from the handler classes declared here. A
 * handler's createGroup must run before its initialize, because createGroup is what creates its
 * widgets. A user click on a checkbox, or a property editor change while isInitializing() is
 * false, becomes a command passed to the page's doCommand. filterChanged and visibilityChanged
 * update the boxes inside startInitialize/stopInitialize, so isInitializing() is true during that
 * update.
 */
package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.studio.swing.util.layout.LabeledPairLayout;
import ilog.odm.studio.views.gantt.editor.mapping.IloMappingTree;
import ilog.odm.studio.views.gantt.editor.style.commands.IloStyleFilterCommand;
import ilog.odm.studio.views.gantt.editor.style.commands.IloStyleFormattingCommand;
import ilog.odm.studio.views.gantt.editor.style.commands.IloStyleVisibleCommand;
import ilog.odm.studio.views.gantt.editor.style.editors.BooleanPropertyEditor;
import ilog.odm.studio.views.gantt.editor.style.editors.ColorPropertyEditor;
import ilog.odm.studio.views.gantt.editor.style.editors.NumberPropertyEditor;
import ilog.odm.studio.views.gantt.editor.style.editors.StringPropertyEditor;
import ilog.odm.studio.views.gantt.editor.style.editors.StylePropertyEditor;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Abstract base of formatting panels.
 */
public abstract class IloAbstractFormattingStylePanel extends IloStylePanel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Set once in the constructor through overridable factories, so a subclass can supply its own
	 * FilterHandler or VisibleHandler.
	 */
	private final FilterHandler _filterHandler;
	private final VisibleHandler _visibleHandler;

	public IloAbstractFormattingStylePanel(IloStylePage page) {
		super(page);
		// These factories run while the base constructor is still running, so an override cannot
		// rely on fields of its own subclass yet.
		_filterHandler = createFilterHandler();
		_visibleHandler = createVisibleHandler();
	}

	/**
	 * Creates a selector handler.
	 */
	protected SelectorHandler createSelectorHandler() {
		// Not called here; each subclass calls it, and the composite panel calls it once per style
		// template.
		return new SelectorHandler();
	}

	/**
	 * Returns the handler of the 'Filter' section.
	 */
	public FilterHandler getFilterHandler() {
		return _filterHandler;
	}

	/**
	 * Creates the handler of the 'Filter' section.
	 */
	protected FilterHandler createFilterHandler() {
		return new FilterHandler();
	}

	/**
	 * Returns the handler of the 'Visible' section.
	 */
	public VisibleHandler getVisibleHandler() {
		return _visibleHandler;
	}

	/**
	 * Creates the handler of the
	 * 'Visible' section.
	 */
	protected VisibleHandler createVisibleHandler() {
		return new VisibleHandler();
	}

	/**
	 * Creates the handler of the 'Properties'
	 * section.
	 */
	protected abstract PropertiesHandler createPropertiesHandler();

	@Override
	protected String getPageTitle() {
		return getString("StyleEditor.formattingPage.title");
	}

	@Override
	protected String getSelectorDescription() {
		return getString("StyleEditor.selector.formatting.description");
	}

	/**
	 * The checkboxes are reloaded from info after the base class is initialized; both handlers'
	 * createGroup must already have run, which the subclass constructors do.
	 */
	@Override
	public void initialize(StyleInfo info) {
		super.initialize(info);
		_filterHandler.initialize(info);
		_visibleHandler.initialize(info);
		revalidate();
		repaint();
	}

	public JCheckBox getFilterCheckbox() {
		return _filterHandler.getFilterCheckbox();
	}

	public JCheckBox getVisibilityCheckbox() {
		return _visibleHandler.getVisibleCheckBox();
	}

	/**
	 * Chooses an editor by the property's class and accepts both primitive and wrapper forms, so
	 * int.class and Integer both give a NumberPropertyEditor bound to Integer.class. Any other
	 * class, for example long.class, matches no branch and returns null, and PropertiesHandler
	 * then adds no row for that property.
	 */
	protected StylePropertyEditor createPropertyEditor(IloStyleProperty property, IloStyleTemplate styleTemplate) {
		Class propertyClass = property.getPropertyClass();
		if (boolean.class == propertyClass || Boolean.class.isAssignableFrom(propertyClass))
			return new BooleanPropertyEditor(property, styleTemplate);
		if (int.class == propertyClass || Integer.class.isAssignableFrom(propertyClass))
			return new NumberPropertyEditor(property, styleTemplate, Integer.class);
		if (float.class == propertyClass || Float.class.isAssignableFrom(propertyClass))
			return new NumberPropertyEditor(property, styleTemplate, Float.class);
		if (double.class == propertyClass || Double.class.isAssignableFrom(propertyClass))
			return new NumberPropertyEditor(property, styleTemplate, Double.class);
		if (Color.class.isAssignableFrom(propertyClass))
			return new ColorPropertyEditor(property, styleTemplate);
		if (String.class.isAssignableFrom(propertyClass))
			return new StringPropertyEditor(property, styleTemplate);
		return null;
	}

	/**
	 * Wraps the change in an IloStyleFormattingCommand carrying the page, the current StyleInfo,
	 * this panel, the editor and the new inherit/value pair, and hands it to the page to run.
	 */
	protected void propertyValueChanged(StylePropertyEditor editor, StylePropertyEditor.InheritValue oldValue,
			StylePropertyEditor.InheritValue newValue) {
		getStylePage().doCommand(new IloStyleFormattingCommand(getStylePage(), getStyleInfo(), this, editor, newValue));
	}

	public void filterChanged(boolean filter) {
		_filterHandler.filterChanged(filter);
	}

	public void visibilityChanged(boolean visible) {
		_visibleHandler.visibilityChanged(visible);
	}

	/**
	 * The composite panel overrides this to switch to the editor's tab first.
	 */
	public void setEditorFocus(StylePropertyEditor propertyEditor) {
		propertyEditor.setEditorFocus();
	}

	/**
	 * Listener for property editors.
	 */
	private class PropertyEditorListener implements PropertyChangeListener {

		/**
		 * The editor this listener was attached to, so the command knows which property changed.
		 */
		private final StylePropertyEditor _editor;

		private PropertyEditorListener(StylePropertyEditor editor) {
			_editor = editor;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Events raised while isInitializing() is true are dropped, so only edits made outside
			// that window turn into commands.
			if (!isInitializing())
				propertyValueChanged(_editor, (StylePropertyEditor.InheritValue) evt.getOldValue(),
						(StylePropertyEditor.InheritValue) evt.getNewValue());
		}

	}

	/**
	 * Handles the 'Selector' section.
	 */
	protected class SelectorHandler {

		/**
		 * Created in createGroup; changeSelector and initialize assume createGroup has already
		 * run.
		 */
		private IloMappingTree _selectorMappingTree;
		private JCheckBox _selectOnMappingItem;

		/**
		 * Creates the group.
		 */
		public Container createGroup(IloStylePage page) {
			Container selectorPane = createGroupPanel("StyleEditor.selector.title");
			Container content = getContentPane(selectorPane);
			content.setLayout(new BorderLayout(2, 2));
			_selectOnMappingItem = new JCheckBox(
					getString("IloViewGanttModelStylesTab_FormatterSection_override"));
			_selectOnMappingItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The tree is enabled only while the override box is ticked.
					_selectorMappingTree.setEnabled(_selectOnMappingItem.isSelected());
				}
			});
			content.add(_selectOnMappingItem, BorderLayout.NORTH);
			_selectorMappingTree = new IloMappingTree(page.getProvider());
			_selectorMappingTree.setVisibleRowCount(6);
			JScrollPane scrollPane = new JScrollPane(_selectorMappingTree);
			JPanel treePanel = new JPanel(new BorderLayout());
			// The 23-pixel left inset indents the tree under the checkbox.
			treePanel.setBorder(new EmptyBorder(0, 23, 0, 0));
			treePanel.add(scrollPane);
			content.add(treePanel, BorderLayout.CENTER);
			return selectorPane;
		}

		/**
		 * inherit == true disables the tree; false enables it.
		 */
		protected void changeSelector(boolean inherit) {
			_selectorMappingTree.setEnabled(!inherit);
		}

		protected void initialize(StyleInfo info, String tplType) {
			// Loads the mapping tree model for the given template type from the page's model
			// provider and expands every row; the info argument is not read.
			_selectorMappingTree.setModel(getStylePage().getModelProvider().ensureMappingTreeModel(tplType));
			_selectorMappingTree.expandAll();
		}

	}

	/**
	 * Handles the 'Filter' section.
	 */
	protected class FilterHandler {

		private JCheckBox _filterCheckbox;

		/**
		 * Creates the group.
		 */
		public Container createGroup(IloStylePage page) {
			Container filterPanel = createGroupPanel("IloViewGanttModelStylesTab_FormatterSection_filterTitle");
			_filterCheckbox = new JCheckBox(getString("IloViewGanttModelStylesTab_FormatterSection_filterCheckText"));
			// Clicks are ignored while the panel is initializing; otherwise the box is compared
			// with the stored filter flag.
			_filterCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!isInitializing())
						filterEdited(getStyleInfo());
				}
			});
			_filterCheckbox.setHorizontalAlignment(JCheckBox.LEADING);
			getContentPane(filterPanel).setLayout(new BorderLayout());
			getContentPane(filterPanel).add(_filterCheckbox, BorderLayout.CENTER);
			return filterPanel;
		}

		public void filterChanged(boolean filter) {
			startInitialize();
			_filterCheckbox.setSelected(filter);
			stopInitialize();
		}

		/**
		 * A command is issued only when the box differs from the stored flag, and it carries the
		 * negated stored flag. For example, stored false and box ticked gives a command with true;
		 * when they match, nothing is done.
		 */
		protected void filterEdited(StyleInfo styleInfo) {
			boolean wasFilter = isFilter(styleInfo);
			if (wasFilter != _filterCheckbox.isSelected()) {
				getStylePage()
						.doCommand(new IloStyleFilterCommand(getStylePage(), getStyleInfo(),
								IloAbstractFormattingStylePanel.this, !wasFilter));
			}
		}

		public JCheckBox getFilterCheckbox() {
			return _filterCheckbox;
		}

		public void initialize(StyleInfo styleInfo) {
			_filterCheckbox.setSelected(isFilter(styleInfo));
		}

		protected boolean isFilter(StyleInfo styleInfo) {

			// Only FormattingStyleInfo is tested; every other StyleInfo is cast to
			// CompositeStyleInfo, so another type raises ClassCastException.
			return styleInfo instanceof FormattingStyleInfo ? ((FormattingStyleInfo) styleInfo).isFilter()
					: ((CompositeStyleInfo) styleInfo).isFilter();
		}

	}

	/**
	 * Handles the 'Visible' section.
	 */
	protected class VisibleHandler {

		private JCheckBox _visibleCheckbox;

		/**
		 * Creates the group.
		 */
		public Container createGroup(IloStylePage page) {
			Container visiblePanel = createGroupPanel("IloViewGanttModelStylesTab_FormatterSection_visibleTitle");
			_visibleCheckbox = new JCheckBox(getString("IloViewGanttModelStylesTab_FormatterSection_visibleCheckText"));
			_visibleCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!isInitializing())
						visibilityEdited(getStyleInfo());
				}
			});
			_visibleCheckbox.setHorizontalAlignment(JCheckBox.LEADING);
			getContentPane(visiblePanel).setLayout(new BorderLayout());
			getContentPane(visiblePanel).add(_visibleCheckbox, BorderLayout.CENTER);
			return visiblePanel;
		}

		public void visibilityChanged(boolean visible) {
			startInitialize();
			_visibleCheckbox.setSelected(visible);
			stopInitialize();
		}

		/**
		 * Same rule as filterEdited: a stored true with the box cleared issues an
		 * IloStyleVisibleCommand with false.
		 */
		protected void visibilityEdited(StyleInfo styleInfo) {
			boolean wasVisible = isVisible(styleInfo);
			if (wasVisible != _visibleCheckbox.isSelected()) {
				getStylePage()
						.doCommand(new IloStyleVisibleCommand(getStylePage(), getStyleInfo(),
								IloAbstractFormattingStylePanel.this, !wasVisible));
			}
		}

		public JCheckBox getVisibleCheckBox() {
			return _visibleCheckbox;
		}

		public void initialize(StyleInfo styleInfo) {
			_visibleCheckbox.setSelected(isVisible(styleInfo));
		}

		/**
		 * Read straight from StyleInfo, so unlike isFilter it needs no cast.
		 */
		protected boolean isVisible(StyleInfo styleInfo) {
			return styleInfo.isVisible();
		}

	}

	/**
	 * Base class for the 'Properties' section.
	 */
	protected abstract class PropertiesHandler {

		private Container _propertiesPane;
		private JScrollPane _scrollPane;
		/**
		 * Maps each property that got an editor to that editor; it is cleared and refilled on
		 * every initialize.
		 */
		private final Map<IloStyleProperty, Object> _propertyEditors = new HashMap<IloStyleProperty, Object>();

		/**
		 * Creates the 'Properties' group.
		 */
		public Container createGroup(IloStylePage page) {
			_propertiesPane = createGroupPanel("StyleEditor.formattingList.title");
			getContentPane(_propertiesPane).setLayout(new BorderLayout());
			return _propertiesPane;
		}

		/**
		 * Each call removes the previous scroll pane and builds a fresh editor panel, so repeated
		 * calls replace the rows instead of adding to them.
		 */
		public void initialize(StyleInfo styleInfo, IloStyleTemplate styleTemplate) {
			if (_scrollPane != null)
				getContentPane(_propertiesPane).remove(_scrollPane);
			JPanel propertiesPanel = new JPanel(new LabeledPairLayout());
			_scrollPane = new JScrollPane(propertiesPanel);
			_scrollPane.setBorder(null);
			_scrollPane.getViewport().setBorder(null);
			getContentPane(_propertiesPane).add(_scrollPane, BorderLayout.CENTER);
			_propertyEditors.clear();
			IloStyleProperty[] properties = styleTemplate.getStyleProperties();
			for (IloStyleProperty property : properties) {
				StylePropertyEditor editor = createPropertyEditor(property, styleTemplate);
				// Properties with no matching editor type are skipped entirely, with no label.
				if (editor != null) {
					// The listener is attached before the value is set, so any change event raised
					// by setPropertyValue reaches it and is filtered only by isInitializing().
					editor.addStylePropertyChangeListener(new PropertyEditorListener(editor));
					// "Label" and "Field" are the constraints LabeledPairLayout uses to pair a
					// caption with its editor on one row.
					propertiesPanel.add("Label",
							createPropertyLabel(property.getDisplayedName()));
					_propertyEditors.put(property, editor);
					propertiesPanel.add("Field", editor);
					// The inherit flag is true when the property is not defined on this style; the
					// value shown comes from getPropertyValue either way.
					editor.setPropertyValue(new StylePropertyEditor.InheritValue(
							!isPropertyDefined(styleInfo, property, styleTemplate),
							getPropertyValue(styleInfo, property, styleTemplate)));
				}
			}
		}

		protected abstract boolean isPropertyDefined(StyleInfo styleInfo, IloStyleProperty property,
				IloStyleTemplate styleTemplate);

		protected abstract Object getPropertyValue(StyleInfo styleInfo, IloStyleProperty property,
				IloStyleTemplate styleTemplate);

	}

}
