/*
 * Runs one file-chooser round trip that either loads a Gantt style model from a file or saves the
 * editor's current one, chosen by the open flag given at construction. showDialog restores the
 * chooser's directory, selected file and parent-relative bounds from the "StyleModelFileChooser"
 * settings, and writes them back once a file is approved. A new file name is given the odmvwx
 * extension. Loading copies the first style model found in the file into the shared style model
 * and notifies the editor dialog. Saving writes a fresh description set built from the editor
 * dialog's state. Failures are printed and shown in an error box.
 */
package ilog.odm.studio.views.gantt.editor;

import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewFactory;
import ilog.odm.config.views.resources.IloViewDescriptionSetResourceManager;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.gantt.style.IloGanttStyleModelConfigReader;
import ilog.odm.studio.views.style.IloStyleModel;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.eclipse.emf.common.util.URI;

/**
 * Helper class used to manage the loading and saving of style model configuration files.
 */
class OpenSaveStyleModel {
     
	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private final String _extension = "odmvwx";
	/**
	 * Saved dialog bounds, relative to the parent; null leaves the chooser at its default size and
	 * place.
	 */
	private Rectangle _bounds;
	/**
	 * Set by the createDialog override; if it stays null, saveSettings records no bounds.
	 */
	private JDialog _dialog;
 
	private final IloODMApplication _application;
	private final boolean _open;
	private final IloGanttEditorDialog _editorDialog;
	private final IloStyleModel _styleModel;

    
	OpenSaveStyleModel(boolean open, IloStyleModel styleModel, IloGanttEditorDialog editorDialog) {
		_open = open;
		_styleModel = styleModel;
		_editorDialog = editorDialog;
		_application = editorDialog.getApplication();
	}

