package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for JPush's JPushInterface, a push service that can't be had here: no message ever
 * arrives. It keeps what it is handed (started or not, alias, tags, push days and hours), readable
 * through its getters.
 * EXTRA_EXTRA is the Intent extra under which a push message's custom JSON travels.
 */
public final class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static Set<Integer> pushDays;
    private static int pushStartHour = 0;
    private static int pushEndHour = 23;
    private static int lastSequence;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * The days (0 Sunday to 6 Saturday) and hours in which pushes may show: null days for every
     * day, an empty set for none (pushes off).
     */
    public static synchronized void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushDays = weekDays == null ? null : new HashSet<>(weekDays);
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    /**
     * Keeps the alias; the sequence number is the caller's own count for the request. No answer
     * is sent back.
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        lastSequence = sequence;
    }

    /** Keeps the tags in place of the earlier ones; as setAlias for the sequence number. */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        lastSequence = sequence;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return tags;
    }

    /** Null for every day. */
    public static synchronized Set<Integer> getPushDays() {
        return pushDays == null ? null : Collections.unmodifiableSet(pushDays);
    }

    public static synchronized int getPushStartHour() {
        return pushStartHour;
    }

    public static synchronized int getPushEndHour() {
        return pushEndHour;
    }

    /** The sequence number of the latest alias or tags request. */
    public static synchronized int getLastSequence() {
        return lastSequence;
    }
}
