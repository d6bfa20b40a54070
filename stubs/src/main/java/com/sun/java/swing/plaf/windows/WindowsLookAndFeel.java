/*
 * Stand-in for the JDK's Windows look and feel, which the JDKs of other systems lack: jide-oss's
 * styled label (the studio's conflict view, the solve progress) asks whether the current look and
 * feel is it before it paints a mnemonic. Nothing installs it.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public abstract class WindowsLookAndFeel extends BasicLookAndFeel {

	private static final long serialVersionUID = 1L;

	/** Whether the mnemonics are hidden until the Alt key is pressed: never here. */
	public static boolean isMnemonicHidden() {
		return false;
	}
}
