package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrType;

import java.util.ArrayList;

public class IlrFormatToken extends IlrToken implements IlrTokenConstants, IlrGrammarConstants {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * A token of choices determining an object.
	 */
	public static class ObjectToken extends IlrToken.ChoiceToken implements IlrSyntaxNodeToken {
		private IlrChoicesProvider choicesProvider;
		private IlrGrammarChoices pushedChoices;
		private boolean choiceChanged = false;
		private boolean hasChoiceFilters = false;
		private boolean hasNodeChanged = false;
		private boolean autoHide = false;

		public Object clone() {
			// The clone gets its own choices provider bound to the clone. Pushed choices are
			// dropped because they point into the original's choices tree.
			ObjectToken clone = (ObjectToken) super.clone();
			if (this.choicesProvider != null) {
				clone.choicesProvider = (IlrChoicesProvider) this.choicesProvider.clone();
				clone.choicesProvider.setToken(clone);
			}
			clone.pushedChoices = null;
			return clone;
		}

		/**
		 * Sets the token model for this token.
		 * @param tokenModel The token model to which this token belongs.
		 */
		public void setTokenModel(IlrTokenModel tokenModel) {
			super.setTokenModel(tokenModel);
			// When a token model is cloned, the object model is not actualized. The provider is
			// always initialized, and the two flags are cached here for setChoice and
			// applyChoiceFilters.
			if (tokenModel != null && this.choicesProvider != null) {
				if (!tokenModel.isCloning()) {
					// update object model for manually configured choices provider
					actualizeObjectModel();
				}
				this.choicesProvider.initialize();
				this.hasChoiceFilters = hasChoiceFilters();
				this.hasNodeChanged = hasNodeChanged();
			}
		}

		/**
		 * Sets the default choice of this token if not set yet.
		 */
		public void initialize() {
			if (this.choicesProvider != null && !this.tokenModel.isLoading()) {
				if (getChoiceObject() == null) {
					setDefaultChoice();
				}
			}
		}
		
		/**
		 * Updates this token values.
		 */
		public void updateToken() {
			super.updateToken();
			// Auto-hide applies only in edition mode. No choices hides the token. A single choice
			// is selected and hidden. With several choices the token is shown again, but only if
			// its list token shows it.
			if (this.autoHide && isEditionMode()) {
				String[] displayChoices = getDisplayChoices();
				if (displayChoices == null) {
					setVisible(false); // hide empty object
				} else if (displayChoices.length == 1) {
					setDisplayChoice(displayChoices[0]);
					setVisible(false); // hide single choice object
				} else if (displayChoices.length > 1) {
					// make object visible again
					if (!isVisible()) {
						int index = getSuperToken().indexOf(this);
						if (getSuperToken().isSubTokenShowed(index)) {
							setVisible(true);
						}
					}
				}
			}
			// color object based on chosen subchoice
			setMetaToken(isMetaChoices());
		}

		/**
		 * Determines whether this object tests for the @noalternates pattern.
		 * @return Whether this object tests for the @noalternates pattern
		 */
		public boolean noAlternatesTruncation() {
			IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) this.getTokenModel();
			return tokenModel.isNoAlternatesTruncation();
		}

		public boolean isAutoHide() {
			return this.autoHide;
		}

		public void setAutoHide(boolean autoHide) {
			this.autoHide = autoHide;
		}

		/**
		 * Returns the choices provider of this token.
		 * @return The choices provider
		 */
		public IlrChoicesProvider getChoicesProvider() {
			return this.choicesProvider;
		}

		/**
		 * Sets the choices provider of this token.
		 * @param choicesProvider The choices provider
		 */
		public void setChoicesProvider(IlrChoicesProvider choicesProvider) {
			this.choicesProvider = choicesProvider;
			this.choicesProvider.setToken(this);
		}

		/**
		 * Returns choices strings of this token.
		 * @return The choices
		 */
		public String[] getChoices() {
			if (this.choicesProvider == null)
				return null;
			return this.choicesProvider.getChoicesText();
		}

		/**
		 * Returns the current choice object of this token. A choice object can be a string, member or a subchoices tree.
		 * @return The choice object
		 */
		public Object getChoiceObject() {
			if (this.choicesProvider == null)
				return null;
			return this.choicesProvider.getChoiceObject();
		}
		
		/**
		 * Returns the format of the current choice object of this token.
		 */
		public String getChoiceFormat() {
			if (this.choicesProvider == null)
				return null;
			return this.choicesProvider.getChoiceFormat();
		}
		
		/**
		 * Returns the returned type of this object token.
		 * @return The returned type of this object token
		 */
		public IlrType getType() {
			if (this.choicesProvider == null)
				return null;
			return this.choicesProvider.getChoiceType();
		}

		/**
		 * Returns the return type of this object token.
		 * @return The return type
		 */
		public IlrType getReturnType() {
			return (IlrType) IlrBRLProperties.getPropertyValue(this.choicesProvider, "returnType");
		}

		/**
		 * Sets the return type of this object token.
		 * @param type The return type
		 */
		public void setReturnType(IlrType type) {
			IlrBRLProperties.setPropertyValue(this.choicesProvider, "returnType", type);
		}

		/**
		 * Sets the path type name of this object token. See @class for more details.
		 * @param pathType The path type name
		 */
		public void setPathTypeName(String pathType) {
			IlrBRLProperties.setPropertyValue(this.choicesProvider, "pathTypeName", pathType);
		}

		/**
		 * Returns the path type name of this object token. See @class for more details.
		 * @return pathType The path type name
		 */
		public String getPathTypeName() {
			IlrChoicesProvider choices = getSelectedChoices();
			if (choices == null) {
				choices = this.choicesProvider;
			}
			return getPathTypeName(choices);
		}

		private String getPathTypeName(IlrChoicesProvider choices) {
			return (String) IlrBRLProperties.getPropertyValue(choices, "pathTypeName");
		}

		/**
		 * Returns the property class of this object token. See @class for more details.
		 * @return The property class
		 */
		public IlrClass getClassDef() {
			return (IlrClass) IlrBRLProperties.getPropertyValue(this.choicesProvider, "baseClass");
		}

		/**
		 * Sets the property class of this object token. See @class for more details.
		 * @param theClass The property class to set
		 */
		public void setClassDef(IlrClass theClass) {
			IlrBRLProperties.setPropertyValue(this.choicesProvider, "baseClass", theClass);
		}

		/**
		 * Specifies whether to add a leading 'this' parameter for this object token. See @leadingthis for more details.
		 * @param flag <code>true</code> to write a leading 'this' parameter; <code>false</code> otherwise
		 */
		public void setLeadingThis(boolean flag) {
			if (this.choicesProvider != null) {
				IlrBRLProperties.setPropertyValue(this.choicesProvider, "leadingThis", IlrBRLProperties.stringValue(flag));
			}
		}

