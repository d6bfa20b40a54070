package ilog.odm.scenario.data;

/**
 * A foreign key of a table schema, seen both as the data service's foreign key and as its
 * descriptor (source and target columns, target table, action on error).
 */
public interface IloForeignKey extends ilog.odm.datasvc.IloForeignKey, IloForeignKeyDescriptor {
}
