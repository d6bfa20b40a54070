// Stand-in for the modelling API's copyable object (an expression or an addable).
package ilog.concert;

public interface IloCopyable {
}
