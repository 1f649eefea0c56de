/*
 * Runs a list of scheduled tasks on its own looper thread. run prepares the looper, opens the
 * "schedule_task_data" preferences, creates the handler, runs all tasks once, then loops; each
 * pass re-posts message 1 so runTasks repeats every 30 seconds. Each task decides in runIfDue
 * whether it is due from the last successful run time stored in those preferences. Tasks added
 * before start go straight into the list; afterwards they are posted to the looper thread, so
 * later changes to the list happen only there. stopLooper must come after start, since it needs
 * the handler.
 */
package app.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import pcg.talkbackplus.TalkBackService;

public class ScheduleThread extends Thread implements Handler.Callback {
    public TalkBackService service;
    /**
     * Once the thread is running, this list is changed only on the looper thread, through
     * addTask's posted runnable.
     */
    public List<ScheduledTask> tasks = new LinkedList<>();
    public Handler handler;
    /**
     * Set in run; remains null until the thread starts.
     */
    public SharedPreferences prefs;

    public ScheduleThread(TalkBackService service) {
        super();
        this.service = service;
    }

    /**
     * Once the handler exists, the task is added on the looper thread; before start, it is
     * appended directly.
     */
    public void addTask(ScheduledTask task) {
        if (handler != null) {
            handler.post(() -> tasks.add(task));
        } else {
            tasks.add(task);
        }
    }

    public enum TriggerType {
        INTERVAL,
        FIX
    }

    public final void runTasks() {
        tasks.forEach(task -> {
            try {
                // An exception from one task is logged and the remaining tasks still run.
                task.runIfDue(prefs);
            } catch (Exception e) {
                Log.e("ScheduleThread", "任务 " + task.getTaskName() + " 出现异常", e);
            }
        });
        Message message = Message.obtain();
        message.what = 1;
        // Rescheduling happens after every pass, so the tick continues until stopLooper removes
        // message 1.
        handler.sendMessageDelayed(message, 30 * 1000);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                runTasks();
                break;
        }
        return false;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            prefs = service.getSharedPreferences("schedule_task_data", Context.MODE_PRIVATE);
            handler = new Handler(this);
            runTasks();
            Looper.loop();
            // Reached after the looper quits; clearing the handler makes addTask append directly
            // again.
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLooper() {
        handler.removeMessages(1);
        handler.getLooper().quit();
    }

    public static abstract class ScheduledTask {
        public long intervalMs;
        public TriggerType type = TriggerType.INTERVAL;
        public String fixTime;
        public Context context;

        public ScheduledTask(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public String getTaskName() {
            return getClass().getSimpleName();
        }

        public void setIntervalMs(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        public abstract CompletableFuture<Boolean> doWork();

        public final void runIfDue(SharedPreferences prefs) {
            // One key per class name, such as "time_AppUpdateTask", so two instances of the same
            // task class share a timestamp.
            String key = "time_" + getTaskName();
            // Defaults to 0, so a task with no stored time is due on its first check.
            long lastTime = prefs.getLong(key, 0);
            if (type.equals(TriggerType.FIX)) {
                String time = fixTime;  // HH:mm
                if (time != null) {
                    String[] c = time.split(":");
                    if (c.length < 2) c = new String[]{"00", "00"};
                }
            } else {
                //最小时间间隔30s
                if (intervalMs < 30 * 1000) {
                    intervalMs = 30 * 1000;
                }
                // Example: last success at t with a 3,600,000 ms interval, so every tick returns
                // here until t plus one hour.
                if (System.currentTimeMillis() - lastTime < intervalMs) {
                    return;
                }
            }
            CompletableFuture<Boolean> completableFuture = doWork();
            // The time is stored only when the future completes with true; false or an exceptional
            // completion leaves it unchanged, so the task is tried again on the next tick.
            completableFuture.thenAccept(result -> {
                if (result) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(key, System.currentTimeMillis());
                    editor.apply();
                }
            });
        }
    }
}
