package ilog.opl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IloOplListenerTest {
  private final IloOplFactory factory = new IloOplFactory();
  private final List<String> calls = new ArrayList<String>();

  @Test
  void progressListenerRelaysTheEngineSectionsToTheCustomHooks() {
    IloCustomOplProgressListener listener = new IloCustomOplProgressListener(factory) {
      public void customEnterSection(IloOplProfilerI.Section s, String name, double time) {
        calls.add("enter " + s + " " + name + " " + time);
      }

      public void customExitSection(IloOplProfilerI.Section s, String name, double time) {
        calls.add("exit " + s + " " + name + " " + time);
      }
    };
    listener.notifyEnterSection(IloOplProfilerI.Section.SECTION_LOAD_DATA, "products", 1.5);
    listener.notifyExitSection(IloOplProfilerI.Section.ROOT, "products", 2.0);
    listener.end();
    listener.notifyEnterSection(IloOplProfilerI.Section.SECTION_CPLEX, "ignored", 3.0);
    assertEquals(List.of("enter SECTION_LOAD_DATA products 1.5", "exit ROOT products 2.0"), calls);
  }

  @Test
  void postProcessListenerRelaysStartAndEndToTheCustomHooks() {
    IloCustomOplPostProcessListener listener = new IloCustomOplPostProcessListener(factory) {
      public void customStartPostProcess() {
        calls.add("start");
      }

      public void customEndPostProcess() {
        calls.add("end");
      }
    };
    listener.startPostProcess();
    listener.getImpl().startPostProcess();
    listener.endPostProcess();
    assertEquals(List.of("start", "start", "end"), calls);
  }

  @Test
  void sectionsKeepTheirNativeValuesBothWays() {
    assertEquals(19, IloOplProfilerI.Section.ROOT.swigValue());
    assertEquals(IloOplProfilerI.Section.SECTION_CP, IloOplProfilerI.Section.swigToEnum(13));
  }
}
