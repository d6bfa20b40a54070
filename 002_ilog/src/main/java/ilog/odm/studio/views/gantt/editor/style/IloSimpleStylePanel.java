/*
 * Edits a style built on one template. The constructor stacks the selector, 'Visible' and 'Filter'
 * sections and puts one properties section below them; each handler is made once and reused on
 * every initialize. initialize requires a FormattingStyleInfo: after the base class refreshes the
 * checkboxes, it passes the template's type to the selector handler and the template itself to the
 * properties handler, which rebuilds its editors.
 */
package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Panel for editing the properties of a single-template style.
 */
public class IloSimpleStylePanel extends IloAbstractFormattingStylePanel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final SelectorHandler _selectorHandler;
	private final PropertiesHandler _propertiesHandler;

	public IloSimpleStylePanel(IloStylePage page) {
		super(page);
		// Unlike the filter and visible handlers, the selector handler is created here, because
		// only this subclass needs a single one.
		_selectorHandler = createSelectorHandler();
		JPanel subCenter = new JPanel(new BorderLayout(0, 12));
		JPanel northPanel = new JPanel(new IloStackLayout(1, 6, false));
		Container selectorPanel = _selectorHandler.createGroup(page);
		northPanel.add(selectorPanel);
		Container visiblePanel = getVisibleHandler().createGroup(page);
		northPanel.add(visiblePanel);
		Container filterPanel = getFilterHandler().createGroup(page);
		northPanel.add(filterPanel);
		subCenter.add(northPanel, BorderLayout.NORTH);
		_propertiesHandler = createPropertiesHandler();
		subCenter.add(_propertiesHandler.createGroup(page), BorderLayout.CENTER);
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
		// The caller must pass a FormattingStyleInfo, otherwise the cast fails.
		FormattingStyleInfo fmtInfo = (FormattingStyleInfo) info;
		String tplType = fmtInfo.getStyleTemplate().getType();
		_selectorHandler.initialize(info, tplType);
		_propertiesHandler.initialize(fmtInfo, fmtInfo.getStyleTemplate());
		revalidate();
		repaint();
	}

	@Override
	protected PropertiesHandler createPropertiesHandler() {
		return new PropertiesHandler() {

			@Override
			protected boolean isPropertyDefined(StyleInfo styleInfo, IloStyleProperty property,
					IloStyleTemplate styleTemplate) {
				// With only one template, definedness and value are queried by the property alone,
				// and the styleTemplate argument is not read.
				FormattingStyleInfo fInfo = (FormattingStyleInfo) styleInfo;
				return fInfo.isPropertyDefined(property);
			}

			@Override
			protected Object getPropertyValue(StyleInfo styleInfo, IloStyleProperty property,
					IloStyleTemplate styleTemplate) {
				return ((FormattingStyleInfo) styleInfo).getPropertyValue(property);
			}

		};
	}

}
