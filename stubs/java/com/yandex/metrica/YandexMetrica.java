// Stand-in for the app metrics SDK (not served here): keeps its settings, sends nothing.
package com.yandex.metrica;

import android.content.Context;

public class YandexMetrica {
    private static boolean locationTracking;
    private static boolean statisticsSending;

    public static void setLocationTracking(boolean enabled) {
        locationTracking = enabled;
    }

    public static void setStatisticsSending(Context context, boolean enabled) {
        statisticsSending = enabled;
    }
}
