package com.garlelio.ram.boster.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads the device's RAM figures from ActivityManager and formats sizes for display.
 */
public class Memory {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private final ActivityManager activityManager;

    public Memory(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * A fresh MemoryInfo per call, so each reading is current and total and free come from
     * separate queries.
     */
    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }

    /** Total RAM of the device in bytes. */
    public long totalRamMemorySize() {
        return memoryInfo().totalMem;
    }

    /** RAM available to apps in bytes. */
    public long freeRamMemorySize() {
        return memoryInfo().availMem;
    }

    /** Readable size, for example 3221225472 gives "3.00 GB". A negative size keeps its sign. */
    public String formatSize(long size) {
        double value = size;
        int unit = 0;
        // Stops at TB so the index stays inside UNITS; larger sizes show as thousands of TB.
        // Example: 1536 gives 1.50 KB.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Uses the default locale, so the decimal mark may be a comma.
        return String.format("%.2f %s", value, UNITS[unit]);
    }
}
