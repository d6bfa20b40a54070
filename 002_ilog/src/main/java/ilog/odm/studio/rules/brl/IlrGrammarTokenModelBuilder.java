package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.brl.IlrBOMToken.ValueEditorToken;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Choice;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Entry;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.EntryReference;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.List;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Multiple;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Node;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Optional;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Sequence;
import ilog.odm.studio.rules.brl.IlrBRLGrammar.Terminal;
import ilog.odm.studio.rules.brl.IlrToken.ChoiceToken;
import ilog.odm.studio.rules.brl.IlrToken.ListToken;
import ilog.odm.studio.rules.brl.IlrToken.ReferenceToken;
import ilog.odm.studio.rules.brl.IlrToken.TagTester;
import ilog.odm.studio.rules.brl.IlrToken.TextToken;
import ilog.odm.studio.rules.brl.IlrToken.Token;
import ilog.odm.studio.rules.brl.IlrToken.TokenTester;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This utility class builds token model. It supposes that the BRL
 * definition contains grammar definition.
 * Each grammar {@link Node} kind ({@link Sequence}, {@link Choice},
 * {@link Optional}, {@link Multiple}, {@link Terminal} and
 * {@link EntryReference}) is handed to its own builder, which produces
 * the corresponding {@link Token}.
 */
