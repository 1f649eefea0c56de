/*
 * One-method contract that maps each accessibility event to a focus-event interpretation object.
 */
package com.google.android.accessibility.compositor;

import android.view.accessibility.AccessibilityEvent;

public interface AccessibilityFocusEventInterpreter {
    AccessibilityFocusEventInterpretation interpret(AccessibilityEvent accessibilityEvent);
}
