/*
 * Holds per-client editor preferences as plain mutable fields with defaults set at declaration.
 * Three setters clamp their input into fixed ranges, and the rest store values as given, so a
 * getter can return something other than what was passed to its setter.
 */
package io.github.melrivel.config;

import io.github.melrivel.util.Constants;

public class ClientConfig {
    private int autosaveInterval = Constants.DEFAULT_AUTOSAVE_INTERVAL;
    private String theme = "dark";
    private int fontSize = 12;
    private double previewSplitRatio = 0.5;
    private boolean showLineNumbers = true;
    private boolean showToolbar = true;
    private boolean wordWrap = true;
    private boolean spellCheck = false;

    public ClientConfig() {}

    public int getAutosaveInterval() {
        return autosaveInterval;
    }

    public void setAutosaveInterval(int autosaveInterval) {
        // Clamps into 10..300, so setAutosaveInterval(5) stores 10 and 600 stores 300.
        this.autosaveInterval = Math.max(10, Math.min(300, autosaveInterval));
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        // Stores any string, null included, with no check against known themes.
        this.theme = theme;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // Clamps into 8..32, so 40 becomes 32.
        this.fontSize = Math.max(8, Math.min(32, fontSize));
    }

    public double getPreviewSplitRatio() {
        return previewSplitRatio;
    }

    public void setPreviewSplitRatio(double ratio) {
        // Clamps into 0.2..0.8. A NaN argument passes through Math.min and Math.max unchanged.
        this.previewSplitRatio = Math.max(0.2, Math.min(0.8, ratio));
    }

    public boolean isShowLineNumbers() {
        return showLineNumbers;
    }

    public void setShowLineNumbers(boolean showLineNumbers) {
        this.showLineNumbers = showLineNumbers;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isWordWrap() {
        return wordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public boolean isSpellCheck() {
        return spellCheck;
    }

    public void setSpellCheck(boolean spellCheck) {
        this.spellCheck = spellCheck;
    }
}
