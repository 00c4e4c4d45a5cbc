/*
 * Checks the markdown preview. LivePreviewEngine.update turns raw text into a document whose pages
 * list typed elements, whose messages carry parse warnings and whose plainText joins the elements'
 * lines. One test instead types into the editor through TestHost and reads the rendered preview
 * and the status bar. The helpers flatten elements and messages into strings so that whole lists
 * can be compared at once.
 */
package io.github.melrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.melrivel.markdown.MarkdownProcessor;
import io.github.melrivel.parser.ParseMessage;
import io.github.melrivel.preview.LivePreviewEngine;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class MarkdownPreviewTest {

    /** Each element of the first page as "TYPE content". */
    private static List<String> elements(MarkdownProcessor.ProcessedDocument doc) {
        // Only page 0 is read, so any test that uses this helper must keep its input within one
        // page.
        return doc.pages().get(0).elements().stream()
                .map(e -> e.type() + " " + e.content())
                .toList();
    }

    private static List<String> messages(MarkdownProcessor.ProcessedDocument doc) {
        return doc.messages().stream().map(ParseMessage::message).toList();
    }

    @Test
    void typedMarkdownShowsInPreviewAndItsWarningInStatusBar() {
        String out = TestHost.run("key key.melrivel.open_editor",
                "type # Hello: world (see) well-known! \"q\" *open", "render", "close");
        // The heading marker and the unclosed asterisk are dropped from the rendered line, while
        // the colon, brackets, hyphen, exclamation mark and quotes survive.
        assertTrue(out.contains("text 252,38: Hello: world (see) well-known! \"q\" open\n"), out);
        assertTrue(out.contains("WARNING: Unclosed"), out);
    }

    @Test
    void inlineTextKeepsPunctuationAndShowsLinkTextAndColour() {
        var doc = new LivePreviewEngine().update(
                "see [docs](http://x) and [color=red]red[/color] ok\na ~ b _ c! [x] d");
        // The link keeps only its text and the colour tag keeps only its contents, so the whole
        // first line becomes one coloured element; the second line's lone marks and brackets stay
        // as typed.
        assertEquals(List.of("COLORED_TEXT see docs and red ok", "TEXT a ~ b _ c! [x] d"), elements(doc));
        assertEquals(0xFF5555, doc.pages().get(0).elements().get(0).formatting().color());
    }

    @Test
    void blocksAreRecognisedAndKeepTheirOwnLinesInPlainText() {
        var doc = new LivePreviewEngine().update("```java\ncode\n```\nafter\n1. first\n2. second\n"
                + "- [ ] task\n- [x] done\n*italic* rest\nNOTE: be careful\n| a | b |\n|---|---|\n| c | d |\n"
                + "- bullet\n> quoted");
        assertEquals(List.of("CODE_LINE code", "TEXT after", "LIST_ITEM 1. first", "LIST_ITEM 2. second",
                "TASK_LIST_ITEM [ ] task", "TASK_DONE_ITEM [x] done", "TEXT italic rest",
                "CALLOUT NOTE: be careful", "TABLE_CELL a | b", "TABLE_CELL c | d", "LIST_ITEM - bullet",
                "QUOTE_LINE quoted"), elements(doc));
        assertEquals(List.of(), messages(doc));
        // The fence lines, the table divider row, the task items' leading dash and the italic
        // asterisks are missing from the plain text. The list numbers, the bullet dash and the
        // quote marker stay, and every line ends with a newline.
        assertEquals("code\nafter\n1. first\n2. second\n[ ] task\n[x] done\nitalic rest\nNOTE: be careful\n"
                + "a | b\nc | d\n- bullet\n> quoted\n", doc.plainText());
    }

    @Test
    void parseWarningsReachTheDocumentAlsoFromTheCache() {
        LivePreviewEngine preview = new LivePreviewEngine();
        String text = "*italic\n| a |  | b |";
        assertEquals(List.of("Unclosed formatting: ITALIC", "Empty table cell"), messages(preview.update(text)));
        // A second update with identical text must still report both warnings.
        assertEquals(2, preview.update(text).messages().size());
    }

    @Test
    void longDocumentFillsTwoPagesAndPlainTextHoldsEachLineOnce() {
        String lines = IntStream.rangeClosed(1, 30).mapToObj(i -> "line " + i).collect(Collectors.joining("\n"));
        var doc = new LivePreviewEngine().update(lines);
        // Thirty short lines must spill past one page into exactly two, with no line dropped or
        // repeated in the plain text.
        assertEquals(2, doc.pageCount());
        assertEquals(lines + "\n", doc.plainText());
    }
}
