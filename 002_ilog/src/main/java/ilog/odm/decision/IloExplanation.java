package ilog.odm.decision;

import ilog.odm.decision.util.IloTabulatedStream;
import ilog.odm.decision.util.NullIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The class <code>IloExplanation</code> gives detailed information about an
 * explanation.
 * <p>
 * In decision optimization, an <em>explanation</em> is a failure trace from an
 * <code>IloCspExplainer</code> that shows the reason of an infeasibility of an
 * <code>IloCspEngine</code>.
 * 
 * @see ilog.odm.decision.IloCspExplainer
 * @see ilog.odm.decision.IloEngineReport
 */

public class IloExplanation implements Serializable {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = 5028761757895767306L;

    ArrayList<Element>           _elements;
    String[]              _propertyList;
    boolean               _hasFailed = false;

    
    /**
     * Constructor.
     */
    public IloExplanation() {}

    public IloExplanation(boolean hasFailed, String[] propertyList) {
        _hasFailed = hasFailed;

        // intern to speed indexOf
        if (propertyList != null) {
            int len = propertyList.length;
            _propertyList = new String[len];
            for (int i = 0; i < len; i++) {
                // String.equals checks identity first, so interned names match quickly when the
                // query is interned too. The caller's array is copied, not kept.
                _propertyList[i] = propertyList[i].intern();
            }
        }
    }

    /**
     * Returns the list of properties in this explanation.
     * 
     * @return list of properties in this explanation
     */
    public String[] getProperties() {
        return _propertyList;
    }

