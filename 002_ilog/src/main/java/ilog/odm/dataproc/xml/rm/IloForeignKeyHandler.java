/*
 * Collects one foreignKey element of the relational-model XML and later turns it into a
 * foreign-key descriptor. The constructor stores the element's attributes and where they sit in
 * the XML. Each nested column element adds one source/target column pair, in document order. The
 * closing foreignKey tag hands events back to the previous handler. getOrMakeFKDescriptor resolves
 * names to table handlers and column indices through the table map shared with the caller, so it
 * needs every referenced table to be registered in that map first.
 */
package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloForeignKeyHandler extends IloDefaultRecursiveHandler {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation " //NLS-IGNORE
  + "2005,2012"; //NLS-IGNORE
  
  /**
   * One column pair of the key: the column id in the owning table, the column id in the target
   * table, and the XML location used when either id cannot be resolved.
   */
  private static class FKColumn {
    private final String _srcCol;
    private final String _fIdCol;
    private final IloXMLLocation _loc;
    
    public FKColumn(String srcCol, String fIdCol, IloXMLLocation loc) {
      this._srcCol = srcCol;
      this._fIdCol = fIdCol;
      this._loc = loc;
    }
    
    public String getSrcCol() { return _srcCol; }
    public String getFIdCol() { return _fIdCol; }
    public IloXMLLocation getLine() { return _loc; }
  };
  
  private final IloXMLLocation _startLocFK;
  private final IloXMLLocation _startLocActionOnError;
  
  private final Map<String, IloTableHandler> _tableHandlers; // id -> table
  private final String _tableId;
  private final String _id;
  private final String _target;
  private final String _actionOnError;
  private final String _display;
  /**
   * Kept in document order: entry i becomes index i of both index arrays in the descriptor.
   */
  private final List<FKColumn> _cols; 
  
  public IloForeignKeyHandler(IloDefaultRecursiveHandler previous,
                              Map<String, IloTableHandler> tableHandlers,
                              final String tableId,
                              final String id,
                              final String target,
                              String actionOnError,
                              String display) {
    super(previous);
    // Both locations are taken while the parser is still at the foreignKey start tag, so errors
    // found later can point back at it.
    this._startLocFK = getCurrentLocation();
    this._startLocActionOnError = getCurrentLocationForAttribute("actionOnError"); //NLS-IGNORE
    this._tableHandlers = tableHandlers;
    this._tableId = tableId;
    this._id = id;
    this._target = target;
    this._actionOnError = actionOnError;
    this._display = display;
    this._cols = new ArrayList<FKColumn>();
  }
  
  @Override
  public void startElement(String uri,
                           String localName,
                           String qName,
                           Attributes attributes) throws SAXException {
    if (qName.equals("column")) { //NLS-IGNORE
      // The ids are stored as read and are only checked against the tables in
      // getOrMakeFKDescriptor.
      FKColumn col = new FKColumn(attributes.getValue("id"), attributes.getValue("foreignId"), getCurrentLocation()); //NLS-IGNORE
      _cols.add(col);
    } // ignored else
  }

  @Override
  public void endElement(String uri,
                         String localName,
                         String qName) throws SAXException {
    // Closing column tags also arrive here, so only the closing foreignKey tag returns control.
    if (qName.equals("foreignKey")) { //NLS-IGNORE
        backToPreviousHandler();
    } //No else
  }
  
  public IloXMLLocation getStartLocation() { return _startLocFK; }
  
  /**
   * Resolves the target name to a full table id with IloHelper.makeFullAppId over the known ids,
   * then maps each pair to positional indices; pairs (a, x) and (b, y) give srcCols {index of a,
   * index of b} and fIdCols {index of x, index of y}. The first unknown column throws at that
   * column's location. The actionOnError text is converted here and reported at its own attribute
   * location if invalid.
   */
  public IloForeignKeyDescriptorImpl getOrMakeFKDescriptor() throws IloRelationalModelParsingException {
    IloForeignKeyDescriptorImpl fkDesc;
    IloTableHandler tH = _tableHandlers.get(_tableId);
    final String targetId = IloHelper.makeFullAppId(_tableHandlers.keySet(), _target);
    IloTableHandler targetTH = _tableHandlers.get(targetId);
    
    // The error names the target as written, not the resolved id, and points at the foreignKey
    // start tag.
    if (targetTH == null) {
      throw new IloRelationalModelParsingException("Target table " + _target + " does not exists", _startLocFK); //NLS-IGNORE
    } //No else
    final int[] srcCols = new int[_cols.size()];
    final int[] fIdCols = new int[_cols.size()];
    int i = 0;
    // i advances together with the iterator, which keeps both arrays aligned with the list order.
    for (Iterator<FKColumn> it = _cols.iterator(); it.hasNext(); ++i) {
      FKColumn col = it.next();
      if (tH.hasColWithName(col.getSrcCol())) {
        srcCols[i] = tH.getColIndex(col.getSrcCol());
      } else {
        throw new IloRelationalModelParsingException("Column of id " + col.getSrcCol() + " does not exists in table " + _tableId, col.getLine()); //NLS-IGNORE
      }
      if (targetTH.hasColWithName(col.getFIdCol())) {
        fIdCols[i] = targetTH.getColIndex(col.getFIdCol());
      } else {
        throw new IloRelationalModelParsingException("Column of id " + col.getFIdCol() + " does not exists in table " + _target, col.getLine()); //NLS-IGNORE
      }
    }      
      
    fkDesc = new IloForeignKeyDescriptorImpl(_id, targetId,
        IloRMParserUtils.makeActionOnErrorFromAttribute(_actionOnError,
            _startLocActionOnError), srcCols, fIdCols, _display);
    return fkDesc;
  }
}
