/*
 * Applies a pivot view description and optional saved user settings to a JIDE pivot table pane,
 * and writes the pane's current state back into a settings tree. readSettings drives a restore. It
 * marks the model as adjusting, then either reads saved area placement and fills in the remaining
 * field options from the description, or applies the description's placement outright. After that
 * it sets the view flags, overlays the saved "pivotTable" node and sets area visibility. Last, it
 * restores the adjusting flag and calls fieldsUpdated. writeSettings clears a settings node and
 * writes one "pivotTable" child holding the grand total flags and one "field" child per model
 * field. One shared instance is reached through getInstance and can be replaced with setInstance.
 */
package ilog.odm.studio.views.pivottable;

import com.jidesoft.pivot.IPivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.viewconfig.IloPivotTableViewDescription;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

public class IloPivotTableSettingsManager {

	    /**
	     * The copyright notice.
	     */
	    public static final String COPYRIGHT_NOTICE =

	            "Copyright Example Software 2005,2012";

	    /**
	     * Name of each child under an area node (rowFields, columnFields and so on);
	     * readFieldsSettings looks up the field by that child's NAME attribute.
	     */
	    private static final String FIELD = "field";

	    /**
	     * The four area node names read by readModelSettings; each is paired there with its area
	     * code: rows 0, columns 1, data 3, filter 2.
	     */
	    private static final String FILTER_FIELDS = "filterFields";

	    private static final String DATA_FIELDS = "dataFields";

	    private static final String COLUMN_FIELDS = "columnFields";

	    private static final String ROW_FIELDS = "rowFields";

	    private static final String NAME = "name";

	    /**
	     * Boolean attribute written under the "pivotTable" node; when read back it falls back to
	     * the description's value if absent.
	     */
	    private static final String FIELD_CHOOSER_VISIBLE =
	            "fieldChooserVisible";

	    /**
	     * Created lazily by getInstance unless setInstance has already supplied one.
	     */
	    private static IloPivotTableSettingsManager _instance;

	    public static IloPivotTableSettingsManager getInstance() {
	        if (_instance == null)
	            _instance = new IloPivotTableSettingsManager();
	        return _instance;
	    }

	    /**
	     * Replaces the shared instance, for example with a subclass; passing null makes the next
	     * getInstance call create a fresh default instance.
	     */
	    public static void setInstance(IloPivotTableSettingsManager instance) {
	        _instance = instance;
	    }

	    /**
	     * Model first, then view flags, then fieldsUpdated so the pane rebuilds from the changed
	     * fields; defineArea is passed through to decide whether the description's area placement
	     * is applied.
	     */
	    public void configure(
	            PivotTablePane ptPane,
	            IloPivotTableViewDescription viewDescription,
	            boolean defineArea) {
	        configureModel(ptPane.getPivotDataModel(), viewDescription, defineArea);
	        configureView(ptPane, viewDescription);
			ptPane.fieldsUpdated();
	    }

	    public void configureView(
	            PivotTablePane ptPane, IloPivotTableViewDescription viewDescription) {
	        ptPane.setFlatLayout(viewDescription.isFlatLayout());
	        ptPane.setFieldChooserEnabled(viewDescription.isFieldChooserEnabled());
	        // Visibility is read back after enabling, so it is only applied when the description
	        // enables the chooser.
	        if (ptPane.isFieldChooserEnabled())
	            ptPane.setFieldChooserVisible(viewDescription.isFieldChooserVisible());
	        ptPane.setRearrangable(viewDescription.isRearrangableEnabled());
	    }

