/*
 * Keeps editable text in a StringBuilder together with a title, an author and a modified flag.
 * Every content mutator sets the flag; markSaved and clear reset it, and title or author changes
 * leave it alone. Line and column queries are recomputed from a fresh copy of the text on every
 * call, splitting on newline characters only.
 */
package io.github.melrivel.editor;

public class DocumentBuffer {
    private final StringBuilder content;
    private String title;
    private String author;
    private boolean modified;

    public DocumentBuffer() {
        this.content = new StringBuilder();
        this.title = "";
        this.author = "";
        this.modified = false;
    }

    public DocumentBuffer(String initialContent) {
        this();
        this.content.append(initialContent);
    }

    public DocumentBuffer(String initialContent, String title, String author) {
        this(initialContent);
        this.title = title;
        this.author = author;
    }

    public String getContent() {
        return content.toString();
    }

    public void setContent(String content) {
        this.content.setLength(0);
        this.content.append(content);
        markModified();
    }

    public void insert(int offset, String text) {
        // Offsets are not checked; an offset outside 0..length makes StringBuilder throw.
        content.insert(offset, text);
        markModified();
    }

    public void delete(int start, int end) {
        // Only the end is clamped to the length; a start that is negative or past the end still
        // throws.
        content.delete(start, Math.min(end, content.length()));
        markModified();
    }

    public void replace(int start, int end, String text) {
        content.replace(start, Math.min(end, content.length()), text);
        markModified();
    }

    public char charAt(int index) {
        // Out-of-range indexes return the null character instead of throwing.
        if (index < 0 || index >= content.length()) return '\0';
        return content.charAt(index);
    }

    public int length() {
        return content.length();
    }

    public boolean isEmpty() {
        return content.length() == 0;
    }

    public String substring(int start, int end) {
        return content.substring(start, Math.min(end, content.length()));
    }

    public String getLine(int lineNumber) {
        String[] lines = getLines();
        if (lineNumber < 0 || lineNumber >= lines.length) return "";
        return lines[lineNumber];
    }

    public int getLineCount() {
        return getLines().length;
    }

    public String[] getLines() {
        // The -1 limit keeps trailing empty strings. Text ending in a newline therefore has a
        // final empty line, and empty content yields one empty line.
        return content.toString().split("\n", -1);
    }

    public int getLineOffset(int lineNumber) {
        String[] lines = getLines();
        int offset = 0;
        for (int i = 0; i < Math.min(lineNumber, lines.length); i++) {
            offset += lines[i].length() + 1;
        }
        return offset;
    }

    public int getLineNumber(int offset) {
        String text = content.toString();
        int line = 0;
        // Counts the newlines before the offset, so the offset just after a newline already
        // belongs to the next line.
        for (int i = 0; i < Math.min(offset, text.length()); i++) {
            if (text.charAt(i) == '\n') line++;
        }
        return line;
    }

    public int getColumnNumber(int offset) {
        String text = content.toString();
        int lineStart = offset;
        // Scans back to the previous newline. For ab, newline, cd at offset 4, it finds the
        // newline at 2, so the line starts at 3 and the column is 1. An offset past the text
        // length makes charAt throw.
        for (int i = offset - 1; i >= 0; i--) {
            if (text.charAt(i) == '\n') {
                lineStart = i + 1;
                break;
            }
            if (i == 0) lineStart = 0;
        }
        return offset - lineStart;
    }

    public void clear() {
        content.setLength(0);
        // Unlike setContent, clearing resets the flag, so an emptied buffer counts as unmodified.
        modified = false;
    }

    public boolean isModified() {
        return modified;
    }

    public void markModified() {
        this.modified = true;
    }

    public void markSaved() {
        this.modified = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public DocumentBuffer copy() {
        DocumentBuffer copy = new DocumentBuffer(this.content.toString(), this.title, this.author);
        // Carries over the modified state, which the constructors would otherwise leave false.
        copy.modified = this.modified;
        return copy;
    }
}
