/*
 * Holds selector chains keyed by id together with a selected chainId; currentChain returns the
 * chain stored under that id, or null when the map is missing or lacks the id.
 */
package app.shortcut2;

import java.util.List;
import java.util.Map;

import pcg.talkbackplus.selector.SelectorChain;

public class ChainHolder {
    public Map<Long, SelectorChain> chains;
    public List<List<ElementInfo>> selectorGroups;
    public long chainId;
    public int priority;

    public void setChainId(long chainId) {
        this.chainId = chainId;
    }

    public SelectorChain currentChain() {
        if (chains != null) {
            return chains.getOrDefault(chainId, null);
        }
        return null;
    }
}
