package helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces a system font family for the whole process.
 */
public class TypefaceUtil {

    /**
     * Maps the family name fontName to the font at assetPath, so that views asking for that family
     * get it. A platform without the system font map keeps its fonts and logs why.
     */
    @SuppressWarnings("unchecked")
    public static void overrideFont(Context context, String fontName, String assetPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            ((Map<String, Typeface>) field.get(null)).put(fontName, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("TypefaceUtil", "Can not override " + fontName, e);
        }
    }
}
