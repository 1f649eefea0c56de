/*
 * An immutable scroll event value that bundles an action, the accessibility node in two forms, two
 * integer action codes and an event source. It implements the ScrollEventBase getters. Its equals,
 * hashCode and toString are defined over all six fields, so two events with the same values
 * compare and hash as equal.
 */
package app.prefs;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.prefs.events.EventInfo;
import device.input.AccessibilityNode;

public final class ScrollEvent extends Events.ScrollEventBase {
    public final Events.ScrollEventBase.Action action;
    public final AccessibilityNode node;
    public final AccessibilityNodeInfoCompat nodeCompat;
    public final int userAction;
    public final int nodeAction;
    public final EventInfo.Origin.Source source;

    public ScrollEvent(Events.ScrollEventBase.Action action, AccessibilityNode node, AccessibilityNodeInfoCompat nodeCompat, int userAction, int nodeAction, EventInfo.Origin.Source source) {
        // Only the action is required: a null action throws NullPointerException with "Null
        // action", while the node, node compat and source may each be null.
        if(action != null) {
            this.action = action;
            this.node = node;
            this.nodeCompat = nodeCompat;
            this.userAction = userAction;
            this.nodeAction = nodeAction;
            this.source = source;
        } else {
            throw new NullPointerException("Null action");
        }
    }

    @Override
    public Events.ScrollEventBase.Action getAction() {
        return this.action;
    }

    @Override
    public AccessibilityNode getNode() {
        return this.node;
    }

    @Override
    public int getNodeAction() {
        return this.nodeAction;
    }

    @Override
    public AccessibilityNodeInfoCompat getNodeCompat() {
        return this.nodeCompat;
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(other instanceof Events.ScrollEventBase) {
            Events.ScrollEventBase o = (Events.ScrollEventBase)other;
            // The action is dereferenced without a null check because the constructor rejects a
            // null action.
            if(this.action.equals(o.getAction())) {
                // The labelled block lets any field mismatch break out to the shared return false
                // below.
                mismatch: {
                    AccessibilityNode thisNode = this.node;
                    // Null-safe comparison: two null nodes count as equal, while a null and a
                    // non-null node do not.
                    if(thisNode == null) {
                        if(o.getNode() != null) {
                            break mismatch;
                        }
                    } else if(!thisNode.equals(o.getNode())) {
                        break mismatch;
                    }

                    AccessibilityNodeInfoCompat thisNodeCompat = this.nodeCompat;
                    if(thisNodeCompat == null) {
                        if(o.getNodeCompat() != null) {
                            break mismatch;
                        }
                    } else if(!thisNodeCompat.equals(o.getNodeCompat())) {
                        break mismatch;
                    }

                    // The two int codes are compared by value before the source, the last field
                    // checked.
                    if(this.userAction == o.getUserAction() && this.nodeAction == o.getNodeAction()) {
                        EventInfo.Origin.Source thisSource = this.source;
                        // A match of both sources, whether both null or equal, is the only path
                        // that returns true after the earlier checks pass.
                        if(thisSource == null) {
                            if(o.getSource() == null) {
                                return true;
                            }
                        } else if(thisSource.equals(o.getSource())) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public EventInfo.Origin.Source getSource() {
        return this.source;
    }

    @Override
    public int getUserAction() {
        return this.userAction;
    }

    @Override
    public int hashCode() {
        int nodeHash = 0;
        // Folds each field in order using XOR and multiplication by 1000003, with null fields
        // contributing 0, to match how equals treats nulls.
        int hash = this.action.hashCode() ^ 1000003;
        AccessibilityNode thisNode = this.node;
        int nodeCompatHash;
        if(thisNode == null) {
            nodeHash = 0;
        } else {
            nodeHash = thisNode.hashCode();
        }

        // For example, with a null node this is (hash * 1000003 ^ 0) * 1000003, so only the
        // multiplications change the value.
        hash = (hash * 1000003 ^ nodeHash) * 1000003;
        AccessibilityNodeInfoCompat thisNodeCompat = this.nodeCompat;
        if(thisNodeCompat == null) {
            nodeCompatHash = 0;
        } else {
            nodeCompatHash = thisNodeCompat.hashCode();
        }

        // The int products overflow and wrap silently, which is harmless for a hash value.
        hash = (((hash ^ nodeCompatHash) * 1000003 ^ this.userAction) * 1000003 ^ this.nodeAction) * 1000003;
        EventInfo.Origin.Source thisSource = this.source;
        int sourceHash = 0;
        if(thisSource != null) {
            sourceHash = thisSource.hashCode();
        }

        // The source hash is XORed in last without a further multiplication.
        return hash ^ sourceHash;
    }

    @Override
    public String toString() {
        // Lists every field by name, printing null fields as "null".
        return (new StringBuilder()).append("Scroll{action=").append(this.action).append(", node=").append(this.node).append(", nodeCompat=").append(this.nodeCompat).append(", userAction=").append(this.userAction).append(", nodeAction=").append(this.nodeAction).append(", source=").append(this.source).append("}").toString();
    }
}
