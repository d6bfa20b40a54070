// Stand-in for the source of a model of the modelling language: its name and text.
package ilog.opl;

public class IloOplModelSource {
  private final String name;
  private final String text;

  IloOplModelSource(String name, String text) {
    this.name = name;
    this.text = text;
  }

  public String getName() {
    return name;
  }

  String getText() {
    return text;
  }
}
