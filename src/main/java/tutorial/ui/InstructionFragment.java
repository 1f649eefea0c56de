/*
 * Shows one tutorial course page, chosen by the course_index and instruction_index arguments. The
 * joined descriptions of that instruction are spoken each time the page resumes. The shared page
 * layout gets course-specific content placed in its frame. Course 1 lists gestures, courses 2 and
 * 3 launch an app from an icon, and course 4's icon goes to the home screen and closes the
 * activity. The previous and next buttons replace the page with the neighbouring course at
 * instruction 0, and back closes the tutorial.
 */
package tutorial.ui;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityUtils;
import app.support.BaseListAdapter;
import app.prefs.AppContext;
import app.prefs.DrawableIds;
import app.prefs.LayoutRes;
import app.prefs.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstructionFragment extends TutorialFragment {
    /**
     * Assigned only for courses 2, 3 and 4, the ones whose content has an icon container.
     */
    public LinearLayout courseIconContainer;
    /**
     * Holds the concatenated descriptions that onResume speaks.
     */
    public String instructionText = "";
    /**
     * Both indices come from the fragment arguments and default to -1 when a key is absent.
     */
    public int courseIndex;
    public int instructionIndex;

    /**
     * Returns true so the host treats back as handled and leaves the whole tutorial instead of
     * stepping back one page.
     */
    @Override
    public boolean onBackPressed() {
        closeTutorial();
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        courseIndex = arguments.getInt("course_index" ,-1);
        instructionIndex = arguments.getInt("instruction_index" ,-1);
        // Opened straight from the shortcut code, the course list may not have loaded the courses.
        TutorialCourse.loadCourses(requireContext());
        // getInstruction returns null rather than throwing when either index is out of range.
        TutorialCourse.TutorialInstruction instruction =
                TutorialCourse.getInstruction(courseIndex, instructionIndex);

        // Reset before joining so a recreated view does not append to the old text. Descriptions
        // are joined with no separator, so "A" and "B" give "AB".
        instructionText = "";
        for (String description: instruction.getDescriptions()) {
            instructionText += description;
        }
        View view = inflater.inflate(LayoutRes.fm_tutorial_instruction, container, false);
        FrameLayout layout = view.findViewById(ViewIds.frameLayout);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout.getLayoutParams();

        // Only indices 0 to 4 have content layouts, and each is inflated straight into the frame.
        switch (courseIndex) {
            case 0:
            case 1:
                // Courses 0 and 1 share this title background. The other courses keep the layout's
                // own background.
                view.findViewById(ViewIds.course_content_container).setBackgroundResource(DrawableIds.title_container_background);
                if (courseIndex == 0) {
                    inflater.inflate(LayoutRes.fm_tutorial_course_one, layout);
                } else {
                    View courseTwoContent = inflater.inflate(LayoutRes.fm_tutorial_course_two, layout);
                    RecyclerView gestureListView = (RecyclerView) courseTwoContent.findViewById(ViewIds.course_two_recycler_view);
                    // bindItem shows each item's subtitle as the gesture title, its tag as the
                    // description and its badge as the icon.
                    List<BaseListAdapter.Item> listItems = new ArrayList<>();
                    listItems.add(new BaseListAdapter.Item("right_and_up", "先向右再向上快速滑动", "进入或退出快捷模式",
                            DrawableIds.right_and_up));
                    listItems.add(new BaseListAdapter.Item("down_and_left", "先向下再向左快速滑动", "返回",
                            DrawableIds.down_and_left));
                    listItems.add(new BaseListAdapter.Item("edge_swipe", "滑动边缘", "浏览边缘快捷键",
                            DrawableIds.edge_swipe));
                    listItems.add(new BaseListAdapter.Item("right_And_left", "触发边缘后，先向右再向左滑动", "边缘快捷键翻到下一页",
                            DrawableIds.right_and_left));
                    listItems.add(new BaseListAdapter.Item("left_and_right", "触发边缘后，先向左再向右滑动", "边缘快捷键翻到上一页",
                            DrawableIds.left_and_right));
                    listItems.add(new BaseListAdapter.Item("down_edge_up", "从屏幕下边缘向上滑动", "进入添加快捷键模式",
                            DrawableIds.bottom_up));
                    listItems.add(new BaseListAdapter.Item("right_and_down", "先向右再向下快速滑动", "确认添加快捷键",
                            DrawableIds.right_and_down));
                    listItems.add(new BaseListAdapter.Item("down_and_right", "先向下再向右快速滑动", "在添加自定义快捷键时，若进入网页，需要执行此手势才能打开网页,替代双击手势",
                            DrawableIds.down_and_right));
                    listItems.add(new BaseListAdapter.Item("two_fingers_fling_up", "双指上滑", "展开键盘", DrawableIds.double_up));
                    listItems.add(new BaseListAdapter.Item("two_fingers_fling_down", "双指下滑", "收起键盘", DrawableIds.double_down));
                    listItems.add(new BaseListAdapter.Item("three_fingers_touch", "三指点击屏幕", "触发快捷语音功能", DrawableIds.three_fingers_touch));
                    listItems.add(new BaseListAdapter.Item("left_up_corner_down", "从屏幕左上角向下滑动", "打开设置菜单", DrawableIds.left_up_corner_down));
                    listItems.add(new BaseListAdapter.Item("volume_control", "单指放在屏幕上，按音量加减键", "调节读屏语音音量", DrawableIds.volume_control_boot));
                    listItems.add(new BaseListAdapter.Item("quick_boot_or_stop", "同时长按上下音量键", "关闭/开启慧说读屏（需要进入无障碍快捷方式中设定）", DrawableIds.volume_boot));
                    // All rows use the same gesture item layout, so layoutIdFor ignores the index.
                    BaseListAdapter<BaseListAdapter.Item> adapter = new BaseListAdapter<BaseListAdapter.Item>(listItems) {
                        @Override
                        public int layoutIdFor(int index) {
                            return LayoutRes.course_two_gesture_item;
                        }

                        @Override
                        public void bindItem(ViewHolder holder, Item data, int index) {
                            holder.setText(ViewIds.gesture_title, data.getSubtitle());
                            holder.setText(ViewIds.gesture_description, data.getTag());
                            ImageView gestureIcon = (ImageView) holder.findView(ViewIds.gesture_icon);
                            gestureIcon.setImageResource(data.getBadge());
                        }
                    };
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    gestureListView.setLayoutManager(layoutManager);
                    gestureListView.setAdapter(adapter);
                }
                break;
            // courseIndex is 4 in this case, so a click skips the first branch and takes the
            // second one. It records the course and instruction in AppContext, performs the global
            // home action and finishes the activity. When AppContext has no instance, the click
            // does nothing.
            case 4:
                View courseFive =
                        inflater.inflate(LayoutRes.fm_tutorial_course_five, layout);
                courseIconContainer = courseFive.findViewById(ViewIds.course_icon_container);
                courseIconContainer.setOnClickListener(v -> {
                    // courseIndex and instructionIndex are fields read when the click happens, not
                    // when the listener is created.
                    if (Arrays.asList(new Integer[]{2, 3}).contains(courseIndex) && instructionIndex == 0) {
                        if (AppContext.getInstance() != null) {
                            AppContext.getInstance().setWindowState(courseIndex);
                            AppContext.getInstance().setWindowSubState(instructionIndex);
                            AccessibilityUtils.launchApp(getActivity(), "com.tencent.mm");
                        }
                    } else if (courseIndex == 4) {
                        if (AppContext.getInstance() != null) {
                            AppContext.getInstance().setWindowState(courseIndex);
                            AppContext.getInstance().setWindowSubState(instructionIndex);
                            AppContext.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                            getActivity().finish();
                        }
                    }
                });
                break;
            // Courses 2 and 3 differ only in layout. Their icon launches the app given by package
            // name, and only on instruction 0.
            case 2:
            case 3:
                View courseThree;
                if (courseIndex == 2) {
                    courseThree = inflater.inflate(LayoutRes.fm_tutorial_course_three, layout);
                } else {
                    courseThree = inflater.inflate(LayoutRes.fm_tutorial_course_four, layout);
                }

                courseIconContainer = courseThree.findViewById(ViewIds.course_icon_container);
                courseIconContainer.setOnClickListener(v -> {
                    if (Arrays.asList(new Integer[]{2, 3}).contains(courseIndex) && instructionIndex == 0) {
                        // 点击图标后打开微信
                        if (AppContext.getInstance() != null) {
                            // Stores course and instruction in AppContext before another app is
                            // brought to the front. This is skipped, with no launch, when
                            // AppContext has no instance.
                            AppContext.getInstance().setWindowState(courseIndex);
                            AppContext.getInstance().setWindowSubState(instructionIndex);
                            AccessibilityUtils.launchApp(getActivity(), "com.tencent.mm");
                        }
                    }
                });
                break;
            // Any course index outside 0 to 4, including the -1 default, throws here. Callers must
            // therefore pass one of those five.
            default:
                // 只有前五课有对应的课程布局
                throw new NullPointerException();
        }

        ConstraintLayout nextButton = view.findViewById(ViewIds.next_btn);
        ConstraintLayout backButton = view.findViewById(ViewIds.prev_btn);
        backButton.setOnClickListener(this::onPreviousClick);
        nextButton.setOnClickListener(this::onNextClick);
        // Recolours the shared header bar, its back icon and its title for this page. The header
        // belongs to the activity, so these changes remain after leaving this fragment.
        FrameLayout header = getTutorialActionBar();
        header.setBackgroundColor(Color.parseColor("#1890FF"));
        ((ImageView) header.findViewById(ViewIds.header_back))
                .setImageResource(DrawableIds.draletec_back_2);
        TextView headerTitle = header.findViewById(ViewIds.header_title);
        headerTitle.setTextColor(Color.parseColor("#FFFFFF"));
        TextView courseTitle = view.findViewById(ViewIds.tutorial_course_title);
        // Shows the 1-based course number before the title, so index 2 gives "第3课" followed by the
        // course title.
        courseTitle.setText("第" + (courseIndex+1) + "课  " +
                TutorialCourse.getCourse(courseIndex).getTitle());

        // hide tutorial title introduce view
        getActivity().findViewById(ViewIds.tutorial_introduction).setVisibility(View.GONE);
        // The activity must contain these ids, or findViewById returns null and this call throws.
        getActivity().findViewById(ViewIds.content).setBackground(null);

        return view;
    }

    /**
     * Goes to the next course at instruction 0, or speaks a notice and stays put at the last
     * course. With five courses, index 4 gives nextCourse 5, which is not below 5, so no
     * navigation happens.
     */
    public void onNextClick(View view) {
        int nextCourse = courseIndex + 1;
        int size = TutorialCourse.loadCourses(requireContext()).size();
        if (nextCourse >= size) {
            if (AppContext.getInstance() != null) {
                AccessibilityUtils.speakWithRate("没有下一课", 0);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("course_index", nextCourse);
        bundle.putInt("instruction_index", 0);
        navigateTo(InstructionFragment.class, bundle);
    }

    /**
     * At course 0 the handler speaks a notice and returns. Any other index navigates to
     * courseIndex - 1 at instruction 0.
     */
    public void onPreviousClick(View view) {
        int preCourse = courseIndex-1;
        if (courseIndex == 0) {
            if (AppContext.getInstance() != null) {
                AccessibilityUtils.speakWithRate("没有上一课", 0);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("course_index", preCourse);
        bundle.putInt("instruction_index", 0);
        navigateTo(InstructionFragment.class, bundle);
    }

    /**
     * Overrides the title set by the course list. It speaks the instruction text again on every
     * resume, but only when AppContext has an instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTutorialActionBar().setTitleText("慧说读屏教程");
        if (AppContext.getInstance() != null) {
            AccessibilityUtils.speakWithRate(instructionText, 0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}
