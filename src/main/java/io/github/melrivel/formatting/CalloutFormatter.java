package io.github.melrivel.formatting;

/**
 * Formats callout blocks (NOTE, WARNING, TIP, etc.).
 */
public class CalloutFormatter {
    private final ColorManager colorManager;

    public CalloutFormatter(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    /**
     * Formatted callout result containing all info needed for rendering.
     * @param type the callout type
     * @param icon the icon character
     * @param title the display title
     * @param body the body content
     * @param borderColor the border color
     * @param bgColor the background color with alpha in ARGB
     * @param textColor the text color
     */
    public record CalloutResult(CalloutType type, String icon, String title, String body,
                                int borderColor, int bgColor, int textColor) {}

    public CalloutResult format(String tag, String body) {
        CalloutType type = CalloutType.fromTag(tag);
        // The key is lower-cased, for example "callout_warning". An unknown tag falls back to NOTE
        // and therefore to "callout_note".
        int borderColor = colorManager.resolve("callout_" + type.getTag().toLowerCase());
        // resolve returns 0xFFFFFF whenever it cannot resolve a spec, so that value is treated as
        // unset. A theme that explicitly sets pure white also gets the default.
        if (borderColor == 0xFFFFFF) {
            // use default color
            borderColor = type.getDefaultColor();
        }
        // Background: 15% opacity using border color
        int bgColor = applyAlpha(borderColor, 0.15);
        // Text color comes from the "text" key, which resolves to 0xFFFFFF when it is not set.
        int textColor = colorManager.resolve("text");

        return new CalloutResult(type, type.getIcon(), type.getTitle(), body, borderColor, bgColor, textColor);
    }

    /**
     * Checks if a line starts a callout block.
     */
    public static boolean isCalloutLine(String line) {
        if (line == null) return false;
        String trimmed = line.trim();
        for (CalloutType type : CalloutType.values()) {
            // Matches "NOTE:" or "[NOTE]" after trimming, case-insensitively. The first type in
            // enum order wins.
            if (trimmed.toUpperCase().startsWith(type.getTag() + ":") ||
                trimmed.toUpperCase().startsWith("[" + type.getTag() + "]")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detects the callout type from a line.
     */
    public static CalloutType detectCalloutType(String line) {
        if (line == null) return null;
        String trimmed = line.trim().toUpperCase();
        for (CalloutType type : CalloutType.values()) {
            if (trimmed.startsWith(type.getTag() + ":") ||
                trimmed.startsWith("[" + type.getTag() + "]")) {
                return type;
            }
        }
        return null;
    }

    /**
     * Extracts the body text from a callout line.
     */
    public static String extractCalloutBody(String line, CalloutType type) {
        if (line == null) return "";
        String trimmed = line.trim();
        if (trimmed.toUpperCase().startsWith(type.getTag() + ":")) {
            // "note: hello" becomes substring(5), giving "hello". The bracket form skips two extra
            // characters: "[TIP] x" becomes substring(5), giving "x". If no prefix matches, the
            // trimmed line is returned. A null type throws.
            return trimmed.substring(type.getTag().length() + 1).trim();
        }
        if (trimmed.toUpperCase().startsWith("[" + type.getTag() + "]")) {
            return trimmed.substring(type.getTag().length() + 2).trim();
        }
        return trimmed;
    }

    private int applyAlpha(int color, double alpha) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // The fraction is truncated: 0.15 * 255 = 38.25 gives 38 (0x26). Border 0xFFFFAA00 becomes
        // 0x26FFAA00, because the input's own alpha byte is discarded.
        int a = (int) (alpha * 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Standard callout types.
     */
    public enum CalloutType {
        /**
         * The defaults are full ARGB with an 0xFF alpha, while ColorManager returns 24-bit RGB.
         * borderColor therefore carries alpha only when the default is used.
         */
        NOTE("NOTE", "ℹ", "Note", 0xFF5555FF),
        TIP("TIP", "⭐", "Tip", 0xFF55FF55),
        WARNING("WARNING", "⚠", "Warning", 0xFFFFAA00),
        IMPORTANT("IMPORTANT", "❗", "Important", 0xFFFF5555),
        SUCCESS("SUCCESS", "✔", "Success", 0xFF55FF55),
        ERROR("ERROR", "✖", "Error", 0xFFFF5555);

        private final String tag;
        private final String icon;
        private final String title;
        private final int defaultColor;

        CalloutType(String tag, String icon, String title, int defaultColor) {
            this.tag = tag;
            this.icon = icon;
            this.title = title;
            this.defaultColor = defaultColor;
        }

        public String getTag() { return tag; }
        public String getIcon() { return icon; }
        public String getTitle() { return title; }
        public int getDefaultColor() { return defaultColor; }

        /**
         * An unknown or null tag yields NOTE, because equalsIgnoreCase(null) is false.
         */
        public static CalloutType fromTag(String tag) {
            for (CalloutType t : values()) {
                if (t.tag.equalsIgnoreCase(tag)) return t;
            }
            return NOTE;
        }

        /**
         * Unlike fromTag, this reports a miss instead of falling back to NOTE.
         */
        public static boolean isCalloutTag(String tag) {
            for (CalloutType t : values()) {
                if (t.tag.equalsIgnoreCase(tag)) return true;
            }
            return false;
        }
    }
}
