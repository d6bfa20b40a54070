/*
 * Applies a filled-in form template to a scenario, either by copying the source scenario into a
 * new one with a generated copy name or by updating the source in place, and reports success only
 * when the update left no "update" issues. Each write happens under an edit lock that is released
 * in a finally block; on failure the half-made copy is deleted or the source is reverted before
 * the exception is rethrown. The nested OptionPanel lists the CSV paths a template expects and
 * colours each one by whether CsvFileMatcher found it under a chosen file, folder or zip.
 * setSelectedFile must be called to run the matching and refresh the count label and table
 * colours.
 */
package ilog.odm.studio.swing.inputdata.query;

import com.jidesoft.grid.JideTable;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.IloScenarioContextDocument;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.swing.scenariocontext.IloAddWorkspaceItemEdit;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.util.IloScenarioUpdaterHelper;
import ilog.odm.studio.views.tools.IloActionUpdater;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

public class IloShowScenarioFactoryTemplateAction extends
    IloQueryTemplateAction {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = -4327097292162462922L;

  private static Logger LOG = IloLogger.getDesktopStudioLogger();

  private final IloScenarioNameFactory _nameFactory;

  private final boolean _createScenario;

  private final IloStudioApplication _application;

  public IloShowScenarioFactoryTemplateAction(
      final IloFormTemplate t,
      final IloWorkspaceService workspaceService,
      final IloDecisionService ds,
      final IloScenarioNameFactory nameFactory,
      final IloErrorObserver errorObserver,
      final IloResourceProvider provider,
      final IloQueryDialog dialog,
      final boolean createScenario,
      final IloSolveProcessesObserver observer,
      final IloGuiEditManager modelEditServer,
      final IloEditObserver modelEditObserver,
      final UndoManager editRecorder,
      final IloActionUpdater alertObject) {
    super(
        t,
        workspaceService,
        ds,
        errorObserver,
        provider,
        dialog,
        observer,
        modelEditServer,
        modelEditObserver,
        editRecorder,
        alertObject);
    _nameFactory = nameFactory;
    _createScenario = createScenario;
    // The error observer must also be the studio application, otherwise this cast throws
    // ClassCastException; the application supplies the frame, data service and settings used for
    // CSV preparation.
    _application = (IloStudioApplication) errorObserver;
  }

  @Override
protected String getWorkerMessage() {
    return _provider.getFormattedString(
        "TaskService.copyScenario",
        null);
  }
  
  @Override
protected String getTitle() {
    if (isCreatingNewScenario()) return _provider
        .getFormattedString("QueryDialog.copyScenario.title",
            null);

    return _provider.getFormattedString(
        "QueryDialog.updateScenario.title",
        null);
  }
  
  
  @Override
protected String getErrorMessage(final Exception ex) {
    String message = _provider.getFormattedString(
        "QueryDialog.scenarioCopyError",
        null);
    // The exception text goes on its own line only when present, so the message never ends in the
    // word null.
    if (ex.getLocalizedMessage() != null) {
      message += 
          "\n" + ex.getLocalizedMessage(); 
    }

    return message;
  }


  @Override
protected boolean processRequestImpl(
      final IloTemplateInstance templateInstance,
      final IloScenarioLink source)
      throws Exception {
    
    //some template might have file references for csv data. 
    //if so, we need to provide file location for these csv data files via templateInstance
    IloScenarioUpdaterHelper.prepareCsvTemplateInstance(_application.getFrame(), _application.getDecisionService().getDataService(),
        templateInstance, _application.getIloSettingsManager(), source.getScenario(), templateInstance.getTemplateId());
    
    // The create flag fixed at construction picks copy-then-update or in-place update; both
    // branches return the same issue-based result.
    if  (_createScenario) {
      // Copying is implemented by creating a new scenario from the existing
      // scenario
      // and changing its name.  Need to clean up if this fails.
      IloScenario newScenario = null;
      IloScenarioLink newScenarioReference = null;
      try {
        // create new scenario from existing scenario
        newScenario = _service.getDataService().createScenario(
            source.getScenario());

        // The lock is taken on the fresh copy and released in finally, so it is freed even if
        // naming, updating or saving throws.
        IloLock lock = IloLockableHelper.lockForEdit(newScenario);
        try {
          // set name of new scenario
          String newName = _nameFactory.makeValidCopyName(source);
          newScenario.setName(newName);

          // update scenario with new values
          _service.getDataService().updateScenario(
              newScenario,
              templateInstance);

          newScenario.save();
        } finally {
          IloLockableHelper.removeLock(newScenario, lock);
        }

        // make a reference to the new scenario in the workspace and edit
        newScenarioReference = source.getParentFolder()
            .createChildScenarioLink(-1, newScenario);

        IloAddWorkspaceItemEdit command = new IloAddWorkspaceItemEdit(
            (IloScenarioContextDocument) _editObserver,
            _editObserver,
            _errorObserver,
            _provider,
            newScenarioReference);
        // The edit is performed and recorded, then the whole undo history is cleared, so the undo
        // manager holds no edits after a copy.
        _editRecorder.addEdit(command.doit());
        _editRecorder.discardAllEdits();

        // True only when the issues report returns an empty list for "update"; false means the
        // copy exists but the update raised issues.
        return newScenario.getIssuesReport().getIssues("update", null, null).isEmpty();
      } catch (Exception e) {
        // something's gone wrong so delete new scenario
        try {
          // Cleanup deletes through the link when one was created, otherwise the scenario itself;
          // errors here are only logged, so the original exception e is the one rethrown.
          if (null != newScenario) {
            if (null != newScenarioReference) {
              // and also reference if we got that far
              newScenarioReference.delete(false);
            } else {
              newScenario.delete();
            }
          }
        } catch (Exception de) {
          IloStudioMessageCodes.CIVOC0032W_ERROR_DURING_DELETE.log(de);
        }
        throw e;
      }
    } else {
      try {
        IloLock lock = IloLockableHelper.lockForEdit((IloScenario) source.getScenario());
        try {
          _service.getDataService().updateScenario(
              source.getScenario(),
              templateInstance);
        }
        finally {
          IloLockableHelper.removeLock(source.getScenario(), lock);
        }
        // The solve observer is told of the update only after the lock is released and the update
        // succeeded.
        _solveObserver.scenarioUpdated();
        _editRecorder.discardAllEdits();
        return source.getScenario().getIssuesReport().getIssues("update", null, null).isEmpty();
      }
      catch (Exception e) {
        // Any failure in the in-place path, including lock or observer errors, reverts the source
        // scenario from its repository before rethrowing.
        source.getScenario().revertFromRepository();
        throw e;
      }
    }
  }


  
  private boolean isCreatingNewScenario() {
    return _createScenario;
  }

  /**
   * Panel with a count label above a read-only one-column table of the expected CSV paths.
   */
  @SuppressWarnings("serial")
  public static class OptionPanel extends JPanel {

    public final JLabel _csvFileNumberLabel;

    public final JideTable _mapTable;

    public final DefaultTableModel _tableModel;
    /**
     * Only the keys are read: each key becomes one table row and one relative path to match.
     */
    public final Map<String, String> _tableMap;

    public final CsvFileMatcher _csvFileMatcher;

    
    private int _numberOfFiles = 0;
    private IloResourceProvider _provider;
    /**
     * Static, so the last selection made in any panel is visible to all of them; it holds the
     * absolute path of that selection.
     */
    public static String DEFAULT_FILE_PATH = null;

    public OptionPanel(IloResourceProvider provider,
        final Map<String, String> map) {
      super();
      _tableMap = map;
      this._provider = provider;
      _csvFileMatcher = new CsvFileMatcher(_tableMap);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setPreferredSize(new Dimension(300, 400));
      //reserve 10 as space for indentation
      setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 2));
      _csvFileNumberLabel = new JLabel();
      // The count starts at 0 until setSelectedFile runs a match.
      _csvFileNumberLabel.setText(_provider.getFormattedString("DatasourceSelectionDialog.importFileNumber", new Object[]{_numberOfFiles}));
      _csvFileNumberLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      //space above and below
      _csvFileNumberLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 2));

      
      _mapTable = new JideTable();
      _mapTable.setRowHeight(24);
      _mapTable.setRowSelectionAllowed(false);
      _tableModel = new DefaultTableModel() {
        private static final long serialVersionUID = 3691549334648422502L;

        @Override
        public boolean isCellEditable(int row, int column) {
          return false;
        }
      };
      _tableModel.setColumnIdentifiers(new String[]{_provider.getString("DatasourceSelectionDialog.csvFile")});

      // Rows follow the key-set iteration order of the supplied map.
      for (Iterator<String> it = _tableMap.keySet().iterator(); it.hasNext();) {
        String key = it.next();
        _tableModel.addRow(new String[]{key});
      }
      // Colours are recomputed on every paint: a row shows the normal text colour only if its path
      // is a key of the matched map, otherwise the error colour, so before any selection every row
      // shows the error colour.
      _mapTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          TableModel model = table.getModel();
          //assume one column table.
          String path = (String)model.getValueAt(row, 0);
          Map<String,String> map = _csvFileMatcher.getMatchedFiles();
          if (map != null && map.containsKey(path)){
            component.setForeground(UIManager.getColor("TextField.foreground"));
          }
          else {
            component.setForeground(UIManager.getColor("IloTableExt.errorForeground"));
          }
          return component;
        }
      });
      _mapTable.setModel(_tableModel);
      JScrollPane tablePane = new JScrollPane(_mapTable);
      tablePane.setAlignmentX(Component.LEFT_ALIGNMENT);
      add(_csvFileNumberLabel);
      add(tablePane);
    }


    public Map<String, String> getMatchedFilePaths() {
      return _csvFileMatcher.getMatchedFiles();
    }


    public void setSelectedFile(File f) {
      DEFAULT_FILE_PATH = f.getAbsolutePath();
      Map<String,String> matchedCsvFiles = _csvFileMatcher.processMapping(f);
      setNumberOfFile(matchedCsvFiles.size());
      // The row data never changes, so this event is what forces the table to repaint with the new
      // match colours.
      _tableModel.fireTableDataChanged();
    }


    private void setNumberOfFile(int number) {
      _numberOfFiles = number;
      _csvFileNumberLabel.setText(_provider.getFormattedString("DatasourceSelectionDialog.importFileNumber", new Object[]{_numberOfFiles}));
    }


  }



  /**
   * Matches relative CSV paths from the table map against CSV files found under a selected file,
   * folder or zip.
   */
  public static class CsvFileMatcher {

    /**
     * One live map is cleared and refilled on each processMapping call; getMatchedFiles and
     * processMapping hand out this same instance.
     */
    private final Map<String, String> _matchedCsvFiles = new HashMap<String, String>();

    /**
     * With 1, a chosen folder contributes only its direct .csv children, and a zip is opened only
     * when it is the selected file itself.
     */
    public static final int FOLDER_SEARCH_LEVEL = 1;
    
    public final Map<String, String> _tableMap;

    public CsvFileMatcher(final Map<String, String> tableMap) {
      _tableMap = tableMap;
    }

    public Map<String, String> getMatchedFiles() {
      return _matchedCsvFiles;
    }


    /**
     * Both path lists are reversed and sorted so that a relative path becomes a prefix of every
     * full path ending in it. Example: key data/a.csv and file /home/u/data/a.csv give a match
     * whose value is /home/u, the folder the key is relative to.
     */
    public Map<String, String> processMapping(File f) {
      List<String> files = getCsvFiles(f, FOLDER_SEARCH_LEVEL);
      List<String> mappingFiles = new ArrayList<String>(_tableMap.keySet());
      for (int i = 0; i < mappingFiles.size(); i++) {
        mappingFiles.set(i, new StringBuilder(mappingFiles.get(i)).reverse().toString());         
      }

      for (int i = 0; i < files.size(); i++) {
        files.set(i, new StringBuilder(files.get(i)).reverse().toString());         
      }

      Collections.sort(mappingFiles);
      Collections.sort(files);
      
      _matchedCsvFiles.clear();
      int m = 0; //mapping files
      int n = 0; //file list
      int startPoint = 0;
      m = mappingFiles.size();
      n = files.size();
      String mappingFile = null;
      String fullPath = null;
      for (int i = 0; i < m; i++) {
        mappingFile = mappingFiles.get(i);
        for (int j = startPoint; j < n; j++) {
          fullPath = files.get(j);
          // The separator check keeps matches on a path-component boundary, so data/a.csv does not
          // match /home/u/mydata/a.csv.
          if (fullPath.startsWith(mappingFile) && fullPath.length() > mappingFile.length()
              && fullPath.charAt(mappingFile.length()) == File.separatorChar) {
            mappingFile = new File(new StringBuilder(mappingFile).reverse().toString()).getPath();
            // Drops the reversed key plus one separator, then reverses back to get the containing
            // folder; for the file /x/d.zip!/data/a.csv this leaves /x/d.zip!.
            fullPath = new File(new StringBuilder(fullPath.substring(mappingFile.length() + 1)).reverse().toString()).getAbsolutePath();
            // A trailing "!" marks a zip boundary and is trimmed, so the value becomes the zip
            // path, e.g. /x/d.zip.
            if (fullPath.substring(fullPath.length() - 1).equals("!")) {
              fullPath = fullPath.substring(0, fullPath.length() - 1);
            }
            _matchedCsvFiles.put(mappingFile, fullPath);
            // Because both lists are sorted, the scan for the next key resumes after the last
            // matched file, so each file is matched to at most one key and each key to at most one
            // file.
            startPoint = j + 1;
            break;
          }
        }
      }

      // Folder selections get a second pass that resolves each key against the folder itself. For
      // example, data/a.csv under /home/u lies two levels down and is missed by getCsvFiles, but
      // /home/u/data/a.csv exists here, so the key maps to /home/u.
      if (f.isDirectory()) {
        String p = null;
        //process matches for the rest.
        for (int i = 0; i < m; i++) {
          p = f.getAbsolutePath();
          // This pass uses the raw key text reversed back, not the File-normalised form used for
          // keys in the first pass.
          mappingFile = reverse(mappingFiles.get(i));
          fullPath = FileUtils.makeAbsolute(mappingFile, p);
          if (new File(fullPath).exists() && !fullPath.equals(_matchedCsvFiles.get(mappingFile))) {
            _matchedCsvFiles.put(mappingFile, p);
          }          
        }
      }

      return _matchedCsvFiles;
    }



    /**
     * Each call lowers level by one before visiting children; with the top-level value of 1,
     * children are visited at 0 and grandchildren get -1 and return nothing.
     */
    private List<String> getCsvFiles(File f, int level) {
      if (level < 0) {
        // Only recursive calls reach this branch; the top-level call always returns a new
        // ArrayList, which processMapping can modify with set.
        return Collections.EMPTY_LIST;
      }
      List<String> files = new ArrayList<String>();
      level --;
      if (f.isDirectory()) {
        File [] children = f.listFiles();
        // A null listing, which File returns when the directory cannot be read, is treated as
        // having no children.
        for (File child : (children != null ? children : new File[0])) {
          files.addAll(getCsvFiles(child, level));
        }
      }
      else if ((f.getAbsolutePath().toLowerCase().endsWith(".zip")) && (level == FOLDER_SEARCH_LEVEL - 1)) {
        try {
          ZipFile zip = new ZipFile(f);
          String root = f.getAbsolutePath();
          for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            files.addAll(getCsvFilesFromZip(root, entry));
          }
          zip.close();
        } catch (ZipException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      else if ((f.getAbsolutePath().toLowerCase().endsWith(".csv"))) {
        files.add(f.getAbsolutePath());
      }
      return files;
    }

    private List<String> getCsvFilesFromZip(String root, ZipEntry entry) {
      List<String> files = new ArrayList<String>();
      // Directory entries contribute nothing; only entry names ending in .csv, in any case, are
      // kept.
      if (entry.isDirectory()) {
        return files;
      }
      String name = entry.getName();
      //we only work with CSV files, not other types
      if (name.toLowerCase().endsWith(".csv")) {
        // Entries are recorded as zip path, "!/" and entry name, so the "!" later marks where the
        // zip path ends once the relative part is removed.
        files.add(new File(root + "!/" + name).getAbsolutePath());
      }
      return files;
    }

    private String reverse(String src) {
      return new StringBuilder(src).reverse().toString();   
    }
  }
}
