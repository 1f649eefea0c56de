/*
 * Parses tutorial courses from a raw JSON resource into one static list that all callers share.
 * The resource holds a "courses" array. Each course gives title, subTitle and an instructionList,
 * and each instruction adds up to three descriptions and two overlay flags. loadCourses fills the
 * list on first use. The index lookups read the list and return null instead of throwing when an
 * index is out of range.
 */
package tutorial.ui;

import android.content.Context;

import app.prefs.RawSounds;
import shared.android.accessibility.common.lib.util.log.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TutorialCourse {
    public String title;
    public String subTitle;
    public List<TutorialInstruction> instructions;
    /**
     * Static cache shared by every fragment; it stays empty until loadCourses adds courses.
     */
    public static List<TutorialCourse> courses = new ArrayList<>();

    public static class TutorialInstruction {
        public List<String> descriptions;
        public boolean showOverlay;
        public boolean overlayTip;

        public TutorialInstruction(JsonObject data) {
            // Every instruction object needs a "title" member; without one, this call throws and
            // the course fails to parse.
            data.get("title").getAsString();

            // 描述文本
            descriptions = new ArrayList<>();
            // Keeps first, second, third order and skips absent keys, so the list holds zero to
            // three strings.
            if (data.has("first_desc")) descriptions.add(data.get("first_desc").getAsString());
            if (data.has("second_desc")) descriptions.add(data.get("second_desc").getAsString());
            if (data.has("third_desc")) descriptions.add(data.get("third_desc").getAsString());

            // 下一页，实际讲解中没有用到
            if (data.has("hide_next")) data.get("hide_next").getAsBoolean();

            // 上一页，实际讲解中没有用到
            if (data.has("hide_prev")) data.get("hide_prev").getAsBoolean();

            // 在悬浮窗模式下显示
            if (data.has("show_overlay")) showOverlay = data.get("show_overlay").getAsBoolean();

            if (data.has("overlay_tip")) overlayTip = data.get("overlay_tip").getAsBoolean();

            // 启用模糊首字母模式，实际页面中没有用到
            if (data.has("show_fuzzy")) data.get("show_fuzzy").getAsBoolean();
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

    /**
     * Creates a course with fixed placeholder texts and no instructions; loadCourses never uses
     * it.
     */
    public TutorialCourse() {
        title = "Test Title";
        subTitle = "Test subTitle";
        instructions = new ArrayList<>();
    }

    public static List<TutorialCourse> loadCourses(Context ctx) {
        // Loads only while the list is empty. On any exception the error is logged and the courses
        // added so far are returned. A failure before the first course leaves the list empty, so
        // the next call reads the resource again.
        if (courses.size() == 0) {
            try {
                InputStream is = ctx.getResources().openRawResource(RawSounds.new_tutorial);
                JsonParser.parseReader(new InputStreamReader(is)).getAsJsonObject().getAsJsonArray("courses").forEach(jsonElement -> {
                    TutorialCourse course = new TutorialCourse(jsonElement.getAsJsonObject());
                    courses.add(course);
                });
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

    public TutorialCourse(JsonObject data) {
        // 标题
        title = data.get("title").getAsString();
        // "title", "subTitle" and "instructionList" are all required; a missing one makes this
        // constructor throw, which loadCourses catches.
        subTitle = data.get("subTitle").getAsString();

        instructions = new ArrayList<>();
        data.getAsJsonArray("instructionList").forEach(jsonElement -> {
            instructions.add(new TutorialInstruction(jsonElement.getAsJsonObject()));
        });
    }

    /**
     * Out-of-range indices, including negative ones, return null because the
     * IndexOutOfBoundsException is caught. This also happens before any load, when the list is
     * empty.
     */
    public static TutorialCourse getCourse(int index) {
        try {
            return courses.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a bad course or instruction index, for example course 0 with instruction 99
     * when that course has three instructions.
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