		/**
		 * Returns <code>true</code> if a leading this parameter is needed for executing members selected by this token. See @leadingthis for more details.
		 * @return <code>true</code> if this object token should have a leading this parameter;<code>false</code> otherwise
		 */
		public boolean isLeadingThis() {
			return IlrBRLProperties.getBooleanProperty(this.choicesProvider, "leadingThis", false);
		}

		/**
		 * Specifies whether to use recursive this property for this object token. See @recursive for more details.
		 * @param recursive <code>true</code> to use recursive this property parameter
		 */
		public void setRecursive(boolean recursive) {
			if (this.choicesProvider != null) {
				IlrBRLProperties.setPropertyValue(this.choicesProvider, "recursive", IlrBRLProperties.stringValue(recursive));
			}
		}

		/**
		 * Returns <code>true</code> if a recursive this parameter should be used for executing members selected by this token. See @recursive for more details.
		 * @return <code>true</code> if a recursive this parameter should be used for executing members selected by this token; <code>false</code> otherwise
		 */
		public boolean isRecursive() {
			IlrChoicesProvider choices = getSelectedChoices();
			if (choices == null)
				return false;
			return IlrBRLProperties.getBooleanProperty(choices, "recursive", false);
		}

		public boolean isThisToken() {
			if (isFormatChoice()) {
				FormatToken fmt = (FormatToken) getSuperToken();
				return fmt.isThisToken();
			}
			return false;
		}

		/**
		 * Returns whether this token is the choice token of its enclosing format token.
		 * @return Whether this token is the choice token of its enclosing format token
		 */
		public boolean isFormatChoice() {
			IlrToken.ListToken stk = getSuperToken();
			return stk instanceof FormatToken && ((FormatToken) stk).isChoiceToken(this);
		}

		/**
		 * Returns <code>true</code> if this object token contains grammar choices.
		 * @return <code>true</code> if this object token contains grammar choices
		 */
		public boolean isGrammarChoice() {
			return (getSelectedChoices() instanceof IlrGrammarChoices);
		}

		/**
		 * Returns <code>true</code> if this object token is a variable path. See @class for more details.
		 * @return <code>true</code> if this object token is a variable path
		 */
		public boolean isPathChoice() {
			return getPathTypeName() != null;
		}

		/**
		 * Sets the default choice of the choices provider, unless the token model is missing or loading.
		 */
		public void setDefaultChoice() {
			if (this.tokenModel == null || this.tokenModel.isLoading())
				return;
			// Returns without change when the provider offers no default.
			Object choice = this.choicesProvider.getDefaultChoice();
			if (choice != null) {
				setChoiceObject(choice);
			}
		}

		/**
		 * Determines whether this token has choices.
		 * @return <code>true</code> if this token has choices
		 */
		public boolean hasChoices() {
			return choicesAllowed();
		}

		/**
		 * Sets the current choice of this token to the value specified by the parameter
		 * and updates the text of the token.
		 * @param index Index of the new choice (starting from 0)
		 */
		public void setChoice(int index) {
			// previous must be captured before the provider changes, so that callNodeChanged can
			// compare the old path with the new one.
			if (this.choicesProvider == null)
				return;
			beginUpdate();
			try {
				String[] previous = null;
				if (this.hasNodeChanged) {
					previous = getAllSubChoices(false);
				}
				Object oldObject = this.choicesProvider.getChoiceObject();
				Object newObject = this.choicesProvider.getChoiceObject(index);
				if (oldObject != newObject) {
					// choiceChanged is true only while super.setChoice runs, which is where the
					// choiceChanged(int) override below reports it. It is reset right after.
					this.choiceChanged = true;
				}
				this.choicesProvider.setChoiceObject(newObject);
				super.setChoice(index);
				this.choiceChanged = false;
				if (this.hasNodeChanged) {
					String[] current = getAllSubChoices(false);
					callNodeChanged(previous, current);
				}
			} finally {
				// endUpdate is in finally so that beginUpdate/endUpdate stay paired even if a
				// listener or nodeChanged call throws.
				endUpdate();
			}
		}

		protected void updateText() {
			// check format of choice object if present
			if (!isFormatChoice() || getChoiceObject() == null || getChoiceFormat() == null) {
				// otherwise set text of token to its choice text value
				doSetText(this.choicesProvider.getChoiceText());
			}
		}

		protected boolean choiceChanged(int choice) {
			return this.choiceChanged;
		}

		private void setChoiceObject(Object choice) {
			this.choicesProvider.setChoiceObject(choice);
			updateChoice();
			updateText();
		}

		/**
		 * Returns the IlrMember choosed, or <code>null</code> if there is no such member.
		 * @return The current member
		 */
		public IlrMember getMemberDef() {
			Object object = getChoiceObject();
			if (object instanceof IlrMember) {
				return (IlrMember) object;
			}
			return null;
		}

		public boolean isMetaChoices() {
			// this is a meta token if some choices are in a meta section
			for (IlrGrammarChoices choices = lastGrammarChoices(false);
					choices != null;
					choices = (IlrGrammarChoices) choices.getSuperChoices()) {
				if (choices.isMeta)
					return true;
			}
			return false;
		}

		public boolean isDeprecated() {
			// this is a deprecated token if some choices are marked as deprecated
			for (IlrGrammarChoices choices = lastGrammarChoices(false);
					choices != null;
					choices = (IlrGrammarChoices) choices.getSuperChoices()) {
				if (choices.deprecated)
					return true;
			}
			return false;
		}

		public boolean hasChoiceFilters() {
			Object result = IlrMergedChoices.applyToChoices(this.choicesProvider,
					hasChoiceFiltersAction, null);
			return Boolean.TRUE.equals(result);
		}

		private static IlrMergedChoices.Action hasChoiceFiltersAction =
			new IlrMergedChoices.Action() {
				// Reports TRUE for grammar choices with filters and null otherwise, so
				// hasChoiceFilters is false unless TRUE comes back.
				public Object apply(IlrChoicesProvider choices, Object arg) {
					if (choices instanceof IlrGrammarChoices && ((IlrGrammarChoices) choices).hasChoiceFilters())
						return Boolean.TRUE;
					return null;
				}
			};

		public boolean hasNodeChanged() {
			Object result = IlrMergedChoices.applyToChoices(this.choicesProvider,
					hasNodeChangedAction, null);
			return Boolean.TRUE.equals(result);
		}

		private static IlrMergedChoices.Action hasNodeChangedAction =
			new IlrMergedChoices.Action() {
				public Object apply(IlrChoicesProvider choices, Object arg) {
					if (choices instanceof IlrGrammarChoices && ((IlrGrammarChoices) choices).hasNodeChanged())
						return Boolean.TRUE;
					return null;
				}
			};

		public String[] getDisplayChoices() {
			String[] displayChoices = super.getDisplayChoices();
			return applyChoiceFilters(displayChoices);
		}

