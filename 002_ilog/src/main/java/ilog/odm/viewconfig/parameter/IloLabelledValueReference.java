package ilog.odm.viewconfig.parameter;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.ranges.IloValueReference;

/**
 * Refers to a value which appears somewhere in one of the tables.
 * Used as parameter for some view types.
 *
 */
public class IloLabelledValueReference extends IloValueReference {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * The label is resolved once, at construction, so getLabel returns the stored globalized text.
     */
    private final String _label;
    private final MessageFormat _valueFormat;
    /**
     * Creates a value reference with a label and a value format.
     * @param tableId			table ID of the table containing this reference.
     * @param schemaCatalog		catalog of table schemas.
     * @param columnId			ID of the column containing this reference.
     * @param rowIndex			row of the table which contains the value.
     * @param label				label of the reference, globalized.
     * @param valueFormat		format of the value.
     */
    public IloLabelledValueReference(String tableId, 
                                IloSchemaCatalog schemaCatalog, 
                                String columnId, 
                                int rowIndex, 
                                String label, 
                                MessageFormat valueFormat) throws IloStudioConfigException
    {
        // The superclass builds and checks the reference before the label is looked up.
        super(tableId, schemaCatalog, columnId, rowIndex);
        // label is a resource key; the globalized string is stored in its place.
        _label = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(label);
        // The format is stored as given, with no null check.
        _valueFormat = valueFormat;
    }

    /**
     * Accessor to the label associated with the reference
     * @return	the globalized label.
     */
    public String getLabel(){
    	return _label;
    }
    
    /**
     * Accessor to the value format of the reference
     * @return	the value format.
     */
    public MessageFormat getValueFormat(){
    	return _valueFormat;
    }
}
