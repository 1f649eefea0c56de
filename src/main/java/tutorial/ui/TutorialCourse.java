package tutorial.ui;

import android.content.Context;

import shared.res.RawIds;
import shared.util.log.Logger;
import d.b.c.o;
import d.b.c.q;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Courses parsed from a raw JSON resource; the static list caches them for the whole process.
 */
public class TutorialCourse {
    public String title;
    public String subTitle;
    public List<TutorialInstruction> instructions;
    public static List<TutorialCourse> courses = new ArrayList<>();

    public static class TutorialInstruction {
        public List<String> descriptions;
        public boolean showOverlay;
        public boolean overlayTip;

        public TutorialInstruction(o data) {
            // The title is read but not kept, so a missing title key still fails here.
            data.a("title").e();

            // 描述文本
            descriptions = new ArrayList<>();
            // Only the description keys present are added, in first, second, third order, so the
            // list holds zero to three items.
            if (data.c("first_desc")) descriptions.add(data.a("first_desc").e());
            if (data.c("second_desc")) descriptions.add(data.a("second_desc").e());
            if (data.c("third_desc")) descriptions.add(data.a("third_desc").e());

            // 下一页，实际讲解中没有用到
            if (data.c("hide_next")) data.a("hide_next").a();

            // 上一页，实际讲解中没有用到
            if (data.c("hide_prev")) data.a("hide_prev").a();

            // 在悬浮窗模式下显示
            if (data.c("show_overlay")) showOverlay = data.a("show_overlay").a();

            if (data.c("overlay_tip")) overlayTip = data.a("overlay_tip").a();

            // 启用模糊首字母模式，实际页面中没有用到
            if (data.c("show_fuzzy")) data.a("show_fuzzy").a();
        }

        public List<String> getDescriptions() {
            return descriptions;
        }

        public boolean isOverlayTip() {
            return overlayTip;
        }

        public boolean isShowOverlay() {
            return showOverlay;
        }
    }

    public TutorialCourse() {
        title = "Test Title";
        subTitle = "Test subTitle";
        instructions = new ArrayList<>();
    }

    public static List<TutorialCourse> loadCourses(Context ctx) {
        // Loads only while the list is empty; if parsing fails partway, the courses already added
        // stay, and that partial list is never reloaded.
        if (courses.size() == 0) {
            try {
                InputStream is = ctx.getResources().openRawResource(RawIds.new_tutorial);
                q.a(new InputStreamReader(is)).c().b("courses").forEach(jsonElement -> {
                    TutorialCourse course = new TutorialCourse(jsonElement.c());
                    courses.add(course);
                });
                // The stream is closed only on success; when parsing throws, it is left open.
                is.close();
            } catch (Exception e) {
                Logger.error("TutorialCourse", "读取教程配置文件失败", e);
            }
        }
        return courses;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public TutorialCourse(o data) {
        // 标题
        title = data.a("title").e();
        subTitle = data.a("subTitle").e();

        instructions = new ArrayList<>();
        data.b("instructionList").forEach(jsonElement -> {
            instructions.add(new TutorialInstruction(jsonElement.c()));
        });
    }

    /**
     * Any index outside the list gives null rather than an exception.
     */
    public static TutorialCourse getCourse(int index) {
        try {
            return courses.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when either index is out of range.
     */
    public static TutorialInstruction getInstruction(int course, int instruction) {
        try {
            return courses.get(course).getInstructions().get(instruction);
        } catch (Exception e) {
            return null;
        }
    }

    public List<TutorialInstruction> getInstructions() {
        return instructions;
    }
}
