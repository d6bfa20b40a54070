/*
 * Extends a dom4j element with model behaviour: change listeners, notified on this element and
 * then on each ancestor; a cached conformity state that checkConformity computes and every fired
 * change clears; and issue reporting through the owning IloXmlDocument's reporter, with a context
 * naming the model file and this element's unique path. Parents, children and the document are
 * cast to these types, so trees must be built by IloXmlFactory. Helpers create or look up nested
 * elements and attributes, reorder children, and quote strings for XPath and MessageFormat.
 */
package ilog.odm.profile;

import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloProcessingContext;
import ilog.oplodm.util.IloModelDocument;
import ilog.oplodm.util.IloModelElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Attribute;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

public class IloXmlModelElement extends DefaultElement implements IloModelElement {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long                    serialVersionUID = 1L;
    private static Logger                        LOG              = IloLogger.getLogger("ilog.odm.profile");

    /**
     * Created on first use by getChangeListenersList.
     */
    private List<IloModelElement.ChangeListener> _changeListeners = null;

    /**
     * Levels are ordered so a higher value is worse; checkConformity keeps the maximum over
     * children, and UNCHECKED makes the next getConformity recompute.
     */
    protected static final int               CONFORMITY_UNCHECKED = 0;
    public static final int                  CONFORMITY_OK        = 1;
    public static final int                  CONFORMITY_WARNING   = 2;
    public static final int                  CONFORMITY_KO        = 3;
    protected int                            _isConform           = CONFORMITY_UNCHECKED;

    /**
     * Holds the message of the exception that made getConformity return KO; cleared by
     * resetConformity.
     */
    protected String                         _errorMessage        = null;

    private IloXmlFactory                    _factory;

    protected IloXmlModelElement(QName qname) {
        super(qname);
        // The QName's factory must be an IloXmlFactory or this cast throws; it may be null, in
        // which case getDocumentFactory falls back to the inherited one.
        _factory = (IloXmlFactory) qname.getDocumentFactory();
    }

    @Override
    protected DocumentFactory getDocumentFactory() {
        if (_factory == null)
            _factory = (IloXmlFactory) super.getDocumentFactory();
        return _factory;
    }
    public IloXmlFactory getFactory() {
        return (IloXmlFactory) getDocumentFactory();
    }
    private List<IloModelElement.ChangeListener> getChangeListenersList() {
        if (_changeListeners == null)
            _changeListeners = new ArrayList<IloModelElement.ChangeListener>();
        return _changeListeners;
    }

    public void addChangeListener(final IloModelElement.ChangeListener listener) {
        if (listener != null) {
            getChangeListenersList().add(listener);
        } else {
            // Null listeners are rejected here, so fireChangedEventImpl can call every entry
            // without a null check.
            throw new IllegalArgumentException("Listener on data " + this.getName() + " could not be null");
        }
    }

    public void removeChangeListener(final IloModelElement.ChangeListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        getChangeListenersList().remove(listener);
    }

    public IloModelElement getParentElement() {
        // Null for an element with no parent, such as the root or a detached element.
        return (IloModelElement) this.getParent();
    }

    protected void resetConformity(final String xpath) {
        // Every node the XPath selects must be an IloXmlModelElement or the cast below throws.
        final List<?> nodes = selectNodes(xpath);
        final int len = nodes.size();
        for (int i = 0; i < len; i++) {
            final IloXmlModelElement elt = (IloXmlModelElement) nodes.get(i);
            elt.raiseResetConformity();
        }
    }
    protected void raiseResetConformity() {
        // Stops at the element with no parent, so the root's own state is not reset by this walk.
        if (this.getParent() != null) {
            this.resetConformity();
            ((IloXmlModelElement) this.getParent()).raiseResetConformity();
        }
    }
    protected void resetConformity() {
        _isConform = CONFORMITY_UNCHECKED;
        _errorMessage = null;
    }

    private void recursivelyResetConformity() {
        this.resetConformity();
        final Iterator<?> iter = elementIterator();
        while (iter.hasNext()) {
            final Object item = iter.next();
            // Children of other element types are skipped, not reset.
            if (item instanceof IloXmlModelElement) {
                ((IloXmlModelElement) item).recursivelyResetConformity();
            }
        }
    }

