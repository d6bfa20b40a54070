package ilog.odm.studio.views;

import ilog.odm.studio.swing.util.table.IloTableExt;

import javax.swing.table.TableCellEditor;

/**
 * A table with a pluggable editor customization;
 * Note that subclasses must explicitly invoke {@link #wrapTableCellEditor(TableCellEditor)}
 * to wrap the editor.
 */
public class IloWrappedEditorTable extends IloTableExt {
public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = 1L;
	
  /** The wrapper factory used to decorate the creation of the editors. */
	protected TableCellEditorWrapperFactory _wrapperFactory;
  
  /**
   * Interface for creating a factory representing a cell editor wrapping subclass.
   * Typical uses of this is to introduce some pre-post activity just before or
   * after the editing session.
   */
  public interface TableCellEditorWrapperFactory {
	  /**
	   * Returns a wrapped cell editor from the given parameter.
	   * @param editor The original editor to wrap.
	   * @return The newly created wrapped editor.
	   */
    TableCellEditor wrap(TableCellEditor editor);
  }
  
  /**
   * Returns the wrapper factory.
   * @return the wrapper factory used by the table
   */
  public TableCellEditorWrapperFactory getWrapperFactory() {
    return _wrapperFactory;
  }

  /**
   * Set the wrapper factory creator. This can be useful for application 
   * adding some pre-post editing jobs.
   * @param factory the wrapper factory, or null to use editors unwrapped
   */
  public void setWrapperFactory(TableCellEditorWrapperFactory factory) {
    // Existing editors are not rewrapped. Only later calls to wrapTableCellEditor see the new
    // factory.
    _wrapperFactory = factory;
  }
  
  /**
   * Wraps the given editor with the wrapper factory, if any.
   */
  protected TableCellEditor wrapTableCellEditor(TableCellEditor editor) {
    // With no factory the editor is returned unchanged. The factory is read on each call, so a
    // replaced factory affects only editors wrapped afterwards.
    return _wrapperFactory == null ? editor : _wrapperFactory.wrap(editor);
  }
}
