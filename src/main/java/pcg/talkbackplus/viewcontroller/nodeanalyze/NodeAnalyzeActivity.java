/*
 * Shows the result of splitting a text passed in the launching intent into nodes, then sends the
 * user back to the app the text came from. onCreate reads the text and the source package from
 * intent extras, parses the text with NodeAnalyzer's SequentialNodeParser, and gives both the raw
 * text and the node list to a single NodeAnalyzeFragment inside a ViewPager. The system back key
 * and the action bar back button both call returnToPreviousApp. That method starts the source app
 * or the home screen and then finishes this activity.
 */
package pcg.talkbackplus.viewcontroller.nodeanalyze;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import common.util.EmptyChecks;

import java.util.ArrayList;
import java.util.List;

import app.main.EventLogger;
import app.main.ui.analyze.NodeAnalyzeFragment;

public class NodeAnalyzeActivity extends AppCompatActivity {

    public ActionBar actionBar;
    public List<Fragment> fragments;
    public ViewPager viewPager;
    /**
     * Each of these two values is replaced by an empty string in onCreate when EmptyChecks reports
     * it empty.
     */
    public String analyzeText;
    public String nodePackageName;
    public NodeAnalyzer nodeAnalyzer;

    @Override
    public void onBackPressed(){
        // Skips the default back handling: the activity is finished inside returnToPreviousApp,
        // after the source app or home screen has been started.
        returnToPreviousApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        analyzeText = intent.getStringExtra("node_analyze_text");
        nodePackageName = intent.getStringExtra("node_package_name");
        if(EmptyChecks.isEmpty(analyzeText))
            analyzeText = "";
        if(EmptyChecks.isEmpty(nodePackageName))
            nodePackageName = "";
        nodeAnalyzer = new NodeAnalyzer();
        // The layout must be set before the two setup calls, because both look up their views by
        // id in it.
        setContentView(LayoutRes.activity_node_analyze);
        setupActionBar();
        setupViewPager();
        EventLogger.logEvent("链接和数字提取",2);
    }

    public final void returnToPreviousApp(){
        // With no source package, or when the source is the current home app, the home intent is
        // sent directly.
        if(EmptyChecks.isEmpty(nodePackageName) || nodePackageName.equals(getHomePackageName())){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            // getLaunchIntentForPackage returns null for a package with no launcher entry, so the
            // home screen is shown instead.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(nodePackageName);
            if(launchIntent == null){
                launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_HOME);
            }
            startActivity(launchIntent);
        }
        // finish runs on every path, after the next activity has been started.
        finish();
    }

    public final String getHomePackageName(){
        final PackageManager pm = getPackageManager();
        Intent intentHome = new Intent(Intent.ACTION_MAIN);
        intentHome.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that handles a home intent by default, the launcher, and returns
        // its package name for comparison with the source package.
        return pm.resolveActivity(intentHome, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
    }

    public final void setupActionBar(){
        actionBar = (ActionBar) findViewById(ViewIds.action_bar);
        actionBar.setTitleText("链接和数字提取");
        actionBar.setHeaderBackClickListener(view -> returnToPreviousApp());
    }

    public final void setupViewPager(){
        viewPager = findViewById(ViewIds.view_pager);
        fragments = new ArrayList<>();
        Bundle args = new Bundle();
        Fragment fragment = new NodeAnalyzeFragment();
        args.putString("default_node_data",analyzeText);
        // The parsed nodes are passed as a Parcelable list, which is why SingleNodeInfo implements
        // Parcelable.
        args.putParcelableArrayList("default_node_info_list",nodeAnalyzer.parse(analyzeText,new NodeAnalyzer.SequentialNodeParser()));
        fragment.setArguments(args);
        fragments.add(fragment);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),fragments));
        viewPager.setOnPageChangeListener(new EmptyPageChangeListener());
        viewPager.setCurrentItem(1);
    }

    // Page change listener that ignores all page events
    public static class EmptyPageChangeListener implements ViewPager.OnPageChangeListener{

        public EmptyPageChangeListener(){

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

        }

        @Override
        public void onPageSelected(int value){

        }

        @Override
        public void onPageScrollStateChanged(int value){

        }

    }

    /**
     * Serves pages straight from the list it was given. It holds the same list object as the
     * activity, so getCount follows that list's size.
     */
    public static class FragmentListAdapter extends FragmentPagerAdapter{

        public List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fragmentManager, List<Fragment> list){
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position){
            return fragments.get(position);
        }

        @Override
        public int getCount(){
            return fragments.size();
        }

    }

}
