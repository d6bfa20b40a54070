package ilog.odm.studio.rules.ui.util;

import javax.swing.JTextField;

/**
 * The text field of the rules UI.
 */
public class IlrTextField extends JTextField {
}
