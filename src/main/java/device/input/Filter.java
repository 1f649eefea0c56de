/*
 * Builds predicates into conjunctions. and() on a plain filter wraps both filters in a new AllOf,
 * while and() on an AllOf appends to its own list, so chained calls build one flat list. test
 * stops at the first failing member, and null arguments are ignored.
 */
package device.input;

import java.util.LinkedList;

/**
 * Filtering logic foundation.
 */
public abstract class Filter<T> {

    public abstract boolean test(T value);

    public Filter<T> and(Filter<T> otherFilter) {
        return otherFilter == null ? this : new AllOf<>(this, otherFilter);
    }

    public static class AllOf<T> extends Filter<T> {

        public final LinkedList<Filter<T>> items = new LinkedList<>();

        public AllOf(Filter<T> firstItem, Filter<T> seconItem) {
            items.add(firstItem);
            items.add(seconItem);
        }

        /**
         * Mutates this instance, so earlier references to it also see the added filter.
         */
        @Override
        public Filter and(Filter<T> otherFilter) {
            return addFilter(otherFilter);
        }

        @Override
        public boolean test(T value) {
            for (Filter<T> item : items) {
                if (!item.test(value)) {
                    return false;
                }
            }
            return true;
        }

        public AllOf<T> addFilter(Filter<T> otherFilter) {
            if (otherFilter != null) {
                items.add(otherFilter);
            }
            return this;
        }
    }

}
