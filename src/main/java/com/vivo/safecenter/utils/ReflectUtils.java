/*
 * Thin reflection wrappers that log failures under this class's tag and return null instead of
 * throwing. Callers chain classForName, getPublicMethod and invokeMethod and must check each
 * result for null.
 */
package com.vivo.safecenter.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public final class ReflectUtils
{
    private static final String tag = ReflectUtils.class.getSimpleName() + " ";

    public ReflectUtils()
    {
    }

    public static Class classForName(String getClassFullName)
    {
        Class classInstance;
        try {
            classInstance = Class.forName(getClassFullName);
        } catch(ClassNotFoundException e) {
            classInstance = null;
            String message = getClassFullName.concat("is not found!");
            VLog.e(tag, message);
        }
        return classInstance;
    }

    /**
     * getMethod finds only public methods, including inherited ones, matched by exact parameter
     * types.
     */
    public static Method getPublicMethod(Class sClass, String name, Class... queryTypeList)
    {
        Method method = null;
        try {
            method = sClass.getMethod(name, queryTypeList);
        } catch(NoSuchMethodException e) {
            String message = e.toString();
            VLog.e(tag, message);
        }
        return method;
    }

    /**
     * A null result is ambiguous: the method may have returned null, been void, or failed.
     * Exceptions other than the three caught ones, such as the one thrown for a null method, still
     * propagate.
     */
    public static Object invokeMethod(Object receiver, Method method, Object... aObjects)
    {
        Object result = null;
        try {
            method.setAccessible(true);
            result = method.invoke(receiver, aObjects);
        } catch(IllegalAccessException e1) {
            String message = e1.toString();
            VLog.e(tag, message);
        } catch(IllegalArgumentException e2) {
            String message = e2.toString();
            VLog.e(tag, message);
        } catch(InvocationTargetException e) {
            String message = e.toString();
            VLog.e(tag, message);
        }
        return result;
    }
}
