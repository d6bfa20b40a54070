package ilog.ui.swing.debug;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.RepaintManager;

/**
 * Allows setting up swing listeners for debugging purpose.
 * <p/>
 * It does not show any built-in GUI. You need to call the show() method to show the GUI.
 */
public class IloTracingController {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	
	/**
	 * Shows a JFrame with some controls. The JFrame will not execute System.exit when closed.
	 */
	public static void show() {
		// Both checkboxes start selected to match the manager's defaults, logging on and
		// duplicates shown once.
		final IloTracingRepaintManager trm = new IloTracingRepaintManager();
		
		JFrame frame = new JFrame("Tracing Controller");
		// The close button disposes of the frame only.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); //don't call System.exit
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		final JCheckBox logRepaintRequests = new JCheckBox("Log non-EDT repaint requests", true);
		logRepaintRequests.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				trm.setLogging(logRepaintRequests.isSelected());
			}
		});
		contentPane.add(logRepaintRequests);
		
		final JCheckBox ignoreDuplicates = new JCheckBox("Ignore duplicate requests", true);
		ignoreDuplicates.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				trm.setIgnoreDuplicates(ignoreDuplicates.isSelected());
			}
		});
		contentPane.add(ignoreDuplicates);
		
		frame.pack();
		frame.setVisible(true);
		
		// Installed last, replacing the application-wide RepaintManager. Each call to show creates
		// another frame and another manager, and the newest manager wins.
		RepaintManager.setCurrentManager(trm);
	}

}
