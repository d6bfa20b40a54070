/*
 * Holds the per-mbo setup that the PlusG mbo classes read at run time: the attribute list, the
 * current behavior, duplicable and child relationships with their behavior factories, attribute
 * dependencies, the number and parent-key fields, read-only-after-save attributes, exclusive-OR
 * groups and deletion guards. The stateful and stateless base mbos create one in their
 * constructors and fill it through their abstract setup methods. Attribute names are normalised by
 * case: dependencies and read-only-after-save entries are stored lowercase, exclusive-OR entries
 * uppercase.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGAttributeList;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;

/**
 * This class contains the characteristics of a plusg basic mbo. It links the
 * Mbo with its behavior, columns and relationships.
 */
public class PlusGBasicMboCharacteristics {

  private PlusGIAttributeList columns                                 = new PlusGAttributeList();
  /**
   * Stays null until set; in the shown mbo classes, add and init set it from the behavior factory,
   * so a read before either call returns null.
   */
  private PlusGIMboBehavior   behavior                                = null;
  private Set<String>         duplicableRelationships                 = new HashSet<String>();
  /**
   * A value may be null: setOwnerHistory registers its relationship with no factory, and init then
   * lists the child but skips its READONLY flag.
   */
  private Map<String, PlusGMboBehaviorFactory> childrenRelationships  = new HashMap<String, PlusGMboBehaviorFactory>();
  /**
   * Keys are lowercase dependent attributes; values are master attributes kept in the case given.
   */
  private Map<String, String> attributeDependency                     = new HashMap<String, String>();
  private String              numberField                             = null;
  private String              parentIDKeyField                        = null;
  private MboRemote                    mbo                            = null;
  private Set<String>         readOnlyAfterSave                       = new HashSet<String>();
  private Map<String, Set<String>>     exclusiveORAttributeGroups     = new HashMap<String, Set<String>>();
  /**
   * Created only on the first addForbidDeletionIfRecordExists call, so the getter returns null
   * rather than an empty map when nothing is registered.
   */
  private Map<String, String[]>        forbidDeletionIfRecordExists   = null;

  public PlusGBasicMboCharacteristics(MboRemote mbo) {
    this.mbo = mbo;
  }

  public PlusGIAttributeList getColumns() {
    return columns;
  }

  public void setColumns(PlusGIAttributeList columns) {
    this.columns = columns;
  }

  public PlusGIMboBehavior getBehavior() {
    return behavior;
  }

  public void setBehavior(PlusGIMboBehavior behavior) {
    this.behavior = behavior;
  }

  public Set<String> getDuplicableRelationships() {
    return duplicableRelationships;
  }

  public void setDuplicableRelationships(Set<String> duplicableRelationships) {
    this.duplicableRelationships = duplicableRelationships;
  }

  public Set<String> getChildren() {
    // Returns the map's live key view, so later addChildren calls show up in a set already
    // obtained.
    return childrenRelationships.keySet();
  }

  public PlusGMboBehaviorFactory getChildrenFactory(String relationship) {
    return childrenRelationships.get(relationship);
  }

  public void addChildren(String relationship, PlusGMboBehaviorFactory factory) {
    this.childrenRelationships.put(relationship, factory);
  }

  public String getAttributeDependency(String attribute) {
    // Lowercasing the argument matches the stored keys, so "QTY" and "qty" give the same master;
    // an unknown attribute gives null.
    return this.attributeDependency.get(attribute.toLowerCase());
  }

  /**
   * Scans every entry and compares masters ignoring case, e.g. after
   * putAttributeDependency("Qty","UNIT") and ("Price","unit"), getAttributesDependentOn("Unit")
   * returns {"qty","price"}.
   */
  public Set<String> getAttributesDependentOn(String masterAttribute) {
    Set<String> dependantAttributesSet = new HashSet<String>();
    for (String attribute : attributeDependency.keySet()) {
      if (attributeDependency.get(attribute).equalsIgnoreCase(masterAttribute)) {
        dependantAttributesSet.add(attribute);
      }
    }

    return dependantAttributesSet;
  }

  public void putAttributeDependency(String attribute, String masterAttribute) {
    this.attributeDependency.put(attribute.toLowerCase(), masterAttribute);
  }

  public void setNumberField(String numberField) {
    this.numberField = numberField;
  }

  public String getNumberField() {
    return numberField;
  }

  public void setParentIDKeyField(String parentIDKeyField) {
    this.parentIDKeyField = parentIDKeyField;
  }

  public String getParentIDKeyField() {
    return parentIDKeyField;
  }

  public MboRemote getMbo() {
    return mbo;
  }

  public void addReadonlyAfterSave(String attribute) {
    this.readOnlyAfterSave.add(attribute.toLowerCase());
  }

  public boolean isReadonlyAfterSave(String attribute) {
    // Both sides are lowercased, so the check ignores case.
    return this.readOnlyAfterSave.contains(attribute.toLowerCase());
  }

  /**
   * Get-or-create, so a remove on an unknown group still leaves an empty group in the map.
   */
  private Set<String> getExclusiveORAttributeGroup(String groupName) {
    Set<String> set = null;

    if (!exclusiveORAttributeGroups.containsKey(groupName)) {
      set = new HashSet<String>();
      exclusiveORAttributeGroups.put(groupName, set);
    } else {
      set = exclusiveORAttributeGroups.get(groupName);
    }
    return set;
  }

  public void addExclusiveORAttribute(String groupName, String attribute) {
    // Uppercasing makes "Owner" and "OWNER" one entry in the group.
    getExclusiveORAttributeGroup(groupName).add(attribute.toUpperCase());
  }

  public void removeExclusiveORAttribute(String groupName, String attribute) {
    getExclusiveORAttributeGroup(groupName).remove(attribute.toUpperCase());
  }

  public Map<String, Set<String>> getExlusiveORAttributeGroups() {
    return exclusiveORAttributeGroups;
  }
  
  /**
   * Registers a child relationship together with the pair of fields that are
   * checked on its records before deletion is allowed.
   */
  public void addForbidDeletionIfRecordExists(String childRelationship, String firstField, String secondField) {

    if (forbidDeletionIfRecordExists == null) {
      forbidDeletionIfRecordExists = new HashMap<String, String[]>();
    }

    // A second call for the same relationship replaces its field pair.
    forbidDeletionIfRecordExists.put(childRelationship, new String[] { firstField, secondField });
  }

  public Map<String, String[]> getForbidDeletionIfRecordExists() {
    return forbidDeletionIfRecordExists;
  }
}