	    public void configureAreaVisibility(
	            PivotTablePane ptPane, IloPivotTableViewDescription viewDescription) {
	        // With rearranging off, each area is shown only if at least one field is placed in it;
	        // with rearranging on, all four areas are shown regardless of content.
	        if (!viewDescription.isRearrangableEnabled()) {
	            ptPane.fieldsUpdated(); // ensure that pivotDataModel has correct count
	            IPivotDataModel pdModel = ptPane.getPivotDataModel();
	            ptPane.setFilterFieldAreaVisible(
	                    pdModel.getFilterFields().length > 0);
	            ptPane.setDataFieldAreaVisible(
	                    pdModel.getDataFields().length > 0);
	            ptPane.setColumnFieldAreaVisible(
	                    pdModel.getColumnFields().length > 0);
	            ptPane.setRowFieldAreaVisible(
	                    pdModel.getRowFields().length > 0);
	        } else {
	            ptPane.setFilterFieldAreaVisible(true);
	            ptPane.setDataFieldAreaVisible(true);
	            ptPane.setColumnFieldAreaVisible(true);
	            ptPane.setRowFieldAreaVisible(true);
	        }
	    }

	    public void configureModel(
	            IPivotDataModel model,
	            IloPivotTableViewDescription viewDescription,
	            boolean defineArea) {
	        // area codes: -1 none, 0 row, 1 column, 2 filter, 3 data
	        configureFields(model, viewDescription.getFields(), -1, defineArea);
	        // When defineArea is true, later calls overwrite area type and index for a field named
	        // in several lists, so a column in both getFields and getDataFields ends in the data
	        // area. Options such as subtotals are only applied from the getFields list.
	        configureFields(model, viewDescription.getRowFields(), 0, defineArea);
	        configureFields(model, viewDescription.getColumnFields(), 1, defineArea);
	        configureFields(model, viewDescription.getDataFields(), 3, defineArea);
	        configureFields(model, viewDescription.getFilterFields(), 2, defineArea);
	        
	        // Grand totals always come from the description here; in readSettings' user-settings
	        // path, loadSettings later overwrites them from the saved node.
	        model.setShowGrandTotalForRow(viewDescription.getShowGrandTotalForRow());
	        model.setShowGrandTotalForColumn(viewDescription.getShowGrandTotalForColumn());
	    }

