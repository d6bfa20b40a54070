package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloStyleModel;
import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewMappingModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>View Description</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.views.impl.IloViewDescriptionImpl#getId <em>Id</em>}</li>
 * <li>{@link ilog.odm.config.views.impl.IloViewDescriptionImpl#getViewDescriptionSet
 * <em>View Description Set</em>}</li>
 * <li>{@link ilog.odm.config.views.impl.IloViewDescriptionImpl#getStyleModel <em>Style Model</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloViewDescriptionImpl#getViewMappingModel <em>View Mapping Model
 * </em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class IloViewDescriptionImpl extends IloViewObjectImpl implements IloViewDescription {
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    /**
     * The default value of the '{@link #getId() <em>Id</em>}' attribute.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getId()
     * @generated
     * @ordered
     */
    protected static final String ID_EDEFAULT = null;
    /**
     * The cached value of the '{@link #getId() <em>Id</em>}' attribute.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getId()
     * @generated
     * @ordered
     */
    protected String id = ID_EDEFAULT;
    /**
     * The cached value of the '{@link #getStyleModel() <em>Style Model</em>}' containment reference.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getStyleModel()
     * @generated
     * @ordered
     */
    protected IloStyleModel styleModel;
    /**
     * The cached value of the '{@link #getViewMappingModel() <em>View Mapping Model</em>}' containment
     * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getViewMappingModel()
     * @generated
     * @ordered
     */
    protected IloViewMappingModel viewMappingModel;

    protected IloViewDescriptionImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return IloViewPackage.Literals.ILO_VIEW_DESCRIPTION;
    }

    public String getId() {
        return id;
    }

    public void setId(String newId) {
        String oldId = id;
        id = newId;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
    }

    public IloViewDescriptionSet getViewDescriptionSet() {
        if (eContainerFeatureID() != 1)
            return null;
        return (IloViewDescriptionSet)eContainer();
    }

    public NotificationChain basicSetViewDescriptionSet(IloViewDescriptionSet newViewDescriptionSet,
        NotificationChain msgs) {
        msgs = eBasicSetContainer((InternalEObject)newViewDescriptionSet,
            1, msgs);
        return msgs;
    }

    public void setViewDescriptionSet(IloViewDescriptionSet newViewDescriptionSet) {
        if (newViewDescriptionSet != eInternalContainer()
            || (eContainerFeatureID() != 1 && newViewDescriptionSet != null)) {
            if (EcoreUtil.isAncestor(this, newViewDescriptionSet))
                throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
            NotificationChain msgs = null;
            if (eInternalContainer() != null)
                msgs = eBasicRemoveFromContainer(msgs);
            if (newViewDescriptionSet != null)
                msgs = ((InternalEObject)newViewDescriptionSet).eInverseAdd(this,
                    0, IloViewDescriptionSet.class, msgs);
            msgs = basicSetViewDescriptionSet(newViewDescriptionSet, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                1, newViewDescriptionSet,
                newViewDescriptionSet));
    }

    public IloStyleModel getStyleModel() {
        return styleModel;
    }

    public NotificationChain basicSetStyleModel(IloStyleModel newStyleModel, NotificationChain msgs) {
        IloStyleModel oldStyleModel = styleModel;
        styleModel = newStyleModel;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                2, oldStyleModel, newStyleModel);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    public void setStyleModel(IloStyleModel newStyleModel) {
        if (newStyleModel != styleModel) {
            NotificationChain msgs = null;
            if (styleModel != null)
                msgs = ((InternalEObject)styleModel).eInverseRemove(this, 2,
                    IloStyleModel.class, msgs);
            if (newStyleModel != null)
                msgs = ((InternalEObject)newStyleModel).eInverseAdd(this, 2,
                    IloStyleModel.class, msgs);
            msgs = basicSetStyleModel(newStyleModel, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                2, newStyleModel, newStyleModel));
    }

    public IloViewMappingModel getViewMappingModel() {
        return viewMappingModel;
    }

    public NotificationChain basicSetViewMappingModel(IloViewMappingModel newViewMappingModel,
        NotificationChain msgs) {
        IloViewMappingModel oldViewMappingModel = viewMappingModel;
        viewMappingModel = newViewMappingModel;
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
                IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL, oldViewMappingModel, newViewMappingModel);
            if (msgs == null)
                msgs = notification;
            else
                msgs.add(notification);
        }
        return msgs;
    }

    public void setViewMappingModel(IloViewMappingModel newViewMappingModel) {
        if (newViewMappingModel != viewMappingModel) {
            NotificationChain msgs = null;
            if (viewMappingModel != null)
                msgs = ((InternalEObject)viewMappingModel).eInverseRemove(this,
                    IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION, IloViewMappingModel.class, msgs);
            if (newViewMappingModel != null)
                msgs = ((InternalEObject)newViewMappingModel).eInverseAdd(this,
                    IloViewPackage.ILO_VIEW_MAPPING_MODEL__VIEW_DESCRIPTION, IloViewMappingModel.class, msgs);
            msgs = basicSetViewMappingModel(newViewMappingModel, msgs);
            if (msgs != null)
                msgs.dispatch();
        } else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL, newViewMappingModel, newViewMappingModel));
    }

    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 1:
                if (eInternalContainer() != null)
                    msgs = eBasicRemoveFromContainer(msgs);
                return basicSetViewDescriptionSet((IloViewDescriptionSet)otherEnd, msgs);
            case 2:
                if (styleModel != null)
                    msgs = ((InternalEObject)styleModel).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
                        - 2, null, msgs);
                return basicSetStyleModel((IloStyleModel)otherEnd, msgs);
            case IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL:
                if (viewMappingModel != null)
                    msgs = ((InternalEObject)viewMappingModel).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
                        - IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL, null, msgs);
                return basicSetViewMappingModel((IloViewMappingModel)otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 1:
                return basicSetViewDescriptionSet(null, msgs);
            case 2:
                return basicSetStyleModel(null, msgs);
            case IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL:
                return basicSetViewMappingModel(null, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
        switch (eContainerFeatureID()) {
            case 1:
                return eInternalContainer().eInverseRemove(this,
                    0, IloViewDescriptionSet.class, msgs);
        }
        return super.eBasicRemoveFromContainerFeature(msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 0:
                return getId();
            case 1:
                return getViewDescriptionSet();
            case 2:
                return getStyleModel();
            case IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL:
                return getViewMappingModel();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 0:
                setId((String)newValue);
                return;
            case 1:
                setViewDescriptionSet((IloViewDescriptionSet)newValue);
                return;
            case 2:
                setStyleModel((IloStyleModel)newValue);
                return;
            case IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL:
                setViewMappingModel((IloViewMappingModel)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 0:
                setId(ID_EDEFAULT);
                return;
            case 1:
                setViewDescriptionSet((IloViewDescriptionSet)null);
                return;
            case 2:
                setStyleModel((IloStyleModel)null);
                return;
            case IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL:
                setViewMappingModel((IloViewMappingModel)null);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 0:
                return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
            case 1:
                return getViewDescriptionSet() != null;
            case 2:
                return styleModel != null;
            case IloViewPackage.ILO_VIEW_DESCRIPTION__MAPPING_MODEL:
                return viewMappingModel != null;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (id: ");
        result.append(id);
        result.append(')');
        return result.toString();
    }

} //IloViewDescriptionImpl
