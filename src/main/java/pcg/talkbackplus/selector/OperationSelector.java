package pcg.talkbackplus.selector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.shortcut2.ElementInfo;

/**
 * Combines the results of other chains of the same page record:
 * {"type": "OperationSelector", "operation": "and" | "or" | "not", "refs": [1, 2]}.
 * "or" is the union, "and" the elements found by every chain, "not" those of the first chain that
 * none of the others found. Bound by PageRecord.buildChains.
 */
public class OperationSelector extends NodeSelector {

    /**
     * Any value other than "and" or "not", including an unknown one, acts as "or".
     */
    public String operation = "or";
    public List<Long> refs = new ArrayList<>();
    public List<SelectorChain> chains = new ArrayList<>();

    public OperationSelector(JsonObject config) {
        if (config.has("identifier")) {
            identifier = config.get("identifier").getAsLong();
        }
        if (config.has("operation")) {
            operation = config.get("operation").getAsString();
        }
        if (config.has("refs")) {
            for (JsonElement item : config.getAsJsonArray("refs")) {
                refs.add(item.getAsLong());
            }
        }
    }

    /**
     * Must run before selectFrom; until then chains is empty and the result is empty.
     */
    public void bindChains(Map<Long, SelectorChain> chainMap) {
        chains = new ArrayList<>();
        for (Long ref : refs) {
            SelectorChain chain = chainMap.get(ref);
            // Refs with no chain in the map are skipped, so an "and" over a missing ref does not
            // empty the result.
            if (chain != null) {
                chains.add(chain);
            }
        }
    }

    @Override
    public List<ElementInfo> selectFrom(ElementInfo elementInfo, List<ElementInfo> fromElementList) {
        if (chains.size() == 0) {
            return new ArrayList<>();
        }
        // The first chain is the base the others act on; the LinkedHashSet keeps first-found order
        // and drops duplicates.
        Set<ElementInfo> result = new LinkedHashSet<>(chains.get(0).selectFrom(elementInfo, fromElementList));
        // Folds left in ref order: with refs [1, 2, 3] and "not", the result is chain 1 minus
        // chain 2 minus chain 3.
        for (int i = 1; i < chains.size(); i++) {
            List<ElementInfo> other = chains.get(i).selectFrom(elementInfo, fromElementList);
            switch (operation) {
                case "and":
                    result.retainAll(other);
                    break;
                case "not":
                    result.removeAll(other);
                    break;
                default:
                    result.addAll(other);
                    break;
            }
        }
        return new ArrayList<>(result);
    }
}
