/*
 * Drives tutorial steps by voice. It reads the current course and step from the service's
 * windowState and windowSubState, speaks the instruction text, and moves on when the user does
 * what a step expects. onScrollDelta tracks the scroll direction while a finger is down, and
 * handleTouchEvent advances course 1, step 1 on lift if a reversal was seen. Tutorial intents open
 * or close the overlay, and shortcut or swipe completions advance particular steps.
 */
package app.shortcut2;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import shared.android.accessibility.service.utils.feedback.EventId;

import app.accessibility.AccessibilityUtils;
import tutorial.ui.TutorialCourse;

import pcg.talkbackplus.TalkBackService;

/**
 * Runs the voice-guided tutorial. The course and step indices are the ones the lesson page stored on
 * the service before it sent the user into the other app.
 */
public class TutorialController {
    public String toastMessage;
    public TalkBackService talkBackService;
    /**
     * 0 before any scroll, 1 after a positive delta, -1 after a zero or negative delta.
     */
    public int scrollDirection = 0;
    /**
     * Set when a negative delta follows a positive direction; cleared by finishTutorial.
     */
    public boolean pendingScroll = false;
    public boolean touching = false;

    public TutorialController(TalkBackService talkBackService) {
        this.talkBackService = talkBackService;
    }
    /**
     * Speaks the descriptions joined by newlines only when the instruction shows no overlay or is
     * itself an overlay tip; any other instruction produces no speech here.
     */
    public void applyInstruction(final int courseIndex, final int instructionIndex) {
        final TutorialCourse.TutorialInstruction instruction =
                TutorialCourse.getInstruction(courseIndex, instructionIndex);
        if (!instruction.isShowOverlay() || instruction.isOverlayTip()) {
            AccessibilityUtils.speakText(String.join("\n", instruction.getDescriptions()));
        }
    }

    /**
     * finishTutorial uses neither index argument, so this speaks the completion tip and resets
     * scroll state; the step index stored on the service is not changed here.
     */
    public void goNextStep() {
        int nextIndex = this.getInstructionIndex() + 1;
        this.finishTutorial(this.getCourseIndex(), nextIndex, true);
    }

    public void replayStep() {
        this.applyInstruction(this.getCourseIndex(), this.getInstructionIndex());
    }

    public boolean isTutorialActive() {
        return false;
    }

    public void finishTutorial(int courseIndex, int instructionIndex, boolean showTip) {
        if (showTip) {
            AccessibilityUtils.speakText("任务完成。\n");
        }
        scrollDirection = 0;
        pendingScroll = false;
    }

    public void showCurrentMessage() {
        AccessibilityUtils.speakText(toastMessage);
    }

    public void setToastMessage(String message) {
        this.toastMessage = message;
    }

    public boolean handleAccessibilityEvent(AccessibilityEvent event, EventId eventType)
    {
        return false;
    }

    public void onTutorialIntent(Intent intent)
    {
        String action = intent.getAction();
        switch (action) {
            case "pcg.talkbackplus.action.OPEN_TUTORIAL_OVERLAY":
                // Missing extras default to -1 and are passed straight to applyInstruction.
                int courseIndex = intent.getIntExtra("course_index", -1);
                int instructionIndex = intent.getIntExtra("instruction_index", -1);
                if (!talkBackService.getOverlayController().isShowing())
                    talkBackService.showOverlay();
                applyInstruction(courseIndex, instructionIndex);
                break;
            case "pcg.talkbackplus.action.CLOSE_TUTORIAL_OVERLAY":
                // The overlay is only closed and shortcut mode left while some status flag is
                // set.
                if ((talkBackService.getShortcutController().getStatus() != 0)) {
                    talkBackService.hideOverlay();
                    talkBackService.getShortcutController().exitShortcutMode();
                }
                break;
        }
    }

    public int getCourseIndex() {
        return talkBackService.windowState;
    }

    public int getInstructionIndex() {
        return talkBackService.windowSubState;
    }

    /**
     * Advances only at course 3, step 2, and returns true when it does.
     */
    public boolean checkSwipeCompletion() {
        if ((getCourseIndex() == 3) && (getInstructionIndex() == 2)) {
            goNextStep();
            return true;
        }
        return false;
    }

    /**
     * A type 6 shortcut advances the step. Any other type does nothing except at course 5, step 4,
     * where the end of all lessons is spoken and shortcut mode is left.
     */
    public void onShortcutTriggered(ShortcutInfo shortcutInfo) {
        ShortcutManagerImp shortcutController = (ShortcutManagerImp) talkBackService.getShortcutController();
        if (shortcutInfo.getType() != 6) {
            if (getCourseIndex() == 5 && getInstructionIndex() == 4) {
                AccessibilityUtils.speakText("您已学完所有教程");
                talkBackService.hideOverlay();
                talkBackService.getShortcutController().exitShortcutMode();
            }
            return;
        }
        goNextStep();
    }

    /**
     * Ignored unless the service is in debug mode and a finger is down. Example: deltas +5 then -3
     * set direction 1 and then pendingScroll; a first delta of 0 sets direction -1.
     */
    public void onScrollDelta(int delta) {
        if (!talkBackService.isDebugMode())
            return;
        if (!touching)
            return;
        if (scrollDirection == 1 && delta < 0) {
            pendingScroll = true;
            return;
        }
        if (delta > 0)
            scrollDirection = 1;
        else
            scrollDirection = -1;
    }

    /**
     * Returns false on every path.
     */
    public boolean handleTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (getCourseIndex() == 1 &&
                        getInstructionIndex() == 1 && pendingScroll) {
                    // goNextStep clears pendingScroll, so the step advances once per scroll.
                    goNextStep();
                }
                break;
        }
        return false;
    }
}
