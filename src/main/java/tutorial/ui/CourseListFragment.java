/*
 * Shows the tutorial courses as a vertical numbered list. Tapping a row or its arrow asks the
 * hosting tutorial activity to open InstructionFragment at that course's first instruction.
 * onCreateView must assign rootView before setupRecyclerView runs, because the list is looked up
 * inside it.
 */
package tutorial.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.BaseListAdapter;
import app.prefs.LayoutRes;
import app.prefs.TalkBackPlusStrings;
import app.prefs.ViewIds;

public class CourseListFragment extends TutorialFragment {
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fm_tutorial_course_list, container, false);
        setupRecyclerView();
        return rootView;
    }

    /**
     * The courses come from TutorialCourse.loadCourses, which reads the raw JSON only while its
     * static list is empty and afterwards returns the cached list.
     */
    public final void setupRecyclerView() {
        recyclerView = rootView.findViewById(ViewIds.list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        BaseListAdapter<TutorialCourse> adapter = new BaseListAdapter<TutorialCourse>(TutorialCourse.loadCourses(getActivity())) {
            @Override
            public int layoutIdFor(int index) {
                return LayoutRes.course_list_item;
            }

            @Override
            public void bindItem(ViewHolder holder, TutorialCourse data, int index) {
                TextView title = (TextView) holder.findView(ViewIds.title);
                TextView subTitle = (TextView) holder.findView(ViewIds.sub_title);
                TextView desc = (TextView) holder.findView(ViewIds.desc);
                // Numbers rows from 1, so index 0 shows "1". The second line shows the course
                // title and the third line the course subtitle.
                title.setText((index + 1) + "");
                subTitle.setText(data.getTitle());
                desc.setText(data.getSubTitle());

                View.OnClickListener _listener = v -> openCourse(data, index);

                holder.findView(ViewIds.right_arrow).setOnClickListener(_listener);

                // 点击箭头或整个条目都打开该课程
                holder.itemView.setOnClickListener(_listener);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends only the position, as course_index with instruction_index 0; InstructionFragment reads
     * both keys back from its arguments.
     */
    public void openCourse(TutorialCourse course, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("course_index", index);
        bundle.putInt("instruction_index", 0);
        navigateTo(InstructionFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title comes back after returning from a course.
        // getTutorialActionBar returns null unless the host is TutorialManagerActivity.
        getTutorialActionBar().setTitleText(getString(TalkBackPlusStrings.talkback_title) + "教程");
    }
}
