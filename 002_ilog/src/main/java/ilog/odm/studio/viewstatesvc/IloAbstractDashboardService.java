/*
 * Keeps a tree of dashboard groups and dashboards, tracks the selected tree node and the active
 * dashboard, and sends change events to registered listeners. Each mutator changes the tree, marks
 * the affected group modified where needed, and then notifies listeners. Registered filters decide
 * which nodes the filtered walks and child lists see, and applyFilters drops a selection or active
 * dashboard that has become hidden. Persistence goes through the abstract Stream, with one adapter
 * over settings and one over DOM elements. Reading rebuilds the root group while events are
 * suppressed, restores the selection and active dashboard from stored ids, and then fires
 * INITIALIZED.
 */
package ilog.odm.studio.viewstatesvc;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardLayoutEdit;
import ilog.odm.studio.viewstatesvc.edits.IloDashboardTreeStructureEdit;
import ilog.odm.utils.IloUUID;
import ilog.oplodm.util.IloOdmMessageCode;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dashboard tree structure model. Manages the structure of the dashboard tree:
 * list of dashboard groups and dashboards. Subclasses can override the
 * {@link #createDashboardItem(Stream, IloDashboardGroup)} and
 * {@link #createDashboardGroup(Stream, IloDashboardGroup)} methods to create the
 * appropriate types of {@link IloDashboardTreeNode} when reading with
 * {@link #read(Stream)}.
 */
public abstract class IloAbstractDashboardService implements IloDashboardService {

	/**
	 * Root of the tree. It is replaced by addDashboardGroup with a null parent, by
	 * initializeDefault when absent, and on every read(Stream).
	 */
	IloDashboardGroup _rootGroup;
	private final List<DashboardListener> _dashboardListeners = new ArrayList<DashboardListener>();
	private final List<IloDashboardFilter> _filters = new ArrayList<IloDashboardFilter>();
	/**
	 * Active dashboard. setCurrentDashboard keeps its active flag in step with this field.
	 */
	IloDashboard _currentDashboard;
	/**
	 * Selected node, which may be a group or a dashboard node.
	 */
	IloDashboardTreeNode _selectedNode;
	private static Logger logger = Logger.getLogger(IloAbstractDashboardService.class.getName());
	
	/**
	 * Nesting counter. notifyDashboardEvent delivers events only while it is zero, so each
	 * lockEvents must be matched by one unlockEvents.
	 */
	private AtomicInteger _eventLock = new AtomicInteger(0);
	/**
	 * Set once read or initializeDefault completes. Listeners added after that immediately receive
	 * an INITIALIZED event.
	 */
	boolean _initialized = false;

	protected IloAbstractDashboardService() {
	}

	/**
	 * Callback for walk. Returning true stops the traversal, and walk then returns the node just
	 * visited.
	 */
	private interface Walker {
		boolean walk(IloDashboardTreeNode node);
	}

	@Override
	public IloDashboardTreeNode addDashboardTreeNode(final IloDashboardTreeNode node, final IloDashboardGroup group, final int index) {
		group.addDashboardItem(node, index);
		group.setModified();
		this.notifyDashboardEvent(new DashboardEvent(this, node, DashboardEvent.Type.DASHBOARD_TREE_NODE_ADDED));
		return node;
	}

	@Override
	public IloDashboardNode addDashboard(final String title, IloDashboard dashboard, final IloDashboardGroup group, final int index) {
		IloDashboardNode ref = createDashboardItem(title, dashboard);
		return (IloDashboardNode) addDashboardTreeNode(ref, group, index);
	}

	@Override
	public IloDashboardNode removeDashboard(IloDashboard dashboard) {
		IloDashboardNode ref = dashboard.getDashboardNode();
		if (ref != null) {
			this.removeDashboardTreeNode(ref);
		}
		return ref;
	}

	@Override
	public void removeDashboardTreeNode(IloDashboardTreeNode nodeToRemove) {
		if (nodeToRemove == _selectedNode)
			this.selectDashboardTreeNode(null);
		if (nodeToRemove instanceof IloDashboardNode) {
			IloDashboard dashboard = ((IloDashboardNode) nodeToRemove).getDashboard();
			if (dashboard == _currentDashboard) {
				this.setCurrentDashboard(null);
			}
		}

		final IloDashboardGroup parent = nodeToRemove.getParent();
		if (parent.removeDashboardNode(nodeToRemove)) {
			parent.setModified();
			this.notifyDashboardEvent(new DashboardEvent(this, nodeToRemove, DashboardEvent.Type.DASHBOARD_TREE_NODE_REMOVED));
		}
	}

	@Override
	public IloDashboardGroup addDashboardGroup(final String title, final IloDashboardGroup parentGroup, final int index) {
		IloDashboardGroup group = createDashboardGroup(title, parentGroup);
		if (parentGroup == null) {
			_rootGroup = group;
		}
		else {
			parentGroup.addDashboardItem(group, index);
			parentGroup.setModified();
		}
		this.notifyDashboardEvent(new DashboardEvent(this, group, DashboardEvent.Type.DASHBOARD_TREE_NODE_ADDED));
		return group;
	}

	@Override
	public String getNewDashboardTitle() {
		return this.getNewDashboardTitle(null);
	}

	@Override
	public String getNewDashboardTitle(String dashboardPrefix) {
		// A null prefix is replaced by the looked-up default prefix. With the base getString, that
		// is the key text itself.
		dashboardPrefix = dashboardPrefix == null ? this.getString("Dashboards.dashboard.name.prefix") : dashboardPrefix;
		String title;
		int index = 1;
		final String format = this.getString("Dashboards.name.format");
		do {
			title = MessageFormat.format(format, dashboardPrefix, index++);
		} while (getDashboardTreeNodeFromTitle(title) != null);
		return title;
	}

	@Override
	public String getNewDashboardGroupTitle() {
		final String groupPrefix = this.getString("Dashboards.dashboard.group.prefix");
		int index = 1;
		final String format = this.getString("Dashboards.name.format");
		String title;
		do {
			title = MessageFormat.format(format, groupPrefix, index++);
		} while (getDashboardTreeNodeFromTitle(title) != null);
		return title;
	}

	@Override
	public IloDashboardGroup getDashboardGroupRoot() {
		return _rootGroup;
	}

	@Override
	public IloDashboardGroup getParent(IloDashboardTreeNode node) {
		return node.getParent();
	}

	@Override
	public IloDashboardNode getDashboardNode(IloDashboard dashboard) {
		return dashboard == null ? null : dashboard.getDashboardNode();
	}

	/**
	 * Climbs from the element's parent upward. The element itself is not tested, so a group is
	 * never its own ancestor.
	 */
	public boolean isAncestorOf(final IloDashboardGroup group, final IloDashboardTreeNode element) {
		for (IloDashboardGroup parent = element.getParent(); parent != null; parent = parent.getParent())
			if (parent == group)
				return true;
		return false;
	}

	@Override
	public List<IloDashboardTreeNode> getChildNodes(IloDashboardGroup group) {
		final List<IloDashboardTreeNode> childNodes = new ArrayList<IloDashboardTreeNode>();
		for (IloDashboardTreeNode node : group.getNodes()) {
			if (this.acceptNode(node)) {
				childNodes.add(node);
			}
		}
		return childNodes;
	}

	@Override
	public IloDashboardTreeNode getDashboardTreeNodeFromTitle(final String title) {
		return walk(_rootGroup, false, new Walker() {
			@Override
			public boolean walk(IloDashboardTreeNode it) {
				return title.equals(it.getTitle());
			}
		});
	}

	/**
	 * Same unfiltered search by id. read uses it to resolve the stored selection and active
	 * dashboard ids.
	 */
	protected IloDashboardTreeNode getDashboardItemFromId(final String id) {
		return walk(_rootGroup, false, new Walker() {
			@Override
			public boolean walk(IloDashboardTreeNode node) {
				return id.equals(node.getId());
			}
		});
	}

	/**
	 * A title that belongs to a group yields null.
	 */
	public IloDashboard getDashboardFromTitle(String title) {
		IloDashboardTreeNode node = getDashboardTreeNodeFromTitle(title);
		return node instanceof IloDashboardNode ? ((IloDashboardNode) node).getDashboard() : null;
	}

	@Override
	public List<IloDashboard> getDashboards() {
		final List<IloDashboard> dashboards = new ArrayList<IloDashboard>();
		walk(_rootGroup, true, new Walker() {
			@Override
			public boolean walk(IloDashboardTreeNode node) {
				if (node instanceof IloDashboardNode) {
					dashboards.add(((IloDashboardNode) node).getDashboard());
				}
				return false;
			}
		});
		return dashboards;
	}

	@Override
	public void setDashboardTreeNodeTitle(IloDashboardTreeNode node, String newTitle) {
		node.setTitle(newTitle);
		node.setTitleModifiedAt(new Date().getTime());
		this.notifyDashboardEvent(new DashboardEvent(this, node, DashboardEvent.Type.TITLE_CHANGED));
	}

	/**
	 * The row is the node's position in the pre-order list of visible nodes, with the root
	 * excluded. For example, if the root holds group G (containing D1) and then D2, the rows are
	 * G=0, D1=1, D2=2. An AtomicInteger serves as a counter the anonymous class can change.
	 */
	public int getRowIndex(final IloDashboardTreeNode nodeToFind) {
		final AtomicInteger index = new AtomicInteger(0);
		IloDashboardTreeNode node = walk(_rootGroup, true, new Walker() {
			@Override
			public boolean walk(IloDashboardTreeNode node) {
				if (nodeToFind == node) {
					return true;
				}
				index.incrementAndGet();
				return false;
			}
		});
		// When the walk never matches, the counter has still counted every row, so the null check
		// is what yields -1.
		return node != null ? index.get() : -1;
	}

	/**
	 * The inverse of getRowIndex. getAndIncrement compares before counting, so index 0 is the
	 * root's first visible child. Out-of-range indexes return null.
	 */
	public IloDashboardTreeNode getRowItemAt(final int index) {
		final AtomicInteger i = new AtomicInteger(0);
		return walk(_rootGroup, true, new Walker() {
			@Override
			public boolean walk(IloDashboardTreeNode node) {
				return i.getAndIncrement() == index;
			}
		});
	}

	public IloDashboardTreeNode getPreviousSibling(IloDashboardTreeNode node) {
		return getSibling(node, false);
	}

	public IloDashboardTreeNode getNextSibling(IloDashboardTreeNode node) {
		return getSibling(node, true);
	}


	/**
	 * Siblings come from the parent's filtered child list, so hidden siblings are skipped, and the
	 * parentless root has none. For example, with children [A, B, C], the next sibling of B is C
	 * and the previous sibling of A is null.
	 */
	private IloDashboardTreeNode getSibling(IloDashboardTreeNode nodeToFind, boolean next) {
		final List<IloDashboardTreeNode> childNodes = nodeToFind.getParent() == null ? null : getChildNodes(nodeToFind.getParent());
		if (childNodes == null) {
			return null;
		}
		int index = childNodes.indexOf(nodeToFind);
		if (next) {
			return index == childNodes.size() - 1 ? null : childNodes.get(index + 1);
		}
		else {
			return index == 0 ? null : childNodes.get(index - 1);
		}
	}

	/**
	 * Acts only on an actual change. It deactivates the old dashboard, activates the new one, then
	 * fires a selection event carrying both; null clears the active dashboard.
	 */
	public void setCurrentDashboard(IloDashboard dashboard) {
		if (_currentDashboard != dashboard) {
			IloDashboard old = _currentDashboard;
			if (old != null)
				old.setActive(false);
			_currentDashboard = dashboard;
			if (_currentDashboard != null)
				_currentDashboard.setActive(true);

			this.notifyDashboardEvent(new DashboardSelectionEvent(this, _currentDashboard, old));
		}
	}

	@Override
	public IloDashboard getCurrentDashboard() {
		return _currentDashboard;
	}

	@Override
	public IloDashboardTreeNode getSelectedDashboardTreeNode() {
		return _selectedNode;
	}

	@Override
	public void selectDashboardTreeNode(IloDashboardTreeNode selectedNode) {
		if (_selectedNode != selectedNode) {
			IloDashboardTreeNode old = _selectedNode;
			_selectedNode = selectedNode;
			this.notifyDashboardEvent(new DashboardSelectionEvent(this, _selectedNode, old));

			if (_selectedNode instanceof IloDashboardNode) {
				this.setCurrentDashboard(((IloDashboardNode) _selectedNode).getDashboard());
			}
		}
	}

	@Override
	public void importLayout(IloDashboardNode dashboardItem, InputStream is) throws Exception {
		dashboardItem.getDashboard().importLayout(is);
		if (dashboardItem.getDashboard() == _currentDashboard) {
			this.notifyDashboardEvent(new DashboardEvent(this, dashboardItem, DashboardEvent.Type.LAYOUT_CHANGED));
		}
	}

	/**
	 * Stores the layout on any dashboard, but calls applyLayout and fires the event only for the
	 * current one.
	 */
	public void applyLayout(IloDashboardNode dashboardItem, String mdiLayout) throws Exception {
		dashboardItem.getDashboard().setLayout(mdiLayout);
		if (dashboardItem.getDashboard() == _currentDashboard) {
			dashboardItem.getDashboard().applyLayout();
			this.notifyDashboardEvent(new DashboardEvent(this, dashboardItem, DashboardEvent.Type.LAYOUT_CHANGED));
		}
	}

	/**
	 * True when the node itself can be restored or, for a group, when any visible descendant can,
	 * checked recursively. Hidden children are not considered.
	 */
	public boolean canRestore(IloDashboardTreeNode node) {
		if (node.canRestore()) {
			return true;
		}
		else if (node instanceof IloDashboardGroup) {
			for (IloDashboardTreeNode childNode : getChildNodes((IloDashboardGroup) node)) {
				if (canRestore(childNode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Dashboard nodes are restored individually. Anything else is restored as a group, with null
	 * meaning the root. A configuration event fires only when the resulting edit's tree item is
	 * not a dashboard node.
	 */
	public IloDashboardUndoableEdit restore(IloDashboardTreeNode node) {
		IloDashboardUndoableEdit edit = null;
		if (node instanceof IloDashboardNode) {
			edit = restoreDashboardItem((IloDashboardNode) node);
		}
		else {
			if (node == null) {
				node = _rootGroup;
			}
			edit = restoreGroup((IloDashboardGroup) node);

			if (edit != null && !(edit.getTreeItem() instanceof IloDashboardNode)) {
				this.notifyDashboardEvent(new DashboardEvent(this, edit.getTreeItem(), DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED));
			}
		}
		return edit;
	}

	/**
	 * Reverts the whole edit. If it contains a tree-structure edit, a configuration event fires
	 * with that edit's parent edit as subject.
	 */
	public void undo(IloDashboardUndoableEdit edit) {
		edit.undoAll();

		IloDashboardTreeStructureEdit structureEdit = edit.getEdit(IloDashboardTreeStructureEdit.class);
		if (structureEdit != null) {
			this.notifyDashboardEvent(new DashboardEvent(this, structureEdit.getParentEdit(), DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED));
		}		
	}

	/**
	 * Reapplies the layout and fires LAYOUT_CHANGED only when the restore produced an edit, the
	 * dashboard is current, and the edit includes a layout part.
	 */
	protected IloDashboardUndoableEdit restoreDashboardItem(IloDashboardNode dashboardItem) {
		final IloDashboardUndoableEdit edit = dashboardItem.restore();
		if (edit != null && 
			dashboardItem.getDashboard() == _currentDashboard && 
			edit.getEdit(IloDashboardLayoutEdit.class) != null) {
			_currentDashboard.applyLayout();
			this.notifyDashboardEvent(new DashboardEvent(this, dashboardItem, DashboardEvent.Type.LAYOUT_CHANGED));
		}
		return edit;
	}

	protected IloDashboardUndoableEdit restoreGroup(IloDashboardGroup group) {
		return group.restore();
	}

	/**
	 * Hook whose default supplies no dashboard.
	 */
	protected IloDashboard getDefaultDashboard() {
		return null;
	}

	/**
	 * Restores the group and discards the resulting edit.
	 */
	protected void doResetGroup(IloDashboardGroup group) {
		group.restore();
	}
	
	@Override
	public void addFilter(IloDashboardFilter filter) {
		synchronized(_filters) {
			_filters.add(filter);
		}
	}

	@Override
	public void removeFilter(IloDashboardFilter filter) {
		synchronized(_filters) {
			_filters.remove(filter);
		}
	}
	
	@Override
	public void applyFilters() {
		if (_selectedNode != null && !this.acceptTreeNodePath(_selectedNode)) {
			this.selectDashboardTreeNode(null);
		}
		if (_currentDashboard != null && !this.acceptTreeNodePath(_currentDashboard.getDashboardNode())) {
			this.setCurrentDashboard(null);
		}
		this.notifyDashboardEvent(new DashboardEvent(this, _rootGroup, DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED));
	}

	/**
	 * A node passes only if every filter accepts it. Checking stops at the first rejection, and
	 * with no filters every node passes.
	 */
	protected boolean acceptNode(IloDashboardTreeNode node) {
		synchronized(_filters) {
			for(IloDashboardFilter f: _filters) {
				if (!f.acceptNode(node)) {
					return false;
				}
			}
			
			return true;
		}
	}
	
	/**
	 * A node counts as visible only if it and each ancestor, up to and including the parentless
	 * root, pass the filters.
	 */
	private boolean acceptTreeNodePath(IloDashboardTreeNode node) {
		return (node.getParent() == null || acceptTreeNodePath(node.getParent())) && acceptNode(node);
	}
	
	@Override
	public void setVisibleInToolbar(IloDashboardTreeNode node, boolean visible) {
		node.setInToolbar(visible);
		this.notifyDashboardEvent(new DashboardEvent(this, node.getParent() == null ? node : node.getParent(), DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED));
	}

	@Override
	public boolean isVisibleInToolbar(IloDashboardTreeNode node) {
		return node.isInToolbar();
	}

	@Override
	public void setVisibleInMenu(IloDashboardTreeNode node, boolean visible) {
		node.setInMenu(visible);
		this.notifyDashboardEvent(new DashboardEvent(this, node.getParent() == null ? node : node.getParent(), DashboardEvent.Type.DASHBOARD_CONFIGURATION_CHANGED));
	}

	@Override
	public boolean isVisibleInMenu(IloDashboardTreeNode node) {
		return node.isInMenu();
	}

	@Override
	public void addDashboardListener(DashboardListener listener) {
		synchronized (_dashboardListeners) {
			_dashboardListeners.add(listener);
		}
		if(_initialized) listener.dashboardChangeEvent(new DashboardEvent(this, DashboardEvent.Type.INITIALIZED));
	}

	@Override
	public void removeDashboardListener(DashboardListener listener) {
		synchronized (_dashboardListeners) {
			_dashboardListeners.remove(listener);
		}
	}

	/**
	 * Listeners are copied under the lock and called outside it, so a listener may add or remove
	 * listeners during delivery. Events raised while the counter is above zero are dropped, not
	 * queued.
	 */
	protected void notifyDashboardEvent(DashboardEvent event) {
		if (_eventLock.intValue() == 0) {
			DashboardListener[] listeners = null;
			synchronized (_dashboardListeners) {
				listeners = _dashboardListeners.toArray(new DashboardListener[_dashboardListeners.size()]);
			}
			for (DashboardListener dl : listeners) {
				dl.dashboardChangeEvent(event);
			}
		}
	}

	void lockEvents() {
		_eventLock.incrementAndGet();
	}

	/**
	 * Returns true when the counter is back at zero. read does not use the result.
	 */
	boolean unlockEvents() {
		return _eventLock.decrementAndGet() == 0;
	}

	protected void configureDashboard(IloDashboard dashboard) {
	}

	/**
	 * Creates an untitled root if none exists, lets the subclass populate it, then marks the
	 * service initialized and fires INITIALIZED.
	 */
	public void initializeDefault() {
		if (_rootGroup == null) {
			_rootGroup = createDashboardGroup("", null);
		}
		initializeDefault(_rootGroup);

		_initialized = true;
		notifyDashboardEvent(new DashboardEvent(this, DashboardEvent.Type.INITIALIZED));
	}

	protected void initializeDefault(IloDashboardTreeNode node) {
	}

	/**
	 * The default returns the key unchanged, so title formats and prefixes come out as key text
	 * unless a subclass maps them.
	 */
	protected String getString(String key) {
		return key;
	}

	/**
	 * New group with a fresh id and the current time. The parent argument is unused here but
	 * available to overrides.
	 */
	protected IloDashboardGroup createDashboardGroup(String title, IloDashboardGroup parent) {
		return new IloDashboardGroup(title, IloUUID.makeNewId(), new Date().getTime());
	}

	/**
	 * New node with a fresh id, passing the current time for both time arguments.
	 */
	protected IloDashboardNode createDashboardItem(String title, IloDashboard dashboard) {
		return new IloDashboardNode(this, title, dashboard, IloUUID.makeNewId(), new Date().getTime(), new Date().getTime());
	}

	/**
	 * A role change re-runs the filters, which may clear the selection and active dashboard.
	 */
	protected void currentRoleChanged(String oldRole, String newRole) {
		this.applyFilters();
	}

	public void readSettings(IloSettings settings) {
		read(new SettingsStream(settings));
	}

	public void writeSettings(IloSettings settings) {
		write(new SettingsStream(settings));
	}

	/**
	 * The root is emptied before the parse result is checked, so an unparsable string leaves an
	 * empty tree. A parsed document then replaces the root again through read(Stream).
	 */
	public void read(String s) {
		final Document doc = IloDashboard.stringToXml(s);
		_rootGroup.empty();
		if(doc != null) {
			read(doc.getDocumentElement());
		}
	}

	/**
	 * Events stay locked while the tree is rebuilt, including selection events from
	 * setCurrentDashboard. Exceptions are printed and swallowed, the finally block keeps the lock
	 * counter balanced, and INITIALIZED fires even after a failure.
	 */
	protected void read(Stream stream) {
		lockEvents();
		try {
			Stream groupStream = stream.getFirstChild(IloAbstractDashboardService.DASHBOARD_GROUP_TAGNAME);
			_rootGroup = createDashboardGroup(groupStream, null);
			if (isValidContent(groupStream, _rootGroup)) {
				_rootGroup.read(groupStream);
				readGroupContent(groupStream, _rootGroup);
			}
			else {
				// Invalid content: fall back to the default configuration
				initializeDefault(_rootGroup);
			}

			// The stored selection is resolved first, and when it names a dashboard that dashboard
			// becomes current. Otherwise the active-dashboard id is used. An empty attribute
			// counts as absent, which also covers DOM returning "" for a missing attribute.
			String id = stream.getAttribute(SELECTED_DASHBOARD_ITEM_ATTR);
			// Assigned directly, so no selection event is produced for it.
			_selectedNode = null;
			if (id != null && id.length() != 0) {
				_selectedNode = getDashboardItemFromId(id);
			}
			if(_selectedNode instanceof IloDashboardNode) {
				setCurrentDashboard(((IloDashboardNode) _selectedNode).getDashboard());
			}
			else {
				id = stream.getAttribute(ACTIVE_DASHBOARD_ATTR);
				IloDashboardTreeNode node = null;
				if (id != null && id.length() != 0) {
					node = getDashboardItemFromId(id);
				}			
				setCurrentDashboard(node instanceof IloDashboardNode ? ((IloDashboardNode)node).getDashboard() : null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			unlockEvents();
		}
		_initialized = true;
		notifyDashboardEvent(new DashboardEvent(this, DashboardEvent.Type.INITIALIZED));
	}

	/**
	 * Children are handled in stored order. The dashboard tag yields a dashboard node, and every
	 * other tag is read as a group and recursed into. A null from a factory skips that child and
	 * its subtree.
	 */
	private void readGroupContent(Stream stream, IloDashboardGroup parent) {
		for (Stream childStream : stream.getChildren()) {
			String type = childStream.getType();
			if (IloAbstractDashboardService.DASHBOARD_TAGNAME.equals(type)) {
				IloDashboardNode ref = createDashboardItem(childStream, parent);
				if (ref != null) {
					ref.read(childStream);
					parent.addDashboardItem(ref, -1);
				}
			}
			else {
				IloDashboardGroup group = createDashboardGroup(childStream, parent);
				if (group != null) {
					group.read(childStream);
					parent.addDashboardItem(group, -1);
					// A group whose content fails validation stays in the tree but is filled by
					// initializeDefault instead.
					if (isValidContent(childStream, group)) {
						readGroupContent(childStream, group);
					}
					else {
						// Invalid content: fall back to the default configuration
						initializeDefault(group);
					}
				}
			}
		}
	}

	/**
	 * Hook. By default all content is accepted.
	 */
	protected boolean isValidContent(Stream stream, IloDashboardTreeNode node) {
		return true;
	}

	/**
	 * The default ignores the source, and the node's own read fills its fields afterwards.
	 */
	protected IloDashboardGroup createDashboardGroup(Stream source, IloDashboardGroup parent) {
		return new IloDashboardGroup();
	}

	protected IloDashboardNode createDashboardItem(Stream source, IloDashboardGroup parent) {
		return new IloDashboardNode(this);
	}

	/**
	 * The state attributes go on the outer dashboardGroup element and the tree goes into a nested
	 * dashboardGroup child, matching read's getFirstChild lookup. Any exception is printed and
	 * null is returned.
	 */
	public String write() {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			final DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			final Element rootElt = document.createElement(IloAbstractDashboardService.DASHBOARD_GROUP_TAGNAME);
			document.appendChild(rootElt);
			write(rootElt);
			return IloDashboard.xmlToString(document);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void read(Element element) {
		read(new DOMStream(element));
	}

	public void write(Element element) {
		write(new DOMStream(element));
	}

	/**
	 * Stores the active dashboard's node id and the selected node's id before creating the child
	 * stream, as read expects. The current dashboard is expected to have a node.
	 */
	public void write(Stream stream) {
		if (_currentDashboard != null) {
			stream.setAttribute(ACTIVE_DASHBOARD_ATTR, _currentDashboard.getDashboardNode().getId());
		}
		if (_selectedNode != null) {
			stream.setAttribute(SELECTED_DASHBOARD_ITEM_ATTR, _selectedNode.getId());
		}
		stream = stream.create(DASHBOARD_GROUP_TAGNAME);
		_rootGroup.write(stream);
		writeGroupContent(stream, _rootGroup);
	}

	/**
	 * Writes every node, ignoring filters, in group order. Dashboard nodes use the dashboard tag,
	 * and every other node becomes a group element with its subtree written recursively.
	 */
	private void writeGroupContent(Stream stream, IloDashboardGroup parent) {
		for (IloDashboardTreeNode node : parent.getNodes()) {
			if (node instanceof IloDashboardNode) {
				Stream childStream = stream.create(IloAbstractDashboardService.DASHBOARD_TAGNAME);
				node.write(childStream);
			}
			else {
				Stream childStream = stream.create(IloAbstractDashboardService.DASHBOARD_GROUP_TAGNAME);
				node.write(childStream);
				writeGroupContent(childStream, (IloDashboardGroup) node);
			}
		}
	}

	/**
	 * Pre-order, depth-first traversal in which the callback sees a group before its children.
	 * With filtering on, a rejected node and its whole subtree are skipped. A null group yields
	 * null.
	 */
	private IloDashboardTreeNode walk(IloDashboardGroup group, boolean filter, Walker walker) {
		if (group != null) {
			for (IloDashboardTreeNode node : group.getNodes()) {
				if (!filter || this.acceptNode(node)) {
					if (walker.walk(node)) {
						return node;
					}
	
					if (node instanceof IloDashboardGroup) {
						node = walk((IloDashboardGroup) node, filter, walker);
						if (node != null) {
							return node;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Attribute names used on the outer stream for the selection and the active dashboard.
	 */
	private static final String ACTIVE_DASHBOARD_ATTR = "activeDashboardId";
	private static final String SELECTED_DASHBOARD_ITEM_ATTR = "selectedDashboardItemId";

	protected static final String UUID_ATTR = "uuid";
	protected static final String TITLE_ATTR = "title";

	/**
	 * Tag names. When reading, any tag other than the dashboard tag is treated as a group.
	 */
	private static final String DASHBOARD_TAGNAME = "dashboard";
	private static final String DASHBOARD_GROUP_TAGNAME = "dashboardGroup";

	protected static final String MODIFIED_AT_ATTR = "modifiedAt";
	protected static final String TITLE_MODIFIED_AT_ATTR = "titleModifiedAt";
	protected static final String IN_TOOLBAR_ATTR = "inToolbar";
	protected static final String IN_MENU_ATTR = "inMenu";

	/**
	 * Hierarchical record with string attributes, a type, and children, letting one read/write
	 * routine target either settings or DOM.
	 */
	static public abstract class Stream {
		public abstract String getAttribute(String name);

		public abstract void setAttribute(String name, String value);

		public abstract Stream[] getChildren();

		public abstract String getType();

		public abstract Stream create(String type);

		/**
		 * A missing, empty or non-numeric value gives the default. For example, "42" gives 42 and
		 * "abc" gives defaultValue.
		 */
		public long getLong(final String key, final long defaultValue) {
			String m = getAttribute(key);
			if (m == null || m.isEmpty()) {
				return defaultValue;
			}
			try {
				return Long.parseLong(m);
			}
			catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		/**
		 * The default applies only to missing or empty text. Otherwise only the exact text "true"
		 * gives true, so "TRUE" or "yes" give false.
		 */
		public boolean getBoolean(final String key, final boolean defaultValue) {
			String m = getAttribute(key);
			if (m == null || m.isEmpty()) {
				return defaultValue;
			}
			try {
				return "true".equals(m);
			}
			catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		public abstract Stream getFirstChild(String type);
	}

	/**
	 * Adapter over a settings node. Attributes are the node's strings, children are its child
	 * settings, and create adds a child of the given type.
	 */
	static class SettingsStream extends Stream {
		private IloSettings _settings;

		private SettingsStream(IloSettings settings) {
			_settings = settings;
		}

		@Override
		public String getAttribute(final String key) {
			return _settings.getString(key);
		}

		@Override
		public void setAttribute(final String key, final String value) {
			_settings.setString(key, value);
		}

		@Override
		public Stream[] getChildren() {
			// Each child is wrapped in order. No children yields an empty array.
			IloSettings[] children = _settings.getChildren();
			int count = children.length;
			Stream[] streams = new Stream[count];
			for (int i = 0; i < count; i++) {
				streams[i] = new SettingsStream(children[i]);
			}
			return streams;
		}

		@Override
		public Stream create(final String type) {
			return new SettingsStream(_settings.addChild(type));
		}

		@Override
		public String getType() {
			return _settings.getType();
		}

		public IloSettings getSettings() {
			return _settings;
		}

		@Override
		public Stream getFirstChild(String type) {
			// Wraps the first child of the given type, or returns null when there is none.
			IloSettings[] children = _settings.getChildren(type);
			return children != null && children.length > 0 ? new SettingsStream(children[0]) : null;
		}
	}

	/**
	 * Adapter over a DOM element, where the type is the tag name and attributes are element
	 * attributes.
	 */
	private static class DOMStream extends Stream {
		private Element _element;

		private DOMStream(Element element) {
			_element = element;
		}

		@Override
		public String getAttribute(final String key) {
			return _element.getAttribute(key);
		}

		@Override
		public void setAttribute(final String key, final String value) {
			_element.setAttribute(key, value);
		}

		/**
		 * Only element children are kept, in document order; text, whitespace and comment nodes
		 * are skipped.
		 */
		@Override
		public Stream[] getChildren() {
			final List<Stream> streams = new ArrayList<Stream>();
			final NodeList nodeList = _element.getChildNodes();
			final int count = nodeList.getLength();
			for (int iNode = 0; iNode < count; iNode++) {
				Node node = nodeList.item(iNode);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					streams.add(new DOMStream((Element) node));
				}
			}
			return streams.toArray(new Stream[streams.size()]);
		}

		@Override
		public Stream create(final String type) {
			// The new element is created in the same owner document and appended as the last
			// child.
			final Element childElement = _element.getOwnerDocument().createElement(type);
			_element.appendChild(childElement);
			return new DOMStream(childElement);
		}

		@Override
		public String getType() {
			return _element.getTagName();
		}

		public Element getElement() {
			return _element;
		}

		/**
		 * Returns the first element child whose tag matches, or null. A null type matches any
		 * element.
		 */
		@Override
		public Stream getFirstChild(final String type) {
			final NodeList nodeList = _element.getChildNodes();
			final int count = nodeList.getLength();
			for (int iNode = 0; iNode < count; iNode++) {
				final Node node = nodeList.item(iNode);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					final Element childElt = (Element) node;
					if (type == null || type.equals(childElt.getTagName())) {
						return new DOMStream(childElt);
					}
				}
			}
			return null;
		}
	}

	/**
	 * Logs through the message code, with the exception when present, and always at SEVERE through
	 * java.util.logging. The logged text falls back to the error's text, or "NPE" when both are
	 * null.
	 */
	protected void handleException(IloOdmMessageCode code, String msgId, String msg, Exception error) {
		if (error != null) {
			code.log(error, new Object[] { msgId, msg });
		}
		else {
			code.log(msgId, msg);
		}
		logger.log(Level.SEVERE, msg != null ? msg : error == null ? "NPE" : error.toString(), error);
	}

	/**
	 * Null on either side returns the other, and both null gives null. Otherwise the second edit
	 * is added into the first, which is changed in place and returned.
	 */
	protected static IloDashboardUndoableEdit mergeEdits(IloDashboardUndoableEdit edit1, IloDashboardUndoableEdit edit2) {
		if(edit1 == null) return edit2;
		else if(edit2 == null) return edit1;
		else {
			edit1.addEdit(edit2);
			return edit1;
		}
	}

}
