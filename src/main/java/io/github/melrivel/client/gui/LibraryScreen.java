/*
 * Lists the library's books with a search filter and opens one in EditorScreen when its row is
 * clicked. The full list is read once, when the screen is constructed. Typing in the search field
 * rebuilds filteredBooks and resets scrolling, and drawing, scrolling and clicking all read
 * filteredBooks through the same window of up to 12 rows starting at scrollOffset. One button
 * opens an editor for a new document and another closes the screen.
 */
package io.github.melrivel.client.gui;

import io.github.melrivel.MelriVel;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Document library screen.
 *
 * <p>Features:</p>
 * <ul>
 *   <li>Search documents by title, author or tag</li>
 *   <li>Create new document</li>
 *   <li>Open a document in the editor by clicking it</li>
 * </ul>
 */
public class LibraryScreen extends class_437 {

    private class_342 searchField;
    /**
     * Stays empty when the library manager is null at construction.
     */
    private List<BookEntry> books = new ArrayList<>();
    private List<BookEntry> filteredBooks = new ArrayList<>();
    /**
     * Index in filteredBooks of the top visible row. Scrolling keeps it between 0 and the match
     * count minus 12.
     */
    private int scrollOffset = 0;
    private String currentFilter = "";

    // Layout
    private static final int LIST_X = 10;
    private static final int LIST_Y = 50;
    private static final int LIST_WIDTH = 220;
    private static final int ENTRY_HEIGHT = 30;
    private static final int MAX_VISIBLE_ENTRIES = 12;

    public LibraryScreen() {
        super(class_2561.method_43470("README.md Library"));
        loadBooks();
    }

    private void loadBooks() {
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library != null) {
            // Read only here, from the constructor, so books added while the screen is open are
            // not listed.
            books = library.getAllBooks();
            filteredBooks = new ArrayList<>(books);
        }
    }

    @Override
    protected void method_25426() {
        // Search field
        searchField = new class_342(field_22793, LIST_X, 30,
                LIST_WIDTH, 16, class_2561.method_43470("Search"));
        searchField.method_47404(class_2561.method_43470("Search books..."));
        searchField.method_1863(this::onSearchChanged);
        method_37063(searchField);

        // New Book button
        method_37063(class_4185.method_46430(
                        class_2561.method_43470("New Book"),
                        button -> class_310.method_1551().method_1507(
                                new EditorScreen(null)))
                .method_46434(240, 30, 100, 20)
                .method_46431());

        // Close button
        method_37063(class_4185.method_46430(
                        class_2561.method_43470("Close"),
                        button -> method_25419())
                .method_46434(field_22789 - 60, 5, 55, 20)
                .method_46431());
    }

    private void onSearchChanged(String query) {
        // Titles and authors are lowercased before matching, but tags are compared as stored
        // against the lowercased query. Scrolling resets to the top because the old offset may be
        // past the end of the new list.
        currentFilter = query.toLowerCase();
        if (query.isEmpty()) {
            filteredBooks = new ArrayList<>(books);
        } else {
            filteredBooks = books.stream()
                    .filter(b -> b.getTitle().toLowerCase().contains(currentFilter)
                            || b.getAuthor().toLowerCase().contains(currentFilter)
                            || b.getTags().stream().anyMatch(t ->
                                    t.contains(currentFilter)))
                    .toList();
        }
        scrollOffset = 0;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);

        // Title
        context.method_51439(
                field_22793, class_2561.method_43470("README.md Library"),
                field_22789 / 2 - field_22793.method_1727("README.md Library") / 2, 8, 0xFFFF9FF3, false);

        // Book list background
        // The list background grows with the number of rows, capped at 12. Example: 5 matches give
        // 5 × 30 = 150px; 40 matches give 360px.
        int displayCount = Math.min(filteredBooks.size(), MAX_VISIBLE_ENTRIES);
        context.method_25294(LIST_X - 2, LIST_Y - 2, LIST_X + LIST_WIDTH + 2,
                LIST_Y + displayCount * ENTRY_HEIGHT + 2, 0xFF2A3A5C);
        context.method_25294(LIST_X - 1, LIST_Y - 1, LIST_X + LIST_WIDTH + 1,
                LIST_Y + displayCount * ENTRY_HEIGHT + 1, 0xFF1A2A4C);

        // Book entries
        for (int i = scrollOffset; i < Math.min(filteredBooks.size(), scrollOffset + MAX_VISIBLE_ENTRIES); i++) {
            BookEntry entry = filteredBooks.get(i);
            int y = LIST_Y + (i - scrollOffset) * ENTRY_HEIGHT;

            // Hover highlight
            boolean hovered = mouseX >= LIST_X && mouseX <= LIST_X + LIST_WIDTH
                    && mouseY >= y && mouseY <= y + ENTRY_HEIGHT;
            if (hovered) {
                context.method_25294(LIST_X, y, LIST_X + LIST_WIDTH, y + ENTRY_HEIGHT, 0xFF2A3A6A);
            }

            // Title
            context.method_51439(field_22793,
                    class_2561.method_43470(entry.getTitle()),
                    LIST_X + 4, y + 3, 0xFFE0E0E0, false);

            // Author
            context.method_51439(field_22793,
                    class_2561.method_43470("by " + entry.getAuthor()),
                    LIST_X + 4, y + 14, 0xFF6A6A8A, false);
        }

        // Document count
        String countText = filteredBooks.size() + " document(s)";
        // The count covers all matches, not only the visible rows, and sits 8 pixels below the
        // list background.
        context.method_51439(field_22793,
                class_2561.method_43470(countText),
                LIST_X, LIST_Y + displayCount * ENTRY_HEIGHT + 8, 0xFF6A6A8A, false);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double horizontalAmount, double verticalAmount) {
        // Only the list's column, at or below its top edge, scrolls it; there is no lower edge.
        // Each scroll moves one row, up for a positive amount. With 20 matches maxScroll is 8, and
        // with 12 or fewer it is 0.
        if (mouseX >= LIST_X && mouseX <= LIST_X + LIST_WIDTH
                && mouseY >= LIST_Y) {
            int maxScroll = Math.max(0, filteredBooks.size() - MAX_VISIBLE_ENTRIES);
            if (verticalAmount > 0) {
                scrollOffset = Math.max(0, scrollOffset - 1);
            } else {
                scrollOffset = Math.min(maxScroll, scrollOffset + 1);
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Uses the same row geometry as drawing. Because bounds are inclusive and rows are
            // checked top down, a click on a shared edge opens the upper book.
            for (int i = scrollOffset; i < Math.min(filteredBooks.size(),
                    scrollOffset + MAX_VISIBLE_ENTRIES); i++) {
                int y = LIST_Y + (i - scrollOffset) * ENTRY_HEIGHT;
                if (mouseX >= LIST_X && mouseX <= LIST_X + LIST_WIDTH
                        && mouseY >= y && mouseY <= y + ENTRY_HEIGHT) {
                    BookEntry entry = filteredBooks.get(i);
                    // Open this book in the editor
                    class_310.method_1551().method_1507(
                            new EditorScreen(entry.getId())
                                    .withContent(entry.getContent())
                                    .withTitle(entry.getTitle()));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESCAPE
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
