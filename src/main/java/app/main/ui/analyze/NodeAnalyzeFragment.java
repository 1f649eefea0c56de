package app.main.ui.analyze;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.support.BaseListAdapter;
import pcg.talkbackplus.viewcontroller.nodeanalyze.NodeAnalyzer;

import java.util.ArrayList;

/**
 * One page of the node analysis: the analysed text, then the links (type 1) and numbers (type 2)
 * found in it. Tapping an item copies its text.
 */
public class NodeAnalyzeFragment extends Fragment {
    public String nodeData;
    public ArrayList<NodeAnalyzer.SingleNodeInfo> nodeInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give an empty text; without any arguments nodeData stays null.
            nodeData = args.getString("default_node_data", "");
            nodeInfoList = args.getParcelableArrayList("default_node_info_list");
        }
        // No text gives no list.
        if (nodeInfoList == null) {
            nodeInfoList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_node_analyze, container, false);
        ((TextView) root.findViewById(ViewIds.node_text)).setText(nodeData);
        // The empty-state view shows only when no link or number was found.
        root.findViewById(ViewIds.node_empty).setVisibility(nodeInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = root.findViewById(ViewIds.node_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new BaseListAdapter<NodeAnalyzer.SingleNodeInfo>(nodeInfoList) {
            @Override
            public int layoutIdFor(int viewType) {
                return LayoutRes.node_analyze_item;
            }

            @Override
            public void bindItem(ViewHolder holder, NodeAnalyzer.SingleNodeInfo node, int position) {
                // Every type other than 1 is labelled as a number, not only type 2.
                holder.setText(ViewIds.node_item_type, node.getType() == 1 ? "链接" : "数字");
                holder.setText(ViewIds.node_item_text, node.getText());
                // The whole item is the tap target; it copies only the item's text, not the
                // analysed text.
                holder.view.setOnClickListener(v -> copy(node.getText()));
            }
        });
        return root;
    }

    public final void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "node" is only the clip's label; the pasted content is the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("node", text));
        Toast.makeText(getActivity(), "已复制：" + text, Toast.LENGTH_SHORT).show();
    }
}
