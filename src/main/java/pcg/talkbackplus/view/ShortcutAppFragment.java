/*
 * Lists apps offered for shortcuts and navigates to the shortcut list of the one tapped. onCreate
 * opens the user and default shortcut stores, which must exist before loadInstalledApps runs; the
 * fragment lifecycle ensures this because onCreate precedes onCreateView. onCreateView sets up the
 * RecyclerView and calls setupAdapter, which calls loadInstalledApps to merge both stores' package
 * names with installed package data. A row tap passes the package name and label as navigation
 * arguments.
 */
package pcg.talkbackplus.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.support.BaseListAdapter;
import app.support.BaseListAdapter.Item;
import app.db.dao.DefaultShortcutDao;
import app.db.dao.UserShortcutDao;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ShortcutAppFragment extends Fragment {

  public RecyclerView appList;
  public RecyclerView.Adapter appAdapter;
  public LinearLayoutManager layoutManager;
  public List<Item> apps;
  public UserShortcutDao pinnedStore;
  public DefaultShortcutDao systemStore;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pinnedStore = new UserShortcutDao(getActivity());
    systemStore = new DefaultShortcutDao(getActivity());
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Keeps the user-chosen packages first, in the order the store returns them, then appends
   * default packages not already present, so user [a, b] and defaults [b, c] give [a, b, c].
   * Packages not installed are dropped, and each Item takes the package name first and the app
   * label second.
   */
  public final List<Item> loadInstalledApps() {
    PackageManager packageManager = getActivity().getPackageManager();
    List<PackageInfo> packages = packageManager.getInstalledPackages(0);
    // Keyed by package name so each lookup below is a map hit rather than a scan of the installed
    // list.
    Map<String, PackageInfo> packageInfos = new ArrayMap<>();
    packages.forEach(v -> packageInfos.put(v.packageName, v));
    List<String> packageByUser = pinnedStore.queryStartPackageNames();
    systemStore
        .getPackageNames()
        .forEach(
            v -> {
              if (!packageByUser.contains(v)) {
                packageByUser.add(v);
              }
            });
    return packageByUser.stream()
        .map(
            v -> {
              // A package absent from the installed set maps to null, and the filter below removes
              // that row.
              PackageInfo packageInfo = packageInfos.getOrDefault(v, null);
              if (packageInfo == null) {
                return null;
              }
              Item item =
                  new Item(v, packageInfo.applicationInfo.loadLabel(packageManager).toString());
              try {
                // If the icon lookup fails, the Item gets no icon set but stays in the list with
                // its label.
                item.setIcon(getActivity().getPackageManager().getApplicationIcon(v));
              } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
              }
              return item;
            })
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  public final void setupAdapter() {
    this.apps = loadInstalledApps();
    ShortcutAppFragment fragment = this;
    this.appAdapter =
        new BaseListAdapter<Item>(this.apps) {
          @Override
          public int layoutIdFor(int n) {
            return LayoutRes.primary_list_item;
          }

          @Override
          public void bindItem(ViewHolder vh, Item app, int n) {
            vh.setText(ViewIds.home_item_text, app.getSubtitle());
            ((ImageView) vh.findView(ViewIds.home_item_icon)).setImageDrawable(app.getIcon());
            // Each row captures its own Item, so a tap forwards that app's package and label.
            vh.view.setOnClickListener((view -> dispatchShortcut(fragment, app)));
          }
        };
    appList.setAdapter(appAdapter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View content = inflater.inflate(LayoutRes.fm_shortcut_app, container, false);
    this.appList = content.findViewById(ViewIds.app_list);
    this.layoutManager = new LinearLayoutManager(getActivity());
    this.layoutManager.setOrientation(RecyclerView.VERTICAL);
    this.appList.setLayoutManager(layoutManager);
    setupAdapter();
    return content;
  }

  public static void dispatchShortcut(ShortcutAppFragment fragment, Item item) {
    fragment.openShortcutApp(item);
  }

  public final void openShortcutApp(Item item) {
    Bundle bundle = new Bundle();
    bundle.putString("package", item.getTitle());
    bundle.putString("label", item.getSubtitle());
    // Navigates from the fragment's own view, so this works only while the view exists, between
    // onCreateView and onDestroyView; requireView throws otherwise.
    Navigation.findNavController(requireView()).navigate(ViewIds.action_shortcutAppFragment_to_shortcutListFragment, bundle);
  }
}
