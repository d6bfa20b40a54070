package ilog.odm.config.views;

public interface IloViewDescription extends IloViewObject {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	 /**
	  * This ID is separate from getUUID(), which is the key that getViewDescriptionByUUID uses.
	  */
	 String getId();
	 
	 void setId(String id);
	 
	/**
	 * Returns the {@link IloViewDescriptionSet} that owns this element.
	 * <br>This is only non-null as long as this element is managed.
	 */
	IloViewDescriptionSet getViewDescriptionSet();

	/**
	 * Sets the {@link IloViewDescriptionSet} that owns this element.
	 * <br>This is only non-null as long as this element is managed.
	 */
	void setViewDescriptionSet(IloViewDescriptionSet viewDescriptionSet);
	
	/**
	 * Returns the style model for this view.
	 * <p>The <i>style model</i> contains the (optional) template used to apply style rules.
	 */
	IloStyleModel getStyleModel();

	/**
	 * @param styleModel the style model for this view.
	 */
	void setStyleModel(IloStyleModel styleModel);
	
	/**
	 * The mapping model links back to this description through its getViewDescription.
	 */
	IloViewMappingModel getViewMappingModel();

	void setViewMappingModel(IloViewMappingModel viewMappingModel);	
	
}
