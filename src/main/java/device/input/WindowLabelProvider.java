package device.input;

/**
 * Supplies a label for an index and reports whether labeling is active.
 */
public interface WindowLabelProvider {
    CharSequence getLabel(int i);

    boolean isActive();
}
