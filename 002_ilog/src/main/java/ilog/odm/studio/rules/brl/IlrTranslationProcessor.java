package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrType;

import java.util.ArrayList;

/**
 * Processor for the translation of a BOM element, such as "{this}.getScore({0})". An argument
 * is "{this}", a number, the index of an argument of the member, or a class name, which stands
 * for the variable bound to that class.
 */
public abstract class IlrTranslationProcessor extends IlrFormatProcessor {

	protected IlrGrammarTokenModel tokenModel;

	public IlrTranslationProcessor(IlrGrammarTokenModel tokenModel) {
		super('{', '}');
		this.tokenModel = tokenModel;
	}

	public void processTranslation(String translation) {
		processFormat(translation);
	}

	public abstract void processArgument(int index);

	public abstract void processThis();

	public abstract void processClass(String text);

	@Override
	public void processArgument(String argText, int argNumber) {
		if (argNumber != -1) {
			processArgument(argNumber);
		} else if ("this".equals(argText)) {
			processThis();
		} else if (argText != null) {
			processClass(argText);
		}
	}

	/**
	 * Returns the classes that the translation of the element names, added to classes, or to a
	 * new list when classes is null. With recursive, the classes named by their own translations
	 * are added too.
	 */
	public static ArrayList collectTranslationDependancies(IlrGrammarTokenModel tokenModel,
			IlrModelElement elt, ArrayList classes, final boolean recursive) {
		final ArrayList result = classes == null ? new ArrayList() : classes;
		String translation = IlrBOMTokenObjectModel.getTranslation(elt);
		if (translation == null) {
			return result;
		}
		final IlrBOMTokenObjectModel tom = tokenModel.getTokenObjectModel();
		new IlrTranslationProcessor(tokenModel) {
			public void processArgument(int index) {
			}

			public void processThis() {
			}

			public void processText(String text) {
			}

			public void processClass(String text) {
				IlrType type = tom.getClass(text);
				if (type != null && !result.contains(type)) {
					result.add(type);
					if (recursive) {
						collectTranslationDependancies(this.tokenModel, type, result, true);
					}
				}
			}
		}.processTranslation(translation);
		return result;
	}

	public static boolean translationContainsThis(String translation) {
		final boolean[] found = { false };
		new IlrTranslationProcessor(null) {
			public void processArgument(int index) {
			}

			public void processThis() {
				found[0] = true;
				stopProcessing();
			}

			public void processText(String text) {
			}

			public void processClass(String text) {
			}
		}.processTranslation(translation);
		return found[0];
	}
}
