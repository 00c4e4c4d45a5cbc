package io.github.melrivel.item;

import io.github.melrivel.client.gui.EditorScreen;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

/**
 * Handles right-click interaction on book items in the player's inventory.
 * When a player right-clicks a book (Book & Quill, Written Book, or ReadmeBookItem),
 * opens the editor screen with the book's content loaded.
 *
 * Note: The actual opening is handled client-side. The server-side registration
 * just prevents the default book behavior from interfering.
 */
public class BookItemHandler {

	/**
	 * Check if a player right-clicked with a book item.
	 *
	 * @param stack The ItemStack held in the hand
	 * @return true if the item is a readable book
	 */
	public static boolean isBook(class_1799 stack) {
		// A null stack counts as not a book.
		if (stack == null) return false;
		return stack.method_31574(class_1802.field_8674)
			|| stack.method_31574(class_1802.field_8360)
			|| stack.method_7909() instanceof ReadmeBookItem;
	}

	/**
	 * Open the editor screen with the content from a book ItemStack.
	 *
	 * @param stack  The book ItemStack
	 * @param player The player opening the book
	 */
	public static void openEditorForStack(class_1799 stack, class_1657 player) {
		String content = "";
		String title = "New Document";
		// The player's name is the default author. A non-empty author stored in a written book
		// replaces it.
		String author = player.method_5477().getString();

		// Only vanilla books carry content. ReadmeBookItem stacks open with empty content and
		// their book type as the title.
		if (stack.method_31574(class_1802.field_8674) || stack.method_31574(class_1802.field_8360)) {
			// Extract content from vanilla book
			content = BookConverter.bookToMarkdown(stack);
			title = BookConverter.getBookTitle(stack);
			String bookAuthor = BookConverter.getBookAuthor(stack);
			if (!bookAuthor.isEmpty()) author = bookAuthor;
		} else if (stack.method_7909() instanceof ReadmeBookItem readmeBook) {
			// ReadmeBookItem: use the book type as title, no stored content
			title = readmeBook.getBookType();
		}

		// Open the editor screen
		// The original stack is passed to the editor along with the extracted text, title and
		// author.
		class_310.method_1551().method_1507(
				new EditorScreen(null)
						.withContent(content)
						.withTitle(title)
						.withAuthor(author)
						.withBookStack(stack)
						.markAsBookEditor()
		);
	}
}
