/*
 * Builds the Swing panel of an administration tool: a tabbed pane holding an optional users tab
 * and a repository tab, with a close button along the bottom. The constructor runs buildTabs,
 * which makes the tabbed pane, then the users tab, then the repository tab, so later steps can
 * rely on widgets made earlier. The table, buttons and rating labels are fields with no listeners
 * or data attached here, so their behaviour has to be wired from elsewhere in the package.
 * setQualities and clearQualities rewrite the two rating labels after a connection performance
 * test.
 */
package ilog.odm.datasvc.admin;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.SortableTable;

import ilog.odm.datasvc.internal.IloDataAdminService.IloConnectionPerformance.Quality;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.layout.IloDialogLayout;
import ilog.ui.swing.ODMBeautifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Panel of the administration tool, with a users tab and a repository tab.
 *
 */
public class IloAdminToolPanel extends JPanel {
	private static final long serialVersionUID = 1L;

    public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Set at the end of buildRepositoryTab and read by activateRepositoryTab to select that tab.
	 */
	Component _repositoryTabComponent;

	SortableTable _usersTable = null;
	JButton _addUserButton = null;
	JButton _removeUserButton = null;
	JButton _closeButton = null;
	JButton _roleButton = null;
	JTextArea _recycleBinStateLabel = null;
	JButton _emptyRecycleBinButton = null;
	JButton _runConnectionPerformanceTest;
	private JTabbedPane _tabbedPane = null;
	private JLabel _loadQualityRating;
	private JLabel _saveQualityRating;

	/**
	 * When userManagementAvailable is false, the users table and its buttons are still created, so
	 * those fields are never null, but their tab is not added.
	 */
	public IloAdminToolPanel(boolean userManagementAvailable) {
		buildTabs(userManagementAvailable);
	}

