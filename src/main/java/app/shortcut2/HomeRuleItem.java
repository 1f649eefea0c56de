package app.shortcut2;

import java.util.List;

/**
 * 首页识别规则：type 0/1 由节点特征组成（页面上全部出现即为首页），type 8 由一条元素路径组成
 * （路径末端的元素能在页面上找到即为首页）。AutoNavigator reads them.
 */
public class HomeRuleItem {
    public int type;
    public List<ElementInfo> path;
    public List<NodeFeature> features;
    /**
     * Identifier of the target chain of the page a type 8 rule was read from.
     */
    public long identifier = -1;

    /**
     * identifier keeps its initial -1 until this is called; the class comment ties it to type 8
     * rules.
     */
    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }
}