		/**
		 * Filtering only runs when a global filter exists or the cached hasChoiceFilters flag is
		 * set. A new array is built only if some entry was dropped. An empty result is turned into
		 * null, which updateToken treats as "nothing to show".
		 */
		private String[] applyChoiceFilters(String[] choicesText) {
			if (choicesText == null)
				return null;
			IlrGrammarTokenModel model = (IlrGrammarTokenModel) getTokenModel();
			IlrSyntaxTree.TypeTester globalChoiceFilter = model.getGlobalChoiceFilter();
			if (globalChoiceFilter != null || this.hasChoiceFilters) {
				IlrGrammarChoices choices = IlrGrammarChoices.grammarChoices(this.choicesProvider);
				if (choices != null) {
					IlrSyntaxTree.Node syntaxNode = model.findSyntaxNode(this);
					int count = choicesText.length;
					ArrayList choicesList = new ArrayList(count);
					applyChoiceFilters(choices, syntaxNode, choicesList,
							choicesText, globalChoiceFilter, 0);
					int nb = choicesList.size();
					if (nb != count) {
						choicesText = new String[nb];
						for (int i = 0; i < nb; i++) {
							choicesText[i] = (String) choicesList.get(i);
						}
					}
				}
			}
			if (choicesText == null || choicesText.length == 0)
				return null;
			return choicesText;
		}

		/**
		 * Walks the grammar choices tree in the same order as the flat choicesText array, so index
		 * always points at the first text entry of the current subtree. Returns the index just
		 * past the entries it consumed, whether they were kept or skipped.
		 */
		private int applyChoiceFilters(IlrGrammarChoices choices, IlrSyntaxTree.Node syntaxNode,
				ArrayList choicesList, String[] choicesText, IlrSyntaxTree.TypeTester globalChoiceFilter, int index) {
			if (choices.hasSubChoices()) {
				// first handle ChoiceGetter for this level of subchoices (if any)
				IlrSyntaxTree.StringFinder choiceGetter = choices.choiceGetter;
				if (choiceGetter != null) {
					// A ChoiceGetter that returns a non-null name decides this level by itself.
					// Only that name is added, as the choice string rather than an entry from
					// choicesText, and the filters below are not run. The returned index is
					// moved past this level's entries.
					String choice = (String) IlrSyntaxTree.callNodeMethod(choiceGetter, syntaxNode);
					if (choice != null) {
						int end = index + choices.getChoicesCount();
						IlrGrammarChoices subnode = choices.findSubChoices(choice);
						// An unknown name adds a warning and adds nothing for this level.
						if (subnode == null) {
							this.tokenModel.addWarning("error in ChoiceGetter: invalid choice for "
									+ syntaxNode.getName()
									+ ": " + choice);
						} else {
							choicesList.add(choice);
							if (subnode.hasSubChoices())
								index = applyChoiceFilters(subnode, syntaxNode, choicesList, choicesText, globalChoiceFilter, index);
						}
						return end;
					}
				}
				// then handle ChoiceFilter for this level of subchoices (if any)
				IlrSyntaxTree.TypeTester choiceFilter = choices.choiceFilter;
				int count = choices.getSubChoicesCount();
				for (int i = 0; i < count; i++) {
					IlrGrammarChoices subChoices = IlrGrammarChoices.grammarChoices(choices.getSubChoices(i));
					// Sub-choices that are not grammar choices are never filtered, so all their
					// entries are kept.
					if (subChoices == null) {
						index = addChoices(choicesList, choicesText, choices.getSubChoices(i).getChoicesCount(), index);
					} else if (subChoices.deprecated) {
						// Deprecated sub-choices are always dropped, but index still moves past
						// their entries so later ones stay aligned.
						index += subChoices.getChoicesCount();
					} else {
						boolean ok = true;
						// first apply global filter
						if (globalChoiceFilter != null) {
							Object result = IlrSyntaxTree.callNodeMethod(globalChoiceFilter, syntaxNode, subChoices.name);
							// A filter keeps a choice only when it returns Boolean.TRUE. A null
							// result or any other value drops it.
							ok = (result == Boolean.TRUE);
						}
						// then local filter (if any)
						if (ok && choiceFilter != null) {
							Object result = IlrSyntaxTree.callNodeMethod(choiceFilter, syntaxNode, subChoices.name);
							ok = (result == Boolean.TRUE);
						}
						if (ok) {
							if (subChoices.hasSubChoices()) {
								IlrSyntaxTree.Node syntaxSubNode = syntaxNode.findSubNode(subChoices.name);
								if (syntaxSubNode != null) {
									index = applyChoiceFilters(subChoices, syntaxSubNode, choicesList, choicesText, globalChoiceFilter, index);
								} else {
									// There is no syntax sub-node for this choice yet, so one is
									// pushed under syntaxNode just for the filter calls. The
									// finally block restores the previous current node and removes
									// the pushed node, so the tree is left as it was.
									IlrSyntaxTree syntaxTree = syntaxNode.getSyntaxTree();
									IlrSyntaxTree.Node currentNode = syntaxTree.getCurrentNode();
									try {
										syntaxTree.setCurrentNode(syntaxNode);
										syntaxSubNode = syntaxTree.pushNode(subChoices.name);
										index = applyChoiceFilters(subChoices, syntaxSubNode, choicesList, choicesText, globalChoiceFilter, index);
									} finally {
										syntaxTree.setCurrentNode(currentNode);
										if (syntaxSubNode != null)
											syntaxNode.removeSubNode(syntaxSubNode);
									}
								}
							} else {
								index = addChoices(choicesList, choicesText, subChoices.getChoicesCount(), index);
							}
						} else {
							index += subChoices.getChoicesCount();
						}
					}
				}
			} else {
				index = addChoices(choicesList, choicesText, choices.getChoicesCount(), index);
			}
			return index;
		}

		/**
		 * Copies count consecutive entries starting at index. choicesText must hold at least index
		 * + count entries. For example, with index 3 and count 2, entries 3 and 4 are added and 5
		 * is returned.
		 */
		private int addChoices(ArrayList choicesList, String[] choicesText, int count, int index) {
			for (int i = 0; i < count; i++) {
				choicesList.add(choicesText[index + i]);
			}
			return index + count;
		}

