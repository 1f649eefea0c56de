/*
 * Base class for tutorial pages that navigate, reach the header bar and close the tutorial only
 * through a hosting TutorialManagerActivity. With any other host, or none, these calls do nothing
 * or return null.
 */
package tutorial.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velsatro.widget.ActionBar;

import pcg.talkbackplus.tutorial.TutorialManagerActivity;

public abstract class TutorialFragment extends Fragment {
    // 跳转到另一页面 Fragment
    public void navigateTo(Class<? extends Fragment> nextClass, Bundle config) {
        // getActivity returns null once the fragment is detached, and the instanceof check covers
        // that case too.
        if (getActivity() instanceof TutorialManagerActivity) {
            ((TutorialManagerActivity) getActivity()).showFragment(nextClass, config);
        }
    }

    // 获取教程顶栏，从Activity获取
    public ActionBar getTutorialActionBar() {
        if (getActivity() instanceof TutorialManagerActivity) {
            return ((TutorialManagerActivity) getActivity()).getHeaderBar();
        }
        // Callers that use the result directly depend on the fragment being hosted by
        // TutorialManagerActivity.
        return null;
    }

    // 关闭教程页面
    public void closeTutorial() {
        if (getActivity() instanceof TutorialManagerActivity) {
            ((TutorialManagerActivity) getActivity()).backToMain();
        }
    }

    // 默认不处理返回操作
    public boolean onBackPressed() {
        return false;
    }
}
