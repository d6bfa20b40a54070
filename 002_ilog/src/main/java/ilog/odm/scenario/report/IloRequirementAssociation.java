package ilog.odm.scenario.report;

import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTable;

/**
 * Association of requirements to rows in the model.
 */
public class IloRequirementAssociation {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/** Serial UID. */
	private static final long serialVersionUID = -8733154470686191734L;

	/** Defines the name of the requirement column. */
	public static final String COL_REQ_ID = "requirement id"; //$NON-NLS-1$
	/** Defines the index of the requirement column. */
	public static final int COL_REQ_INDEX = 0;

	/** Defines the name of the dataset column. */
	public static final String COL_DATASET = "dataset"; //$NON-NLS-1$
	/** Defines the index of the dataset column. */
	public static final int COL_DATASET_INDEX = 1;

	/** Defines the name of the column index column. */
	public static final String COL_COLUMN = "column index"; //$NON-NLS-1$
	/** Defines the index of the column index column. */
	public static final int COL_COLUMN_INDEX = 2;

	/** Defines the name of the row key column. */
	public static final String COL_ROWKEY = "row key"; //$NON-NLS-1$
	/** Defines the index of the row key column. */
	public static final int COL_ROWKEY_INDEX = 3;

	private final IloNamespaceView _namespaceView;

	/**
	 * Constructor.
	 *
	 * @param namespaceView view on this namespace which is attached to the
	 *                      scenario.
	 */
	public IloRequirementAssociation(IloNamespaceView namespaceView) {
		_namespaceView = namespaceView;
	}

	/**
	 * Sets the association table based on a table.
	 *
	 * @param associations new association table.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public void setAssociations(IloTable associations) {
		_namespaceView.setTable(IloTableIds.RequirementAssociation(), associations );
	}

	//-------------------------------------------------- Accessors --//
	/**
	 * @return table containing the associations
	 */
	public ilog.odm.datasvc.IloTable getAssociations() {
		// Reads the table by the string form of the id, while setAssociations writes it by the id
		// object.
		return _namespaceView.getTable(IloTableIds.RequirementAssociation().toString());
	}

	//-------------------------------------------------- Schema stuff --//
	public static IloSchemaImpl makeSchema(String name)
	{
		// The array is sized to the last index plus one so each index constant names its own slot.
		IloColumnImpl[] columns = new IloColumnImpl[COL_ROWKEY_INDEX + 1];
		columns[COL_REQ_INDEX] = IloColumnImpl.makeIdColumn(COL_REQ_ID, false);
		columns[COL_DATASET_INDEX] = IloColumnImpl.makeStringColumn(COL_DATASET, false /* non null */);
		columns[COL_COLUMN_INDEX] = IloColumnImpl.makeIntegerColumn(COL_COLUMN, false);
		// The row key is the only nullable column.
		columns[COL_ROWKEY_INDEX] = IloColumnImpl.makeStringColumn(COL_ROWKEY, true  /* nullable */, -1);

		// All four columns form the key, so one requirement may be linked to several dataset,
		// column and row key combinations. Only a repeat of all four values collides.
		IloSchemaImpl schema = new IloSchemaImpl(name, columns, new int[]{COL_REQ_INDEX, COL_DATASET_INDEX, COL_COLUMN_INDEX, COL_ROWKEY_INDEX});
		return schema;
	}
}