		/**
		 * Calls nodeChanged only for levels after the common prefix of the two sub-choice paths.
		 * For example, previous {"a","b"} and current {"a","c","d"} give start = 1. The calls are
		 * then (b -> c) at level 1 and (null -> d) at level 2, where null means the previous path
		 * was shorter.
		 */
		private void callNodeChanged(String[] previous, String[] current) {
			// determine common subchoices
			int len1 = previous == null? 0: previous.length;
			int len2 = current == null? 0: current.length;
			int start = 0;
			if (previous != null && current != null) {
				int min = Math.min(len1, len2);
				for (; start < min; start++) {
					if (!previous[start].equals(current[start]))
						break;
				}
			}
			// call nodeChanged methods
			int index = 0;
			int choice = getChoice();
			IlrGrammarTokenModel model = (IlrGrammarTokenModel) getTokenModel();
			IlrSyntaxTree.Node syntaxNode = model.findSyntaxNode(this);
			IlrGrammarChoices choices = IlrGrammarChoices.grammarChoices(this.choicesProvider);
			if (choices == null)
				return;
			for (int n = len2; index < n; index++) {
				String curr = current[index];
				if (index >= start) {
					String prev = index < len1? previous[index]: null;
					IlrSyntaxTree.NodeChanged nodeChanged = choices.nodeChanged;
					if (nodeChanged != null) {
						IlrSyntaxTree.callNodeMethod(nodeChanged, syntaxNode, prev, curr);
					}
				}
				// Descends one level with the token's current choice index. The walk stops as soon
				// as no sub-choices are found.
				choices = choices.findSubChoices(choice);
				if (choices == null)
					return;
				if (syntaxNode != null) {
					// The syntax node follows the current path by name and can become null. The
					// nodeChanged calls below then receive null.
					syntaxNode = syntaxNode.findSubNode(curr);
				}
			}
		}

		/**
		 * Push down a new subchoices-level if written before the following text of a verbalizer.
		 * @param subChoice Sub-choice to add
		 * @return <code>true</code> if the sub-choices was successfully push to the choices tree.
		 */
		public boolean pushSubChoice(String subChoice) {
			if (this.choicesProvider == null)
				return false;
			// The first push resets the provider and starts from the root grammar choices. Later
			// pushes are refused once a leaf has set a choice object.
			if (this.pushedChoices == null) {
				this.choicesProvider.resetChoice(); // must reset choices provider before pushing sub-choice
				this.pushedChoices = IlrGrammarChoices.grammarChoices(this.choicesProvider);
				if (this.pushedChoices == null)
					return false;
			} else {
				if (getChoiceObject() != null)
					return false;
			}
			IlrGrammarChoices choices = this.pushedChoices.findSubChoices(subChoice);
			if (choices != null) {
				this.pushedChoices = choices;
				if (!choices.hasSubChoices()) {
					// Reaching a leaf selects it as the choice object. The pushed path is then
					// applied in fillToken.
					setChoiceObject(choices); // sets the choice when reaching the last level
				}
				return true;
			}
			return false;
		}

		/**
		 * Returns all pushed choices.
		 * @return The pushed choices
		 */
		public String[] getPushedChoices() {
			return IlrGrammarChoices.collectSuperChoices(this.pushedChoices, true);
		}

		/**
		 * Returns all next sub-choices of current choices for this token.
		 * @return The next sub-choices of current choices
		 */
		public String[] getSubChoices() {
			return getAllSubChoices(true);
		}

		/**
		 * Returns all next sub-choices of current choices for this token.
		 * @param stopSubToken Stops choices at the first grammar object subToken
		 * @return The next sub-choices of current choices
		 */
		public String[] getAllSubChoices(boolean stopSubToken) {
			IlrGrammarChoices choices = lastGrammarChoices(stopSubToken);
			if (choices == null) return null;
			// get all sub-choices
			return IlrGrammarChoices.collectSuperChoices(choices, false);
		}

		private IlrGrammarChoices lastGrammarChoices(boolean stopSubToken) {
			IlrGrammarChoices grammarChoices = IlrGrammarChoices.grammarChoices(this.choicesProvider);
			if (grammarChoices == null)
				return null;
			// When nothing is selected, the lookup falls back to the first choices that lead to a
			// path (virtual) provider.
			IlrGrammarChoices choices = grammarChoices.findSelectedChoices(stopSubToken);
			if (choices != null)
				return choices;
			// process virtual choices modeling path -> may present several virtual choices providers
			return findFirstPathChoices(grammarChoices);
		}

		/**
		 * Depth-first search: returns the grammar choices whose direct child is a path provider,
		 * or null if there is none.
		 */
		private IlrGrammarChoices findFirstPathChoices(IlrGrammarChoices choices) {
			int nb = choices.getSubChoicesCount();
			if (nb > 0) {
				for (int i = 0; i < nb; i++) {
					IlrChoicesProvider subChoices = choices.getSubChoices(i);
					IlrGrammarChoices grammarChoices = IlrGrammarChoices.grammarChoices(subChoices);
					if (grammarChoices != null) {
						grammarChoices = findFirstPathChoices(grammarChoices);
						if (grammarChoices != null)
							return grammarChoices;
					} else if (getPathTypeName(subChoices) != null) {
						// first choices found as PathChoices (virtual) -> found for getting subchoices
						return choices;
					}
				}
			}
			return null;
		}

		/**
		 * Returns the selected choices for this token.
		 * @return The selected choices
		 */
		public IlrChoicesProvider getSelectedChoices() {
			// A plain provider counts as selected only when it holds a choice object.
			if (this.choicesProvider instanceof IlrMergedChoices) {
				return ((IlrMergedChoices) this.choicesProvider).getSelectedChoices();
			} else if (this.choicesProvider.getChoiceObject() != null) {
				return this.choicesProvider;
			} else {
				return null;
			}
		}

		public void fillSyntaxNode(IlrSyntaxTree.Node node) {
			// override fillSyntaxNode so that a syntax node is created
			// for all choices methods to be called (even with empty string)
			if (this.choicesProvider != null) {
				this.choicesProvider.writeSyntaxNode(node);
			} else {
				node.setContents(getText());
			}
		}

