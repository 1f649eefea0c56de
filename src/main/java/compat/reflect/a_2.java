/*
 * Implements makeAccessible by calling setAccessible(true) directly on the given member.
 */
package compat.reflect;

import java.lang.reflect.AccessibleObject;

public final class a_2 extends ReflectionAccessor {
    @Override public void makeAccessible(AccessibleObject ao) {
        ao.setAccessible(true);
    }
}