	    /**
	     * Looks up each descriptor's column by name and skips names the model does not know. When
	     * definedArea is true the field gets the given area and its list position as index, so
	     * rowFields [A, B] gives A row index 0 and B row index 1. Only the area -1 list also sets
	     * subtotals, ascending, customizable and filterable.
	     */
	    protected void configureFields(
	            IPivotDataModel model,
	            List fields,
	            int area,
	            boolean definedArea) {
	        int count = fields.size();
	        for (int i = 0; i < count; i++) {
	            // Every list element must be a ColumnDescriptor, or the cast throws
	            // ClassCastException.
	            IloPivotTableViewDescription.ColumnDescriptor cd = (IloPivotTableViewDescription.ColumnDescriptor)fields.get(i);
	            PivotField field = model.getField(cd.getColumnName());
	            if (field != null) {
	                // With definedArea false, placement already read from saved settings by
	                // readModelSettings is kept.
	                if (definedArea) {
	                    field.setAreaType(area);
	                    field.setAreaIndex(i);
	                }
	                if (area == -1) {
	                    List subtotals = cd.getSubtotals();
	                    if (subtotals != null) {
	                        for (Iterator it = subtotals.iterator(); it.hasNext(); ) {
	                            IloPivotTableViewDescription.ColumnSubtotal cs = (IloPivotTableViewDescription.ColumnSubtotal)it.next();
	                            // target: 0 all, 1 row, 2 column
	                            switch (cs.getType()) {
	                            // For types 0 and 1 only the subtotal type changes. Target 0 turns
	                            // separate settings off and sets the shared type, while targets 1
	                            // and 2 turn them on and set the row or column type. Unknown type
	                            // or target values change nothing. Entries apply in list order, so
	                            // a later target 0 entry switches separate settings back off.
	                            case 0:
	                                switch (cs.getTarget()) {
	                                case 0:
	                                	field.setSeparateSubtotalSettings(false);
	                                	field.setSubtotalType(0);
	                                    break;
	                                case 1:
	                                	field.setSeparateSubtotalSettings(true);
	                                	field.setSubtotalTypeForRow(0);
	                                    break;
	                                case 2:
	                                	field.setSeparateSubtotalSettings(true);
	                                	field.setSubtotalTypeForColumn(0);
	                                    break;
	                                }
	                                break;
	                            case 1:
	                                switch (cs.getTarget()) {
	                                case 0:
	                                	field.setSeparateSubtotalSettings(false);
	                                	field.setSubtotalType(1);
	                                    break;
	                                case 1:
	                                	field.setSeparateSubtotalSettings(true);
	                                	field.setSubtotalTypeForRow(1);
	                                    break;
	                                case 2:
	                                	field.setSeparateSubtotalSettings(true);
	                                	field.setSubtotalTypeForColumn(1);
	                                    break;
	                                }
	                                break;
	                            // Type 2 also copies the entry's list into the matching custom
	                            // subtotals.
	                            case 2:
	                                switch (cs.getTarget()) {
	                                case 0:
	                                	field.setSeparateSubtotalSettings(false);
	                                	field.setSubtotalType(2);
	                                	field.setCustomSubtotals(cs.getList());
	                                    break;
	                                case 1:
	                                	field.setSeparateSubtotalSettings(true);
	                                	field.setSubtotalTypeForRow(2);
	                                	field.setCustomSubtotalsForRow(cs.getList());
	                                    break;
	                                case 2:
	                                	field.setSeparateSubtotalSettings(true);
	                                	field.setSubtotalTypeForColumn(2);
	                                	field.setCustomSubtotalsForColumn(cs.getList());
	                                    break;
	                                }
	                                break;
	                            }
	                        }
	                    }
	                    // Each property is optional; null leaves the field's current value, and a
	                    // non-Boolean value would throw ClassCastException.
	                    Boolean ascending = (Boolean)cd.getProperty("ascending");
	                    if (ascending != null) {
	                        field.setAscending(ascending.booleanValue());
	                    }
	                    Boolean customizable =
	                        (Boolean)cd.getProperty("customizable");
	                    if (customizable != null) {
	                        field.setCustomizable(customizable.booleanValue());
	                    }
	                    Boolean filterable =
	                        (Boolean)cd.getProperty("filterable");
	                    if (filterable != null) {
	                        field.setFilterable(filterable.booleanValue());
	                    }
	                }
	            }
	        }
	    }

	    public void readSettings(
	            PivotTablePane ptPane,
	            IloPivotTableViewDescription viewDescription,
	            IloSettings viewSettings) {
	        IPivotDataModel pivotDataModel = ptPane.getPivotDataModel();
	        // The prior adjusting flag is saved and restored afterwards, rather than reset to
	        // false, so a caller that already set it keeps its state.
	        boolean adjusting = pivotDataModel.isAdjusting();
	        pivotDataModel.setAdjusting(true);
	        boolean userSettingsEnabled = viewDescription.isUserSettingsEnabled();
	        IPivotDataModel model = ptPane.getPivotDataModel();
	        // Saved placement is read first; configureModel with false then applies only the field
	        // options, without moving fields.
	        if (viewSettings != null && userSettingsEnabled) {
	            readModelSettings(model, viewSettings);
	            // just configure fields that are not defined in 
	            // viewSettings
	            configureModel(model, viewDescription, false);
	        } else {
	            // No saved settings, or user settings disabled: the description alone decides
	            // placement.
	            configureModel(model, viewDescription, true);
	        }
	        configureView(ptPane, viewDescription);
	        if (viewSettings != null && userSettingsEnabled) {
	            // Overlays field chooser visibility, grand totals and per-field state from the
	            // saved "pivotTable" node.
	            loadSettings(ptPane, viewSettings, viewDescription);
	        }
	        // Runs after all placement is final, since visibility depends on the per-area field
	        // counts.
	        configureAreaVisibility(ptPane, viewDescription);
	        JTable rowHeaderTable = ptPane.getRowHeaderTable();
	        // Rebuilds the row header table's columns from its model so they match the new row
	        // fields.
	        rowHeaderTable.createDefaultColumnsFromModel();
	        pivotDataModel.setAdjusting(adjusting);
			ptPane.fieldsUpdated();
	    }