	private void buildTabs(boolean userManagementAvailable) {

		setLayout(ODMBeautifier.createBorderLayout());
		setPreferredSize(new Dimension(640, 400));
		ODMBeautifier.beautify(this);

		_tabbedPane = new JTabbedPane();
		// The users tab is added first, so when shown it comes before the repository tab;
		// otherwise the repository tab is the only tab.
		buildUserTab(userManagementAvailable);
		buildRepositoryTab();
		add(_tabbedPane, BorderLayout.CENTER);
		JPanel closeButtonPanel = new JPanel(new BorderLayout());
		_closeButton = new JButton();
		_closeButton.setText(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_close", null));
		closeButtonPanel.add(_closeButton, BorderLayout.EAST);
		add(closeButtonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Selects by component rather than by index, so it works whether or not the users tab was
	 * added; it needs buildTabs to have finished, which the constructor ensures.
	 */
	public void activateRepositoryTab() {
		_tabbedPane.setSelectedComponent(_repositoryTabComponent);
	}

	private void buildUserTab(boolean userManagementAvailable) {
		JPanel panel = new JPanel();
		panel.setLayout(ODMBeautifier.newPercentLayout(1));
		ODMBeautifier.beautify(panel);

		panel.add(ODMBeautifier.newMultilineLabel(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_userManagementHeader", null)));

		// --- user/roles table
		{
			_usersTable = new SortableTable();
			_usersTable.setIntercellSpacing(new Dimension(0, 0));
			_usersTable.setShowHorizontalLines(false);
			_usersTable.setShowVerticalLines(false);
			_usersTable.getSelectionModel().setSelectionMode(
					ListSelectionModel.SINGLE_SELECTION);
			// Both managers are turned off so the table falls back to the per-class defaults
			// registered just below for Boolean columns.
			_usersTable.setCellRendererManagerEnabled(false);
			_usersTable.setCellEditorManagerEnabled(false);

			_usersTable.setDefaultRenderer(Boolean.class, new BooleanCheckBoxCellRenderer());
			_usersTable.setDefaultEditor(Boolean.class, new BooleanCheckBoxCellEditor());

			_usersTable.setMultiColumnSortable(false);
			_usersTable.setShowSortOrderNumber(false);

			JScrollPane userTablesScroll = new JScrollPane(_usersTable);
			// The viewport takes the table's background, so the empty area below the last row
			// matches the rows.
			userTablesScroll.getViewport().setBackground(_usersTable.getBackground());
			panel.add(userTablesScroll, "*");
		}

		// --- Add, Remove and Role assignment
		JPanel addRemovePanel = new JPanel(ODMBeautifier.newButtonAreaLayout());
		{			
			_roleButton = new JButton();
			_roleButton.setText(IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("IloAdminToolPanel_assignRole", null));
			_roleButton.setHorizontalTextPosition(SwingConstants.CENTER);
			addRemovePanel.add(_roleButton);
			
			
			_addUserButton = new JButton();
			_addUserButton.setText(IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("IloAdminToolPanel_addUser", null));
			_addUserButton
					.setToolTipText(IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("IloAdminToolPanel_addUser_tooltip", null));
			_addUserButton.setHorizontalTextPosition(SwingConstants.CENTER);
			addRemovePanel.add(_addUserButton);

			_removeUserButton = new JButton();
			_removeUserButton.setText(IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("IloAdminToolPanel_removeUser", null));
			_removeUserButton.setHorizontalTextPosition(SwingConstants.CENTER);
			addRemovePanel.add(_removeUserButton);
	
		}
		panel.add(addRemovePanel);
	
		// The panel is always built; this flag only decides whether it becomes a visible tab.
		if (userManagementAvailable) {
			_tabbedPane.addTab(
					IloOdmResourceProvider.getResourceProvider()
							.getFormattedString("IloAdminToolPanel_usersTab",
									null), null, panel, null);
		}
	}

	private void buildRepositoryTab() {
		JPanel panel = new JPanel();
		panel.setLayout(ODMBeautifier.newPercentLayout(1));
		ODMBeautifier.beautify(panel);

		panel.add(ODMBeautifier.newTitledSeparator(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_recycleBin", null)));
		// The label starts empty and gets its localized text on the next line.
		_recycleBinStateLabel = ODMBeautifier.newMultilineLabel("");
		_recycleBinStateLabel.setText(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_recycleBinSize", null));
		JPanel recycleBinManagementPanel = new JPanel(ODMBeautifier.createBorderLayout());
		recycleBinManagementPanel.add(_recycleBinStateLabel, BorderLayout.CENTER);
		_emptyRecycleBinButton = new JButton();
		_emptyRecycleBinButton
				.setText(IloOdmResourceProvider.getResourceProvider()
						.getFormattedString(
								"IloAdminToolPanel_emptyRecycleBin", null));
		JPanel singleButtonPanel = new JPanel(ODMBeautifier.createBorderLayout());
		singleButtonPanel.add(_emptyRecycleBinButton, BorderLayout.NORTH);
		recycleBinManagementPanel.add(singleButtonPanel, BorderLayout.EAST);
		panel.add(recycleBinManagementPanel);
		
		panel.add(ODMBeautifier.newTitledSeparator(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_performance", null)));
		panel.add(ODMBeautifier.newMultilineLabel(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_performance_explanation", null)));
		JPanel diagnosticsPanel = new JPanel();
		diagnosticsPanel.setLayout(ODMBeautifier.createBorderLayout());
		// The button is assigned to its field inside the add call, so the field is set as soon as
		// the button is placed.
		diagnosticsPanel.add(_runConnectionPerformanceTest = new JButton(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_performance_run", null)), BorderLayout.WEST);
		panel.add(diagnosticsPanel);
		
		JPanel results = new JPanel(new IloDialogLayout());
		JLabel label;
		results.add(label = new JLabel(IloOdmResourceProvider.getResourceProvider()
			.getFormattedString("IloAdminToolPanel_performance_loadQualityRating", null)));
		// TRAILING is the SwingConstants value inherited through JButton; it right-aligns each
		// caption against its value label.
		label.setHorizontalAlignment(JButton.TRAILING);
		results.add(_loadQualityRating = new JLabel(""));
		
		results.add(label = new JLabel(IloOdmResourceProvider.getResourceProvider()
			.getFormattedString("IloAdminToolPanel_performance_saveQualityRating", null)));
		label.setHorizontalAlignment(JButton.TRAILING);
		results.add(_saveQualityRating = new JLabel(""));
		
		results.add(Box.createVerticalStrut(5), "separator");
				
		// For each Quality constant, formats a legend entry from its 1-based rank and its
		// localized name, then joins the entries with ", "; for example the constant with ordinal
		// 0 appears with rank 1.
		StringBuffer legend = new StringBuffer();
		for (Quality q : Quality.values()) {
			if (legend.length() > 0)
				legend.append(", ");
			legend.append(IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("IloAdminToolPanel_performance_legend", 
							new Object[] { q.ordinal()+1, IloOdmResourceProvider.getResourceProvider().getString("ilog.odm.datasvc.ConnectionPerformance." + q.name()) }));
		}
		// The "<html>" prefix makes the JLabel render its text as HTML rather than as plain text.
		results.add(new JLabel("<html>" + legend.toString()), "separator");
		
		// Must run after the two rating labels are created above; calling it earlier would throw a
		// NullPointerException on the null fields.
		clearQualities();
		
		// The spaces pad the localized title so it does not touch the border line.
		results.setBorder(BorderFactory.createTitledBorder(" " +
				IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_performance_testResults", null) + " "));
		
        panel.add(results);

		_tabbedPane.addTab(
				IloOdmResourceProvider.getResourceProvider()
						.getFormattedString("IloAdminToolPanel_repositoryTab",
								null), null, panel, null);
		// Kept so activateRepositoryTab can find this tab by component.
		_repositoryTabComponent = panel;
	}

	/**
	 * Shows each rating as a rank out of Excellent's rank together with the localized quality
	 * name: if loadQuality had ordinal 1 and Excellent ordinal 3, the message gets 2, 4 and the
	 * name. A null quality fails with a NullPointerException at ordinal().
	 */
	void setQualities(Quality loadQuality, Quality saveQuality) {
		_loadQualityRating.setText(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_performance_result", 
						new Object[] {
						loadQuality.ordinal()+1, Quality.Excellent.ordinal()+1,
						IloOdmResourceProvider.getResourceProvider().getString("ilog.odm.datasvc.ConnectionPerformance." + loadQuality.name())}));
		_saveQualityRating.setText(IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("IloAdminToolPanel_performance_result", 
						new Object[] {
						saveQuality.ordinal()+1, Quality.Excellent.ordinal()+1,
						IloOdmResourceProvider.getResourceProvider().getString("ilog.odm.datasvc.ConnectionPerformance." + saveQuality.name())}));
	}

	/**
	 * Puts the "no result" text into both rating labels; it runs while the repository tab is built
	 * and can be called again to clear earlier results.
	 */
	void clearQualities() {
		_loadQualityRating.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloAdminToolPanel_performance_no_result", null));
		_saveQualityRating.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloAdminToolPanel_performance_no_result", null));
	}
}
