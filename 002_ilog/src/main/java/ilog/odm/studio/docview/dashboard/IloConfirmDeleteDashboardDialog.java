/*
 * Shows a confirmation dialog for deleting a dashboard item, and its banner names the node passed
 * to the constructor. OK builds an undoable remove edit for the service's currently selected node
 * under the view's selected parent group, executes it and hands it to the view. Cancel only
 * records the cancelled result. Either button then hides and disposes the dialog.
 */
package ilog.odm.studio.docview.dashboard;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.IloBannerPanel;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

/**
 * Dialog that confirm the deletion of the selected item
 */
public class IloConfirmDeleteDashboardDialog extends StandardDialog {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private final IloResourceProvider _provider;
	/**
	 * The view supplies the selected parent group and the dashboard service when OK is pressed,
	 * and it receives the edit for undo.
	 */
	private final IloDashboardView _view;
	private final IloDashboardTreeNode _node;

	public IloConfirmDeleteDashboardDialog(Frame frame, IloDashboardView view, IloResourceProvider provider, IloDashboardTreeNode node) {
		super(frame, provider.getString("Dashboards.dialog.delete.title")); //$NON-NLS-1$
		_node = node;
		_provider = provider;
		_view = view;
	}
	@Override
	public void setVisible(boolean b) {
		// Centers the dialog on its owner using the preferred size: with the owner at x 100 and
		// width 800 and the dialog 530 wide, x is 100 + 400 - 265 = 235.
		Dimension parentDim = getOwner().getSize();
		Dimension thisSize = getPreferredSize();
		setLocation(getOwner().getLocation().x + parentDim.width / 2 - thisSize.width / 2,
				getOwner().getLocation().y + parentDim.height / 2 - thisSize.height / 2);
		super.setVisible(b);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension superSize = super.getPreferredSize();
		// Enforces a minimum size of 530 by 170 whatever the banner needs.
		superSize.width = Math.max(superSize.width, 530);
		superSize.height = Math.max(superSize.height, 170);
		return superSize;
	}

	@Override
	public JComponent createBannerPanel() {
		IloBannerPanel bannerPanel = new IloBannerPanel(
				_provider.getString("Dashboards.dialog.delete.title"), //$NON-NLS-1$
				_provider.getFormattedString("Dashboards.dialog.delete.description",
						new String[] { _node.getTitle() }), //$NON-NLS-1$
				IloOdmResourceProvider.getResourceProvider().getImageIcon("Icons.application32x32")); //$NON-NLS-1$
		bannerPanel.setBackground(Color.WHITE);
		bannerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		return bannerPanel;
	}

	@Override
	public JComponent createContentPanel() {
		// The banner carries the whole message, so no content panel is needed.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton();
		JButton cancelButton = new JButton();

		okButton.setName("OK"); //$NON-NLS-1$
		cancelButton.setName("CANCEL"); //$NON-NLS-1$

		buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
		okButton.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								setDialogResult(0);

								IloRemoveDashboardItemEdit edit = 
									new IloRemoveDashboardItemEdit(_view, 
												_view.getSelectedItemParentGroup(),
												_view.getDashboardService().getSelectedDashboardTreeNode(),
												null);
								// The edit is executed first and only then recorded, so the view's
								// undo history holds an edit that has already been applied.
								edit.execute();
								_view.addEdit(edit);

								setVisible(false);
								dispose();
							}
					});
		cancelButton.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								setDialogResult(RESULT_CANCELLED);
								setVisible(false);
								dispose();
							}
					});
		// The dialog's default and default-cancel actions reuse the button actions, so the
		// keyboard shortcuts do exactly what the buttons do.
		setDefaultCancelAction(cancelButton.getAction());
		setDefaultAction(okButton.getAction());
		getRootPane().setDefaultButton(okButton);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return buttonPanel;
	}
}