	    protected void readModelSettings(
	            IPivotDataModel model, IloSettings viewSettings) {
	        // Clearing first means any field not listed in a saved area node stays in area -1.
	        clearFieldsArea(model);
	        readFieldsSettings(model, viewSettings, ROW_FIELDS, 0);
	        readFieldsSettings(model, viewSettings, COLUMN_FIELDS, 1);
	        readFieldsSettings(model, viewSettings, DATA_FIELDS, 3);
	        readFieldsSettings(model, viewSettings, FILTER_FIELDS, 2);
	    }

	    /**
	     * Moves every field to area -1 and gives it the odd index 2*i+1, so three fields get 1, 3
	     * and 5; indexes stay distinct and in model order.
	     */
	    public void clearFieldsArea(IPivotDataModel model) {
	        PivotField[] fields = model.getFields();
	        for (int i = fields.length; --i >= 0;) {
	            PivotField field = fields[i];
	            field.setAreaType(-1);
	            field.setAreaIndex(2*i + 1);
	        }
	    }

	    /**
	     * Uses only the first child with the given name. Its field entries are placed in stored
	     * order with index i, and unknown names are skipped without closing the gap, so [A, X, B]
	     * with X unknown gives A index 0 and B index 2.
	     */
	    protected void readFieldsSettings(IPivotDataModel model,
	                                           IloSettings settings,
	                                           String fieldType,
	                                           int area) {
	        IloSettings[] elements = settings.getChildren(fieldType);
	        if (elements != null && elements.length >= 1) {
	            IloSettings rowFields = elements[0];
	            IloSettings[] fields = rowFields.getChildren(FIELD);
	            for (int i = 0; i < fields.length; i++) {
	                String name = fields[i].getString(NAME);
	                PivotField field = model.getField(name);
	                if (field != null) {
	                    field.setAreaType(area);
	                    field.setAreaIndex(i);
	                }
	            }
	        }
	    }

	    public void writeSettings(PivotTablePane ptPane, IloSettings settings) {
	        // Removing existing children keeps repeated saves from stacking several "pivotTable"
	        // nodes, of which loadSettings would read only the first.
	        settings.removeChildren();
	        saveSettings(ptPane, settings);
	    }
	    
		/**
		 * Appends a new "pivotTable" child without clearing existing ones; writeSettings is the
		 * variant that clears first.
		 */
		public void saveSettings(PivotTablePane pivot, IloSettings settings) {
			IloSettings dataSettings = settings.addChild(NODE_PIVOT_TABLE);
			writePivotTableSettings(pivot, dataSettings);
		}
	    
		// pivot table settings
		private static final String NODE_PIVOT_TABLE = "pivotTable"; //$NON-NLS-1$
		private static final String ATTRIBUTE_GRANDTOTAL_FOR_ROW = "grandTotalForRow"; //$NON-NLS-1$
		private static final String ATTRIBUTE_GRANDTOTAL_FOR_COLUMN = "grandTotalForColumn"; //$NON-NLS-1$

		// field settings
		private static final String NODE_FIELD = "field"; //$NON-NLS-1$
		/**
		 * NODE_FIELD and ATTRIBUTE_NAME hold the same strings as FIELD and NAME, but are used for
		 * the "pivotTable" node layout rather than the area node layout.
		 */
		private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
		private static final String ATTRIBUTE_TITLE = "title"; //$NON-NLS-1$
		private static final String ATTRIBUTE_AREA_INDEX = "areaIndex"; //$NON-NLS-1$
		private static final String ATTRIBUTE_AREA_TYPE = "areaType"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SUBTOTALS = "subtotal"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SUBTOTALS_FOR_ROW = "subtotalForRow"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SUBTOTALS_FOR_COLUMN = "subtotalForColumn"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SUBTOTAL_TYPE = "subtotalType"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SUBTOTAL_TYPE_FOR_ROW = "subtotalTypeForRow"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SUBTOTAL_TYPE_FOR_COLUMN = "subtotalTypeForColumn"; //$NON-NLS-1$
		private static final String ATTRIBUTE_SEPARATE_SUBTOTAL_SETTINGS = "separateSubtotalSettings"; //$NON-NLS-1$