public class IlrGrammarTokenModelBuilder implements IlrGrammarConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	IlrGrammarTokenModel model;
	IlrBRLDefinition brlDefinition;

	/** Creates a new {@link IlrGrammarTokenModelBuilder} for the given
	 * {@link IlrGrammarTokenModel} and {@link IlrBRLDefinition}.
	 * @param model The token model.
	 * @param brlDefinition The BRL definition.
	 */
	public IlrGrammarTokenModelBuilder(IlrGrammarTokenModel model, IlrBRLDefinition brlDefinition) {
		this.model=model;
		this.brlDefinition=brlDefinition;
	}

	/**
	 * Builds one token per grammar entry.
	 * @param tokens Receives the built tokens, keyed by entry type.
	 */
	public void buildTokenDefinitions(HashMap tokens) {
		Set set=brlDefinition.getGrammar().getEntries();
		for(Iterator iter=set.iterator();iter.hasNext();) {
			String type=(String)iter.next();
			// Passing true makes each entry's direct sub-node types go through checkProperties
			// before its token is built.
			Token token = buildToken(type, true);
			// Keyed by entry type. Each type appears once because it comes from the grammar's
			// entry set.
			tokens.put(type, token);
		}
	}

	/** Builds a {@link Token} (and all its sub-tokens)
	 * from an {@link Entry} of the BRL definition's grammar.
	 * <p>
	 * @param type The {@link Entry} type.
	 * @param check Whether to check the sub-node types of the entry body first.
	 * @return The built Token.
	 */
	public Token buildToken(String type, boolean check) {
		Entry entry = brlDefinition.getGrammar().getEntry(type);
		Node b=entry.getBody();
		// The check only walks the body's direct children; it does not affect the token returned.
		if(check) checkProperties(b, type);
		return buildNodeToken(b, type);		
	}

	/** 
	 * Builds a {@link Token} from a grammar node.
	 * @param b The grammar node.
	 * @param entry The entry type.
	 * @return The built Token.
	 */
	public Token buildToken(Node b, String entry) {
		Token token=buildNodeToken(b, entry);
		return token;
	}

	/**
	 * Returns only a reference to the root by name and type; the root's body is not built here.
	 */
	public Token buildRootToken() {
		Node root=brlDefinition.getGrammar().getRootNode();
		Token token=new ReferenceToken(root.getName(), root.getType());
		return token;
	}

	/**
	 * Dispatches on node kind. Returns null for a null node or one that is none of the six kinds
	 * handled.
	 */
	public Token buildNodeToken(Node b, String entry) {
		Token token=null;
		if(b instanceof Sequence)
			token=sequenceTokenBuilder.buildNodeToken((Sequence)b, entry);
		else if(b instanceof Choice)
			token=choiceTokenBuilder.buildNodeToken((Choice)b, entry);
		else if(b instanceof Optional)
			token=optionalTokenBuilder.buildNodeToken((Optional)b, entry);
		else if(b instanceof Multiple)
			token=multipleTokenBuilder.buildNodeToken((Multiple)b, entry);
		else if(b instanceof Terminal)
			token=terminalTokenBuilder.buildNodeToken((Terminal)b, entry);
		else if(b instanceof EntryReference)
			token=entryReferenceTokenBuilder.buildNodeToken((EntryReference)b, entry);
		return token;
	}

	/**
	 * These are instance-field initializers, so they run before the constructor body assigns model
	 * and brlDefinition. Each builder receives this instance.
	 */
	IlrGrammarSequenceTokenBuilder sequenceTokenBuilder=new IlrGrammarSequenceTokenBuilder(this);
	IlrGrammarChoicesBuilder choiceTokenBuilder=new IlrGrammarChoicesBuilder(this);
	IlrGrammarOptionalTokenBuilder optionalTokenBuilder=new IlrGrammarOptionalTokenBuilder(this);
	IlrGrammarMultipleTokenBuilder multipleTokenBuilder=new IlrGrammarMultipleTokenBuilder(this);
	IlrGrammarTerminalTokenBuilder terminalTokenBuilder=new IlrGrammarTerminalTokenBuilder(this);
	IlrGrammarEntryReferenceTokenBuilder entryReferenceTokenBuilder=new IlrGrammarEntryReferenceTokenBuilder(this);

	/**
	 * Only List nodes are checked; other node kinds pass unchecked.
	 */
	public void checkProperties(Node b, String entry) {
		if(b instanceof List) 
			checkSubNodeTypes((List)b, entry);
	}

	private void checkSubNodeTypes(List node, String entry) {
		int count = node.getNodesCount();
		for(int i = 0; i < count; i++) {
			Node subnode = node.getNode(i);
			// The result is discarded; the call is made for its effect on each direct child only,
			// not recursively.
			entryReferenceTokenBuilder.findEntryBody(subnode.getType(), entry);
		}
	}

	// Methods for managing 'terminal' tokens and finding the contents within ...
	
	public static void setTerminalToken(Token token, boolean hasContents) {
		token.addTag("_terminal");
		if(hasContents)
			token.addTag("_contents");
	}

	public static boolean isTerminalToken(Token token) {
		return token.hasTag("_terminal");
	}

	public static boolean isContentsToken(Token token) {
		return token.hasTag("_contents");
	}

	public static Token findTerminalToken(Token token) {
		return findTaggedToken(token, "_terminal");
	}

	public static Token findContentsToken(Token token) {
		return findTaggedToken(token, "_contents");
	}

	/**
	 * The tags must match the strings set in setTerminalToken.
	 */
	private static Token findTaggedToken(Token token, String tag) {
		return IlrGrammarToken.findWithinReference(token, new TagTester(tag));
	}

	/**
	 * Depth-first search where the first match wins, so the result depends on sub-token order. The
	 * tester runs first, so an active ValueEditorToken returns itself. Otherwise a
	 * ValueEditorToken returns its contents token even if that is null, and its siblings are not
	 * searched. Returns null when nothing is active.
	 */
	public static Token findActiveToken(Token node) {
		if(activeTokenTester.check(node)) return node;
		if(node instanceof ValueEditorToken)
			return ((ValueEditorToken)node).findContentsToken();
		if(node instanceof ListToken) {
			ListToken listToken=(ListToken)node;
			int count=listToken.subTokensCount();
			for(int i=0; i<count; i++) {
				Token token=listToken.getSubToken(i);
				Token active=findActiveToken(token);
				if(active!=null)
					return active;
			}
		}
		return null;
	}
	
	/**
	 * Syntax-node, contents and choice tokens always count. Text tokens count only when editable,
	 * and every other kind never does.
	 */
	private static TokenTester activeTokenTester=new TokenTester() {
		public boolean check(Token token) {
			if(token instanceof IlrSyntaxNodeToken
					|| token instanceof IlrContentsToken
					|| token instanceof ChoiceToken)
				return true;
			
			if(token instanceof TextToken)
				return ((TextToken)token).isEditableToken();
			return false;
		}
	};

}
