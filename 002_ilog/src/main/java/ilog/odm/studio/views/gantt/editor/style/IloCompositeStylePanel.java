/*
 * Edits a composite style, which holds several style templates. The constructor stacks the
 * 'Visible' and 'Filter' sections above a tabbed pane, and each initialize rebuilds one tab per
 * template in the CompositeStyleInfo, each tab with its own selector and properties handler. A
 * template-to-tab-index map is rebuilt with the tabs so setEditorFocus can bring an editor's tab
 * forward.
 */
package ilog.odm.studio.views.gantt.editor.style;

import com.jidesoft.swing.JideTabbedPane;

import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.gantt.editor.style.editors.StylePropertyEditor;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel for editing the properties of a composite style.
 */
public class IloCompositeStylePanel extends IloAbstractFormattingStylePanel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final JideTabbedPane _tabbedPane;
	/**
	 * These three maps are replaced with new ones on every initialize and stay null before the
	 * first call.
	 */
	private Map<IloStyleTemplate, SelectorHandler> _selectorHandlers;
	private Map<IloStyleTemplate, PropertiesHandler> _propertiesHandlers;
	private Map<IloStyleTemplate, Integer> _styleTemplateIndices;

	public IloCompositeStylePanel(IloStylePage page) {
		super(page);
		JPanel subCenter = new JPanel(new BorderLayout(0, 12));
		JPanel northPanel = new JPanel(new IloStackLayout(1, 6, false));
		Container visiblePanel = getVisibleHandler().createGroup(page);
		northPanel.add(visiblePanel);
		Container filterPanel = getFilterHandler().createGroup(page);
		northPanel.add(filterPanel);
		subCenter.add(northPanel, BorderLayout.NORTH);
		_tabbedPane = new JideTabbedPane();
		subCenter.add(_tabbedPane, BorderLayout.CENTER);
		getCenterPanel().add(subCenter, BorderLayout.CENTER);
	}

	@Override
	protected String getPageTitle() {
		return getString("StyleEditor.formattingPage.title");
	}

	@Override
	protected String getSelectorDescription() {
		return getString("StyleEditor.selector.formatting.description");
	}

	@Override
	public void initialize(StyleInfo info) {
		super.initialize(info);
		// Removing from index 0 until no tabs remain leaves the pane empty before the new tabs are
		// added.
		while (_tabbedPane.getTabCount() != 0)
			_tabbedPane.removeTabAt(0);
		// The caller must pass a CompositeStyleInfo, otherwise the cast fails.
		CompositeStyleInfo compInfo = (CompositeStyleInfo) info;
		_selectorHandlers = new HashMap<IloStyleTemplate, SelectorHandler>();
		_propertiesHandlers = new HashMap<IloStyleTemplate, PropertiesHandler>();
		_styleTemplateIndices = new HashMap<IloStyleTemplate, Integer>();
		int index = 0;
		for (IloStyleTemplate tpl : compInfo.getStyleTemplates()) {
			// The index equals the tab position because the pane was just emptied and tabs are
			// added in the same order; for example, the third template gets index 2.
			_styleTemplateIndices.put(tpl, index++);
			_tabbedPane.addTab(tpl.getDisplayType(), createStyleTemplatePanel(compInfo, tpl));
		}
		revalidate();
		repaint();
	}

	private Component createStyleTemplatePanel(CompositeStyleInfo compInfo, IloStyleTemplate tpl) {
		JPanel panel = new JPanel(new BorderLayout(0, 12));
		panel.setBorder(new EmptyBorder(2, 6, 6, 6));
		SelectorHandler selectorHandler = createSelectorHandler();
		_selectorHandlers.put(tpl, selectorHandler);
		panel.add(selectorHandler.createGroup(getStylePage()), BorderLayout.NORTH);
		// createGroup has to come first because it creates the tree that initialize fills; the
		// same holds for the properties handler below.
		selectorHandler.initialize(compInfo, tpl.getType());
		PropertiesHandler propertiesHandler = createPropertiesHandler();
		_propertiesHandlers.put(tpl, propertiesHandler);
		panel.add(propertiesHandler.createGroup(getStylePage()), BorderLayout.CENTER);
		propertiesHandler.initialize(compInfo, tpl);
		return panel;
	}

	@Override
	public void setEditorFocus(StylePropertyEditor propertyEditor) {
		// The editor's template must be one of the current info's templates; otherwise get returns
		// null and the unboxing throws.
		_tabbedPane.setSelectedIndex(_styleTemplateIndices.get(propertyEditor.getStyleTemplate()).intValue());
		propertyEditor.setEditorFocus();
	}

	@Override
	protected PropertiesHandler createPropertiesHandler() {
		return new PropertiesHandler() {

			@Override
			protected boolean isPropertyDefined(StyleInfo styleInfo, IloStyleProperty property,
					IloStyleTemplate styleTemplate) {
				// Composite lookups are made per template, so the same property can be defined in
				// one tab and inherited in another.
				CompositeStyleInfo compoInfo = (CompositeStyleInfo) styleInfo;
				return compoInfo.isPropertyDefined(property, styleTemplate);
			}

			@Override
			protected Object getPropertyValue(StyleInfo styleInfo, IloStyleProperty property,
					IloStyleTemplate styleTemplate) {
				return ((CompositeStyleInfo) styleInfo).getPropertyValue(property, styleTemplate);
			}

		};
	}

}