		private static final String ATTRIBUTE_SUMMARY_TYPE = "summaryType"; //$NON-NLS-1$
		private static final String ATTRIBUTE_PREFERRED_WIDTH = "preferredWidth"; //$NON-NLS-1$
		private static final String ATTRIBUTE_ASCENDING = "ascending"; //$NON-NLS-1$
		private static final String ATTRIBUTE_DISPLAY_GRAND_TOTAL_FIRST = "displayGrandTotalFirst"; //$NON-NLS-1$

		private void writePivotTableSettings(PivotTablePane pivot, IloSettings settings) {
			// All values go on the "pivotTable" node itself, with every model field written as its
			// own "field" child in getFields order.
			settings.setBoolean(FIELD_CHOOSER_VISIBLE, pivot.isFieldChooserVisible());

			IPivotDataModel pivotDataModel = pivot.getPivotDataModel();
			settings.setBoolean(ATTRIBUTE_GRANDTOTAL_FOR_COLUMN, pivotDataModel.isShowGrandTotalForColumn());
			settings.setBoolean(ATTRIBUTE_GRANDTOTAL_FOR_ROW, pivotDataModel.isShowGrandTotalForRow());
			settings.setBoolean(ATTRIBUTE_DISPLAY_GRAND_TOTAL_FIRST, pivotDataModel.isDisplayGrandTotalFirst());

			PivotField[] fields = pivotDataModel.getFields();
			for (PivotField field : fields) {
				IloSettings fieldSettings = settings.addChild(NODE_FIELD);
				writeFieldSettings(field, fieldSettings);
			}
		}

		/**
		 * Custom subtotal arrays are stored as ", "-joined strings, with null or empty arrays
		 * stored as ""; the ascending attribute is only present when the field is sorted.
		 */
		private void writeFieldSettings(PivotField field, IloSettings fieldSettings) {
			fieldSettings.setString(ATTRIBUTE_NAME, field.getName());
			fieldSettings.setString(ATTRIBUTE_TITLE, field.getTitle());
			fieldSettings.setInt(ATTRIBUTE_AREA_INDEX, field.getAreaIndex());
			fieldSettings.setInt(ATTRIBUTE_AREA_TYPE, field.getAreaType());
			fieldSettings.setInt(ATTRIBUTE_SUBTOTAL_TYPE, field.getSubtotalType());
			fieldSettings.setInt(ATTRIBUTE_SUBTOTAL_TYPE_FOR_ROW, field.getSubtotalTypeForRow());
			fieldSettings.setInt(ATTRIBUTE_SUBTOTAL_TYPE_FOR_COLUMN, field.getSubtotalTypeForColumn());
			int[] subtotals = field.getCustomSubtotals();
			fieldSettings.setString(ATTRIBUTE_SUBTOTALS, intArrayToString(subtotals));
			int[] subtotalsForRow = field.getCustomSubtotalsForRow();
			fieldSettings.setString(ATTRIBUTE_SUBTOTALS_FOR_ROW, intArrayToString(subtotalsForRow));
			int[] subtotalsForColumn = field.getCustomSubtotalsForColumn();
			fieldSettings.setString(ATTRIBUTE_SUBTOTALS_FOR_COLUMN, intArrayToString(subtotalsForColumn));
			fieldSettings.setBoolean(ATTRIBUTE_SEPARATE_SUBTOTAL_SETTINGS, field.isSeparateSubtotalSettings());

			fieldSettings.setInt(ATTRIBUTE_SUMMARY_TYPE, field.getSummaryType());
			fieldSettings.setInt(ATTRIBUTE_PREFERRED_WIDTH, field.getPreferredWidth());

			// sort order 0 means unsorted
			if (field.getSortOrder() == 0) {
				// An absent attribute is what readFieldSettings turns back into sort order 0.
				fieldSettings.removeAttribute(ATTRIBUTE_ASCENDING);
			} else {
				fieldSettings.setBoolean(ATTRIBUTE_ASCENDING, field.isAscending());
			}
		}

