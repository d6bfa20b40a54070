/*
 * Wraps a long handle to a profiler implementation. It keeps its own handle while the
 * IloRttiEnvObjectI superclass holds the upcast one. It also defines Section, a fixed set of
 * profiler section constants. Sections are numbered in declaration order, starting from the value
 * opl_lang_wrapJNI reports for SECTION_UNDEFINED, and swigToEnum maps an int back to its constant.
 * The progress listeners pass these ints to opl_lang_wrapJNI.
 */
package ilog.opl;

public class IloOplProfilerI extends IloRttiEnvObjectI {
  private long swigCPtr;

  public IloOplProfilerI(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the handle converted by the upcast call; this class keeps cPtr for
    // its own calls.
    super(opl_lang_wrapJNI.SWIGIloOplProfilerIUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IloOplProfilerI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      opl_lang_wrapJNI.delete_IloOplProfilerI(swigCPtr);
    }
    swigCPtr = 0;
    // The superclass delete runs after this one, with swigCMemOwn already false if this class has
    // just released its handle.
    super.delete();
  }

  public final static class Section {
    /**
     * This first constant takes its number from opl_lang_wrapJNI, and the two-argument constructor
     * sets swigNext one past it. Each later constant counts up from there, so if that call
     * returned 0, SECTION_READ_DEFINITION would be 1 and ROOT 19.
     */
    public final static Section SECTION_UNDEFINED = new Section("SECTION_UNDEFINED", opl_lang_wrapJNI.get_IloOplProfilerI_SECTION_UNDEFINED());
    public final static Section SECTION_READ_DEFINITION = new Section("SECTION_READ_DEFINITION");
    public final static Section SECTION_LOAD_MODEL = new Section("SECTION_LOAD_MODEL");
    public final static Section SECTION_LOAD_DATA = new Section("SECTION_LOAD_DATA");
    public final static Section SECTION_PRE_PROCESSING = new Section("SECTION_PRE_PROCESSING");
    public final static Section SECTION_ASSERT = new Section("SECTION_ASSERT");
    public final static Section SECTION_EXTRACT = new Section("SECTION_EXTRACT");
    public final static Section SECTION_OBJECTIVE = new Section("SECTION_OBJECTIVE");
    public final static Section SECTION_POST_PROCESSING = new Section("SECTION_POST_PROCESSING");
    public final static Section SECTION_PUBLISH_RESULTS = new Section("SECTION_PUBLISH_RESULTS");
    public final static Section SECTION_FORCE_USAGE = new Section("SECTION_FORCE_USAGE");
    public final static Section SECTION_USER = new Section("SECTION_USER");
    public final static Section SECTION_CPLEX = new Section("SECTION_CPLEX");
    public final static Section SECTION_CP = new Section("SECTION_CP");
    public final static Section SECTION_ODM = new Section("SECTION_ODM");
    public final static Section SECTION_END = new Section("SECTION_END");
    public final static Section SECTION_OTHER = new Section("SECTION_OTHER");
    public final static Section INIT = new Section("INIT");
    public final static Section EXECUTE = new Section("EXECUTE");
    public final static Section ROOT = new Section("ROOT");

    public int mySwigValue() {
      return swigValue;
    }

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static Section swigToEnum(int swigValue) {
      // Fast path for contiguous numbering, where a constant's value equals its index. For
      // example, if SECTION_UNDEFINED were 0, value 3 would return swigValues[3],
      // SECTION_LOAD_DATA, without a scan.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      // Otherwise every constant is scanned, which covers numbering that does not start at 0; if
      // nothing matches, an IllegalArgumentException is thrown.
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Section.class + " with value " + swigValue);
    }

    private Section(String swigName) {
      this.swigName = swigName;
      // The post-increment gives this constant the current counter value and moves the counter on
      // for the next one.
      this.swigValue = swigNext++;
    }

    /**
     * This constructor is public, so callers can create a section with any value; it also moves
     * swigNext past that value.
     */
    public Section(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Constants are listed in declaration order, which is also ascending value order, so the index
     * check in swigToEnum can succeed.
     */
    private static Section[] swigValues = { SECTION_UNDEFINED, SECTION_READ_DEFINITION, SECTION_LOAD_MODEL, SECTION_LOAD_DATA, SECTION_PRE_PROCESSING, SECTION_ASSERT, SECTION_EXTRACT, SECTION_OBJECTIVE, SECTION_POST_PROCESSING, SECTION_PUBLISH_RESULTS, SECTION_FORCE_USAGE, SECTION_USER, SECTION_CPLEX, SECTION_CP, SECTION_ODM, SECTION_END, SECTION_OTHER, INIT, EXECUTE, ROOT };
    /**
     * This initializer runs after all the constants above, so resetting the counter to 0 does not
     * change their numbers.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
