package ilog.odm.studio.views.lineediting;

/**
 * Provide methods to handle line editing.
 *
 */
public interface IloLineEditor {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * While this is true, IloLineEditingSwingHelper reads getLineEditingIndex and
     * getLastValidationResult, so the last result must not be null.
     */
    public boolean isInLineEditing();

    /**
     * Only meaningful while isInLineEditing is true. It is compared with the renderer's row index,
     * so both must use the same row numbering.
     */
    public int getLineEditingIndex();

   /**
    * Start line editing mode for the line at &lt;rowIndex&gt;.
    *
    * @param rowIndex The index of the line to be edited in the underlying table.
    * @param keepFocus if <code>true</code> the focus is set to the new editor.
    */
    public void startLineEditing(int rowIndex, boolean keepFocus);

    /**
     * Stop line editing mode.
     * @return The {@link IloLineEditingValidationResult} returned by the validation.
     */
    public IloLineEditingValidationResult stopLineEditing();

    /**
     * Cancel line editing mode.
     * The row is restored and the line editor component is removed so
     * that the regular renderer can be displayed.
     */
    public void cancelLineEditing();

    /**
     * Returns the result of the last call to {@link #validateLineEditing()}.
     * This method can be used to retrieve failing columns and message after
     * {@link #validateLineEditing()} is called.
     *
     * @return Returns the result of the last call to {@link #validateLineEditing()}.
     */
    public IloLineEditingValidationResult getLastValidationResult();

    /**
     * Perform validation via the associated {@link IloLineEditingValidator}.
     * @return The result of the validation.
     */
    public IloLineEditingValidationResult validateLineEditing();

    /**
     * Set the line editing validator.
     * @param validator The line editing validator.
     */
    public void setLineEditingValidator(IloLineEditingValidator validator);

    /**
     * @return The line editing validator.
     */
    public IloLineEditingValidator getLineEditingValidator();

}
