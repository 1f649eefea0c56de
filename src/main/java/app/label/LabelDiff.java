package app.label;

import android.text.TextUtils;

import app.main.shared.core.data.label.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the difference between two snapshots of list of Labels and provides
 * the labels that were added in snapshot B and the labels present in both
 * snapshots.
 */
public class LabelDiff {

    /**
     * Labels in B with no key match in A.
     */
    public List<Label> added;
    public List<Label> kept;
    /**
     * The A-side twin of each kept label, added in the same order, so existing[i] pairs with
     * kept[i].
     */
    public List<Label> existing;

    /**
     * Compute the label difference between snapshots A and B.
     *
     * @param previous the initial labels
     * @param current the target / current labels
     */
    public LabelDiff(List<Label> previous, List<Label> current) {
        this.added = new ArrayList<Label>();
        this.kept = new ArrayList<Label>();
        this.existing = new ArrayList<Label>();
        computeDiff(previous, current);
    }

    public final void computeDiff(List<Label> A, List<Label> B) {
        // With no previous labels, every current label counts as added, nulls included, since
        // addAll does not filter them.
        if (A == null || A.size() == 0) {
            // user had no labels previously,
            // meaning all they have are new
            if(B != null) {
                added.addAll(B);
            }
            return;
        }

        // An empty B gives three empty lists; labels removed since A are not tracked.
        if (B == null || B.size() == 0) {
            // nothing to compare against
            return;
        }

        Map<LabelKey, Label> aIndexed = indexByKey(A);

        for(Label newLabel : B) {
            if(newLabel == null) continue;
            // Matched by identity fields (package, signature, view, locale, version), not by id or
            // text, so an edited label counts as kept.
            Label oldLabel = aIndexed.get(new LabelKey(newLabel));
            if(oldLabel != null) {
                // label has simply been modified (e.g. timestamp changed)
                // or entirely untouched between A and B
                existing.add(oldLabel);
                kept.add(newLabel);
            } else {
                // label hasn't existed before, must be new
                added.add(newLabel);
            }
        }
    }

    /**
     * Get the Labels from List B that have a matching label in List A.
     *
     * @return list of labels from List B that have a match in List A
     */
    public List<Label> getKept() {
        return kept;
    }

    /**
     * Get the Labels that have only been added in this diff.
     *
     * @return list of labels that are only present in List B
     */
    public List<Label> getAdded() {
        return added;
    }

    /**
     * Get the Labels that existed both in List A and List B. These may not be
     * equal.
     *
     * @return list of labels from List A that exists in List B
     */
    public List<Label> getExisting() {
        return existing;
    }

    public final Map<LabelKey, Label> indexByKey(List<Label> labels) {
        Map<LabelKey, Label> map = new HashMap<LabelKey, Label>();

        if(labels == null) return map;

        for(Label label : labels) {
            if(label != null) {
                // When two labels share a key, the later one in the list wins.
                map.put(new LabelKey(label), label);
            }
        }
        return map;
    }

    /**
     * Wraps a Label so map lookups compare its identity fields; the label must not change while it
     * is a key.
     */
    public static class LabelKey {

        public Label label;

        public LabelKey(final Label label) {
            this.label = label;
        }

        @Override
        public boolean equals(final Object o) {
            if(o == null || !(o instanceof LabelKey)) return false;

            final LabelKey other = (LabelKey) o;
            // TextUtils.equals treats two nulls as equal, which matches hashCode mapping null to
            // 0.
            boolean equals = TextUtils.equals(this.label.getPackageName(), other.label.getPackageName());

            return equals &&
                    TextUtils.equals(this.label.getPackageSignature(), other.label.getPackageSignature())
                    && TextUtils.equals(this.label.getViewName(), other.label.getViewName())
                    && TextUtils.equals(this.label.getLocale(), other.label.getLocale())
                    && this.label.getPackageVersion() == other.label.getPackageVersion();
        }

        @Override
        public int hashCode() {
            int hash = 17;

            final String packageName = label.getPackageName();

            hash += (packageName != null
                    ? label.getPackageName().hashCode() : 0);

            // Each step adds hash*31 plus the field hash to the running hash, which is 32*hash
            // plus the field hash; int overflow just wraps and stays consistent with equals.
            hash += (hash * 31 + (label.getPackageSignature() != null
                    ? label.getPackageSignature().hashCode() : 0));

            final String viewId = label.getViewName();
            hash += (hash * 31 + (viewId != null ? viewId.hashCode() : 0));

            final String locale = label.getLocale();
            hash += (hash * 31 + (locale != null ? locale.hashCode() : 0));

            hash += (hash * 31 + label.getPackageVersion());

            return hash;
        }
    }
}