		public void loadSettings(PivotTablePane pivot,
				IloSettings settings,
	            IloPivotTableViewDescription viewDescription) {
			IloSettings[] dataSettings = settings.getChildren(NODE_PIVOT_TABLE);
			// No saved "pivotTable" node leaves the pane as configured; only the first such node
			// is read.
			if (dataSettings == null || dataSettings.length < 1) {
				return;
			}

			readPivotTableSettings(pivot, dataSettings[0], viewDescription);
		}

	    private void readPivotTableSettings(PivotTablePane pivot, IloSettings settings,
	    		IloPivotTableViewDescription viewDescription) {
	        // As in configureView, visibility is only touched when the chooser is enabled, falling
	        // back to the description's value.
	        if (pivot.isFieldChooserEnabled()) {
	            pivot.setFieldChooserVisible(
	                 settings.getBoolean(FIELD_CHOOSER_VISIBLE,
	                 		viewDescription.isFieldChooserVisible()));
	        }
	        IPivotDataModel dataModel = pivot.getPivotDataModel();
	        if (dataModel != null) {
	            // The two grand total flags are read without a fallback argument, unlike
	            // displayGrandTotalFirst, which falls back to the model's current value.
	            dataModel.setShowGrandTotalForColumn(settings.getBoolean(ATTRIBUTE_GRANDTOTAL_FOR_COLUMN));
	            dataModel.setShowGrandTotalForRow(settings.getBoolean(ATTRIBUTE_GRANDTOTAL_FOR_ROW));
	            dataModel.setDisplayGrandTotalFirst(settings.getBoolean(ATTRIBUTE_DISPLAY_GRAND_TOTAL_FIRST,
	                    dataModel.isDisplayGrandTotalFirst()));
	        }
	        IloSettings[] fieldsSettings = settings.getChildren(NODE_FIELD);
	        if (fieldsSettings != null) {
	            // Field nodes are applied in stored order, so later nodes win if two share a name.
	            for (int i = 0; i < fieldsSettings.length; i++) {
	                readFieldSettings(pivot, fieldsSettings[i]);
	            }
	        }
	    }

