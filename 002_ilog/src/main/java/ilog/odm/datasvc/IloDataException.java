/*
 * Base exception of the data service, built from a message format key, optional arguments and an
 * optional cause, all handed to IloOdmException. Its single override supplies the resource bundle
 * for a locale from IloOdmResourceProvider, which the base class can use to turn the key into
 * text.
 */
package ilog.odm.datasvc;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.utils.IloOdmException;

public class IloDataException extends IloOdmException
{
	private static final long serialVersionUID = -3719162374180797934L;
	
	
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";


	public IloDataException(String msgFmtKey)
	{
		this(msgFmtKey, null, null);
	}
	
	
	public IloDataException(String msgFmtKey, Object[] arguments)
	{
		this(msgFmtKey, arguments, null);
	}

	
	public IloDataException(String msgFmtKey, Throwable cause)
	{
		this(msgFmtKey, null, cause);
	}
	
	
	public IloDataException(String msgFmtKey, Object[] arguments, Throwable cause)
	{
		super(msgFmtKey, arguments, cause);
	}

	
	/**
	 * Subclasses that do not override this method look up their keys through the same ODM resource
	 * provider.
	 */
	@Override
	protected IloResourceBundle getResourceProvider(ULocale locale) {
		return IloOdmResourceProvider.getResourceProvider(locale);
	}
}
