/*
 * Builds an IloAccessController from an XML access-control document, creating every model object
 * through IloAclFactory.eINSTANCE. The file and stream overloads of read parse into a DOM
 * Document, and read(Document) then walks the root in a fixed order: permission groups first, then
 * roles that refer to groups by name, then optional users that refer to roles by name. Three
 * instance maps index the objects created so far by name, so later sections can resolve references
 * and duplicate names are rejected; they are emptied after every read, including a failing one.
 * Context conditions are built through a static registry that maps element tags to factories, and
 * the and/or factories use it recursively. Malformed input is reported with RuntimeException.
 */
package ilog.odm.security.acl.util;

import ilog.odm.security.IloAccessMode;
import ilog.odm.security.acl.IloAccessController;
import ilog.odm.security.acl.IloAclFactory;
import ilog.odm.security.acl.IloAndContextDefinition;
import ilog.odm.security.acl.IloContextDefinition;
import ilog.odm.security.acl.IloContextDefinitionSet;
import ilog.odm.security.acl.IloEqualsContextDefinition;
import ilog.odm.security.acl.IloMatchesContextDefinition;
import ilog.odm.security.acl.IloOrContextDefinition;
import ilog.odm.security.acl.IloPermissionDefinition;
import ilog.odm.security.acl.IloPermissionGroupDefinition;
import ilog.odm.security.acl.IloRole;
import ilog.odm.security.acl.IloUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IloAclXmlSerializer {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public static final String ACCESS_CONTROLLER_TAG = "AccessController"; //$NON-NLS-1$
	public static final String PERMISSIONS_TAG = "permissions"; //$NON-NLS-1$
	public static final String ROLES_TAG = "roles"; //$NON-NLS-1$
	public static final String USERS_TAG = "users"; //$NON-NLS-1$
	public static final String PERMISSION_GROUP_TAG = "permissionGroup"; //$NON-NLS-1$
	public static final String PERMISSION_TAG = "permission"; //$NON-NLS-1$
	public static final String ROLE_TAG = "role";  //$NON-NLS-1$
	public static final String USER_TAG = "user"; //$NON-NLS-1$
	public static final String PROPERTIES_TAG = "properties"; //$NON-NLS-1$
	public static final String PROPERTY_TAG = "property"; //$NON-NLS-1$
	public static final String DOMAIN_TAG = "domain"; //$NON-NLS-1$
	public static final String CONTEXT_TAG = "context"; //$NON-NLS-1$
	public static final String OPERATIONS_TAG = "operations"; //$NON-NLS-1$
	public static final String OPERATION_TAG = "operation"; //$NON-NLS-1$

	public static final String EQUALS_CONTEXT_TAG = "equals"; //$NON-NLS-1$
	public static final String MATCHES_CONTEXT_TAG = "matches"; //$NON-NLS-1$
	public static final String AND_CONTEXT_TAG = "and"; //$NON-NLS-1$
	public static final String OR_CONTEXT_TAG = "or"; //$NON-NLS-1$

	public static final String NAME_ATTR = "name"; //$NON-NLS-1$

	public static final String ACCESS_ATTR = "access"; //$NON-NLS-1$
	public static final String OBJECT_ATTR = "object"; //$NON-NLS-1$
	public static final String PROPERTY_ATTR = "property"; //$NON-NLS-1$
	public static final String KEY_ATTR = "key"; //$NON-NLS-1$
	public static final String VALUE_ATTR = "value"; //$NON-NLS-1$
	public static final String EXPRESSION_ATTR = "expression"; //$NON-NLS-1$

	/**
	 * Registry shared by every instance, keyed by element tag; the static block below fills it
	 * with the four built-in condition kinds before any read can run.
	 */
	private static final Map<String, ContextDefinitionFactory> CONTEXT_FACTORIES = new HashMap<String, ContextDefinitionFactory>();

	/**
	 * Builds one context definition from an element carrying the tag it was registered under;
	 * readContextElements calls it once for each child element it dispatches.
	 */
	public interface ContextDefinitionFactory {
		IloContextDefinition createContextDefinition(Element element);
	}

	/**
	 * A null factory removes the tag, so later reads fail with an unknown-tag error on that
	 * element; a non-null factory replaces any earlier one for the same tag, built-in ones
	 * included.
	 */
	public static void registerContextFactory(String tag, ContextDefinitionFactory cdf) {
		if (cdf == null) {
			CONTEXT_FACTORIES.remove(tag);
		} else {
			CONTEXT_FACTORIES.put(tag, cdf);
		}
	}

	public static ContextDefinitionFactory getContextFactory(String tag) {
		return CONTEXT_FACTORIES.get(tag);
	}

	/**
	 * Returns the registry's live key set, so later registrations and removals show through it.
	 */
	public static Set<String> getContextFactoryTags() {
		return CONTEXT_FACTORIES.keySet();
	}

	static {
		// The and/or factories create an empty set and recurse through readContextElements, so
		// <and><equals/><or>…</or></and> yields an and-set holding an equals definition followed
		// by a nested or-set.
		registerContextFactory(AND_CONTEXT_TAG,
				new ContextDefinitionFactory() {
					@Override
					public IloContextDefinition createContextDefinition(Element element) {
						IloAndContextDefinition context = IloAclFactory.eINSTANCE
								.createIloAndContextDefinition();
						return readContextElements(element, context);
					}
				});

		registerContextFactory(OR_CONTEXT_TAG,
				new ContextDefinitionFactory() {
					@Override
					public IloContextDefinition createContextDefinition(Element element) {
						IloOrContextDefinition context = IloAclFactory.eINSTANCE
								.createIloOrContextDefinition();
						return readContextElements(element, context);
					}
				});

		// The equals and matches factories need all three of their attributes; getAttribute throws
		// if any one is absent or empty.
		registerContextFactory(EQUALS_CONTEXT_TAG,
				new ContextDefinitionFactory() {
					@Override
					public IloContextDefinition createContextDefinition(Element element) {
						IloEqualsContextDefinition context = IloAclFactory.eINSTANCE
								.createIloEqualsContextDefinition();
						context.setObject(getAttribute(element, OBJECT_ATTR));
						context.setProperty(getAttribute(element, PROPERTY_ATTR));
						context.setValue(getAttribute(element, VALUE_ATTR));
						return context;
					}
				});

		registerContextFactory(MATCHES_CONTEXT_TAG,
				new ContextDefinitionFactory() {
					@Override
					public IloContextDefinition createContextDefinition(Element element) {
						IloMatchesContextDefinition context = IloAclFactory.eINSTANCE
								.createIloMatchesContextDefinition();
						context.setObject(getAttribute(element, OBJECT_ATTR));
						context.setProperty(getAttribute(element, PROPERTY_ATTR));
						context.setExpression(getAttribute(element, EXPRESSION_ATTR));
						return context;
					}
				});
	}

	/**
	 * Only element children are looked at, so text and comments between them are skipped. Each
	 * child is dispatched by node name to its registered factory, and the result is appended in
	 * document order. An unregistered tag aborts the whole read. A context element with no element
	 * children leaves the set empty.
	 */
	public static IloContextDefinitionSet readContextElements(Element contextElement, IloContextDefinitionSet contextSet) {
		List<IloContextDefinition> contexts = contextSet.getContextDefinitions();
		NodeList _nodes = contextElement.getChildNodes();
		int nodeCount = _nodes.getLength();

		for (int i = 0; i < nodeCount; i++) {
			Node item = _nodes.item(i);
			if (item instanceof Element) {
				Element element = (Element)item;
				String tag = element.getNodeName();

				ContextDefinitionFactory contextFactory = getContextFactory(tag);
				if (contextFactory == null) {
					throw new RuntimeException("Unknown tag " + tag + " in " + contextElement); //$NON-NLS-1$ //$NON-NLS-2$
				}
				IloContextDefinition context = contextFactory.createContextDefinition(element);
				contexts.add(context);
			}
		}
		return contextSet;
	}

	/**
	 * Name indexes that are meaningful only during one read(Document) call: readRoles resolves
	 * group names here and readUsers resolves role names. Since this is instance state, one
	 * serializer should run only one read at a time.
	 */
	private final Map<String, IloPermissionGroupDefinition> _permissions = new HashMap<String, IloPermissionGroupDefinition>();
	private final Map<String, IloRole> _roles = new HashMap<String, IloRole>();
	private final Map<String, IloUser> _users = new HashMap<String, IloUser>();

	/**
	 * Called from the finally block in read(Document), so names from a failed read cannot cause
	 * false duplicate errors in the next read on the same instance.
	 */
	private void clear() {
		_permissions.clear();
		_roles.clear();
		_users.clear();
	}

	/**
	 * The try-with-resources closes the file stream whether parsing succeeds or throws.
	 */
	public IloAccessController read(File file) throws FileNotFoundException,
	ParserConfigurationException, SAXException, IOException {

		try (InputStream is = new FileInputStream(file)) {
			return read(is);
		}
	}

	public IloAccessController read(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or external DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		// DocumentBuilderFactory.setFeature throws ParserConfigurationException when the parser
		// does not support a feature, and this method passes that exception on to its caller.
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		// The caller keeps ownership of the stream; read(File) is the overload that closes it.
		Document doc = dBuilder.parse(is);
		return read(doc);
	}

	public IloAccessController read(Document doc) {

		Element acElement = doc.getDocumentElement();
		String tagName = acElement.getTagName();
		// The root tag must match exactly, since the comparison is case-sensitive.
		if (!ACCESS_CONTROLLER_TAG.equals(tagName)) {
			throw new RuntimeException("Document Element is " + tagName + " instead of " + ACCESS_CONTROLLER_TAG); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Normalizing merges adjacent text nodes in the subtree, so getFirstChild in
		// readPermission sees a domain's or operation's text as a single node.
		acElement.normalize();

		IloAclFactory factory = IloAclFactory.eINSTANCE;
		IloAccessController accessController = factory.createIloAccessController();

		// The order is required because roles look up groups in _permissions and users look up
		// roles in _roles. Reading users before roles would fail with "Can't find role". The
		// permissions and roles sections must each appear exactly once as direct children, while
		// users may be absent.
		try {
			// read the permissions
			readPermissions(getElementByTagName(acElement, PERMISSIONS_TAG), accessController);
			// read the roles
			readRoles(getElementByTagName(acElement, ROLES_TAG), accessController);
			// read the users
			Element usersElement = getOptionalElementByTagName(acElement, USERS_TAG);
			if (usersElement != null) {
				readUsers(usersElement, accessController);
			}
		} finally {
			clear();
		}
		return accessController;
	}

	/**
	 * Only direct children of the permissions element are examined, and tags other than the two
	 * handled below are ignored. Each permissionGroup or standalone permission becomes one group
	 * definition, appended in document order. A standalone permission is wrapped in a group named
	 * after its own name attribute, so roles can reference it like any group.
	 */
	protected void readPermissions(Element permissionsElement, IloAccessController accessController) {

		List<IloPermissionGroupDefinition> permissionGroupDefinitions = accessController.getPermissionGroupDefinitions();

		NodeList _nodes = permissionsElement.getChildNodes();
		int nodeCount = _nodes.getLength();

		for (int i = 0; i < nodeCount; i++) {
			Node item = _nodes.item(i);
			if (item instanceof Element) {
				Element element = (Element)item;
				String tag = element.getTagName();

				// check whether the current element is a permission group or a single permission
				if (PERMISSION_GROUP_TAG.equals(tag)) {
					// Element.getAttribute does not reject a missing name the way the static
					// getAttribute helper does. A nameless group is therefore accepted, and a
					// second nameless one fails as a duplicate in createGroup.
					String groupName = element.getAttribute(NAME_ATTR);
					IloPermissionGroupDefinition group = createGroup(groupName);
					// read context definition
					Element contextElement = getOptionalElementByTagName(element, CONTEXT_TAG);
					if (contextElement != null) {
						IloContextDefinitionSet contextSet = readContextSet(contextElement);
						group.setContextDefinitionSet(contextSet);
					}
					// read each permission
					NodeList permissionNodes = element.getElementsByTagName(PERMISSION_TAG);
					int permissionCount = permissionNodes.getLength();
					for (int p = 0; p < permissionCount; p++) {
						Element permissionElement = (Element)permissionNodes.item(p);
						readPermission(group, permissionElement);						
					}
					permissionGroupDefinitions.add(group);
				} 
				else if (PERMISSION_TAG.equals(tag)) {
					String groupName = element.getAttribute(NAME_ATTR);
					IloPermissionGroupDefinition group = createGroup(groupName);
					readPermission(group, element);
					permissionGroupDefinitions.add(group);
				}
			}
		}
	}

	/**
	 * The definition is created before the duplicate check, so on a repeated name it is simply
	 * dropped when the exception propagates. On success the group is indexed for readRoles.
	 */
	protected IloPermissionGroupDefinition createGroup(String groupName) {
		IloPermissionGroupDefinition group = IloAclFactory.eINSTANCE.createIloPermissionGroupDefinition();
		if (_permissions.containsKey(groupName)) {
			throw new RuntimeException("Duplicate permissions group: " + groupName); //$NON-NLS-1$
		}
		group.setName(groupName);
		_permissions.put(groupName, group);
		return group;
	}

	protected IloContextDefinitionSet readContextSet(Element contextElement) {
		IloContextDefinitionSet contextSet = IloAclFactory.eINSTANCE.createIloContextDefinitionSet();
		return readContextElements(contextElement, contextSet);
	}

	protected IloPermissionDefinition readPermission(IloPermissionGroupDefinition group, Element permissionElement) {
		IloPermissionDefinition permission = IloAclFactory.eINSTANCE.createIloPermissionDefinition();

		// Access code
		String accessLiteral = permissionElement.getAttribute(ACCESS_ATTR).toUpperCase();
		IloAccessMode accessMode = IloAccessMode.get(accessLiteral);
		if (accessMode != null) {
			permission.setAccess(accessMode);
		}
		// domain name
		Element domainElement = getElementByTagName(permissionElement, DOMAIN_TAG);
		// The domain element is required, and its first child must exist. An empty <domain/> makes
		// getFirstChild return null and the read fails with NullPointerException. Unlike operation
		// names, the domain text is not trimmed.
		String domain = domainElement.getFirstChild().getTextContent();
		permission.setDomain(domain);

		// context
		Element contextElement = getOptionalElementByTagName(permissionElement, CONTEXT_TAG);
		if (contextElement != null) {
			IloContextDefinitionSet contextSet = readContextSet(contextElement);
			permission.setContextDefinitionSet(contextSet);
		}
		// operations
		Element operationsElement = getElementByTagName(permissionElement, OPERATIONS_TAG);
		List<String> operations = permission.getOperations();

		NodeList _nodes = operationsElement.getElementsByTagName(OPERATION_TAG);
		int nodeCount = _nodes.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Element element = (Element)_nodes.item(i);
			// Trimming turns an operation body of newline, spaces, "view", newline into "view".
			// Operations keep document order, and repeats are added again.
			String operation = element.getFirstChild().getTextContent().trim();
			operations.add(operation);
		}

		// The permission is attached to its group here, so callers of readPermission do not add it
		// themselves.
		group.getPermissionDefinitions().add(permission);

		return permission;
	}

	/**
	 * Role elements are collected at any depth under the roles element. Each role name must be
	 * unique, and every permissionGroup it lists must name a group or standalone permission
	 * already read by readPermissions.
	 */
	protected void readRoles(Element rolesElement, IloAccessController accessController) {

		NodeList roleNodes = rolesElement.getElementsByTagName(ROLE_TAG);
		int roleCount = roleNodes.getLength();
		for (int r = 0; r < roleCount; r++) {
			Element roleElement = (Element)roleNodes.item(r);
			String roleName = roleElement.getAttribute(NAME_ATTR);
			if (_roles.containsKey(roleName)) {
				throw new RuntimeException("Duplicate role: " + roleName); //$NON-NLS-1$
			}

			IloRole role = IloAclFactory.eINSTANCE.createIloRole();
			role.setName(roleName);
			_roles.put(roleName, role);

			// list of permissionGroups
			NodeList permissionGroupNodes = roleElement.getElementsByTagName(PERMISSION_GROUP_TAG);
			int permissionGroupCount = permissionGroupNodes.getLength();
			for (int p = 0; p < permissionGroupCount; p++) {
				Element permissionGroupElement = (Element)permissionGroupNodes.item(p);
				String permissionGroupName = permissionGroupElement.getAttribute(NAME_ATTR);
				IloPermissionGroupDefinition permissionGroup = _permissions.get(permissionGroupName);
				if (permissionGroup == null) {
					throw new RuntimeException("Can't find permission group: " + permissionGroupName + " for role: " + roleName); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					role.getPermissionGroupDefinitions().add(permissionGroup);
				}
			}

			// list of role's properties
			NodeList propertyNodes = roleElement.getElementsByTagName(PROPERTY_TAG);
			int propertyCount = propertyNodes.getLength();
			for (int i = 0; i < propertyCount; i++) {
				Element propertyElement = (Element)propertyNodes.item(i);
				String key = propertyElement.getAttribute(KEY_ATTR);
				String value = propertyElement.getAttribute(VALUE_ATTR);
				role.getProperties().put(key, value);
			}

			accessController.getRoles().add(role);
		}
	}

	/**
	 * Each user name must be unique, and each role it lists must already be in _roles. An unknown
	 * role aborts the read after the user has been indexed, but before it is added to the
	 * controller.
	 */
	protected void readUsers(Element usersElement, IloAccessController accessController) {
		NodeList userNodes = usersElement.getElementsByTagName(USER_TAG);
		int userCount = userNodes.getLength();

		for (int u = 0; u < userCount; u++) {
			Element userElement = (Element)userNodes.item(u);
			String userName = userElement.getAttribute(NAME_ATTR);
			if (_users.containsKey(userName)) {
				throw new RuntimeException("Duplicate user: " + userName); //$NON-NLS-1$
			}

			IloUser user = IloAclFactory.eINSTANCE.createIloUser();
			user.setName(userName);
			_users.put(userName, user);

			// attach Roles to user
			NodeList roleNodes = userElement.getElementsByTagName(ROLE_TAG);
			int roleCount = roleNodes.getLength();
			for (int r = 0; r < roleCount; r++) {
				Element roleElement = (Element)roleNodes.item(r);
				String roleName = roleElement.getAttribute(NAME_ATTR);
				IloRole role = _roles.get(roleName);
				if (role == null) {
					throw new RuntimeException("Can't find role: " + roleName + " for user: " + userName); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					user.getRoles().add(role);
				}
			}
			accessController.getUsers().add(user);
		}
	}

	/**
	 * This is the required-child variant: no match throws "Missing tag", and more than one match
	 * throws inside getOptionalElementByTagName.
	 */
	private static Element getElementByTagName(Element parent, String tag) {
		Element element = getOptionalElementByTagName(parent, tag);
		if (element == null) {
			throw new RuntimeException("Missing tag: " + tag + " in " //$NON-NLS-1$ //$NON-NLS-2$
					+ parent);
		}
		return element;
	}

	/**
	 * Only direct children are matched. The method returns null when there is none and throws when
	 * there are several, so two <context> children under one permission are rejected.
	 */
	private static Element getOptionalElementByTagName(Element parent, String tag){
		NodeList nodes = getFirstLevelElementByTagName(parent, tag);
		int length = nodes.getLength(); // at most one such tag is allowed
		if (length > 1) {
			throw new RuntimeException("Tag: " + tag + " count != 1 in " //$NON-NLS-1$ //$NON-NLS-2$
					+ parent);
		}
		return length == 0 ? null : (Element) nodes.item(0);
	}

	/**
	 * Builds a snapshot list of direct element children whose tag equals the given name exactly,
	 * unlike Element.getElementsByTagName, which searches all descendants. The list does not
	 * follow later changes to the DOM.
	 */
	private static NodeList getFirstLevelElementByTagName(Element parent, String tag) {

		final List<Element> elements = new ArrayList<Element>();
		NodeList _nodes = parent.getChildNodes();
		int nodeCount = _nodes.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Node item = _nodes.item(i);
			if (item instanceof Element) {
				Element element = (Element)item;
				if (tag.equals(element.getTagName())) {
					elements.add(element);
				}
			}
		}
		return new NodeList() {
			@Override
            public Node item(int index) {
				return elements.get(index);
			}
			@Override
            public int getLength() {
				return elements.size();
			}
		};	
	}

	/**
	 * In DOM, an absent attribute reads as an empty string, so the length check treats absent and
	 * empty alike and throws for both.
	 */
	private static String getAttribute(Element element, String name) {

		String attribute = element.getAttribute(name);
		if (attribute == null || attribute.length() == 0) {
			throw new RuntimeException("Missing attribute: " + name + //$NON-NLS-1$
					" in " + element); //$NON-NLS-1$
		}
		return attribute;
	}
}
