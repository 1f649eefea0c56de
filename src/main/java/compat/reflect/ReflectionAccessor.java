/*
 * Holds one ReflectionAccessor, created once when the class loads: a_2 when e_2.b() returns below
 * 9, otherwise c_2. Callers reach it through getInstance and call makeAccessible on reflected
 * members.
 */
package compat.reflect;

import d.b.c.z.e_2;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    // implementation chosen by the running Java major version
    public static final ReflectionAccessor instance =
            e_2.b() < 9 ? new a_2() : new c_2();

    public static ReflectionAccessor getInstance() {
        return instance;
    }

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
