/*
 * Output form of one rendered page: its number, the total page count, a flat list of formatted
 * elements and the page's plain text. The element list is stored as passed and returned as a
 * read-only view. Formatting is a value record with preset instances and with-methods that copy it
 * with one field changed, and RenderedElement replaces null content and formatting with defaults.
 */
package io.github.melrivel.renderer;

import java.util.Collections;
import java.util.List;

public class RenderedPage {

    private final int pageNumber;
    private final List<RenderedElement> elements;
    private final int totalPages;
    private final String plainText;

    /**
     * elements must be non-null, because elements() and isEmpty() use it directly; the caller can
     * still change the list after passing it in.
     */
    public RenderedPage(int pageNumber, List<RenderedElement> elements, int totalPages, String plainText){
        this.pageNumber = pageNumber;
        this.elements = elements;
        this.totalPages = totalPages;
        this.plainText = plainText;
    }

    public int pageNumber(){
        return pageNumber;
    }

    public List<RenderedElement> elements(){
        return Collections.unmodifiableList(elements);
    }

    public int totalPages(){
        return totalPages;
    }

    public String plainText(){
        return plainText;
    }

    /**
     * This checks only the element list; plainText may still hold text.
     */
    public boolean isEmpty(){
        return elements.isEmpty();
    }

    /**
     * A flatter set than RenderNode.NodeType: for example, one HEADING stands in for its six
     * heading levels.
     */
    public enum ElementType {
        TEXT,
        HEADING,
        LIST_ITEM,
        TASK_LIST_ITEM,
        TASK_DONE_ITEM,
        CALLOUT,
        TABLE_CELL,
        CODE_LINE,
        QUOTE_LINE,
        HORIZONTAL_RULE,
        LINE_BREAK,
        IMAGE,
        LINK,
        HIGHLIGHT,
        SPOILER,
        COLORED_TEXT,
        MONOSPACE
    }

    /**
     * Color defaults to 0xFFFFFF in every preset. code and monospace are separate flags, so CODE
     * and MONO differ only in which one is set.
     */
    public record Formatting(
            boolean bold,
            boolean italic,
            boolean underline,
            boolean strikethrough,
            boolean code,
            int color,
            boolean highlight,
            boolean spoiler,
            boolean monospace
    ){
        /**
         * Each preset below NONE turns on exactly one flag; combinations are built with the
         * with-methods.
         */
        public static final Formatting NONE = new Formatting(
                false, false, false, false, false, 0xFFFFFF, false, false, false
        );

        public static final Formatting BOLD = new Formatting(
                true, false, false, false, false, 0xFFFFFF, false, false, false
        );

        public static final Formatting ITALIC = new Formatting(
                false, true, false, false, false, 0xFFFFFF, false, false, false
        );

        public static final Formatting CODE = new Formatting(
                false, false, false, false, true, 0xFFFFFF, false, false, false
        );

        public static final Formatting MONO = new Formatting(
                false, false, false, false, false, 0xFFFFFF, false, false, true
        );

        /**
         * Every with-method returns a new record and leaves the receiver unchanged, so shared
         * presets stay intact; BOLD.withItalic(true) gives bold and italic while BOLD itself stays
         * bold only.
         */
        public Formatting withBold(boolean v){
            return new Formatting(v, italic, underline, strikethrough, code, color, highlight, spoiler, monospace);
        }

        public Formatting withItalic(boolean v){
            return new Formatting(bold, v, underline, strikethrough, code, color, highlight, spoiler, monospace);
        }

        public Formatting withUnderline(boolean v){
            return new Formatting(bold, italic, v, strikethrough, code, color, highlight, spoiler, monospace);
        }

        public Formatting withStrikethrough(boolean v){
            return new Formatting(bold, italic, underline, v, code, color, highlight, spoiler, monospace);
        }

        public Formatting withCode(boolean v){
            return new Formatting(bold, italic, underline, strikethrough, v, color, highlight, spoiler, monospace);
        }

        public Formatting withColor(int c){
            return new Formatting(bold, italic, underline, strikethrough, code, c, highlight, spoiler, monospace);
        }

        public Formatting withHighlight(boolean v){
            return new Formatting(bold, italic, underline, strikethrough, code, color, v, spoiler, monospace);
        }

        public Formatting withSpoiler(boolean v){
            return new Formatting(bold, italic, underline, strikethrough, code, color, highlight, v, monospace);
        }

        public Formatting withMonospace(boolean v){
            return new Formatting(bold, italic, underline, strikethrough, code, color, highlight, spoiler, v);
        }
    }

    public record RenderedElement(
            ElementType type,
            String content,
            Formatting formatting
    ){
        /**
         * A null type throws IllegalArgumentException. Null content becomes "" and null formatting
         * becomes NONE, so readers never see nulls in those two fields.
         */
        public RenderedElement{
            if(type == null){
                throw new IllegalArgumentException("type must not be null");
            }
            if(content == null){
                content = "";
            }
            if(formatting == null){
                formatting = Formatting.NONE;
            }
        }
    }
}
