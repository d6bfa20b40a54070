/*
 * Stand-in for the connect driver's statements, result sets and metadata
 * (com.ibm.optim.connect.jdbc): proxies over H2's objects. A column of H2's type ARRAY stands for
 * the driver's chapter: its type is OTHER named "CHAPTER" (display size 0), and getObject gives its
 * elements as a nested ResultSet (columns INDEX and VALUE). getTables with no schema lists the data
 * source's own tables, those of the connection's schema.
 */
package com.ibm.optim.connect.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

final class NvResults implements InvocationHandler
{
    private static final List<Class<?>> WRAPPED = List.of (Statement.class, PreparedStatement.class,
            CallableStatement.class, ResultSet.class, ResultSetMetaData.class, DatabaseMetaData.class);

    private final Object m_target;

    private NvResults (Object target)
    {
        m_target = target;
    }

    static <T> T wrap (T target, Class<T> type)
    {
        return target == null ? null
                : type.cast (Proxy.newProxyInstance (type.getClassLoader (), new Class<?>[] { type }, new NvResults (target)));
    }

    public Object invoke (Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName ();
        int chapterInfo = List.of ("getColumnType", "getColumnTypeName", "getColumnDisplaySize").indexOf (name);
        if (m_target instanceof ResultSetMetaData && chapterInfo >= 0
                && ((ResultSetMetaData) m_target).getColumnType ((Integer) args[0]) == Types.ARRAY)
            return List.of (Types.OTHER, "CHAPTER", 0).get (chapterInfo);
        if (m_target instanceof DatabaseMetaData && name.equals ("getTables") && args[1] == null)
            args[1] = ((DatabaseMetaData) m_target).getConnection ().getSchema ();

        Object result;
        try
        {
            result = method.invoke (m_target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause ();
        }
        if (name.equals ("getObject") && result instanceof Array)
            return wrap (((Array) result).getResultSet (), ResultSet.class);
        if (WRAPPED.contains (method.getReturnType ()))
            return wrap (result, (Class<Object>) method.getReturnType ());
        return result;
    }
}
