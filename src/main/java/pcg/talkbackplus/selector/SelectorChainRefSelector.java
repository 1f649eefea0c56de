package pcg.talkbackplus.selector;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.shortcut2.ElementInfo;

/**
 * Starts a chain with the result of another chain of the same page record:
 * {"type": "SelectorChainRefSelector", "ref": 2}. Bound by PageRecord.buildChains.
 */
public class SelectorChainRefSelector extends NodeSelector {

    /**
     * -1 stands for a config without "ref"; bindChains then looks that key up like any other.
     */
    public long ref = -1;
    public SelectorChain chain;

    public SelectorChainRefSelector(JsonObject config) {
        if (config.has("identifier")) {
            identifier = config.get("identifier").getAsLong();
        }
        if (config.has("ref")) {
            ref = config.get("ref").getAsLong();
        }
    }

    /**
     * Run once all chains of the record exist; a ref with no matching chain leaves chain null.
     */
    public void bindChains(Map<Long, SelectorChain> chains) {
        chain = chains.get(ref);
    }

    @Override
    public List<ElementInfo> selectFrom(ElementInfo elementInfo, List<ElementInfo> fromElementList) {
        // An unbound or unresolved ref selects nothing instead of failing.
        if (chain == null) {
            return new ArrayList<>();
        }
        return chain.selectFrom(elementInfo, fromElementList);
    }
}
