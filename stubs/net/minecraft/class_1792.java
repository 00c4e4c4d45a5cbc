// Stand-in for the game's Item and its Settings.
package net.minecraft;

public class class_1792 {
    private final class_1793 settings;

    /**
     * This takes settings without a registry key, unlike the game's Item, which throws.
     */
    public class_1792(class_1793 settings) {
        this.settings = settings;
    }

    public static class class_1793 {
        private class_5321<class_1792> registryKey;
        private int maxCount = 64;

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.registryKey = key;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}