		public void fillToken(IlrSyntaxTree.Node node) {
			if (this.pushedChoices != null) {
				// pushed default choices in choices tree -> set syntax node
				this.pushedChoices.readSyntaxNode(node);
				this.pushedChoices = null;
				updateText();
			} else if (this.choicesProvider != null) {
				// no default choices pushed in choices tree -> reset text from syntax node
				this.choicesProvider.readSyntaxNode(node);
				updateText();
			} else {
				setText(node.getContents());
			}
			// The choice index is brought back in line with the text, whichever branch ran.
			updateChoice();
		}

		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			return (String) IlrMergedChoices.applyToChoices(this.choicesProvider,
					checkObjectModelAction, tom);
		}

		public void updateObjectModel() {
			IlrMergedChoices.applyToChoices(this.choicesProvider,
					updateObjectModelAction, null);
			updateText();
		}

		public void actualizeObjectModel() {
			IlrMergedChoices.applyToChoices(this.choicesProvider,
					actualizeObjectModelAction, null);
		}

		private static IlrMergedChoices.Action checkObjectModelAction =
			new IlrMergedChoices.Action() {
				public Object apply(IlrChoicesProvider choices, Object arg) {
					if (choices instanceof IlrBOMChoicesProvider)
						return ((IlrBOMChoicesProvider) choices).checkObjectModel((IlrBOMTokenObjectModel) arg);
					return null;
				}
			};

		private static IlrMergedChoices.Action updateObjectModelAction =
			new IlrMergedChoices.Action() {
				public Object apply(IlrChoicesProvider choices, Object arg) {
					if (choices instanceof IlrBOMChoicesProvider)
						((IlrBOMChoicesProvider) choices).updateObjectModel();
					return null;
				}
			};

		private static IlrMergedChoices.Action actualizeObjectModelAction =
			new IlrMergedChoices.Action() {
				public Object apply(IlrChoicesProvider choices, Object arg) {
					if (choices instanceof IlrBOMChoicesProvider)
						((IlrBOMChoicesProvider) choices).actualizeObjectModel();
					return null;
				}
			};

		public IlrBRLProperty[] getProperties() {
			IlrBRLProperty[] properties = (this.choicesProvider == null)? null: this.choicesProvider.getProperties();
			return IlrBRLProperty.merge(super.getProperties(), properties);
		}


		public Object getPropertyValue(String propertyName) throws IlrBRLProperties.InvalidPropertyException {
			try {
				// Properties of the token itself win. The choices provider is asked only when the
				// token rejects the name.
				return super.getPropertyValue(propertyName);
			} catch (IlrBRLProperties.InvalidPropertyException ex) {
				return (this.choicesProvider == null)? null: this.choicesProvider.getPropertyValue(propertyName);
			}
		}

		public void setPropertyValue(String propertyName, Object value) throws IlrBRLProperties.InvalidPropertyException, IlrBRLProperties.InvalidPropertyValueException {
			try {
				super.setPropertyValue(propertyName, value);
			} catch (IlrBRLProperties.InvalidPropertyException ex) {
				// With no choices provider, an unknown property is ignored here instead of being
				// rethrown.
				if (this.choicesProvider != null) {
					this.choicesProvider.setPropertyValue(propertyName, value);
				}
			}
		}

	}

	/**
	 * A formatted object; this token contains an object token (returning the object value)
	 * followed by any number of text or value tokens.
	 */
	public static class FormatToken extends IlrToken.ListToken implements IlrToken.ChooserToken, IlrBOMToken.FormatProcessorToken, IlrTokenConstants, IlrErrorConstants {
		private String styleName;
		private ObjectToken objectToken;
		private String objectFormat;
		private ArrayList argTokenIndexes;
		private Token[] argTokens;
		private boolean firstText;
		private Token thisToken;
		private boolean recursionDone = false;
		private boolean hasLeadingThis = false;
		private Boolean allowNewVariable = null;

		public FormatToken() {
			// Every FormatToken owns an object token sub token from the start. clearSubTokens
			// never removes it.
			this.objectToken = makeObjectToken();
			addSubToken(this.objectToken);
		}

		public void setTokenModel(IlrTokenModel tokenModel) {
			super.setTokenModel(tokenModel);
			checkAllowNewVariable();
			propagateAllowNewVariable(this.objectToken);
		}

		protected ObjectToken makeObjectToken() {
			ObjectToken object = new ObjectToken();
			IlrChoicesProvider membersChoices = new IlrMemberChoices();
			object.setChoicesProvider(membersChoices);
			return object;
		}

		public Object clone() {
			FormatToken clone = (FormatToken) super.clone();
			// The object token and the 'this' token are found in the clone at the same indexes as
			// in the original. A 'this' token that is not a sub token is copied separately. Saved
			// argument tokens belong to the original and are dropped.
			int index = indexOf(this.objectToken);
			clone.objectToken = (ObjectToken) clone.getSubToken(index);
			clone.argTokens = null;
			if (this.thisToken != null) {
				index = indexOf(this.thisToken);
				if (index != -1) {
					clone.thisToken = clone.getSubToken(index);
				} else {
					clone.thisToken = copyToken(this.thisToken);
				}
			}
			// Brings the grammar choice token at index 1 back in line with the clone's selected
			// choices.
			clone.updateCurrentSubToken();
			return clone;
		}

		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitListToken(this);
		}

		public String getStyleName() {
			return this.styleName;
		}

		public void setStyleName(String styleName) {
			this.styleName = styleName;
		}

		public ObjectToken getObjectToken() {
			return this.objectToken;
		}

		public void setObjectToken(ObjectToken token) {
			// The leading 'this' flag is applied before the swap. The old token is replaced only
			// if it was actually a sub token.
			if (hasLeadingThis()) {
				token.setLeadingThis(true);
			}
			int index = indexOf(this.objectToken);
			this.objectToken = token;
			if (index != -1) {
				replaceSubToken(token, index);
			}
			checkAllowNewVariable();
			propagateAllowNewVariable(token);
		}

		public boolean isChoiceToken(Token token) {
			return token == this.objectToken;
		}

		public IlrType getType() {
			return this.objectToken.getType();
		}

		/**
		 * Returns the IlrMember choosed, or <code>null</code> if there is no such member.
		 * @return The current member
		 */
		public IlrMember getMemberDef() {
			return this.objectToken.getMemberDef();
		}

		/**
		 * Returns <code>true</code> if the method returned by this token has a leading this parameter.
		 * @return <code>true</code> if the method returned by this token has a leading this parameter
		 */
		public boolean hasLeadingThis() {
			return this.hasLeadingThis;
		}

		/**
		 * Sets whether the method returned by this token has a leading this parameter.
		 * @param hasLeadingThis <code>true</code> if the method returned by this token has a leading this parameter
		 */
		public void hasLeadingThis(boolean hasLeadingThis) {
			this.hasLeadingThis = hasLeadingThis;
			if (hasLeadingThis) {
				this.objectToken.setLeadingThis(true);
			}
		}

		private Boolean getAllowNewVariable() {
			return this.allowNewVariable;
		}

		private void setAllowNewVariable(Boolean allowNewVariable) {
			this.allowNewVariable = allowNewVariable;
		}

		protected void setRecursionDone(boolean done) {
			if (this.recursionDone != done) {
				this.recursionDone = done;
			}
		}

		/**
		 * The expansion is recursive when the 'this' token is a copy marked by
		 * addContainedFormatToken.
		 */
		public boolean hasRecursed() {
			return this.thisToken instanceof FormatToken && ((FormatToken) this.thisToken).recursionDone;
		}

		public String[] getSubChoices() {
			if (isThisToken())
				return null; // a 'this' token offers no sub-choices
			return getStartObjectToken().getSubChoices();
		}

		/**
		 * Returns the initial objectToken used when expanding recursive this token.
		 * @return The initial objectToken used when expanding recursive this token
		 */
		private ObjectToken getStartObjectToken() {
			// Follows the chain of recursive 'this' tokens back to the object token where the
			// expansion started.
			if (hasRecursed())
				return ((FormatToken) this.thisToken).getStartObjectToken();
			return this.objectToken;
		}

		private boolean isThisToken() {
			ListToken stk = getSuperToken();
			if (stk instanceof FormatToken) { // test for "this" token
				return ((FormatToken) stk).thisToken == (Token) this;
			}
			return false;
		}

		public Token getThisToken() {
			return this.thisToken;
		}

		public void setThisToken(Token thisToken) {
			this.thisToken = thisToken;
		}

		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			Object result = this.objectToken.checkObjectModel(tom);
			// A String result is an error message. An IlrMember result means the member changed,
			// so its format and alternate are checked again. Any other result means nothing
			// changed.
			if (result instanceof String)
				return (String) result;
			if (!(result instanceof IlrMember))
				return null;
			IlrMember newMemberDef = (IlrMember) result; // object has changed
			// compute new format
			String newFormat = tom.getMemberFormat(newMemberDef);
			// update arguments
			return tom.checkMemberAlternate(newMemberDef, newFormat);
		}

		public void updateObjectModel() {
			if (getTokenModel() != null) {
				getTokenModel().updateSubTokensObjectModel(this);
			}
			String newFormat = this.objectToken.getChoiceFormat();
			// The same format means the sub tokens already match, so they are not rebuilt.
			if (IlrBRLUtil.stringEquals(this.objectFormat, newFormat)) {
				return; // format unchanged -> nothing to update
			}
			updateSubTokens();
		}

		public Token getChoiceSubToken() {
			IlrGrammarChoices choices = IlrGrammarChoices.grammarChoices(this.objectToken.getSelectedChoices());
			if (choices == null)
				return null;
			return choices.getChoicesToken();
		}

		/**
		 * Index 1 is the grammar choice token, placed right after the object token at index 0.
		 */
		private void updateCurrentSubToken() { // updates grammar "choice" token
			if (this.objectToken.isGrammarChoice()
					&& getSubToken(1) != null) {
				Token token = getChoiceSubToken();
				if (token != null && getSubToken(1) != token) {
					replaceSubToken(token, 1);
				}
			}
		}

		public void updateSubTokens() {
			beginUpdate();
			if (this.objectToken.isGrammarChoice()) { // one grammar "choice" token
				updateSubToken();
			} else {
				updateSubTokens(true);
			}
			endUpdate();
		}

		private void updateSubToken() {
			// Under a recursive expansion, the format is first rebuilt at the outermost
			// FormatToken position.
			if (this.recursionDone) {
				removeContainingFormatToken();
			}
			Token token = getChoiceSubToken();
			if (token != null) {
				if (getSubToken(1) != token) {
					clearSubTokens();
					// add grammar choices token right after the object token
					addSubToken(token, 1);
				}
			} else {
				clearSubTokens();
			}
		}

		/**
		 * Argument tokens are saved before clearing so that processArgument can reuse previous
		 * tokens whose types are still compatible.
		 */
		private void updateSubTokens(boolean recurse) {
			// store values of current tokens
			storeArgumentTokens();
			// now synchronize arguments
			clearSubTokens();
			// test for recursive type
			if (recurse && this.objectToken.isRecursive()) {
				IlrType returnType = this.objectToken.getReturnType();
				if (returnType != null) {
					IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
					IlrType objectType = getObjectToken().getType();
					// Recursive expansion happens only when the object type does not yet satisfy
					// the return type. It is skipped when this token is already a compatible
					// 'this' of its parent.
					if (objectType != null && !isCompatibleThisToken(objectType)) {
						// compare objectType with actual property return type
						boolean finalType = tom.isCompatibleType(returnType, objectType);
						if (this.recursionDone) { // already in recursive expansion
							// This is already inside a recursive expansion: this token replaces
							// the outermost FormatToken. It is expanded once more only if the type
							// still does not match.
							removeContainingFormatToken(); // shift recursive expansion up to first FormatToken up the hierarchy
							if (!finalType) { // need to expand once more before finalizing
								addContainedFormatToken(objectType);
							}
							return;
						} else if (!finalType) {
							addContainedFormatToken(objectType);
							return;
						}
					}
				}
			}
			this.objectFormat = this.objectToken.getChoiceFormat();
			processFormat(this.objectFormat);
		}

		/**
		 * Tests whether the current 'this' token may be used on the specified class.
		 * This test is used to avoid recursive definition of 'this' token.
		 * @param objectType The class weighted against this token
		 * @return <code>true</code> if this 'this' token may be used on the specified class.
		 */
		private boolean isCompatibleThisToken(IlrType objectType) {
			Token stk = getSuperToken();
			if (stk instanceof FormatToken) { // test for "this" token
				FormatToken ft = (FormatToken) stk;
				// Only the 'this' token of a parent FormatToken qualifies. A parent with no class
				// definition accepts any type.
				if (ft.getThisToken() == (Token) this) {
					IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
					IlrType classDef = ft.getObjectToken().getClassDef();
					// test for compatibility of previous object class with current object class
					return classDef == null || tom.isCompatibleType(objectType, classDef);
				}
			}
			return false;
		}

		private FormatToken findRootFormatToken() {
			Token stk = getSuperToken();
			if (stk instanceof FormatToken) {
				return ((FormatToken) stk).findRootFormatToken();
			}
			return this;
		}

		private void removeContainingFormatToken() {
			FormatToken ft = findRootFormatToken();
			if (ft != this) {
				ListToken root = ft.getSuperToken();
				// Requires the root FormatToken to have a super token. The root is swapped out for
				// this token in that parent.
				root.replaceSubToken(this, root.indexOf(ft));
			}
			this.objectFormat = this.objectToken.getChoiceFormat();
			processFormat(this.objectFormat);
		}

		private void addContainedFormatToken(IlrType type) {
			// The copy is taken before setObjectToken, so it keeps the current object token and
			// choice. It becomes the new leading 'this'.
			FormatToken newThisToken = (FormatToken) copyToken(this); // clone this token
			newThisToken.setRecursionDone(true);
			newThisToken.setNewline(false);
			ObjectToken otk = makeObjectToken();
			IlrClass cls = IlrBOMToken.getTokenObjectModel(this).lookupClass(type);
			otk.setClassDef(cls);
			otk.setLeadingThis(true);
			// copy pathTypeName and recursive properties
			copyObjectTokenPathProperties(otk);
			setObjectToken(otk);
			removeThisToken(); // remove "this" token added when new anchor is set
			addThisToken(newThisToken, 0);
			// recurse is false so the copy processes its format directly and cannot start another
			// expansion.
			newThisToken.updateSubTokens(false);
		}

		public void replaceSubToken(Token token, int index) {
			// The indexes are read before super.replaceSubToken so that the thisToken and
			// objectToken fields can follow the tokens that replace them.
			int thisIndex = (this.thisToken == null)? -1: indexOf(this.thisToken);
			int objectIndex = (this.objectToken == null)? -1: indexOf(this.objectToken);
			super.replaceSubToken(token, index);
			if (index == thisIndex)
				this.thisToken = token;
			if (index == objectIndex)
				this.objectToken = (ObjectToken) token;
		}

		private void copyObjectTokenPathProperties(ObjectToken token) {
			String pathTypeName = this.objectToken.getPathTypeName();
			if (pathTypeName != null) {
				token.setPathTypeName(pathTypeName);
				copyTokenProperty(this.objectToken, token, "type");
				copyTokenProperty(this.objectToken, token, "recursive");
			}
		}

		void clearSubTokens() {
			int objectTokenIndex = this.indexOf(this.objectToken);
			// Removes from the end so that removals do not shift indexes still to be visited. The
			// object token is always kept.
			for (int i = subTokensCount() - 1; i >= 0; i--) {
				if (i != objectTokenIndex) {
					removeSubToken(i);
				}
			}
			this.argTokenIndexes = null;
		}

		void storeArgumentTokens() {
			this.argTokens = null;
			if (this.argTokenIndexes != null) {
				int count = this.argTokenIndexes.size();
				this.argTokens = new Token[count];
				for (int i = 0; i < count; i++) {
					int index = getArgumentTokenIndex(i);
					if (index != -1) {
						this.argTokens[i] = getSubToken(index);
					} else {
						this.argTokens[i] = null;
					}
				}
			}
		}

		protected void processFormat(String objectFormat) {
			// parse and process the format
			if (objectFormat == null) {
				// With no format there is nothing to expand, and any 'this' link is cleared.
				this.thisToken = null;
				return;
			}
			this.firstText = true;
			try {
				this.argTokenIndexes = new ArrayList();
				IlrBOMToken.processTokenAlternate(this, getMemberDef(), objectFormat);
				// A 'this' token made during processing but not yet attached is inserted at
				// position 0 only when the object token requires a leading 'this'. Otherwise the
				// this-chain is dropped.
				if (this.thisToken != null && this.thisToken.getSuperToken() == null) {
					// first check this-chain not broken
					if (getObjectToken().isLeadingThis()) {
						addThisToken(this.thisToken, 0);
					} else {
						this.thisToken = null; // break this-chain
					}
				}
			} finally {
				this.firstText = false; // reset firstText
			}
		}

		public String processText(IlrBOMToken.TokenAlternateProcessor fp, String text) {
			text = IlrBRLUtil.removeSpaceAtEnds(text);
			if (text.length() > 0) {
				// The first non-empty format text becomes the object token's own text. This is why
				// ObjectToken.updateText leaves the text alone for a format choice that has a
				// format.
				if (this.firstText) {
					this.objectToken.doSetText(text);
					this.firstText = false;
				} else {
					addSubToken(new IlrToken.TextToken(text, this.styleName));
				}
			}
			return null;
		}

		public String processThis(IlrBOMToken.TokenAlternateProcessor fp) {
			IlrClass cls = getObjectToken().getClassDef();
			if (cls == null && getMemberDef() != null) {
				cls = getMemberDef().getDeclaringClass();
			}
			if (cls == null)
				return null;
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			Token prevThisToken = getThisToken();
			// if typeToken class compatible with previous this, reuse this same token
			if (prevThisToken != null) {
				// A previous 'this' token whose type is compatible with the member class is reused
				// instead of building a new one.
				IlrType thisType = IlrBOMToken.findTokenType(prevThisToken);
				if (thisType != null && tom.isCompatibleType(cls, thisType)) {
					addSubToken(prevThisToken);
					return null;
				}
			}
			addThisToken(null, cls);
			return null;
		}

		public String processArgument(IlrBOMToken.TokenAlternateProcessor fp, String text, int index) {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null)
				return null;
			IlrType valueType = getMemberArgumentType(index);
			IlrType effectiveType = valueType;
			IlrType realMethodType = IlrBOMTokenObjectModel.getMemberArgumentType(getMemberDef(), index);
			// A null value type makes the whole format processing report this error string.
			if (valueType == null)
				return "invalid argument index: " + index;
			// check if previous argument is compatible
			boolean done = false;
			// A previous argument at the same position is reused only if its type is compatible.
			// For collections, the real types are compared on both sides. valueType is widened
			// only for this check, and a new token still gets effectiveType.
			if (this.argTokens != null && index < this.argTokens.length) {
				Token argToken = this.argTokens[index];
				if (argToken != null) {
					IlrType type = IlrBOMToken.findTokenType(argToken);
					IlrType realType = IlrBOMToken.findTokenRealType(argToken);
					if (tom.isCollectionType(realType)) {
						type = realType; // for collection argument (e.g: Let type)
					}
					// compare real (collection) property type
					if (tom.isCollectionType(realMethodType)) {
						valueType = realMethodType;
					}
					// test for compatibility of argument valueType with argument actual type
					if (type != null && tom.isCompatibleType(valueType, type)) {
						propagateTokenProperty(argToken, "emptyText", text);
						addSubToken(argToken);
						done = true;
					}
				}
			}
			if (!done) {
				addArgumentToken(text, effectiveType);
				// The new token gets a "realType" property only when the declared argument type
				// differs from the effective (propagated) one.
				if (realMethodType != effectiveType) {
					// propagate "realType" option with real arguments type
					propagateTokenProperty(getSubToken(subTokensCount() - 1), "realType", realMethodType.getFullyQualifiedName());
				}
			}
			// add argument token to token index
			setArgumentTokenIndex(index, subTokensCount() - 1);
			return null; // no error
		}

		protected IlrType getMemberArgumentType(int index) {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null)
				return null;
			IlrMember memberDef = getMemberDef();
			if (memberDef == null)
				return null;
			IlrType argType = IlrBOMTokenObjectModel.getMemberArgumentType(memberDef, index);
			// use the "this" type when the member propagates its argument type
			if (tom.propagateArgumentType(memberDef, argType)) {
				Token thisToken = getThisToken();
				if (thisToken != null) {
					IlrType thisType = IlrBOMToken.getTokenType(thisToken);
					if (thisType != null) {
						argType = thisType;
					}
				} else {
					// if leading 'this' has just been set -> propagate declaring class from objectToken
					IlrClass memberClass = getObjectToken().getClassDef();
					if (memberClass != null) {
						argType = memberClass;
					}
				}
			}
			return argType;
		}

		/**
		 * This matches the insertion shift in addSubToken. With [arg, object], subTokensCount() -
		 * 1 gives 1 but the argument is at 0. The list grows with nulls up to index, so setting
		 * index 2 on an empty list gives [null, null, 2].
		 */
		protected void setArgumentTokenIndex(int index, int value) {
			if (this.firstText && value > 0) {
				value--;
			}
			// add argument index to token index
			for (int i = this.argTokenIndexes.size(); i < index + 1; i++) {
				this.argTokenIndexes.add(null);
			}
			this.argTokenIndexes.set(index, new Integer(value));
		}

		public int getArgumentTokenIndex(int index) {
			if (this.argTokenIndexes != null && index >= 0 && index < this.argTokenIndexes.size()) {
				Integer tokenIndex = (Integer) this.argTokenIndexes.get(index);
				if (tokenIndex != null) {
					return tokenIndex.intValue(); // argument token index
				}
			}
			return -1; // no argument token
		}

		public int getArgumentTokensCount() {
			return (this.argTokenIndexes == null)? 0: this.argTokenIndexes.size();
		}

		protected void addArgumentToken(String text, IlrType valueType) {
			if (valueType != null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom != null) {
					if (text == null) { // text autocompletion if not provided
						text = tom.getMemberArgumentFormat(valueType);
					}
					IlrValueEditor valueEditor = tom.getValueEditor(valueType);
					// A type with a value editor gets an editor token. Otherwise a plain value
					// token is used, even when the type is null.
					if (valueEditor != null) {
						addArgumentToken(new IlrBOMToken.ValueEditorToken(text, valueEditor, this.styleName));
						return;
					}
				}
			}
			addArgumentToken(new IlrBOMToken.ValueToken(text, valueType, this.styleName));
		}

		protected void addArgumentToken(Token token) {
			addSubToken(token);
			propagateAllowNewVariable(token);
		}

		/**
		 * Appends a sub token to this token.
		 * <br>While the first text of the format is still pending, the token is inserted before the last sub token.
		 * @param token The token to add
		 */
		public void addSubToken(Token token) {
			// After clearSubTokens only the object token is left, and it stays last while the
			// first text is pending. So tokens added before that text go in ahead of the object
			// token. For example, [object] becomes [arg, object].
			int index = subTokensCount();
			if (this.firstText && index > 0) {
				// first text still pending -> insert before the last sub token
				index--;
			}
			addSubToken(token, index);
		}

		protected void addThisToken(String text, IlrClass cls) {
			int index = subTokensCount();
			if (this.firstText && index > 0) {
				// first text still pending -> insert before the last sub token
				index--;
			}
			addThisToken(text, cls, index);
		}

		/**
		 * This does nothing when a leading 'this' is already present. The inserted copy is retyped
		 * to cls and has recursive switched off, so the recursion test moves one level down.
		 */
		protected void addThisToken(String text, IlrClass cls, int index) {
			// check if already has this token
			if (hasLeadingThis())
				return;
			if (text == null) {
				text = makeDefaultEmptyText(cls);
			}
			FormatToken ft = (FormatToken) copyToken(this);
			ft.getObjectToken().setReturnType(cls); // change for this token class
			ft.getObjectToken().setRecursive(false); // push recursive test one level down
			addThisToken(ft, index);
		}

		protected void addThisToken(Token token, int index) {
			// check if already has this token
			if (hasLeadingThis())
				return;
			addSubToken(token, index);
			setThisToken(token);
			// Argument indexes recorded at or after the insertion point move up by one, because
			// the new token shifts them.
			updateArgTokenIndexes(index);
			propagateAllowNewVariable(token);
		}

		private void removeThisToken() {
			if (this.thisToken != null) {
				int index = indexOf(this.thisToken);
				if (index >= 0) {
					removeSubToken(index);
				}
				this.thisToken = null;
			}
		}

		private void propagateAllowNewVariable(Token token) {
			// Nothing is propagated while the value is unset.
			Boolean value = getAllowNewVariable();
			if (value != null) {
				propagateTokenProperty(token, "allowNewVariable", value.toString(), true);
			}
		}

		private void checkAllowNewVariable() {
			Boolean allowNewVariable = getAllowNewVariableProperty();
			// A null grammar property keeps the value already set, for example one set through
			// setPropertyValue.
			if (allowNewVariable != null) {
				setAllowNewVariable(allowNewVariable);
			}
		}

		private Boolean getAllowNewVariableProperty() {
			IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
			if (tokenModel == null) return null;
			String pathType = this.objectToken.getPathTypeName();
			if (pathType != null) {
				String prop = tokenModel.getBRLDefinition().getGrammarProperty(pathType, "allowNewVariable");
				// Only path-typed object tokens read allowNewVariable from the grammar.
				return (prop == null)? null: Boolean.valueOf(prop);
			}
			return null;
		}

		private void updateArgTokenIndexes(int index) {
			if (this.argTokenIndexes != null) {
				int count = this.argTokenIndexes.size();
				for (int i = 0; i < count; i++) {
					int argIndex = getArgumentTokenIndex(i);
					if (argIndex >= index) {
						setArgumentTokenIndex(i, argIndex + 1);
					}
				}
			}
		}

		protected String makeDefaultEmptyText(IlrClass cls) {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom != null) {
				return tom.getMemberArgumentFormat(cls);
			}
			// This fallback is used only when there is no token object model.
			return cls.getName();
		}

		/**
		 * Adds leading this parameter if needed.
		 */
		public void addLeadingThisToken() {
			if (!hasLeadingThis()) {
				IlrMember memberDef = getMemberDef();
				if (memberDef != null) {
					IlrClass cls = memberDef.getDeclaringClass();
					addThisToken(null, cls, 0);
				}
			}
		}

		// IlrToken.Property implementation
		private static IlrBRLProperty[] formatTokenProperties = {
			new IlrBRLProperty("hasLeadingThis", 2),
			new IlrBRLProperty("type", 1),
			new IlrBRLProperty("recursive", 2),
			new IlrBRLProperty("allowNewVariable", 2),
		};
		private static IlrBRLProperty[] properties;

		public IlrBRLProperty[] getProperties() {
			// The merged list is cached in a static field shared by all FormatToken instances. It
			// is built from the first instance's super.getProperties().
			if (properties == null) {
				properties = IlrBRLProperty.merge(formatTokenProperties, super.getProperties());
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName) throws IlrBRLProperties.InvalidPropertyException {
			// Lookup order: the two FormatToken properties first, then the object token, then the
			// list token.
			if ("hasLeadingThis".equals(propertyName)) {
				return IlrBRLProperties.stringValue(hasLeadingThis());
			} else if ("allowNewVariable".equals(propertyName)) {
				return getAllowNewVariable();
			}
			try {
				return this.objectToken.getPropertyValue(propertyName);
			} catch (IlrBRLProperties.InvalidPropertyException ex) {
				return super.getPropertyValue(propertyName);
			}
		}

		public void setPropertyValue(String propertyName, Object value) throws IlrBRLProperties.InvalidPropertyException, IlrBRLProperties.InvalidPropertyValueException {
			if ("hasLeadingThis".equals(propertyName)) {
				hasLeadingThis(IlrBRLProperties.booleanValue("hasLeadingThis", value));
			} else if ("allowNewVariable".equals(propertyName)) {
				setAllowNewVariable(IlrBRLProperties.BooleanValue("allowNewVariable", value));
			} else try {
				// Either kind of rejection by the object token sends the property to the list
				// token instead.
				this.objectToken.setPropertyValue(propertyName, value);
			} catch (IlrBRLProperties.InvalidPropertyException ex) {
				super.setPropertyValue(propertyName, value);
			} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
				super.setPropertyValue(propertyName, value);
			}
		}

		public boolean isTemplateFrozen() {
			return this.objectToken.isFrozen();
		}

		public String getReadableXmlTag() {
			return "FormatToken";
		}

	}

	static IlrToken.ClassTester objectTokenTester = new IlrToken.ClassTester(ObjectToken.class);
	static IlrToken.TokenTester formatTokenTester = new IlrToken.ClassTester(FormatToken.class);

}
