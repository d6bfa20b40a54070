package ilog.odm.config.modeling;

/**
 * This represents the different primitives types that can be mapped to SQL Types.
 */
public enum IloDomPrimitiveType {
  /**
   * Kinds of primitive value accepted by IloDomEcoreBuilder.getPrimitiveType.
   */
  STRING, INTEGER, BOOLEAN, DOUBLE, DATE, TIME, TIMESTAMP;
}
