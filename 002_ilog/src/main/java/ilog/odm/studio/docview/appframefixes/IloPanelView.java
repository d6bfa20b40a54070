package ilog.odm.studio.docview.appframefixes;

import ilog.odm.studio.IloStudioApplication;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.swing.IlvPanelView;

/**
 * Note that this class is abstract -that is - it must be inherited by a
 * class to be used.
 */
public abstract class IloPanelView extends IlvPanelView {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private final IloMessageMapperImpl _mapper = new IloMessageMapperImpl(this);
  
  /**
   * Creates this <code>IloPanelView</code>.
   */
  public IloPanelView() {
    // Registers the handler before the mappings. registerMappings runs inside this constructor, so
    // subclass fields are not yet initialized when it is called.
    addActionHandler(_mapper);
    registerMappings( _mapper) ;
  }
  
  protected abstract void registerMappings(final IloMessageMapperImpl messageMapper);
  
  /**
   * Does nothing by default.
   */
  public void setActive(boolean active) {
  }

	@Override
	public void setApplication(IlvApplication application) {
		super.setApplication(application);
		if (application == null)
			return;
		// Only an application that implements IloErrorObserver receives action errors. Otherwise
		// they are only logged.
		if (application instanceof IloErrorObserver)
			_mapper.setErrorObserver((IloErrorObserver) application);
	}

	public IloStudioApplication getStudioApplication() {
		return (IloStudioApplication) getApplication();
	}
}
