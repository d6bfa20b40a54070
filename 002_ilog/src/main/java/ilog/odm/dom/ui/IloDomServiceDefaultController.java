/*
 * Acts as the default controller for a DOM service scope: create builds an edit model manager for
 * the model id, through the supplied DOM factory when there is one, and attaches the application's
 * edit factory. activate and passivate do nothing; dispose asks the service to close an entry
 * whose state is DISPOSED, and close disconnects the manager.
 */
package ilog.odm.dom.ui;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.service.IloDomService;
import ilog.odm.dom.service.IloDomServiceClient;
import ilog.odm.dom.service.IloDomServiceController;
import ilog.odm.dom.service.IloDomServiceEntry;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.dom.ui.edit.IloDomEditModelManagerFactory;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.IloLogger;

import java.io.IOException;
import java.util.logging.Logger;

public class IloDomServiceDefaultController<Collector extends IloDomCollector>
		implements IloDomServiceController {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	protected final static Logger LOG = IloLogger.getDomLogger();

	private final String _modelid;
	private final IloODMApplication _application;
	/**
	 * Null when the two-argument constructor is used, which selects the factory-less
	 * createModelManager.
	 */
	private IloDomFactory _factory;
	
    public IloDomServiceDefaultController(IloODMApplication application, String modelid) {
		_modelid = modelid;
		_application = application;
    }

    public IloDomServiceDefaultController(IloODMApplication application, String modelid, IloDomFactory factory ) {
		_modelid = modelid;
		_application = application;
		_factory = factory;
    }
	
	@Override
	public IloDomModelManager<?> create(IloDomService service, IloDomServiceEntry entry) {
		IloDomEditModelManager<Collector> modelManager;
		if ( _factory == null )
			modelManager = IloDomEditModelManagerFactory.createModelManager(_modelid);
		else
			modelManager =  IloDomEditModelManagerFactory.createModelManager(_modelid, _factory);
		// The edit factory is attached before the manager is returned, so it is in place before
		// any client connects it.
		modelManager.setEditFactory(_application.getDomEditFactory());
		return modelManager;
	}

	
	@Override
	public void activate(IloDomService service, IloDomServiceEntry entry,
			IloDomServiceClient client) {
		// nothing to do
	}

	
	@Override
	public void passivate(IloDomService service, IloDomServiceEntry entry,
			IloDomServiceClient client) {
		// nothing to do
	}

	
	@Override
	public void dispose(IloDomService service, IloDomServiceEntry entry,
			IloDomServiceClient client) {
		// Entries in any other state are left open.
		if (entry.getState() == IloDomServiceEntry.EntryState.DISPOSED) {
			service.close(entry.getScope(), entry.getSource());
		}
	}
	
	
	@Override
	public void close(IloDomService service, IloDomServiceEntry entry,
			IloDomModelManager<?> modelManager) {
		IloDomEditModelManager<?> editModelManager = (IloDomEditModelManager<?>) modelManager;
		// A disconnect failure is only logged, so closing always completes.
		if (editModelManager.isConnected()) {
			try {
				editModelManager.disconnect();
			} catch (IOException e) {
				IloStudioMessageCodes.CIVOC0056W_DISCONNECT_EXCEPTION.log(e);
			}
		}
	}
}