    public void fireChangedEvent() {
        fireChangedEvent(new ModelModificationEvent(0));
    }
    protected void fireChangedEventImpl(final ModelModificationEvent event) {
        // Orphan elements neither reset conformity nor notify listeners.
        if (this.getDocument() == null) {
            if (LOG.isLoggable(Level.FINEST))
                LOG.finest("an orphan element of type " + this.getName() + " is trying to fire a change event");
            return;
        }
        // Clears the cached state of the whole subtree so any listener calling getConformity gets
        // a fresh check.
        recursivelyResetConformity();
        // Iterates a snapshot, so listeners that add or remove listeners while handling the event
        // do not break the loop.
        final ChangeListener[] listeners = getChangeListenersList().toArray(new ChangeListener[0]);
        for (int i = 0; i < listeners.length; i++) {
            final ChangeListener l = listeners[i];
            // A listener already handling an event is skipped, which stops a listener that fires a
            // change from being called again re-entrantly; the finally clears the flag even if
            // eventChanged throws.
            if (!l.isProcessingEvent()) {
                try {
                    l.setProcessingEvent(true);
                    if (LOG.isLoggable(Level.FINEST)) {
                        LOG.finest("Fire update change from model element " + getName() + " to listener " + l);
                    }
                    l.eventChanged(this, event);
                } finally {
                    l.setProcessingEvent(false);
                }
            }
        }

    }

