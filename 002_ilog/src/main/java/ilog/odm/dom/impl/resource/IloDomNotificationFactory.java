/*
 * Hands out IloDomNotificationImpl objects filled through their setData overloads and, when
 * pooling is on, takes them back after use so later requests reuse them instead of allocating.
 * Every createNotification overload takes the same two steps: getNotification picks a pooled or
 * new instance, then the matching setData writes notifier, event type, feature or feature ID,
 * values and position. The _usePool flag and the _pool stack are shared by getNotification and
 * both release methods. Callers must stop using a notification once they release it, since release
 * resets it and a later createNotification may return the same object with new data.
 */
package ilog.odm.dom.impl.resource;

import java.util.Stack;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;

/*
 * Creates IloDomNotificationImpl instances, optionally reusing them from a pool.
 */
public class IloDomNotificationFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Off by default; while false, getNotification always allocates and both release methods do
	 * nothing, so nothing is ever pushed.
	 */
	private boolean							_usePool = false;
	/**
	 * Last-in first-out store of reset notifications, filled only by the release methods and
	 * drained only by getNotification.
	 */
	private Stack<IloDomNotificationImpl>	_pool = new Stack<IloDomNotificationImpl>();

	/**
	 * Turning pooling off leaves instances already in _pool untouched; getNotification just stops
	 * reading them until pooling is turned on again.
	 */
	public void setUsePool( boolean usePool ){
		_usePool = usePool;
	}


	public boolean getUsePool(){
		return _usePool;
	}

	/**
	 * Allocates both when pooling is off and when the pool is empty; a popped instance carries the
	 * values reset left on it, such as featureID -1 and position -1.
	 */
	protected IloDomNotificationImpl getNotification(){
		if ( _usePool ){
			return _pool.isEmpty() ? new IloDomNotificationImpl() : _pool.pop();
		}

		return new IloDomNotificationImpl();
	}


	/**
	 * Once 100 instances are stored, further releases are not kept; for example with 99 pooled,
	 * one more is pushed and the next is left to the garbage collector.
	 */
	public void release( IloDomNotificationImpl notif ){
		/*
		 * The pool is limited to 100 elements.
		 */
		if ( _usePool && _pool.size() < 100 ){
			// Reset comes before the push so a pooled object keeps no references to its old
			// notifier, feature or values.
			notif.reset();
			_pool.push( notif );
		}
	}


	/**
	 * Walks the chain linked through next, starting at notif, and stops at null or at the first
	 * link that is not an IloDomNotificationImpl; links from there on are not pooled.
	 */
	public void release( NotificationChain notif ){
		if ( _usePool ){
			NotificationChain p = notif;
			while ( p != null && p instanceof IloDomNotificationImpl ){
				IloDomNotificationImpl	domp = (IloDomNotificationImpl)p;
				// next is read before reset, because reset sets next to null and the walk would
				// otherwise end after the first link.
				p = domp.getNext();
				domp.reset();
				_pool.push( domp );
			}
		}
	}


	/**
	 * With isSetChange true the stored position is -2, otherwise -1; featureID is not written and
	 * stays -1 on a fresh or pooled instance.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  EStructuralFeature feature,
													  Object oldValue,
													  Object newValue,
													  boolean isSetChange ){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, feature, oldValue, newValue, isSetChange );

		return notif;
	}

	/**
	 * Behaves as the overload above with isSetChange false, so the stored position is -1.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  EStructuralFeature feature,
													  Object oldValue,
													  Object newValue ){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, feature, oldValue, newValue );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  EStructuralFeature feature,
													  Object oldValue,
													  Object newValue,
													  int position ){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, feature, oldValue, newValue, position );

		return notif;
	}

	/**
	 * When wasSet is false, setData stores -2 - position - 1 instead of position; for example
	 * index 3 becomes -6 and index 0 becomes -3.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  EStructuralFeature feature,
													  Object oldValue,
													  Object newValue,
													  int position, boolean wasSet ){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, feature, oldValue, newValue, position, wasSet );

		return notif;
	}


	/**
	 * Identifies the feature by its integer ID rather than an EStructuralFeature, so the feature
	 * field stays null on a fresh or pooled instance.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  Object oldValue, 
													  Object newValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldValue, newValue, isSetChange );

		return notif;
	}



	/**
	 * IloDomObjectContainmentEList calls this when it reports object changes, passing the list
	 * index and wasSet; the same negative position encoding applies when wasSet is false.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  Object oldValue, Object newValue,
													  int position, boolean wasSet){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldValue, newValue ,position, wasSet );

		return notif;
	}



	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  Object oldValue, Object newValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldValue, newValue );

		return notif;
	}



	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  Object oldValue, Object newValue, int position){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldValue, newValue, position );

		return notif;
	}



	/**
	 * The primitive overloads from here on store values in the primitive fields rather than as
	 * objects; a boolean is held as 1L or 0L, and isSetChange true replaces position -1 with -2
	 * after the values are written.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  boolean oldBooleanValue, boolean newBooleanValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldBooleanValue, newBooleanValue, isSetChange );

		return notif;
	}


	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  boolean oldBooleanValue, boolean newBooleanValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldBooleanValue, newBooleanValue );

		return notif;
	}


	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  byte oldByteValue, byte newByteValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldByteValue, newByteValue, isSetChange );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  byte oldByteValue, byte newByteValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldByteValue, newByteValue );

		return notif;
	}


	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  char oldCharValue, char newCharValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldCharValue, newCharValue, isSetChange );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  char oldCharValue, char newCharValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldCharValue, newCharValue );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  double oldDoubleValue, double newDoubleValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldDoubleValue, newDoubleValue, isSetChange );

		return notif;
	}


	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  double oldDoubleValue, double newDoubleValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldDoubleValue, newDoubleValue );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  float oldFloatValue, float newFloatValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldFloatValue, newFloatValue, isSetChange );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  float oldFloatValue, float newFloatValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldFloatValue, newFloatValue );

		return notif;
	}


	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  int oldIntValue, int newIntValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldIntValue, newIntValue, isSetChange );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  int oldIntValue, int newIntValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldIntValue, newIntValue );

		return notif;
	}


	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  long oldLongValue, long newLongValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldLongValue, newLongValue, isSetChange );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  long oldLongValue, long newLongValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldLongValue, newLongValue );

		return notif;
	}

	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  short oldShortValue, short newShortValue, boolean isSetChange){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldShortValue, newShortValue, isSetChange );

		return notif;
	}

	/**
	 * Both short values are widened to long; for example old 5 and new -1 are stored as 5L and -1L
	 * with position -1.
	 */
	public IloDomNotificationImpl createNotification( InternalEObject notifier, int eventType,
													  int featureID,
													  short oldShortValue, short newShortValue){
		IloDomNotificationImpl	notif = getNotification();

		notif.setData( notifier, eventType, featureID, oldShortValue, newShortValue );

		return notif;
	}

}
