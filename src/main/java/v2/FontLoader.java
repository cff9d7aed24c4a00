/*
 * Caches Typeface objects by asset path in a static map, so each asset is read once per process;
 * synchronized keeps two threads from creating the same font twice.
 */
package v2;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets once and hands out the same instance afterwards.
 */
public class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            // A missing asset makes createFromAsset throw, and nothing is cached for that path.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