    public void fireChangedEvent(final ModelModificationEvent event) {
        // The event then travels up the chain: for a change on C under B under root A, C resets
        // its subtree and notifies its listeners, then B does the same, then A.
        fireChangedEventImpl(event);

        final IloXmlModelElement parent = (IloXmlModelElement) this.getParentElement();
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("Fire update change on node " + this.getName());
        }
        if (parent != null) {
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("Fire update change on node " + this.getName() + " --> send to parent " + parent.getName());
            }
            parent.fireChangedEvent(event);
        }
    }

    public void write(final Writer writer) throws IOException {
        // Always throws; callers must serialize through write(OutputStream).
        throw new RuntimeException("not UTF-8 safe, use write(OutputStream) instead");
    }

    public void write(final OutputStream writer) throws IOException {
        IloXmlFactory.writeXml(this, writer);
    }

    @Override
    public String toString() {
        // Writes the writeXml form to memory and decodes it with the platform default charset; on
        // an IOException the exception text is returned instead.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String result = null;
        try {
            this.write(out);
            result = out.toString();
        } catch (final IOException e) {
            result = e.toString();
        }
        return result;
    }

    /**
     * Returns the inherited dom4j string form of this element, used to
     * identify this object.
     */
    public String getObjectUniqueID() {
        return super.toString();
    }
    public final int getConformity() {
        // Computed once and cached until a reset; an exception from checkConformity, including one
        // coming up from a child's check, marks this element KO with that message.
        if (_isConform == CONFORMITY_UNCHECKED) {
            try {
                checkConformity();
            } catch (final Exception ex) {
                _errorMessage = ex.getMessage();
                _isConform = CONFORMITY_KO; // stop at first error
            }
        }
        return _isConform;
    }
    // par defaut c'est ok
    protected void checkConformity() {
        // Starts at OK and raises it to the worst child level, for example children at OK (1) and
        // WARNING (2) give 2; subclasses overriding this set _isConform themselves.
        _isConform = CONFORMITY_OK;
        _errorMessage = null;
        IloXmlModelElement e;
        final Iterator<?> it = this.elementIterator();
        while (it.hasNext()) {
            // Every child element must be an IloXmlModelElement or this cast throws.
            e = (IloXmlModelElement) it.next();
            // The child's check is run directly, so the getConformity calls below read the value
            // it just cached.
            e.checkConformity();
            if (e.getConformity() > _isConform) {
                _isConform = e.getConformity();
            }
        }
    }
    /**
     * Tells whether a string is null or blank, taking into account whitespace
     * characters.
     */
    public static boolean isBlank(final String string) {
        return (string == null || string.trim().length() == 0);
    }
    public String getLocalizedError() {
        String err = _errorMessage;
        // Without a message of its own, returns the first non-null message found depth-first among
        // children in document order, or null.
        if (err == null) {
            final Iterator<?> it = this.elementIterator();
            while (it.hasNext()) {
                final IloXmlModelElement e = (IloXmlModelElement) it.next();
                err = e.getLocalizedError();
                if (err != null)
                    return err;
            }

        }
        return err;
    }
    public boolean checkAndReportConform() {
        boolean conform = getConformity() != CONFORMITY_KO;
        final Iterator<?> it = this.elementIterator();
        // Every child is visited even after one fails, so all KO and warning messages in the
        // subtree get reported; warnings alone never make the result false.
        while (it.hasNext()) {
            final IloXmlModelElement e = (IloXmlModelElement) it.next();
            if (!e.checkAndReportConform())
                conform = false;
        }
        // Only elements with a message of their own are reported, so each problem is reported
        // once, by the element that holds it.
        if (getConformity() == CONFORMITY_KO && _errorMessage != null) {
            error("report_handler_message", new Object[] { getLocalizedError() });
        } else if (getConformity() == CONFORMITY_WARNING && _errorMessage != null) {
            warning("report_handler_message", new Object[] { getLocalizedError() });
        }
        return conform;
    }
    // Like DefaultElement.addElement, but if the element already exists,
    // it is returned, otherwise it is created.
    // Returns the new element or the existing one
    public IloXmlModelElement createOrGetElement(final String xpath) {
        return createOrGetElement(xpath, null);
    }
    public IloXmlModelElement createOrGetElement(final String xpath, final String[] beforeTags) {
        // Each token is a child element name matched with element(name), not a general XPath;
        // empty tokens such as a leading slash are dropped, and a path with no tokens returns
        // null.
        final java.util.StringTokenizer tokens = new java.util.StringTokenizer(xpath, "/");

        Element xmlParent = this;
        Element xmlElem = null;
        while (tokens.hasMoreTokens()) {
            final String elemN = tokens.nextToken();
            xmlElem = xmlParent.element(elemN);
            if (xmlElem == null) // the element doesn't exist yet
            {
                xmlElem = xmlParent.addElement(elemN);
                // if there was a request to position the element relative to another one
                if (!tokens.hasMoreElements() && beforeTags != null) {
                    // The returned list is backed by the parent's content, so the remove and add
                    // below reorder the real children.
                    final List<Element> elements = xmlParent.elements();
                    final int len = beforeTags.length;
                    IloXmlModelElement ref = null;
                    for (int i = 0; i < len && ref == null; i++) {
                        final String relativeTo = beforeTags[i];
                        // Each entry is an XPath relative to the parent; the first that selects a
                        // node wins, and if none does the new element stays at the end.
                        ref = (IloXmlModelElement) xmlParent.selectSingleNode(relativeTo);
                    }
                    if (ref != null) {
                        elements.remove(xmlElem);
                        // After removal, indexOf gives the reference's position, so inserting
                        // there places the new element just before it: for path a/b and tags
                        // {"c","d"}, a new b goes before c if a has one, else before d.
                        elements.add(elements.indexOf(ref), xmlElem);
                    }
                }
            }
            xmlParent = xmlElem;
        }
        return (IloXmlModelElement) xmlElem;
    }
    // Like DefaultElement.addAttribute, but if the attribute already exists,
    // it is returned, otherwise it is created.
    // Returns the new attribute or the existing one
    public Attribute createOrGetAttribute(final String name) {
        // An existing attribute is returned with its value unchanged; a new one starts as the
        // empty string.
        Attribute result = attribute(name);
        if (result == null) {
            addAttribute(name, "");
            result = attribute(name);
        }
        return result;
    }

    /**
     * A missing or empty attribute both yield ""; an empty one is also removed, without firing a
     * change event.
     */
    protected String readOptionalAttribute(final String name) {
        final Attribute att = attribute(name);
        if (att == null) {
            return "";
        } else {
            final String result = att.getStringValue();
            if (result.length() == 0)
                this.remove(att);
            return result;
        }
    }

    protected void setOptionalAttribute(final String name, final String value) {
        final Attribute att = attribute(name);
        // Null and empty both mean remove; removing an absent attribute does nothing and fires
        // nothing.
        if (value == null || value.length() == 0) {
            if (att != null) {
                this.remove(att);
                fireChangedEvent();
            }
        } else {
            if (att == null) {
                addAttribute(name, value);
                fireChangedEvent();
            } else {
                // Fires even when the new value equals the old one.
                att.setValue(value);
                fireChangedEvent();
            }
        }
    }
    public IloXmlModelElement getNodeFromTargetPath(final String path) {
        // the path may select an Element or an Attribute; an Attribute yields its parent
        Object o = this.selectSingleNode(path);
        // Returns null when nothing matches; a selected node of any other kind must be an
        // IloXmlModelElement or the cast throws.
        if (o instanceof Attribute)
            o = ((Attribute) o).getParent();
        return (IloXmlModelElement) o;
    }

    public final void insertElementAt(final Element element, int index) {
        // Indexes count element children only; with three children, index 3 inserts at the end
        // through the list and 5 or any negative index appends.
        if (index > this.elements().size())
            index = -1; // append
        if (index < 0)
            this.add(element); // Element takes care of the parent
        else
            this.elements().add(index, element); // Element takes care of setting the parent
    }

    public final void moveElement(final IloXmlModelElement element, final int index) {
        // Removing first makes the index refer to the list without the moved element.
        this.elements().remove(element);
        this.insertElementAt(element, index);
        // The element's event also travels up through this element, so this element's listeners
        // hear the move twice.
        element.fireChangedEvent();
        this.fireChangedEvent();
    }

    public final void moveElementAfter(final IloXmlModelElement element, final Element sibbling) {
        this.elements().remove(element);
        // Computed after removal; a sibling that is not a child gives -1, so the element is
        // inserted first.
        final int newIndex = this.elements().indexOf(sibbling);
        this.insertElementAt(element, newIndex + 1);
        element.fireChangedEvent();
        this.fireChangedEvent();
    }

    public Object findAncestorOfType(final Class<?> type) {
        // The search starts at the parent, so this element itself is never returned; null when no
        // ancestor matches.
        if (!IloXmlModelElement.class.isAssignableFrom(type))
            throw new IllegalArgumentException("type must be a subclass of IloXmlModelElement");
        Element ancestor = this.getParent();
        while (ancestor != null) {
            if (type.isInstance(ancestor))
                return ancestor;
            ancestor = ancestor.getParent();
        }
        return null;
    }

    public void info(final String key) {
        // Each report method sets the context, reports, and clears the context in finally so it
        // never leaks into later reports.
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().info(key);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }
    public void info(final String key, final Object[] params) {
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().info(key, params);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }
    public void warning(final String key) {
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().warning(key);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }
    public void warning(final String key, final Object[] params) {
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().warning(key, params);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }
    public void error(final String key) {
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().error(key);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }
    public void error(final String key, final Object[] params) {
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().error(key, params);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }
    public void error(final Throwable ex) {
        getReportHandler().setProcessingContext(makeContext());
        try {
            getReportHandler().error(ex);
        } finally {
            getReportHandler().setProcessingContext(null);
        }
    }

    private IloIssueReporter getReportHandler() {
        // Requires this element to belong to an IloXmlDocument; with no document getDocument
        // returns null and this call throws.
        return ((IloXmlDocument) getDocument()).getReportHandler();
    }

    private IloProcessingContext makeContext() {
        URL url = null;
        final IloXmlDocument document = (IloXmlDocument) getDocument();
        if (document != null && document.getModelDocument() != null) {
            try {
                // The model document's name is treated as a file path, a relative one resolving
                // against the working directory; any failure leaves the URL null.
                url = new File(document.getModelDocument().getName()).toURI().toURL();
            } catch (final Exception e) {
                // no source URL available; the context is built without it
            }
        }
        URL sourceURL = url;
        // A dom4j path such as /a/b[2] that locates this element in its document.
        String locationInSource = getUniquePath();
        return new IloProcessingContext.Default(sourceURL, locationInSource);
    }
    public IloModelDocument getModelDocument() {
        final IloXmlDocument document = (IloXmlDocument) getDocument();
        return document == null ? null : document.getModelDocument();
    }

    /**
     * Prepares a string for transformation into a Java message format string.
     * Single quotes are doubled.
     * 
     * @param value The value.
     * @return The escaped value.
     */
    public static String escapeMessageFormat(final String value) {
        if (value == null)
            return null;
        // For example it's becomes it''s.
        return value.replaceAll("'", "''");
    }

    /**
     * Reverts the escaping of a string obtained from a Java message format
     * string. Doubled single quotes become single.
     * 
     * @param value The value.
     * @return The unescaped value.
     */
    public static String unescapeMessageFormat(final String value) {
        if (value == null)
            return null;
        // Each pair of quotes becomes one, so four quotes become two.
        return value.replaceAll("''", "'");
    }

    /**
     * Quotes a string value as an XPath string literal.
     * 
     * @param value The value to escape.
     * @return The escaped value.
     */
    public static String escapeXml(final String value) {
        if (value == null)
            return null;
        if (value.indexOf('\'') == -1) {
            // Single quote not present, quote with single quotes.
            return "'" + value + "'";
        }
        if (value.indexOf('\"') == -1) {
            // Double quote not present, quote with double quotes.
            return "\"" + value + "\"";
        }
        // Both quotes present, use the concat() XPath function to break the
        // hard-to-parse item.
        final StringBuffer buffer = new StringBuffer();
        buffer.append("concat(");
        // Returning the delimiters lets each double quote become its own token: a'b"c becomes
        // concat("a'b",'"',"c").
        final StringTokenizer tokenizer = new StringTokenizer(value, "\"", true);
        while (tokenizer.hasMoreTokens()) {
            final String next = tokenizer.nextToken();
            if ("\"".equals(next)) {
                buffer.append('\'').append('"').append('\'');
            } else {
                buffer.append('"').append(next).append('"');
            }
            if (tokenizer.hasMoreTokens()) { // avoid trailing ","
                buffer.append(',');
            }
        }
        buffer.append(")");
        return buffer.toString();
    }
    /**
     * Returns the profile version of this element, read from the
     * <code>odmVersion</code> attribute.
     */
    public final String getVersion() {
        // Null when the attribute is absent.
        return attributeValue("odmVersion");
    }
}
