/*
 * Rebuilds an in-memory style model from a configuration tree. read clears the target model, then
 * passes each root configuration style to readStyle, which picks the group, simple or composite
 * reader by configuration subtype. Groups recurse into their children and attach each result to
 * the parent group, while only root results are added to the model. Subclasses create the concrete
 * simple and composite styles, and the helpers parse colour, stroke and integer attribute strings,
 * giving null or a default for empty input.
 */
package ilog.odm.studio.views.style;

import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.views.appframe.util.IlvUtil;
import ilog.views.util.beans.IlvPropertyEditorManager;

import java.awt.Color;
import java.awt.Stroke;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * An abstract class for IloStyleModel configuration readers.
 */
public abstract class IloStyleModelConfigReader {
	// Copyright notice.
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloStyleModelConfigReader() {
	}

	// Method for reading the content of an IloStyleModel.
	public void read(
			IloStyleModel styleModel,
			ilog.odm.config.views.IloStyleModel styleModelConfig)
			throws Exception {

		// Clearing first makes a repeated read replace the earlier styles instead of appending to
		// them.
		styleModel.clear();

		ilog.odm.config.views.IloStyleModel styleModelConfigObject = styleModelConfig;
		ilog.odm.config.views.IloStyle selectedStyle = null;

		// Create a valid IloStyleModel from configuration object.
		for (ilog.odm.config.views.IloStyle option : styleModelConfigObject
				.getRootStyles()) {
			// Root styles are read with a null parent, so readStyle attaches them nowhere and this
			// addition is their only link to the model.
			IloStyle obj = readStyle(option, null, styleModelConfigObject);
			if (obj != null)
				styleModel.addStyle(obj);
		}
	}

	// Method for reading an IloStyle instance.

	private IloStyle readStyle(
			ilog.odm.config.views.IloStyle styleConfig,
			IloStyleGroup parentStyle,
			ilog.odm.config.views.IloStyleModel styleModelConfig) {

		// We should have an IloStyle instance.
		IloStyle ret = null;

        // An IloStyleGroup.
		if (styleConfig instanceof ilog.odm.config.views.IloStyleGroup) {
			ret = readStyleGroup(
					(ilog.odm.config.views.IloStyleGroup) styleConfig,
					styleModelConfig);
		}

        // A simple IloStyle.
		else if (styleConfig instanceof ilog.odm.config.views.IloSimpleStyle) {

			ret = readSimpleStyle(
					(ilog.odm.config.views.IloSimpleStyle) styleConfig,
					styleModelConfig);

		}

        // A composite style.
		else if (styleConfig instanceof IloGanttCompositeStyle) {
			ret = readCompositeStyle(
					(IloGanttCompositeStyle) styleConfig, styleModelConfig);
		}

		// A configuration object of none of the three handled kinds leaves ret null, so it is
		// skipped with no id, name or parent set.
		if (ret != null) {
			String id = styleConfig.getUUID();
			// A null or empty UUID keeps whatever id the new style already has.
			if (id != null && id.length()!=0)
				ret.setId(id);
			ret.setDisplayName(styleConfig.getDisplayName());

			// A child is attached only after its id and display name are set.
			if (parentStyle != null)
				parentStyle.addStyle(ret);
		}

		return ret;
	}

	// An IloStyleGroup is composed of one or more styles.
	protected IloStyleGroup readStyleGroup(
			ilog.odm.config.views.IloStyleGroup styleGroupConfig,
			ilog.odm.config.views.IloStyleModel styleModelConfig) {
		IloStyleGroup styleGroup = new IloStyleGroup();

		for (ilog.odm.config.views.IloStyle option : styleGroupConfig
				.getChildStyles()) {
			// The result is ignored because readStyle has already added the child to styleGroup.
			readStyle(option, styleGroup, styleModelConfig);
		}

		return styleGroup;
	}

	// An IloSimpleStyle has a selector and some properties.

	protected IloSimpleStyle readSimpleStyle(
			ilog.odm.config.views.IloSimpleStyle styleConfig,
			ilog.odm.config.views.IloStyleModel styleModelConfig) {

		IloSimpleStyle ret = createSimpleStyle(styleConfig);

		ret.setFilter(styleConfig.isUseSelectorAsFilter());

		return ret;
	}

	// Creates the IloSimpleStyle implementation.
	protected abstract IloSimpleStyle createSimpleStyle(
			ilog.odm.config.views.IloSimpleStyle styleConfig);

	// A composite style is composed of one or more styles.
	protected IloStyle readCompositeStyle(
			IloGanttCompositeStyle compositeStyleConfig,
			ilog.odm.config.views.IloStyleModel styleModelConfig) {

		IloViewStyle ret = createComposityStyle(compositeStyleConfig);

		return ret;
	}

	// Creates the composite style implementation.
	protected abstract IloViewStyle createComposityStyle(
			IloGanttCompositeStyle compositeStyleConfig);

	protected Color readColor(String attValue) {
		// Null or empty text gives null without calling DecodeColor.
		return (attValue != null && attValue.length()!=0) ? IlvUtil.DecodeColor(attValue) : null;
	}

	protected Stroke readStroke(String attValue) {
		if (attValue == null || attValue.length()==0)
			return null;
		try {
			{
				// An editor from IlvPropertyEditorManager takes precedence, and the JDK
				// PropertyEditorManager is tried only when none is found there.
				PropertyEditor editor = IlvPropertyEditorManager
						.findEditor(Stroke.class);
				if (editor != null) {
					editor.setAsText(attValue);
					return (Stroke) editor.getValue();
				}
			}
			{
				PropertyEditor editor = PropertyEditorManager
						.findEditor(Stroke.class);
				if (editor != null) {
					editor.setAsText(attValue);
					return (Stroke) editor.getValue();
				}
			}
		} catch (Exception e) {
			// A parse failure is printed, and the method then returns null.
			e.printStackTrace();
		}

		return null;
	}

	protected int readInt(String attValue, int defaultValue) {
		// For example "12" gives 12 and "" gives defaultValue, while non-numeric text throws
		// NumberFormatException, which is not caught here.
		return (attValue != null && attValue.length()!=0) ? Integer.parseInt(attValue) : defaultValue;
	}
}
