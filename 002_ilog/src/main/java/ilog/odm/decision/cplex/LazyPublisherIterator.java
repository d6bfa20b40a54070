/*
 * Wraps another iterator and publishes each element that is an IloRequirement, through a lazy
 * requirement publisher built from the given controller, at the moment next returns it; other
 * elements pass through unchanged. hasNext and remove go straight to the wrapped iterator.
 */
package ilog.odm.decision.cplex;

import ilog.odm.decision.IloRequirement;

import java.util.Iterator;

/**
 * A decorator for iterators that publishes the requirements it traverses.
 */
public class LazyPublisherIterator implements Iterator<Object> {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private final Iterator<?>          _iterator;
    private final IloLazyRequirementPublisher  _publisher;

	public LazyPublisherIterator(IloConcertController controller,
								 Iterator<?> iterator) {
        _iterator  = iterator;
        _publisher = new IloLazyRequirementPublisher(controller);
    }

    public boolean hasNext(){
        return _iterator.hasNext();
    }

    public Object next() {
        // Publishing happens only as elements are fetched, so elements never reached by next are
        // never published.
        Object req = _iterator.next();
        if (req instanceof IloRequirement){
            publishRequirement((IloRequirement)req);
        }
        return req;
    }

    public void remove(){
        _iterator.remove();
    }

    /**
     * Publishes the requirement through the lazy requirement publisher.
     */
    public void  publishRequirement(IloRequirement req) {
        _publisher.publishRequirement(req);
    }
}
