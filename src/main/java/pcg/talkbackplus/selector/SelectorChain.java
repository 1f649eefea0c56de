package pcg.talkbackplus.selector;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.shortcut2.ElementInfo;
import app.shortcut2.NodeFeature;

/**
 * A selector built from its JSON config:
 * <pre>
 * {"identifier": 3,                      // key of the chain in a page record
 *  "scope": "descendant",               // self | child | descendant | parent (default descendant)
 *  "match": {"resourceId": "...", "className": "...", "text": "...", "contentDescription": "..."},
 *  "selectors": [ {...}, {...} ],       // nested selectors, applied in order
 *  "index": 0}                          // keep only the n-th element found
 * </pre>
 * The match step runs first, then the nested selectors, each on the result of the one before.
 */
public class SelectorChain extends NodeSelector {

    public List<NodeSelector> selectors = new ArrayList<>();
    public NodeFeature match;
    public String scope = "descendant";
    /**
     * -1 keeps every element found.
     */
    public int index = -1;

    public SelectorChain(JsonObject config) {
        if (config.has("identifier")) {
            identifier = config.get("identifier").getAsLong();
        }
        if (config.has("scope")) {
            scope = config.get("scope").getAsString();
        }
        if (config.has("index")) {
            index = config.get("index").getAsInt();
        }
        if (config.has("match")) {
            // Built only when a match is configured; without one the nested selectors start from
            // the given list.
            match = NodeFeature.normalize(new Gson().fromJson(config.get("match"), NodeFeature.class));
        }
        if (config.has("selectors")) {
            for (JsonElement item : config.getAsJsonArray("selectors")) {
                NodeSelector selector = NodeSelector.fromConfig(item.getAsJsonObject());
                // Entries that fromConfig cannot build are skipped, and the remaining selectors
                // keep their order.
                if (selector != null) {
                    selectors.add(selector);
                }
            }
        }
    }

    @Override
    public List<ElementInfo> selectFrom(ElementInfo elementInfo, List<ElementInfo> fromElementList) {
        List<ElementInfo> current = fromElementList;
        if (match != null) {
            current = matchInScope(current);
        }
        for (NodeSelector selector : selectors) {
            // Stops once nothing is left, so later selectors never run on an empty list.
            if (current.size() == 0) {
                break;
            }
            current = selector.selectFrom(elementInfo, current);
        }
        // An index past the end gives an empty list, not an error: index 2 over two elements
        // returns nothing.
        if (index >= 0) {
            return index < current.size()
                    ? Collections.singletonList(current.get(index)) : new ArrayList<>();
        }
        return current;
    }

    public final List<ElementInfo> matchInScope(List<ElementInfo> from) {
        // A set, because overlapping scopes can reach the same element twice, such as two siblings
        // sharing one parent under "parent".
        Set<ElementInfo> found = new LinkedHashSet<>();
        for (ElementInfo e : from) {
            switch (scope) {
                case "self":
                    if (match.matches(e)) found.add(e);
                    break;
                case "parent":
                    if (match.matches(e.parent)) found.add(e.parent);
                    break;
                case "child":
                    if (e.children != null) {
                        for (ElementInfo c : e.children) {
                            if (match.matches(c)) found.add(c);
                        }
                    }
                    break;
                // Any unknown scope value also searches descendants.
                default:
                    ElementInfo.ElementWalker.traverse(e, n -> {
                        // The start element itself is excluded; only nodes below it are matched.
                        if (n != e && match.matches(n)) found.add(n);
                    });
                    break;
            }
        }
        return new ArrayList<>(found);
    }
}