    /**
     * Returns the index of the specified property in this explanation.
     * 
     * @param prop the specified property
     * @return the index of the specified property in this explanation
     */
    public int getPropertyIndex(String prop) {
        // Returns -1 when there is no property list or the name is absent.
        if (_propertyList != null) {
            int len = _propertyList.length;
            prop = prop.intern();
            for (int i = 0; i < len; i++) {
                if (prop.equals(_propertyList[i])) { // fast equals
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * _parent is transient, so parent links must be rebuilt on deserialization before getParent or
     * getExplanation can work.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        complete();
    }

    /**
     * Links every top-level element to this explanation and, recursively, each child to its
     * containing element.
     */
    public void complete() {
        if (_elements != null) {
            for (Element elt : _elements) {
                elt.complete(this);
            }
        }
    }

    boolean hasFailed() {
        return _hasFailed;
    }

    /**
     * Returns <code>true</code> if the explanation is empty (i.e. it does not contain
     * any element).
     * 
     * @suppress
     */
    public boolean isEmpty() {
        // An unused list and an emptied list both count as empty.
        return _elements == null ? true : _elements.size() == 0;
    }

    Iterator<?> elementIterator() {
        return _elements == null ? NullIterator.SINGLETON : _elements.iterator();
    }

    /**
     * Returns an iterator on the <code>Requirements</code> of this explanation. 
     * 
     * @return an iterator on the <code>Requirements</code> of this explanation
     */
    public Iterator<?>  requirementIterator() {
        // Matches the exact class only.
        return new TypedIterator(elementIterator(), Requirement.class);
    }

    /**
     * Returns an iterator on the <code>Objectives</code> of this explanation. 
     * 
     * @return an iterator on the <code>Objectives</code> of this explanation
     */
    public Iterator<?>  objectiveIterator() {
        return new TypedIterator(elementIterator(), Objective.class);
    }

    /**
     * Adds a new <code>Element</code> in this explanation.
     * @param element the <code>Element</code> being added
     */
    public void addElement(Element element) {
        if (_elements == null) {
            _elements = new ArrayList<Element>();
        }
        _elements.add(element);
        // complete relinks the element and its whole subtree. The element is not removed from any
        // list it was in before.
        element.complete(this);
    }

    /**
     * Removes the specified <code>Element</code> from this explanation. 
     * 
     * @param element the <code>Element</code> being removed
     * @return <code>true</code> if the element was removed successfully, and thus
     * was contained in this explanation, <code>false</code> otherwise
     */
    public boolean removeElement(Element element) {
        // Only unlinks the element from the list. Its parent link still points to this
        // explanation.
        return (_elements != null) ? _elements.remove(element) : false;
    }

    /**
     * Removes the specified <code>Requirement</code> from this explanation.
     * 
     * @param req the <code>Requirement</code> being removed
     * @return <code>true</code> if the requirement was removed successfully,
     *  <code>false</code> otherwise
     */
    public boolean removeRequirement(Requirement req) throws IloDecisionException {
        Element parent = req.getParent();
        // Nested requirements live in their parent's child list, and top-level ones in this
        // explanation's list.
        return parent != null ? parent.removeElement(req) : removeElement(req);
    }

    /**
     * Copies a <code>Requirement</code>.
     * 
     * @param oreq               the <code>Requirement</code> being copied
     * @param force              if <code>true</code>, overrides the previous
     *                           requirement
     * @param copyProperties     if <code>true</code>, copies the properties of
     *                           this <code>Requirement</code>
     * 
     * @return the newly created requirement
     * 
     * @throws IloDecisionException
     */
    public Requirement insertRequirementCopy(Requirement oreq, boolean force, boolean copyProperties)
    throws IloDecisionException {
        // Copies only from a requirement owned by another explanation. A source already in this
        // explanation throws illegalContext.
        if (oreq.getExplanation() != this) {
            int ipropCount = _propertyList.length;
            Serializable[] iprops = new Serializable[ipropCount];
            IloExplanation oexpl = oreq.getExplanation();

            // Properties are matched by name, not by position. Example: this list
            // {"priority","cost"} and source list {"cost","priority"} give iprops[0] from source
            // index 1 and iprops[1] from source index 0. Names absent from the source stay null,
            // and all stay null when copyProperties is false.
            if (copyProperties) {
                for (int i = 0; i < ipropCount; i++) {
                    int oidx = oexpl.getPropertyIndex(_propertyList[i]);
                    if (oidx >= 0) {
                        iprops[i] = oreq.getProperty(oidx);
                    }
                }
            }

            Requirement ireq = new Requirement(oreq.getName(), iprops);
            // The copy keeps the same name path. A missing ancestor is copied first, recursively
            // and without force.
            if (oreq.getParent() != null) {
                Requirement oparent = (Requirement) oreq.getParent();
                Requirement iparent = getSameRequirement(oparent);
                Requirement oldReq = null;
                if (iparent == null) {
                    iparent = insertRequirementCopy(oparent, false, copyProperties); 
                } else {
                    oldReq = (Requirement) iparent.getElement(oreq.getName());
                }
                // An existing requirement with the same name at this level is replaced when force
                // is true. Otherwise duplicatedId is thrown before anything is added.
                if (oldReq != null) {
                    if (!force) {
                        throw IloIdentifierException.duplicatedId(oreq.getName(), oreq.getClass(), getClass());
                    } else {
                        iparent.removeElement(oldReq);
                    }
                }
                iparent.addElement(ireq);
            } else {
                Requirement oldReq = getRequirement(oreq.getName());
                if (oldReq != null) {
                    if (!force) {
                        throw IloIdentifierException.duplicatedId(oreq.getName(), oreq.getClass(), getClass());
                    } else {
                        removeElement(oldReq);
                    }
                }
                addElement(ireq);
            }
            return ireq;
        } else {
            throw IloDecisionException.illegalContext();
        }
    }

    /**
     * Returns the <code>Requirement</code> identified by the specified
     * <code>IloRequirementId</code>.
     * 
     * @param id the specified <code>IloRequirementId</code>
     * 
     * @return the <code>Requirement</code> identified by the specified
     * <code>IloRequirementId</code>
     */
    public Requirement getRequirement(IloRequirementId id) {
        // Resolves the path from the root down. A missing ancestor at any level yields null.
        IloRequirementId pid = id.getParentId();
        String name = id.getName();
        if (pid != null) {
            Requirement parent = getRequirement(pid);
            if (parent != null) {
                return (Requirement) parent.getElement(name);
            } else {
                return null;
            }
        } else {
            return getRequirement(name);
        }
    }

    /**
     * Searches top-level requirements only, and the first match by name wins. Nested ones are
     * reached through getRequirement(IloRequirementId).
     */
    Requirement getRequirement(String name) {
        if (_elements != null) {
            for (Element elt	: _elements) {
                if (elt instanceof Requirement) {
                    if (name.equals(elt.getName())) {
                        return (Requirement) elt;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a <code>Requirement</code> of the same <code>RequirementId</code> than the
     * one specified in this explanation.
     * 
     * @param oreq the specified <code>Requirement</code>.
     *  
     * @return a <code>Requirement</code> of the same <code>RequirementId</code>
     * in this explanation
     */
    public Requirement getSameRequirement(Requirement oreq) {
        // Finds the requirement with the same name path in this explanation. It may be a different
        // object from oreq.
        Requirement oparent = (Requirement) oreq.getParent();
        if (oparent != null) {
            Requirement iparent = getSameRequirement(oparent);
            if (iparent == null) {
                return null;
            }
            return (Requirement) iparent.getElement(oreq.getName());
        } else {
            return getRequirement(oreq.getName());
        }
    }

    /**
     * Returns the <code>Objective</code> identified by the specified
     * <code>IloObjectiveId</code>.
     * 
     * @param id the specified <code>IloObjectiveId</code>
     * 
     * @return the <code>Objective</code> identified by the specified
     * <code>IloObjectiveId</code>
     */
    public Objective getObjective(IloObjectiveId id) {
        return getObjective(id.toString());
    }

    /**
     * Returns the <code>Objective</code> named by the specified <code>String</code>.
     * 
     * @param name the specified <code>String</code>
     * 
     * @return the <code>Objective</code> named by the specified <code>String</code>
     */
    public Objective getObjective(String name) {
        if (_elements != null) {
            for (Element elt : _elements) {
                if (elt instanceof Objective) {
                    if (name.equals(elt.getName())) {
                        return (Objective) elt;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prints the contents of this <code>IloExplanation</code>. 
     * 
     * @param os the specified outputstream
     */
    public void print(OutputStream os) {
        IloTabulatedStream tos = new IloTabulatedStream(os);
        if (_elements != null) {
            for (Element elt : _elements) {
                // Every element prints with this explanation's property names, so each element's
                // property array must be at least that long.
                elt.print(tos, _propertyList);
            }
        }
    }

    
    /**
     * The class <code>Element</code> represents a generic element of an explanation.
     *
     */
    public static class Element implements Serializable {

        private static final long serialVersionUID = -8372382472552182512L;

        /**
         * _parent is the owning IloExplanation for top-level elements, or the containing Element
         * otherwise. It is transient and rebuilt by complete.
         */
        String           _name;
        Serializable[] _properties;
        ArrayList<Element>  _children;
        boolean          _isClosed = false;
        transient Object _parent;

        public Element(String name, Serializable[] properties) {
            _name = name;
            _properties = properties;
        }

        public String getName() {
            return _name;
        }

        void complete(Object parent) {
            _parent = parent;
            if (_children != null) {
                for (Element element : _children) { 
                    element.complete(this);
                }
            }
        }

        /**
         * A closed element prints "[...]" in place of its children. Each child prints one indent
         * deeper.
         */
        void print(IloTabulatedStream tos, String[] props) {
            tos.print(_name);
            for (int i = 0; i < props.length; i++) {
                tos.print(", ");
                tos.print(props[i]);
                tos.print(" = ");
                tos.print(_properties[i]);
            }
            tos.incrIndent();
            tos.println();
            if (_isClosed) {
                tos.indent().println("[...]");
            } else if (_children != null) {
                for (Element element : _children) {
                    tos.indent();
                    element.print(tos, props);
                }
            }
            tos.decrIndent();
        }


        /**
         * Returns the parent of this element.
         * 
         * @return the parent of this element
         */
        public Element getParent() {
            // Returns null for top-level and detached elements.
            return _parent instanceof Element ? (Element) _parent : null;
        }

        /**
         * Returns the <code>IloExplanation</code> of this element.
         * 
         * @return the <code>IloExplanation</code> of this element
         */
        public IloExplanation getExplanation() {
            // Walks up the parent chain to the explanation. Returns null when the chain ends at a
            // detached element.
            return _parent instanceof Element ? ((Element) _parent).getExplanation() : (IloExplanation) _parent;
        }

        /**
         * Returns an iterator on the elements of this element.
         * 
         * @return an iterator on the elements of this element
         */
        public Iterator<?> elementIterator() {
            return _children == null ? NullIterator.SINGLETON : _children.iterator();
        }

        /**
         * Returns an iterator on the requirements of this element.
         * 
         * @return an iterator on the requirements of this element
         */
        public Iterator<?>  requirementIterator() {
            return new TypedIterator(elementIterator(), Requirement.class);
        }

        /**
         * Returns an iterator on the objectives of this element.
         * 
         * @return an iterator on the objectives of this element
         */
        public Iterator<?>  objectiveIterator() {
            return new TypedIterator(elementIterator(), Objective.class);
        }

        /**
         * Returns the list of properties of this element.
         * 
         * @return the list of properties of this element
         */
        public Serializable[] getProperties() {
            return _properties;
        }

        public Serializable getProperty(int idx) {
            return _properties[idx];
        }

        /**
         * Adds a new element to this element.
         * 
         * @param child the element being added
         */
        public void addElement(Element child) {
            // Moves the child. It is appended here, detached from its previous owner, then linked
            // to this element.
            if (_children == null) {
                _children = new ArrayList<Element>();
            }
            _children.add(child);
            if (child._parent != null) {
                if (child._parent instanceof Element) {
                    ((Element) child._parent).removeElement(child);
                } else {
                    ((IloExplanation) child._parent).removeElement(child);
                }
            }
            child._parent = this;
        }

        /**
         * Removes the specified <code>Element</code> from this element. 
         * 
         * @param child the <code>Element</code> being removed
         * @return <code>true</code> if the element was removed successfully, and thus
         * was contained in this element, <code>false</code> otherwise
         */
        protected boolean removeElement(Element child) {
            if (_children == null)
                return false;
            boolean removed = _children.remove(child);
            // The link is cleared only when the child was actually present.
            if (removed)
                child._parent = null;
            return removed;
        }

        Element getElement(String name) {
            if (_children != null) {
                for (Iterator ch = _children.iterator(); ch.hasNext();) {
                    // Only requirement children are matched.
                    Element elt = (Element) ch.next();
                    if (elt instanceof Requirement && name.equals(elt.getName())) {
                        return elt;
                    }
                }
            }
            return null;
        }

        /**
         * @suppress
         */
        public void setClosed(boolean status) {
            _isClosed = status;
        }

        /**
         * @suppress
         */
        public boolean isClosed() {
            return _isClosed;
        }

        /**
         * Compares the specified <code>Object</code> with this <code>Object</code> for equality.
         * 
         * @param obj the specified <code>Object</code>
         * @return <code>true</code> if the specified <code>Object</code> is a <code>Element</code>
         * and both objects have the same name and the same parent
         */
        public boolean equals(Object obj) {
            // Equal elements need the same name and parents that compare equal.
            if(obj instanceof Element) {
                Element element = (Element) obj;
                if (!_name.equals(element._name)) {
                    return false;
                }
                if (_parent == null ? element._parent != null : !_parent.equals(element._parent)) {
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * Returns a hash code value for this object.
         * 
         * @return a hash code value for this object
         */
        public int hashCode() {
            // Hashes on the name only, so elements that compare equal always share a hash.
            return _name.hashCode();
        }
    }


    /**
     * The class <code>Requirement</code> is a type of <em>explanation element</em>
     * that is a description of a constraint involved in an infeasibility
     *
     */

    public static class Requirement extends Element {

        private static final long serialVersionUID = 2324525766304257603L;

        transient IloRequirementId _id = null;

        public Requirement(String name, Serializable[] properties) {
            super(name, properties);
        }

        /**
         * Returns the priority level of this requirement.
         * 
         * @return the priority level of this requirement
         */
        public IloPriority getPriority() {
            // The element must be attached to an explanation. The priority slot is found by
            // PROPERTY_NAME in that explanation's property list. The getter throws unchecked
            // exceptions, the setter checked ones.
            IloExplanation expl = getExplanation();
            if (expl == null) {
                throw IloDecisionRuntimeException.illegalContext();
            }
            int index = expl.getPropertyIndex(IloPriority.PROPERTY_NAME);
            if (index < 0) {
                throw IloDecisionRuntimeException.propertyNotFound(IloPriority.PROPERTY_NAME, getClass());
            }
            return (IloPriority) _properties[index];
        }

        public Iterator<?> requirementIterator() {
            return super.requirementIterator();
        }

        /**
         * Sets the priority level of this requirement.
         * 
         * @param prio the priority level of this requirement
         */
        public void setPriority(IloPriority prio) throws IloDecisionException {
            IloExplanation expl = getExplanation();
            if (expl == null) {
                throw IloDecisionException.illegalContext();
            }
            int index = expl.getPropertyIndex(IloPriority.PROPERTY_NAME);
            if (index < 0) {
                throw IloDecisionException.propertyNotFound(IloPriority.PROPERTY_NAME, getClass());
            }
            _properties[index] = prio;

        }

        /**
         * Returns the ID of this requirement.
         * 
         * @return the ID of this requirement
         */
        public IloRequirementId getRequirementId() {
            // Built on the first call from the chain of parent requirements at that moment, then
            // kept. It is transient, so it is rebuilt after deserialization.
            if (_id == null) {
                Requirement parent = getParentRequirement();
                _id = new IloRequirementId(parent != null ? parent.getRequirementId() : null, getName());
            }
            return _id;
        }

        /**
         * Returns the parent requirement of this requirement.
         * 
         * @return the parent requirement of this requirement
         */
        public Requirement getParentRequirement() {
            return _parent != null && _parent instanceof Requirement ? (Requirement) _parent : null;
        }

        /**
         * Compares the specified <code>Object</code> with this <code>Object</code> for equality.
         * 
         * @param obj the specified <code>Object</code>
         * 
         * @return <code>true</code> if the specified <code>Object</code> is a <code>Requirement</code>
         * and both objects have the same <code>IloRequirementId</code>
         */
        public boolean equals(Object obj) {
            if (obj instanceof Requirement) {
                Requirement element = (Requirement) obj;
                return getRequirementId().equals(element.getRequirementId());
            }
            return false;
        }

        /**
         * Returns a hash code value for this object.
         * 
         * @return a hash code value for this object
         */
        public int hashCode() {
            return _name.hashCode();
        }
    }


    /**
     * The class <code>Objective</code> is a type of <em>explanation element</em>
     * that is a description of a goal involved in an infeasibility
     *
     */
    public static class Objective extends Element {

        private static final long serialVersionUID = 5512772739265732746L;

        public Objective(String name, Serializable[] properties) {
            super(name, properties);
        }

        public IloObjectiveId getObjectiveId() {
            // Builds a new id object on every call.
            return new IloObjectiveId(_name);
        }
    }


    static class TypedIterator implements Iterator<Object> {
        Iterator<?>    _it;
        Class<?>       _eltType;
        Object         _next = null;

        TypedIterator(Iterator<?> it, Class<?> eltType) {
            _it = it;
            _eltType = eltType;
        }

        /**
         * Skips elements whose class is not exactly the requested type, so subclasses are skipped
         * too. The match found is held in _next until next() consumes it.
         */
        public boolean hasNext() {
            while ( _next == null && _it.hasNext()) {
                _next = _it.next();
                if (_next.getClass() != _eltType) {
                    _next = null;
                }
            }
            return _next != null; 
        }

        /**
         * Returns null, rather than throwing, when no matching element remains.
         */
        public Object next() {
            if (_next == null) {
                hasNext();
            }
            Object res = _next;
            _next = null;
            return res;
        }

        /**
         * Iteration is read-only.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }
}
