package ilog.odm.studio.views.mapping.event;

import ilog.odm.studio.views.mapping.IloViewMappingModel;

import java.util.EventObject;

/**
 * An object of class  <code>ViewMappingModelEvent</code>
 * corresponds to a data event or a change of data  valid  in the referential of the object source. 
 * That is why  <code>getSource()</code> returns an object of class <code>IloViewMappingModel</code>.
 * 
 */
public class ViewMappingModelEvent extends EventObject {

	/**
    * copyright.
    * Do not use.
    */ 
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	
	private final Object _id;
	
	/**
	 * Not set by the constructor, so it stays null until setUpdateStatus is called.
	 */
	private IloViewMappingModel.UpdateStatus _updateStatus;
	
	
	/**
	 * get the start update constant
	 */
	public static final Object START_UPDATE = "StartUpdate";
	
	/**
	 * get the stop update constant
	 */
	public static final Object STOP_UPDATE = "StopUpdate";
	
	/**
	 * Constructor 
	 * @param model
	 * @param id
	 */
	public ViewMappingModelEvent(IloViewMappingModel model, Object id) {
		// The model becomes the event source, which is why getViewMappingModel can cast
		// getSource() back to IloViewMappingModel.
		super(model);
		_id = id;		
	}
	
	/**
	 * get the view mapping model
	 * @return IloViewMappingModel
	 */
	public IloViewMappingModel getViewMappingModel() {
		return (IloViewMappingModel)getSource();
	}
	
	/**
	 * get the id
	 * @return Object
	 */
	public Object getId() {
		return _id;
	}

	/**
	 * get the update status
	 * @return IloViewMappingModel.UpdateStatus
	 */
	public IloViewMappingModel.UpdateStatus getUpdateStatus() {
		return _updateStatus;
	}

	/**
	 * set the update status
	 * @param updateStatus
	 */
	public void setUpdateStatus(IloViewMappingModel.UpdateStatus updateStatus) {
		_updateStatus = updateStatus;
	}
	
	
}
