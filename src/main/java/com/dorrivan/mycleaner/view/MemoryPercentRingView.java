package com.dorrivan.mycleaner.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recent-tasks tab's ring: its progress is the share of RAM in use, in percent.
 */
public class MemoryPercentRingView extends CircularProgressBar {
    /**
     * Behaves exactly as CircularProgressBar; RecentTasksFragment sets its progress.
     */
    public MemoryPercentRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
