package com.android.systemui.shared.system;

import android.app.ActivityTaskManager;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.window.TaskSnapshot;

/**
 * Stand-in for SystemUI's shared ActivityManagerWrapper, which no package registry serves. It has
 * only the members that RecentTasksManager calls and does their work through the framework's
 * activity task manager service.
 */
public class ActivityManagerWrapper {

    private static final ActivityManagerWrapper INSTANCE = new ActivityManagerWrapper();

    public static ActivityManagerWrapper getInstance() {
        return INSTANCE;
    }

    /** Removes the task from recents; false when the service refuses it. */
    public boolean removeTask(int taskId) {
        try {
            return ActivityTaskManager.getService().removeTask(taskId);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** The task's last snapshot; its thumbnail is null when the system holds none. */
    public ThumbnailData getTaskThumbnail(int taskId, boolean isLowResolution) {
        ThumbnailData data = new ThumbnailData();
        try {
            TaskSnapshot snapshot = ActivityTaskManager.getService().getTaskSnapshot(taskId, isLowResolution);
            if (snapshot != null && snapshot.getHardwareBuffer() != null) {
                data.thumbnail = Bitmap.wrapHardwareBuffer(snapshot.getHardwareBuffer(), snapshot.getColorSpace());
            }
        } catch (RemoteException ignored) {
        }
        return data;
    }

    /** Holder of a task's thumbnail. */
    public static class ThumbnailData {
        public Bitmap thumbnail;
    }
}
