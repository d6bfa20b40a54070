package ilog.odm.config.views.impl;

import ilog.odm.config.adm.IloAdmUtils;
import ilog.odm.config.views.IloViewDescription;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewPackage;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.datatypes.BooleanDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.NumericalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.util.SQLDataTypesSwitch;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>View Description Set</b>
 * </em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li> {@link ilog.odm.config.views.impl.IloViewDescriptionSetImpl#getViewDescriptions <em>View
 * Descriptions</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class IloViewDescriptionSetImpl extends IloViewObjectImpl implements IloViewDescriptionSet {
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    /**
     * The cached value of the '{@link #getViewDescriptions() <em>View Descriptions</em>}'
     * containment reference list. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @see #getViewDescriptions()
     * @generated
     * @ordered
     */
    protected EList<IloViewDescription> viewDescriptions;

    private IloAdmUtils _admUtils;

    private Map<String, Table> _classTableMap = null;

    protected IloViewDescriptionSetImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return IloViewPackage.Literals.ILO_VIEW_DESCRIPTION_SET;
    }

    public EList<IloViewDescription> getViewDescriptions() {
        if (viewDescriptions == null)
            viewDescriptions = (new EObjectContainmentWithInverseEList<IloViewDescription>(IloViewDescription.class, this,
                0, 1));
        return viewDescriptions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 0:
                return ((InternalEList<InternalEObject>)(InternalEList<?>)getViewDescriptions()).basicAdd(otherEnd,
                    msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 0:
                return ((InternalEList<?>)getViewDescriptions()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 0:
                return getViewDescriptions();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 0:
                getViewDescriptions().clear();
                getViewDescriptions().addAll((Collection<? extends IloViewDescription>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 0:
                getViewDescriptions().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 0:
                return viewDescriptions != null && !viewDescriptions.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    public IloViewDescription getViewDescriptionByUUID(String uuid) {
        if (getObjectByUUID(uuid) != null && getObjectByUUID(uuid) instanceof IloViewDescription)
            return (IloViewDescription)getObjectByUUID(uuid);
        else
            return null;

    }

    public void setApplicationDataModel(IloAdmUtils admUtils) {
        _admUtils = admUtils;
        if (admUtils != null) {
            _classTableMap = new HashMap<String, Table>();
            EList<Table> tables = getApplicationDataModel().getTables();
            if (tables != null) {
                for (Table table : tables)
                    _classTableMap.put(getQualifiedClassName(table), table);
            }
        } else
            _classTableMap = null;
    }

    public IloAdmUtils getApplicationDataModel() {
        if (_admUtils == null) {
            if (eResource().getResourceSet() != null) {
                for (Resource r : eResource().getResourceSet().getResources()) {
                    if (!r.equals(eResource())) {
                        setApplicationDataModel(new IloAdmUtils(r));
                        break;
                    }
                }
            }
        }
        return _admUtils;
    }

    public List<String> getTableNames() {
        List<String> result = new ArrayList<String>();
        EList<Table> tables = getApplicationDataModel().getTables();
        if (tables != null) {
            for (Table table : tables)
                result.add(table.getName());
        }
        return result;
    }

    public List<String> getEntityNames() {
        List<String> result = new ArrayList<String>();
        EList<Table> tables = getApplicationDataModel().getTables();
        if (tables != null) {
            for (Table table : tables)
                result.add(getQualifiedClassName(table));
        }
        return result;
    }

    public List<String> getEntityAttributeNames(String entity) {
        return getEntityAttributeNamesByType(entity, null);
    }

    public List<String> getEntityAttributeNamesByType(String entity, Class type) {
        List<String> result = new ArrayList<String>();
        if (_classTableMap != null) {
            Table table = _classTableMap.get(entity);
            if (table != null) {
                EList<Column> columns = table.getColumns();
                for (Column column : columns) {
                    if (!column.isPartOfForeignKey()) {
                        Class clazz = getColumnDataType(column);
                        if (type == null || (clazz != null && type.isAssignableFrom(clazz))) {
                            result.add(IloAdmUtils.getAttributeName(column));
                        }
                    }
                }
            }
        }
        return result;
    }

    public List<String> getEntityReferenceNames(String entity) {
        List<String> result = new ArrayList<String>();
        if (_classTableMap != null) {
            Table table = _classTableMap.get(entity);
            if (table != null && table instanceof BaseTable) {
                List<ForeignKey> foreignKeys = ((BaseTable)table).getForeignKeys();
                for (ForeignKey foreignKey : foreignKeys) {
                    result.add(IloAdmUtils.getReferenceName(foreignKey));
                }
            }
        }
        return result;
    }

    public boolean hasAttributeAccessor(String entity, String accessor, Class type) {
        Table table = _classTableMap != null ? _classTableMap.get(entity) : null;
        StringTokenizer tokenizer = new StringTokenizer(accessor.trim(), ".");
        while (tokenizer.hasMoreTokens()) {
            String segment = tokenizer.nextToken();

            // Test for attribute
            Column column = getAttribute(table, segment);
            if (column != null && !tokenizer.hasMoreTokens()) {
                Class clazz = getColumnDataType(column);
                if (!(type == null || (clazz != null && type.isAssignableFrom(clazz))))
                    return false;

                if (!column.isPartOfForeignKey())
                    return true;
            }

            // Test for reference
            ForeignKey foreignKey = getReference(table, segment);
            if (foreignKey != null) {
                table = foreignKey.getReferencedTable();
            } else
                return false;
        }
        return false;
    }

    public boolean hasReferenceAccessor(String entity, String accessor) {
        Table table = _classTableMap != null ? _classTableMap.get(entity) : null;
        StringTokenizer tokenizer = new StringTokenizer(accessor.trim(), ".");
        while (tokenizer.hasMoreTokens()) {
            String segment = tokenizer.nextToken();

            // Test for reference
            ForeignKey foreignKey = getReference(table, segment);
            if (foreignKey != null) {
                if (tokenizer.hasMoreTokens()) {
                    table = foreignKey.getReferencedTable();
                } else
                    return true;
            } else
                return false;

        }
        return false;
    }

    public boolean hasAccessor(String entity, String accessor) {
        if (hasAttributeAccessor(entity, accessor, null))
            return true;

        if (hasReferenceAccessor(entity, accessor))
            return true;

        return false;
    }

    private static Class getColumnDataType(Column column) {
        DataType dataType = column.getDataType();
        if (dataType == null)
            return null;
        return (Class)new SQLDataTypesSwitch() {
            @Override
            public Object caseBooleanDataType(BooleanDataType type) {
                return Boolean.class;
            }

            @Override
            public Object caseIntegerDataType(IntegerDataType type) {
                return Integer.class;
            }

            @Override
            public Object caseNumericalDataType(NumericalDataType type) {
                // Beware fixed scale types
                return Double.class;
            }

            @Override
            public Object caseCharacterStringDataType(CharacterStringDataType type) {
                return String.class;
            }

            @Override
            public Object caseDateDataType(DateDataType type) {
                return Date.class;
            }

            @Override
            public Object caseTimeDataType(TimeDataType type) {
                if (type.getName().equals("TIME"))
                    return Time.class;
                return Timestamp.class;
            }
        }.doSwitch(dataType);
    }

    private String getQualifiedClassName(Table table) {
        if (table == null)
            return null;

        StringBuilder result = new StringBuilder();
        result.append(IloAdmUtils.getPackageRoot(getApplicationDataModel().getSchema()));
        if (result.length() > 0)
            result.append('.');
        result.append(IloAdmUtils.getClassName(table));
        return result.toString();
    }

    private static Column getAttribute(Table table, String attributeName) {
        if (table != null) {
            EList<Column> columns = table.getColumns();
            for (Column column : columns) {
                String columnAttributeName = IloAdmUtils.getAttributeName(column);
                if (columnAttributeName != null && columnAttributeName.equals(attributeName))
                    return column;
            }
        }
        return null;
    }

    private static ForeignKey getReference(Table table, String referenceName) {
        if (table != null && table instanceof BaseTable) {
            List<ForeignKey> foreignKeys = ((BaseTable)table).getForeignKeys();
            for (ForeignKey foreignKey : foreignKeys) {
                String foreignKeyReferenceName = IloAdmUtils.getReferenceName(foreignKey);
                if (foreignKeyReferenceName != null && foreignKeyReferenceName.equals(referenceName))
                    return foreignKey;
            }
        }
        return null;
    }

} //IloViewDescriptionSetImpl
