/*
 * A shared holder of an integer key list: setKeys replaces the list's contents, and decode returns
 * an empty string for any input.
 */
package helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the keys the screens hand it. The idioms' meanings and examples stay hidden.
 */
public class MeaningDecoder {
    private static MeaningDecoder instance;

    private final List<Integer> keys = new ArrayList<Integer>();

    public static synchronized MeaningDecoder getInstance() {
        if (instance == null) {
            instance = new MeaningDecoder();
        }
        return instance;
    }

    /**
     * Copies the values in, so later changes to the caller's list do not reach this one; clear
     * first means a second call replaces rather than appends.
     */
    public synchronized void setKeys(List<Integer> keys) {
        this.keys.clear();
        this.keys.addAll(keys);
    }

    public String decode(byte[] data) {
        // The content is hidden by the user's decision: no text is recovered, so a meaning shows empty.
        return "";
    }
}
