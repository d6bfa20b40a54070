package ilog.odm.studio.docview;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * A Helper class for opening File Choosers that handle various use cases.
 */
public class IloFileChooserHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * configure runs before the dialog is shown. selectFile calls postProcess after approval and
	 * also after cancel.
	 */
	public static interface FileChooserConfigurator {
		/**
		 * Configures the file chooser prior to open it.
		 * @param fc the candidate file chooser.
		 */
		void configure(JFileChooser fc);

		/**
		 * Collects data from the file chooser after it has been closed.
		 * @param fc the candidate file chooser.
		 */
		void postProcess(JFileChooser fc);
	}

	/**
	 * A base preference file chooser configurator.
	 */
	public static class FCConfiguratorPreference implements
	FileChooserConfigurator {

		private final IloSettingsManager _settingsManager;
		private final String _settingsId;

		/**
		 * Constructor.
		 * @param settingsManager the settings manager holding saved settings.
		 * @param settingsId the settings ID associated with that file chooser(must be set).
		 */
		public FCConfiguratorPreference(IloSettingsManager settingsManager,
				String settingsId) {
			_settingsManager = settingsManager;
			_settingsId = settingsId;
		}

		/**
		 * May return null, which configure treats as "nothing saved". postProcess uses
		 * getOrCreateSettings instead.
		 */
		protected IloSettings getSettings() {
			return _settingsManager
			.getSettings("studioApplication", _settingsId);
		}

		protected IloSettings getOrCreateSettings() {
			return _settingsManager.createSettings("studioApplication",
					_settingsId);
		}

		public void configure(JFileChooser fc) {
			IloSettings settings = getSettings();
			if (settings != null) {

				// Restore the current directory
				String dir = settings.getString("currentDirectory");
				File dirFile;
				// A saved directory that no longer exists is ignored.
				if (dir != null && (dirFile = new File(dir)).exists())
					fc.setCurrentDirectory(dirFile);

				// Restore the selected file
				String filename = settings.getString("selectedFile");
				if (filename != null && filename.length() > 0) {
					// When dir is null, the file name alone is used, relative to the working
					// directory.
					File file = new File(dir, filename);
					// Restoring the file is best effort; any failure leaves the chooser's
					// selection as it was.
					try {
						if (file.exists())
							fc.setSelectedFile(file);
					} catch (Exception ex) {
						// Ignore
					}
				}
			}
		}

		public void postProcess(JFileChooser fc) {
			IloSettings settings = getOrCreateSettings();
			File file = fc.getSelectedFile();
			// Only the name of the selected file is stored, paired with the directory. An empty
			// string means no file, which configure skips.
			settings.setString("currentDirectory", fc.getCurrentDirectory()
					.getPath());
			settings.setString("selectedFile", file != null ? file.getName()
					: "");
		}
	}

	/**
	 * A file filter that accepts only files from the given extension. Directories are always accepted
	 */
	private static final class FileNameExtensionFilter extends FileFilter {

		private final String[] _extensions;
		private final String _description;

		private FileNameExtensionFilter(String[] extensions, String description) {
			// "dat", ".dat" and ".DAT" all become ".dat", and accept compares in lower case, so
			// matching is case-insensitive.
			_extensions = new String[extensions.length];
			for (int i = 0; i < extensions.length; i++) {
				_extensions[i] = extensions[i].startsWith(".") ? extensions[i]
				                                                            : "." + extensions[i];
				_extensions[i] = _extensions[i].toLowerCase();
			}
			_description = description;
		}

		// The description of this filter
		@Override
		public String getDescription() {
			return _description;
		}

		// Accept all directories and all files with one of the extensions.
		@Override
		public boolean accept(File f) {
			// Directories must pass so that the user can navigate.
			if (f.isDirectory()) {
				return true;
			}

			for (String extension : _extensions) {
				if (f.getName().toLowerCase().endsWith(extension)) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Opens a file chooser in SAVE mode.
	 * 
	 * @param parent the parent component(useful for modal file chooser dialog bow).
	 * @param defaultFile the default file to select(Null if none).
	 * @param extDescription the extension description(Null if no extension)
	 * @param extension the extension of the file
	 * @param approveButtonText the text used for the OK button
	 * @param configurator the optional configurator used to restore/save last file chooser state/configuration (Null for none)
	 * 
	 * @return a file selected by the user or null if the user cancelled the operation.
	 */
	public static File selectFileToWrite(Component parent, File defaultFile,
			String extDescription, String extension, String approveButtonText,
			FileChooserConfigurator configurator) {
		// The overwrite check is enabled here. The single extension is also the one appended to a
		// name that has no extension.
		return selectFile(parent, JFileChooser.FILES_ONLY, true, defaultFile,
				extDescription, new String[] { extension }, approveButtonText,
				configurator, null);
	}

	/**
	 * Opens a file chooser in OPEN mode.
	 * 
	 * @param parent the parent component(useful for modal file chooser dialog bow).
	 * @param extDescription the extension description(Null if no extension filter)
	 * @param extension the extension of the accepted files
	 * @param approveButtonText the text used for the OK button
	 * @param configurator the optional configurator used to restore/save last file chooser state/configuration (Null for none)
	 * 
	 * @return a file selected by the user or null if the user cancelled the operation.
	 */
	public static File selectFileToRead(Component parent,
			String extDescription, String extension, String approveButtonText,
			FileChooserConfigurator configurator) {
		// No default file and no overwrite check.
		return selectFile(parent, JFileChooser.FILES_ONLY, false, null,
				extDescription, new String[] { extension }, approveButtonText,
				configurator, null);
	}

	/**
	 * Opens a file chooser in OPEN mode for selecting either file or directories that contain given file extensions.
	 * 
	 * @param parent the parent component(useful for modal file chooser dialog bow).
	 * @param extDescription the extension filter's description(Null if no extension filter)
	 * @param extensions the extensions of the acceptable files (a file is accepted if one of the extension matches the given value).
	 * @param approveButtonText the text used for the OK button
	 * @param defaultFile the default file to select(Null if none).
	 * @param configurator the optional configurator used to restore/save last file chooser state/configuration (Null for none)
	 * @param l the optional listener associated to this file chooser (Null if none)
	 * 
	 * @return a file selected by the user or null if the user cancelled the operation.
	 */
	public static File selectDirOrFileToRead(Component parent,
			String extDescription, String[] extensions,
			String approveButtonText, File defaultFile,
			FileChooserConfigurator configurator, PropertyChangeListener l) {
		return selectFile(parent,
				JFileChooser.FILES_AND_DIRECTORIES, false,defaultFile,
				extDescription, extensions, approveButtonText, configurator, l);
	}

	/**
	 * Select a file depending on the given parameters.
	 * 
	 * @param parent the parent component(useful for modal file chooser dialog bow).
	 * @param selectionMode the selection mode of the file chooser
	 * @param checkExistingFile true for checking the user is not overwriting an existing file
	 * @param defaultFile the default file selected.
	 * @param extDescription the extension filter's description(Null if no extension filter)
	 * @param extensions the extensions of the acceptable files (a file is accepted if one of the extension matches the given value).
	 * @param approveButtonText the text used for the OK button
	 * @param configurator the optional configurator used to restore/save last file chooser state/configuration (Null for none)
	 * @param listener the optional listener associated to this file chooser (Null if none)
	 * @return the selected file by the user or null if the user cancelled the operation.
	 */
	public static File selectFile(Component parent, int selectionMode,
			boolean checkExistingFile, File defaultFile,
			String extDescription, String[] extensions,
			String approveButtonText, FileChooserConfigurator configurator,
			PropertyChangeListener listener) {

		JFileChooser fc = new JFileChooser();
		if (listener != null)
			fc.addPropertyChangeListener(listener);

		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(selectionMode);

		if (defaultFile != null) {
			// Set before the configurator runs, so a restored selected file takes precedence over
			// this default.
			fc.setSelectedFile(defaultFile);
		}

		// The filter is added only when both the description and the extensions are given.
		if (extDescription != null && extensions != null)
			fc.addChoosableFileFilter(new FileNameExtensionFilter(extensions,
					extDescription));

		if (configurator != null)
			configurator.configure(fc);

		int result = fc.showDialog(parent, approveButtonText);
		if (result == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			if (!selectedFile.exists() && extDescription != null
					&& extensions != null) {
				// Avoid filename with no extension
				String filename = selectedFile.getName();
				int index = filename.lastIndexOf('.');
				if (index < 0) {
					try {
						selectedFile = new File(selectedFile.getParentFile(),
								filename + (extensions[0].startsWith(".") ? "" : ".") + extensions[0]);
					} catch (Exception ex) {
						// Ignore
					}
				}
			}

			// The confirmation dialog uses the approve button text as its title. Answering No
			// falls through to return null, with postProcess still called.
			if (!checkExistingFile
					|| !selectedFile.exists()
					|| JOptionPane.showConfirmDialog(
							parent,
							IloOdmResourceProvider
							.getResourceProvider()
							.getFormattedString(
									"FileChooser.fileAlreadyExists",
									new Object[] { selectedFile
											.getAbsolutePath() }), fc
											.getApproveButtonText(),
											JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				if (configurator != null)
					configurator.postProcess(fc);
				return selectedFile;
			}
		}

		// Runs on cancel too, so the directory the user browsed to is remembered.
		if (configurator != null)
			configurator.postProcess(fc);

		return null;
	}

	/**
	 * Traverses hierarchy until parent is a Dialog or a Frame
	 */
	static Window getWindowForComponent(Component parentComponent) {
		if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
			return (Window) parentComponent;
		}
		return getWindowForComponent(parentComponent.getParent());
	}
}
