package ilog.odm.scenario.template;

import ilog.odm.scenario.IloRowFactory;
import ilog.odm.scenario.IloSignatureImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.Serializable;

/**
 * Class that describes an abstract template.
 * 
 */
public class IloBasicTemplate implements Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 5531634694624399230L;

	private final String _id;

	/**
	 * The template is the signature of the table for which it has been created
	 */
	private final IloSignatureImpl _signature;

	/**
	 * Transient, so it is null after deserialization; getRowFactory then rebuilds it on the next
	 * call.
	 */
	private transient IloRowFactory _rowFactory = null;

	/**
	 * Constructor.
	 * 
	 * @param signature
	 * @param templateId
	 */
	public IloBasicTemplate(IloSignatureImpl signature, String templateId) {
		_id = templateId;
		_signature = signature;
	}

	/**
	 * @return Returns the row factory for the signature, created on first use
	 */
	public IloRowFactory getRowFactory() {
		if (_rowFactory == null) {
			// Built once and cached, from the signature's id and columns with an empty int array.
			IloSchemaImpl tmpSchema = new IloSchemaImpl(_signature.getId(),
					_signature.getColumns(), new int[0]);
			_rowFactory = new IloRowFactory(tmpSchema);
		}
		return _rowFactory;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return Returns the signature.
	 */
	public IloSignatureImpl getSignature() {
		return _signature;
	}

}