		/**
		 * Each Integer and String is null-checked before use, so a missing attribute leaves that
		 * property unchanged. Title is the exception and is always set, and separate subtotal
		 * settings default to false. Nodes whose name matches no model field are ignored.
		 */
		private void readFieldSettings(PivotTablePane pivot, IloSettings fieldsSettings) {
			String name = fieldsSettings.getString(ATTRIBUTE_NAME);
			String title = fieldsSettings.getString(ATTRIBUTE_TITLE);
			Integer areaIndex = fieldsSettings.getInt(ATTRIBUTE_AREA_INDEX);
			Integer areaType = fieldsSettings.getInt(ATTRIBUTE_AREA_TYPE);
			Integer subtotalType = fieldsSettings.getInt(ATTRIBUTE_SUBTOTAL_TYPE);
			Integer subtotalTypeForRow = fieldsSettings.getInt(ATTRIBUTE_SUBTOTAL_TYPE_FOR_ROW);
			Integer subtotalTypeForColumn = fieldsSettings.getInt(ATTRIBUTE_SUBTOTAL_TYPE_FOR_COLUMN);
			String subtotals = fieldsSettings.getString(ATTRIBUTE_SUBTOTALS);
			String subtotalsForRow = fieldsSettings.getString(ATTRIBUTE_SUBTOTALS_FOR_ROW);
			String subtotalsForColumn = fieldsSettings.getString(ATTRIBUTE_SUBTOTALS_FOR_COLUMN);
			boolean separateSubtotalSettings = fieldsSettings.getBoolean(ATTRIBUTE_SEPARATE_SUBTOTAL_SETTINGS, false);
			Integer summaryType = fieldsSettings.getInt(ATTRIBUTE_SUMMARY_TYPE);
			Integer preferredWidth = fieldsSettings.getInt(ATTRIBUTE_PREFERRED_WIDTH);
			// Null stands for an absent attribute, meaning the field was unsorted when saved.
			Boolean ascending = fieldsSettings.hasAttribute(ATTRIBUTE_ASCENDING) ? Boolean.valueOf(fieldsSettings.getBoolean(ATTRIBUTE_ASCENDING, true)) : null;

			PivotField field = pivot.getPivotDataModel().getField(name);
			if (field != null) {
				field.setTitle(title);
				if (areaIndex != null) {
					field.setAreaIndex(areaIndex);
				}
				// An area type the field rejects is ignored, leaving its previous area type while
				// the area index above has already been applied.
				try {
					if (areaType != null) {
						field.setAreaType(areaType);
					}
				} catch (IllegalArgumentException e) {
				}
				if (subtotalType != null) {
					field.setSubtotalType(subtotalType);
				}
				if (subtotalTypeForRow != null) {
					field.setSubtotalTypeForRow(subtotalTypeForRow);
				}
				if (subtotalTypeForColumn != null) {
					field.setSubtotalTypeForColumn(subtotalTypeForColumn);
				}

				if (subtotals != null) {
					// A stored "" becomes an empty array rather than leaving the old list.
					field.setCustomSubtotals(stringToIntArray(subtotals));
				}
				if (subtotalsForRow != null) {
					field.setCustomSubtotalsForRow(stringToIntArray(subtotalsForRow));
				}
				if (subtotalsForColumn != null) {
					field.setCustomSubtotalsForColumn(stringToIntArray(subtotalsForColumn));
				}
				// Set after the type and list setters, so the stored flag is the final value
				// whatever those setters did to it.
				field.setSeparateSubtotalSettings(separateSubtotalSettings);
				if (summaryType != null) {
					field.setSummaryType(summaryType);
				}
				if (preferredWidth != null) {
					field.setPreferredWidth(preferredWidth);
				}
				if (ascending == null) {
					// Sort order 0 means unsorted, matching the attribute removal in
					// writeFieldSettings.
					field.setSortOrder(0);
				} else {
					field.setAscending(ascending);
				}
			}
		}

		/**
		 * Inverse of intArrayToString. It splits on exactly ", ", so "1, 2" gives [1, 2], while a
		 * token that does not parse becomes -1: "1, x" gives [1, -1], and "1,2" is one bad token
		 * giving [-1]. A null or blank string gives an empty array.
		 */
		private static int[] stringToIntArray(String s) {
			if (s == null || s.trim().length() == 0) {
				return new int[0];
			}
	
			String[] ss = s.split(", "); //$NON-NLS-1$
			int[] is = new int[ss.length];
			for (int i = 0; i < ss.length; i++) {
				String index = ss[i];
				try {
					is[i] = Integer.parseInt(index);
				} catch (NumberFormatException e) {
					is[i] = -1;
				}
			}
			return is;
		}

		/**
		 * Joins the values with ", ", so [3, 0, 5] becomes "3, 0, 5"; null or empty gives "".
		 */
		private static String intArrayToString(int[] indices) {
			if (indices == null || indices.length == 0) {
				return ""; //$NON-NLS-1$
			}
	
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < indices.length; i++) {
				int index = indices[i];
				buf.append(index);
				if (i != indices.length - 1) {
					buf.append(", "); //$NON-NLS-1$
				}
			}
			return buf.toString();
		}

}
