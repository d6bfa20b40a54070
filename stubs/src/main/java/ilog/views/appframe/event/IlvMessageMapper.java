/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): maps messages to methods; the
 * studio registers its own mappers, so this one maps nothing.
 */
package ilog.views.appframe.event;

public class IlvMessageMapper {
}
