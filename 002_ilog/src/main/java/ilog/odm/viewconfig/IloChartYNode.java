package ilog.odm.viewconfig;

import ilog.odm.datasvc.internal.IloColumn;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.viewconfig.chart.IloViewsUtils;

import java.awt.Color;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * <code>IloChartYNode</code> A chart view contains a number of Y node descriptions, which specify the data
 * and format (color, for example) of each curve.
 */
public class IloChartYNode implements Cloneable, Serializable
	{
	  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  	private static final long serialVersionUID = 1L;
	
  	private String _yTableId;
	  private int _yCalculationMode;
	  private String _YColid;
	  // restored when the Y column id is set
	  private int _yColIndex;
	  private Class<?> _yColClass;

	  private int _mode;
		private IloChartViewCalculator _calculator = null;

		private boolean _editable = true;
		private boolean _showCompare = true;
		private Double  _yUndefValue = Double.NaN;
		private String _label = null;

		// the reference to the owner
		private IloAbstractChartDescription _owner = null;

		// Projector maps from Y-table columns to X-table and indexer table columns.
		// Keys are from Y-table and values are from the target table.
		private Properties _projectorToXTable = new Properties();
		private Properties _projectorToIndexerTable = new Properties();

		// Id of the ForeignKeyDescriptor involved in the projector maps
		private String _xForeignKeyId = null;
		private String _indexerForeignKeyId = null;

		/** Constant for the X and indexer FK ids */
		public static final String SELF_FK = "#SELF#";

		/**
		 * <code>IloChartYNode</code> Constructor
		 * 
		 * @param owner the owning chart description
		 */
		public IloChartYNode(IloAbstractChartDescription owner)
			{
			_owner = owner;
			}
		

		// public API 
		
		/**
		 * Gets the Calculator object
		 *
		 * @return calculator associated with this node
		 * 
		 */
		public IloChartViewCalculator getCalculator()
			{
			return _calculator;
			}

		/**
		 * Defines a calculator for this node.
		 *
		 * @param calculator The calculator associated with this node
		 */
		public void setCalculator(IloChartViewCalculator calculator)
			{
			_calculator = calculator;
			}


		/**
		 * Gets the editability. A node bound to a derived column is never editable.
		 *
		 *
		 * 
		 */
		public boolean isEditable()
			{
		  // A derived column overrides the stored flag. Both ids must resolve through the owner's
		  // schema provider, which must be present whenever both are set.
		  if (_yTableId != null && _YColid != null)
		  	{
		    if (((IloColumn)_owner.getSchemaProvider().getTableSchema(_yTableId).getColumn(this._YColid)).isDerived())
		      return false;
		  	}
		  
			return _editable;
			}

		/**
		 * Sets editability for the associated curve
		 *
		 * @param bool the editability for the associated curve.
		 */
		public void setEditable(boolean bool)
			{
			_editable = bool;
			}


		/**
		 * Gets the mode.
		 *
		 *
		 * 
		 */
		public int getMode()
			{
			return _mode;
			}

		/**
		 * Sets mode of the associated curve
		 *
		 * @param mode the mode of the associated curve.
		 */
		public void setMode(int mode)
			{
			_mode = mode;
			}

    /**
     * Sets the color of the ith sub-element of this series in the owner's css map.
     * A null color clears the entry.
     *  
     * @param i ith sub-element
     * @param c the color
     * 
     * 
     */
    public void setColor(int i, Color c)
      {
      // The key comes from this node's current position in the owner's yNodes list. For example,
      // the third node with i = 1 writes property "color1" under series[index="2"]. Reordering the
      // nodes changes which entry a node reads, and a node not in the list gets index -1.
      String key_series_indexed = "series[index=\"" + _owner.yNodes.indexOf(this) + "\"]";
      if (c != null)
        {
        String colorString = IloViewsUtils.getColorString(c);
        _owner._cssHelper.setValue(_owner._cssHashMap, key_series_indexed, "color" + i, colorString);
        }
        else
          {
          _owner._cssHelper.setValue(_owner._cssHashMap, key_series_indexed, "color" + i, null);
          }
      }


    /**
     * Gets the color of the ith sub-element of this series
     * 
     * @param i ith sub-element
     * @return the color, maybe null
     * 
     * 
     */
    public Color getColor(int i)
      {
      String key_series_indexed = "series[index=\"" + _owner.yNodes.indexOf(this) + "\"]";
      // The series entry is absent until some color has been set for it, so an untouched series
      // yields null.
      HashMap declMap = (HashMap) _owner._cssHashMap.get(key_series_indexed);
      if (declMap == null)
        return null;
      String colorString = (String) declMap.get("color" + i);
      if (colorString == null)
        return null;
      return IloViewsUtils.getColor(colorString);
      }

		/**
		 * Gets the yCalculationMode.
		 *
		 *
		 * 
		 */
		public int getYCalculationMode()
			{
			return _yCalculationMode;
			}

		/**
		 * Sets the calculation mode for the Y variable.
		 *
		 * @param yCalculationMode the yCalculationMode
		 */
		public void setYCalculationMode(int yCalculationMode)
			{
			_yCalculationMode = yCalculationMode;
			}
			
		/**
		 * Gets the Java class of the associated column in the Y table.
		 *
		 *
		 * 
		 */
	  public Class<?> getYColClass()
			{
			return _yColClass;
			}

		/**
		 * Sets the Java class of the associated column in the Y table.
		 *
		 * @param colClass the Java class of the column
		 */
	  public void setYColClass(Class<?> colClass)
			{
			_yColClass = colClass;
			}
			
		/**
		 * Gets the associated column id
		 *
		 * <p> If not null, designates the column id of the Y table that this node represents.
		 * The column id can also be null.
		 *
		 *
		 * 
		 */
	  public String getYColid()
			{
			return _YColid;
			}

		/**
		 * Sets the associated column id, and updates the column index and class
		 *
		 * @param colid the column id associated with this node or null
		 */
	  public void setYColid(String colid)
			{
			// The Y table id must be set before the column id, because the index and class are
			// looked up in that table's schema. Passing null keeps the previous index and class.
			_YColid = colid;
			if (_YColid != null)
				{
				_yColIndex = _owner.getSchemaProvider().getTableSchema(this._yTableId).getColumnIndex(_YColid);
				_yColClass= _owner.getSchemaProvider().getTableSchema(this._yTableId).getColumnAtIndex(_yColIndex).getDataType().getJavaClass();
				}
			}

	  /**
		 * Gets the associated column index
		 *
		 *
		 * @return the column index of the associated column, which is restored
		 * when the <code>YColid</code> is set.
		 */
	  public int getYColIndex()
			{
			return _yColIndex;
			}
			
			
		/**
		 * Sets the associated column index.
		 *
		 * @param i The index of the column
		 */
	  public void setYColIndex(int i)
			{
			_yColIndex = i;
			}
		
		/**
		 * Gets the associated table id 
		 *
		 * @return the table id
		 */
	  public String getYTableId()
			{
			return _yTableId;
			}

			
		/**
		 * Sets the associated table id
		 *
		 * @param tableId The id of the table
		 */
	  public void setYTableId(String tableId)
			{
			_yTableId = tableId;
			}

			
		/**
		 * Gets the value of Y used when the Y column is marked as undefined.
		 *
		 *
		 * @return the value, which may be null.
		 */
	  public Double getYUndefValue()
			{
			return _yUndefValue;
			}

		/**
		 * Sets the value of Y used when the Y column is marked as undefined.
		 *
		 * @param undefValue the value, which may be null.
		 */
	  public void setYUndefValue(Double undefValue)
			{
			_yUndefValue = undefValue;
			}


		/**
		 * Gets the label assiciated with this curve.
		 *
		 * <p> This label is by default the name of the associated column. If no column is associated with the
		 * node, then the label can be set with the setLabel method.
		 *
		 *
		 * 
		 */
	  public String getLabel()
	  	{
	  	// Fallback order is the explicit label, then the column id, then fixed text.
	  	if (_label != null)
	  		return _label;
	  	else if (_YColid != null)
	  		return _YColid;
	  	else
	  		return "NO LABEL";
	  	}

	  /**
	   * Sets the label. The resource provider is used to globalize the string.
	   *
	   * @param label the label to set
	   */
	  public void setLabel(String label)
	  	{
	  	// The stored label is the globalized string, so getLabel may not return the exact
	  	// argument.
	  	_label = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(label);
	  	}
	  
	  /**
	   * Gets the 'showCompare` flag, to show or hide the curve when doing a comparison
	   *
	   *
	   * 
	   */
	  public boolean isShowCompare()
	  	{
	  	return _showCompare;
	  	}

	  /**
	   * @param compare the showCompare to set
	   */
	  public void setShowCompare(boolean compare)
	  	{
	  	_showCompare = compare;
	  	}

	  
		@Override
  	public Object clone() throws CloneNotSupportedException
			{
  		IloChartYNode myClone;
  		myClone = (IloChartYNode) super.clone();
		// super.clone is shallow, so the owner and calculator stay shared with the original. Only
		// the two projector maps are replaced by the clone's own Properties objects.
		myClone._projectorToXTable = (Properties)_projectorToXTable.clone();
		myClone._projectorToIndexerTable = (Properties)_projectorToIndexerTable.clone();
  		return myClone;
			}

  	/**
  	 * Gets the owner of this node
  	 *
  	 *
  	 * 
  	 */
  	public IloAbstractChartDescription getOwner()
  		{
  		return _owner;
  		}

  	/**
  	 * Sets the owner of this node.
  	 *
  	 * @param owner the owning chart description
  	 * 
  	 */
  	public void setOwner(IloAbstractChartDescription owner)
  		{
  		_owner = owner;
  		}

  	/**
  	 * Get the indexer projector table
  	 *
  	 *
  	 * @return The map from Y-table column to indexer table columns
  	 */
  	public Properties getProjectorToIndexerTable()
  		{
  		return _projectorToIndexerTable;
  		}

  	/**
  	 * Sets the indexer projector table map
  	 *
  	 * @param xTable the indexer projector table
  	 * 
  	 */
  	public void setProjectorToIndexerTable_(Properties xTable)
  		{
  		_projectorToIndexerTable = xTable;
  		}

  	/**
  	 * Initializes the indexer projector table to an identity map
  	 */
  	public void initProjectorToIndexerTable()
  	  {
  		// The map is replaced rather than cleared, so maps obtained earlier from the getter keep
  		// their old entries. With no indexer table the map stays empty.
  		_projectorToIndexerTable = new Properties();	
  		
      if (_owner.getIndexerTableId() == null)
        return; // No indexer
      
  		ilog.odm.scenario.data.IloColumn[] keycols =
  			_owner.getSchemaProvider().getTableSchema(_owner.getIndexerTableId()).getPrimaryKeyColumns().
  				toArray(new ilog.odm.scenario.data.IloColumn[0]);
  		// This builds an identity mapping of the indexer key columns, e.g. {REGION=REGION,
  		// MONTH=MONTH}.
  		for (int k=0; k<keycols.length; k++)
  			{
  			String keyColName = ((ilog.odm.datasvc.IloColumn)keycols[k]).getId();
  			_projectorToIndexerTable.put(keyColName, keyColName);
  			}
  		}
  	
  	/**
  	 * Swaps keys and values. When two keys share a value only one survives, e.g. {a=x, b=x} gives
  	 * either {x=a} or {x=b} depending on enumeration order.
  	 */
  	private Properties Invert(Properties props)
  		{
  		Properties result = new Properties();
  		Enumeration enu = props.keys();
  		while (enu.hasMoreElements())
  			{
  			String key = (String) enu.nextElement();
  			String value = props.getProperty(key);
  			result.put(value, key);
  			}
  		return result;
  		}
  	
  	/**
  	 * The merge is keyed by target column: an entry in indexerProj replaces any existing entry
  	 * mapping to the same target. Example: {A=K, B=L} overridden by {C=K} gives {C=K, B=L}.
  	 */
  	public void overrideProjectorToIndexerTable(Properties indexerProj)
  		{
  		Properties indexerInvert = Invert(_projectorToIndexerTable);
  		indexerInvert.putAll(Invert(indexerProj));
  		_projectorToIndexerTable = Invert(indexerInvert);
  		}
  	

  	/**
   	 * Recomputes the indexer projectors corresponding to this node's yTableId and indexerTableId
   	 * If there is no indexerRangeColumnId set in this node's owner
     * <li> if `foreignKeyId` is `null` then the last FK linking Y-table with indexer-table will be chosen to
   	 * 	build the map
   	 * 
  	 */
   	public void resetIndexerProjectors(String foreignKeyId)
  		{	
  		// Both schemas are fetched before the branch, so the Y and indexer table ids must resolve
  		// even in the range-column case.
  		IloSchema schemaY = (IloSchema) _owner.getSchemaProvider().getTableSchema(getYTableId());	
  	  IloSchema schemaIndexer = (IloSchema) _owner.getSchemaProvider().getTableSchema(_owner.getIndexerTableId());

  	  if (_owner.getIndexerRangeColumnId() == null)
  			{	
  	  	IloForeignKeyDescriptor fkDescForIndexer = null;
  	  	// With no id given, the scan keeps the last foreign key whose target matches the owner's
  	  	// indexer table name, not the first.
  	  	if (foreignKeyId==null)
  	  		{
  	  		Iterator foreignIter = schemaY.foreignKeyDescriptorIds();
  	  		while (foreignIter.hasNext())
  	  			{
  	  			IloForeignKeyDescriptor fkDesc = schemaY.getForeignKeyDescriptorById((String)foreignIter.next());
  	  			if (fkDesc.getTargetTableId().toString().equals(_owner.getIndexerTableName()))
  	  				fkDescForIndexer = fkDesc;
  	  			}
  	  		}
  	  	else
  	  		fkDescForIndexer = schemaY.getForeignKeyDescriptorById(foreignKeyId);
  	  	// When no foreign key is found, the existing map and foreign key id are left unchanged.
  	  	if (fkDescForIndexer == null)
  	  		return;
  	  	_indexerForeignKeyId = fkDescForIndexer.getId();
  	  	_projectorToIndexerTable = new Properties();
  	  	// The source and target index arrays are parallel, so pair i maps a Y column to the
  	  	// indexer column it references.
  	  	for (int i=0; i<fkDescForIndexer.getSourceColumnIndexes().length; i++)
  	  		{
  	  		String key = ((ilog.odm.datasvc.IloColumn)schemaY.getColumnAt(fkDescForIndexer.getSourceColumnIndexes()[i])).getId();
  	   		String value = ((ilog.odm.datasvc.IloColumn)schemaIndexer.getColumnAt(fkDescForIndexer.getTargetColumnIndexes()[i])).getId();
  	  		_projectorToIndexerTable.put(key, value);
  	  		}
  	  	}
  	  else
  			{
  			_projectorToIndexerTable = new Properties();	
  			// The range column is mapped to itself, so the same id is used on both sides.
  			_projectorToIndexerTable.put(_owner.getIndexerRangeColumnId(), _owner.getIndexerRangeColumnId());
  			}
  		}
  	
  	/**
  	 * Get the projector table
  	 *
  	 *
  	 * @return The map from Y-table column to X-table columns
  	 */
  	public Properties getProjectorToXTable()
  		{
  		return _projectorToXTable;
  		}

  	
  	/**
  	 * Sets the X projector map
  	 *
  	 * @param xTable the X table projector
  	 * 
  	 */
  	public void setProjectorToXTable_(Properties xTable)
  		{
  		_projectorToXTable = xTable;
  		}

  	/**
   	 * Returns true if the Y-table key columns covered by the X and indexer projectors are
   	 * fewer than the primary key columns of the Y-table, so that Y values must be aggregated.
  	 */
   	public boolean needsAgregation()
  		{		
  		// Holds Y-table column ids. Duplicates count once, and an unmapped key column contributes
  		// null, which also counts once.
  		HashSet colsCovered = new HashSet();
  		
  		if (!_owner.isXaRange())
  			{
  			Properties invXProjector = Invert(_projectorToXTable);
  			ilog.odm.scenario.data.IloColumn[] keycols =
  				_owner.getSchemaProvider().getTableSchema(_owner.getXTableId()).getPrimaryKeyColumns().
  					toArray(new ilog.odm.scenario.data.IloColumn[0]);
  			for (int i=0; i<keycols.length; i++)
  				colsCovered.add(invXProjector.get(((ilog.odm.datasvc.IloColumn)keycols[i]).getId()));
  			}
  		else 
  			if (!getProjectorToXTable().isEmpty())
  				colsCovered.add(getProjectorToXTable().elements().nextElement());
  		
  		if (!_owner.isAutoIndexed())
  	  		{
  	  		if (_owner.getIndexerRangeColumnId() == null)
  	  			{
  	  			Properties invIndexerProjector = Invert(_projectorToIndexerTable);
  	  			ilog.odm.scenario.data.IloColumn[] keycols =
  	  				_owner.getSchemaProvider().getTableSchema(_owner.getIndexerTableId()).getPrimaryKeyColumns().
  	  					toArray(new ilog.odm.scenario.data.IloColumn[0]);
  	  			for (int i=0; i<keycols.length; i++)
  	  				colsCovered.add(invIndexerProjector.get(((ilog.odm.datasvc.IloColumn)keycols[i]).getId()));
  	  			}
  	  		else	 
  	  			colsCovered.add(_owner.getIndexerRangeColumnId());
  	  		}
  		 
  		// Example: the Y key is (REGION, PRODUCT, MONTH), X covers MONTH and the indexer covers
  		// PRODUCT. That gives 2 < 3, so Y values must be aggregated over REGION.
  		return (colsCovered.size() < _owner.getSchemaProvider().getTableSchema(getYTableId()).getPrimaryKeyColumns().size());
  		}
  	
  	/**
  	 * Initializes the X projector table to an identity map
  	 */
  	public void initProjectorToXTable()
  	  {
  		// Replaced, not cleared, like the indexer map. It stays empty when the owner has no X
  		// table.
  		_projectorToXTable = new Properties();	
  		
      if (_owner.getXTableId() == null)
        return; // No XTable
      
  		ilog.odm.scenario.data.IloColumn[] keycols =
  			_owner.getSchemaProvider().getTableSchema(_owner.getXTableId()).getPrimaryKeyColumns().
  				toArray(new ilog.odm.scenario.data.IloColumn[0]);
  		for (int k=0; k<keycols.length; k++)
  			{
  			String keyColName = ((ilog.odm.datasvc.IloColumn)keycols[k]).getId();
  			_projectorToXTable.put(keyColName, keyColName);
  			}
  		}
  	
  	/**
  	 * The merge is keyed by X column, as in overrideProjectorToIndexerTable.
  	 */
  	public void overrideProjectorToXTable(Properties xProj)
  		{
  		Properties xInvert = Invert(_projectorToXTable);
  		xInvert.putAll(Invert(xProj));
  		_projectorToXTable = Invert(xInvert);
  		}
  	

  	/**
   	 * Recomputes the x projectors corresponding to this node's yTableId and xTableId
   	 * If the X axis of the owner is not a range,
     * <li> if `foreignKeyId` is `null` then the last FK linking Y-table with X-table will be chosen to
   	 * 	build the map
   	 * 
  	 */
   	public void resetXProjectors(String foreignKeyId)
  		{	
  		// Without an X table the existing map and foreign key id are kept.
  		if (_owner.getXTableId()==null)
  			return;
  		
  		IloSchema schemaY = (IloSchema) _owner.getSchemaProvider().getTableSchema(getYTableId());	
  	  ilog.odm.datasvc.IloSchema schemaX = _owner.getSchemaProvider().getTableSchema(_owner.getXTableId());

  	  if (!_owner.isXaRange())
  			{	
  	  	IloForeignKeyDescriptor fkDescForX = null;
  	  	if (foreignKeyId==null)
  	  		{
  	  		// When X and Y are the same table, an empty foreign key id marks the self link.
  	  		// Passing "" later takes the same path.
  	  		if (getYTableId().toString().equals(_owner.getXTableId().toString()))
  	  			{ // No FK is needed, the X and Y table are the same
  	  			_xForeignKeyId = "";
  	  			initProjectorToXTable();
  	  			return;
  	  			}
  	  		
  	  		Iterator foreignIter = schemaY.foreignKeyDescriptorIds();
  	  		while (foreignIter.hasNext())
  	  			{
  	  			IloForeignKeyDescriptor fkDesc = schemaY.getForeignKeyDescriptorById((String)foreignIter.next());
  	  			// Keeps the last matching foreign key in iteration order.
  	  			if (fkDesc.getTargetTableId().toString().equals(_owner.getXTableName()))
  	  				fkDescForX = fkDesc;
  	  			}
  	  		}
  	  	else
  	  		{
  	  		if (foreignKeyId.equals(""))
	  				{ // No FK is needed, the X and Y table are the same
	  				_xForeignKeyId = "";
	  				initProjectorToXTable();
	  				return;
  	  			}
  	  		fkDescForX = schemaY.getForeignKeyDescriptorById(foreignKeyId);
  	  		}
  	  	// An unresolved foreign key leaves the map and id untouched.
  	  	if (fkDescForX == null)
  	  		return;
  	  	_xForeignKeyId = fkDescForX.getId();
  	  	_projectorToXTable = new Properties();
  	  	for (int i=0; i<fkDescForX.getSourceColumnIndexes().length; i++)
  	  		{
  	  		String key = ((ilog.odm.datasvc.IloColumn)schemaY.getColumnAt(fkDescForX.getSourceColumnIndexes()[i])).getId();
  	   		String value = schemaX.getColumnAtIndex(fkDescForX.getTargetColumnIndexes()[i]).getId();
  	  		_projectorToXTable.put(key, value);
  	  		}
  	  	}
  	  else
  			_projectorToXTable = new Properties();	
  		}

		/**
		 * Gets the id of the foreign key linking Y-table with the indexer table.
		 * <li> This foreign key is used to generate indexer projectors 
		 *
		 * @return the id of the chosen foreign key
		 * 
		 */
    public String getIndexerForeignKeyId()
      {
      return _indexerForeignKeyId;
      }

    
    /**
		 * Sets the id of the foreign key linking Y-table with the indexer table.
		 *
		 * @param foreignKeyId the id of the chosen foreign key
		 * 
		 */
    public void setIndexerForeignKeyId(String foreignKeyId)
      {
      _indexerForeignKeyId = foreignKeyId;
      }

		/**
		 * Gets the id of the foreign key linking Y-table with X-table.
		 * <li> This foreign key is used to generate an x projector 
		 *
		 * @return the id of the chosen foreign key
		 * 
		 */
    public String getXForeignKeyId()
      {
      return _xForeignKeyId;
      }

    /**
     * Sets the id of the foreign key linking Y-table with X-table.
		 *
		 * @param foreignKeyId the id of the chosen foreign key
		 */
  public void setXForeignKeyId(String foreignKeyId)
    {
    _xForeignKeyId = foreignKeyId;
    }


		}