	/**
	 * Opens the dialog.
	 */
	public void showDialog() {
		// Cleared on each call so bounds from an earlier call are not offset a second time.
		_dialog = null;
		_bounds = null;

		final JFileChooser fc = new JFileChooser() {
			protected JDialog createDialog(Component parent) throws HeadlessException {
				_dialog = super.createDialog(parent);

				// Converts stored parent-relative bounds to screen coordinates, e.g. saved x=50
				// with the parent at x=200 puts the dialog at x=250.
				if (_bounds != null) {
					java.awt.Rectangle parentBounds = _dialog.getParent().getBounds();
					_bounds.x += parentBounds.x;
					_bounds.y += parentBounds.y;
					_dialog.setBounds(_bounds);
				}

				return _dialog;
			}
		};

		fc.addChoosableFileFilter(new StyleModelFileFilter());
		fc.setAcceptAllFileFilterUsed(false);

		String title = _editorDialog.getString(_open ? "GanttDialog.openStyleModelDialog.title" : "GanttDialog.saveStyleModelDialog.title");
		fc.setDialogTitle(title);

		// Must run before the show call, because createDialog reads _bounds while the dialog is
		// being built.
		initFromSettings(fc);

		int result = _open ? fc.showOpenDialog(_editorDialog) : fc.showSaveDialog(_editorDialog);
		if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String filename = file.getName();
			String extension = getFileExtension(filename);

			// A name without the odmvwx extension is changed only if no such file exists: "plan"
			// and a missing "plan.txt" both become "plan.odmvwx", while an existing "plan.txt" is
			// used as is.
			if (!extension.equalsIgnoreCase(_extension) && !file.exists()) {
				if (extension.length() != 0) {
					filename = filename.substring(0, filename.lastIndexOf('.'));
				}

				filename = filename + "." + _extension;
				file = new File(file.getParentFile(), filename);
			}

			// Settings are saved even if the overwrite prompt below is declined.
			saveSettings(fc, file);

			if (_open) {
				openStyleModel(file);
			} else {
				if (file.exists()) {
					// Only an explicit Yes proceeds. Closing the confirmation returns CLOSED_OPTION,
					// and the save is then cancelled.
					if (JOptionPane.showConfirmDialog(
							null,
							_application.getResourceProvider().getFormattedString("FileChooser.fileAlreadyExists", new Object[] {file.getAbsolutePath()}),
							fc.getApproveButtonText(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
				}

				// Save errors surface here; open errors are handled inside openStyleModel.
				try {
					saveStyleModel(file);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(_editorDialog, e.toString(), title, JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Returns a file extension.
	 */
	private static String getFileExtension(String filename) {
		// Only the part after the last dot counts, so "a.b.odmvwx" gives "odmvwx" and "plan" gives
		// "".
		int index = filename.lastIndexOf('.');
		return (index < 0) ? "" : filename.substring(index + 1);
	}

	/**
	 * Loads a style model configuration from a style model file.
	 */
	private void openStyleModel(File file) {
		try {
			IloViewDescriptionSetResourceManager resourceManager = new IloViewDescriptionSetResourceManager();
			// The file URI is built from the absolute path, so characters such as + and % are
			// escaped correctly.
			IloViewDescriptionSet set = resourceManager.read(URI
					.createFileURI(file.getAbsolutePath()));
			// Only the first description with a style model is applied. If none has one, the model
			// is left unchanged and no change notice is sent.
			for (Iterator iterator = set.getViewDescriptions().iterator(); iterator.hasNext();) {
				IloViewDescription desc = (IloViewDescription) iterator.next();
				if (desc.getStyleModel() != null) {
					IloGanttStyleModelConfigReader reader = new IloGanttStyleModelConfigReader();
					reader.read(_styleModel, desc.getStyleModel());
					// Called after the reader has filled _styleModel, so the editor sees the
					// loaded values.
					styleModelChanged();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(_editorDialog, e.toString(),
					_editorDialog.getString("GanttDialog.openStyleModelDialog.title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes a style model configuration in a style model file.
	 */
	private void saveStyleModel(File outputFile) throws Exception {
		IloViewDescriptionSetResourceManager resourceManager = new IloViewDescriptionSetResourceManager();
		IloViewDescriptionSet set = IloViewFactory.eINSTANCE
				.createIloViewDescriptionSet();
		IloGanttViewDescription gantt = IloViewFactory.eINSTANCE
				.createPreconfiguredIloGanttViewDescription();
		set.getViewDescriptions().add(gantt);
		// The set holds one preconfigured Gantt description with an empty style model, which
		// applyOnConfig then fills from the editor dialog's current state.
		ilog.odm.config.views.IloStyleModel configStyleModel = IloViewFactory.eINSTANCE
				.createIloStyleModel();
		gantt.setStyleModel(configStyleModel);
		_editorDialog.applyOnConfig(gantt);
		try {
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}
			// The view mapping is not written to a style model file.
			gantt.setViewMappingModel(null);
			
			resourceManager.write(URI.createFileURI(outputFile.getAbsolutePath()), set);
		} catch (Exception e) {
			// Rethrown so that the handler in showDialog reports the error to the user.
			throw e;
		}
	}

	/**
	 * Initializes the dialog from settings.
	 */
	private void initFromSettings(JFileChooser fc) {
		IloSettingsManager settingsManager = _application.getSettingsManager();
		IloSettings settings = settingsManager.getSettings("studioApplication",
				"StyleModelFileChooser");
		// With no stored settings the chooser keeps its defaults and _bounds stays null.
		if (settings != null) {
			File dirFile;
			String dir = settings.getString("currentDirectory");

			if (dir != null && (dirFile = new File(dir)).exists()) {
				fc.setCurrentDirectory(dirFile);
			}

			String filename = settings.getString("selectedFile");
			if (filename != null) {
				// If dir is null, the name alone is used as the path. The file is preselected only
				// if it still exists, and any error is ignored.
				File file = new File(dir, filename);
				try {
					if (file.exists()) {
						fc.setSelectedFile(file);
					}
				} catch (Exception e) {
				}
			}

			// A width of -1 means no bounds were saved, so the position is restored only when a
			// positive width was stored.
			int width = settings.getInt("width", -1);
			if (width > 0) {
				_bounds = new Rectangle(settings.getInt("x"), settings
						.getInt("y"), width, settings.getInt("height"));
			}
		}
	}

	/**
	 * Saves the dialog states in settings.
	 */
	private void saveSettings(JFileChooser fc, File file) {
		IloSettingsManager settingsManager = _application.getSettingsManager();
		IloSettings settings = settingsManager.getSettings("studioApplication",
				"StyleModelFileChooser");
		// Settings are created on the first save, so later calls to initFromSettings find them.
		if (settings == null) {
			settings = settingsManager.createSettings("studioApplication",
					"StyleModelFileChooser");
		}

		settings.setString("currentDirectory", fc.getCurrentDirectory()
				.getPath());
		settings.setString("selectedFile", file != null ? file.getName() : "");
		if (_dialog != null) {
			Rectangle bounds = _dialog.getBounds();
			Rectangle parentBounds = _dialog.getParent().getBounds();

			// The reverse of the conversion in createDialog: a dialog at x=250 over a parent at
			// x=200 is stored as x=50.
			settings.setInt("x", bounds.x - parentBounds.x);
			settings.setInt("y", bounds.y - parentBounds.y);
			settings.setInt("width", bounds.width);
			settings.setInt("height", bounds.height);
		}

	}

	/**
	 * Informs the editor dialog about the new style model. 
	 */
	public void styleModelChanged() {
		// Called after a successful load so the editor dialog can refresh from the shared style
		// model.
		_editorDialog.styleModelChanged();
	}

	private class StyleModelFileFilter extends FileFilter {
		public boolean accept(File f) {
			// Directories are accepted so the user can browse into them. Files must end in exactly
			// "odmvwx" as written, with the same case.
			return f.isDirectory() || _extension.equals(getFileExtension(f.getName()));
		}

		public String getDescription() {
			// Fills the extension into the format placeholder of the localized description text.
			return MessageFormat.format(_editorDialog.getString("StyleModel.File.description"), _extension);
		}
	}

	private final static String OPEN_SAVE_STYLE_MODEL_TYPE = "StyleModelFileChooser";
}
