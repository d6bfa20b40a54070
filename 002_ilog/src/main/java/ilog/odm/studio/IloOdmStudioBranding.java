package ilog.odm.studio;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.oplodm.service.IloOplOdmLauncher;

/**
 * <code>IloOdmStudioBranding</code> provides methods to register to the
 * IloOdmResourceProvider the suitable branding properties according to the
 * ODMStudioType which is currently launched
 *
 */
public class IloOdmStudioBranding {

	/**
	 * The copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Makes the no-argument applyBranding fill the provider only once, until resetBranding clears
	 * the flag.
	 */
	private static boolean _brandingApplied;

	private IloOdmStudioBranding() {
	}

	/**
	 * Reset branding
	 */
	public static void resetBranding() {
		_brandingApplied = false;
	}

	/**
	 * Apply ODM branding.
	 * @param bundle ODM resource bundle
	 */
	public static void applyBranding(IloResourceBundle bundle) {
		// Each studio type adds its messages bundle and then its icons bundle. Other types add
		// nothing.
		switch (IloOplOdmLauncher.getODMStudioType()) {
		case ODM_REVIEWER:
			IloOdmResourceProvider.addToBundle(IloDecisionStudio.class,
					"ilog.odm.studio.data.messages.messages-enterprise-reviewer",
					bundle);
			IloOdmResourceProvider.addToBundle(IloDecisionStudio.class,
					"ilog.odm.studio.data.messages.icons-enterprise-reviewer",
					bundle);
			break;
		case ODM_PLANNER:
			IloOdmResourceProvider.addToBundle(IloDecisionStudio.class,
					"ilog.odm.studio.data.messages.messages-enterprise-planner",
					bundle);
			IloOdmResourceProvider.addToBundle(IloDecisionStudio.class,
					"ilog.odm.studio.data.messages.icons-enterprise-planner",
					bundle);
			break;
		case ODM_CLIENT:
			IloOdmResourceProvider.addToBundle(IloDecisionStudio.class,
					"ilog.odm.studio.data.messages.messages-enterprise-client",
					bundle);
			IloOdmResourceProvider.addToBundle(IloDecisionStudio.class,
					"ilog.odm.studio.data.messages.icons-enterprise-client",
					bundle);
			break;
		}
	}

	/**
	 * Apply ODM branding. This method can be called multiple times. Only the
	 * first call will actually apply the branding.
	 */
	public static void applyBranding() {
		if (_brandingApplied) {
			return;
		}
		// The provider is reset first, so the branding bundles are added to a fresh provider.
		IloOdmResourceProvider.reset();
		applyBranding(IloOdmResourceProvider.getResourceProvider());
		// The flag is set only after branding succeeds. If an earlier step throws, the next call
		// tries again.
		_brandingApplied = true;
	}
}
