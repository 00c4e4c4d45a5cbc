package io.github.melrivel.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9262;
import net.minecraft.class_9301;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/**
 * Converts between Minecraft book formats (WrittenBook and WritableBook) and Markdown.
 *
 * Supported Minecraft formats:
 *   - WrittenBook: written_book with components (title, author, pages as text)
 *   - WritableBook: writable_book components (pages as plain text)
 *
 * Markdown <-> Minecraft mapping:
 *   - Each page becomes a plain-text string
 *   - Pages are separated in the editor by a horizontal rule ("---")
 *   - Headings, bold, italic, etc. are preserved as markdown syntax in the text
 *   - On import, long sections are split into pages at line breaks, ~230 chars each
 */
public class BookConverter {

	// ── Minecraft -> Markdown ─────────────────────────────────────────

	/**
	 * Convert a book ItemStack to a markdown string.
	 * Combines all pages into a single markdown document.
	 */
	public static String bookToMarkdown(class_1799 stack) {
		// Only the two vanilla book items are read. Any other stack, including a ReadmeBookItem,
		// yields an empty string.
		if (stack.method_31574(class_1802.field_8674)) {
			return writableBookToMarkdown(stack);
		} else if (stack.method_31574(class_1802.field_8360)) {
			return writtenBookToMarkdown(stack);
		}
		return "";
	}

	private static String writableBookToMarkdown(class_1799 stack) {
		// A book without this page component gives "" rather than failing.
		class_9301 content = stack.method_58694(class_9334.field_49653);
		if (content == null) return "";

		StringBuilder md = new StringBuilder();
		List<class_9262<String>> pages = content.comp_2422();

		for (int i = 0; i < pages.size(); i++) {
			String pageText = pages.get(i).comp_2369(); // raw
			if (pageText != null) {
				md.append(pageText);
				if (i < pages.size() - 1) {
					// This separator must stay identical to the one splitIntoPages splits on, or
					// exported pages would not come back as the same pages on import.
					md.append("\n\n---\n\n");
				}
			}
		}

		return md.toString();
	}

	private static String writtenBookToMarkdown(class_1799 stack) {
		class_9302 content = stack.method_58694(class_9334.field_49606);
		if (content == null) return "";

		StringBuilder md = new StringBuilder();
		List<class_9262<class_2561>> pages = content.comp_2422();

		for (int i = 0; i < pages.size(); i++) {
			class_2561 pageText = pages.get(i).comp_2369(); // raw
			// Written-book pages are formatted text. Only the plain string from getString
			// survives, so styling is lost.
			if (pageText != null) {
				// Convert Minecraft text to markdown-ish (best effort)
				md.append(textToMarkdown(pageText));
				if (i < pages.size() - 1) {
					md.append("\n\n---\n\n");
				}
			}
		}

		return md.toString();
	}

	// ── Markdown -> Writable Book ─────────────────────────────────────

	/**
	 * Create a new Writable Book ItemStack from a markdown string.
	 * Splits content into pages of about 230 chars.
	 *
	 * @param markdown The markdown content
	 * @param title   Unused for WritableBook (no title field)
	 * @return ItemStack containing the writable book with pages
	 */
	public static class_1799 markdownToWritableBook(String markdown, String title) {
		// Only the pages are stored. The title argument is not written anywhere on this stack.
		class_1799 stack = new class_1799(class_1802.field_8674);

		List<String> pages = splitIntoPages(markdown);
		List<class_9262<String>> pageList = new ArrayList<>();
		for (String page : pages) {
			pageList.add(class_9262.method_57137(page));
		}

		class_9301 content = new class_9301(pageList);
		stack.method_57379(class_9334.field_49653, content);

		return stack;
	}

	/**
	 * Create a new Written Book ItemStack from a markdown string.
	 *
	 * @param markdown The markdown content
	 * @param title   Book title
	 * @param author  Book author
	 * @return ItemStack containing the written book with pages
	 */
	public static class_1799 markdownToWrittenBook(String markdown, String title, String author) {
		class_1799 stack = new class_1799(class_1802.field_8360);

		List<String> pages = splitIntoPages(markdown);
		List<class_9262<class_2561>> pageList = new ArrayList<>();
		for (String page : pages) {
			pageList.add(class_9262.method_57137(class_2561.method_43470(page)));
		}

		// A missing title or author falls back to a fixed default, so neither is stored as null.
		class_9302 content = new class_9302(
				class_9262.method_57137(title != null ? title : "README.md Document"),
				author != null ? author : "Unknown",
				0,
				pageList,
				true
		);
		stack.method_57379(class_9334.field_49606, content);

		return stack;
	}

	// ── Helpers ───────────────────────────────────────────────────────

	/**
	 * Split markdown content into book pages at natural break points.
	 */
	public static List<String> splitIntoPages(String markdown) {
		List<String> pages = new ArrayList<>();
		// Null or empty input still yields one empty page, so a created book always has at least
		// one page.
		if (markdown == null || markdown.isEmpty()) {
			pages.add("");
			return pages;
		}

		// Sections come from splitting with limit -1, so trailing empty sections are kept:
		// "a\n\n---\n\n" gives two pages, the second empty.
		int maxPageChars = 230;
		// First split on page breaks
		String[] sections = markdown.split("\n\n---\n\n", -1);

		// A section of up to 230 characters stays one page, however many lines it has.
		for (String section : sections) {
			if (section.length() <= maxPageChars) {
				pages.add(section);
			} else {
				// Split on newlines to avoid cutting words
				String[] lines = section.split("\n", -1);
				StringBuilder currentPage = new StringBuilder();
				for (String line : lines) {
					// A line starts a new page when buffer plus joining newline plus line would
					// exceed 230. With 200 chars buffered, a 40-char line gives 241 and goes to
					// the next page. A single line over 230 is never cut and becomes one oversized
					// page.
					if (currentPage.length() > 0 && currentPage.length() + line.length() + 1 > maxPageChars) {
						pages.add(currentPage.toString());
						currentPage = new StringBuilder();
					}
					if (currentPage.length() > 0) {
						currentPage.append('\n');
					}
					currentPage.append(line);
				}
				if (currentPage.length() > 0) {
					pages.add(currentPage.toString());
				}
			}
		}

		if (pages.isEmpty()) {
			pages.add("");
		}

		return pages;
	}

	/**
	 * Check if an ItemStack is a book (WrittenBook or WritableBook).
	 */
	public static boolean isBook(class_1799 stack) {
		// Unlike BookItemHandler.isBook, this does not accept ReadmeBookItem stacks.
		return stack.method_31574(class_1802.field_8674) || stack.method_31574(class_1802.field_8360);
	}

	/**
	 * Get the title of a book.
	 */
	public static String getBookTitle(class_1799 stack) {
		// Only written books have a title. Writable books, other items and written books without
		// content all get the fixed label below.
		if (stack.method_31574(class_1802.field_8360)) {
			class_9302 content = stack.method_58694(class_9334.field_49606);
			if (content != null) {
				String rawTitle = content.comp_2419().comp_2369();
				return rawTitle != null ? rawTitle : "Untitled";
			}
		}
		return "Book & Quill";
	}

	/**
	 * Get the author of a book.
	 */
	public static String getBookAuthor(class_1799 stack) {
		if (stack.method_31574(class_1802.field_8360)) {
			class_9302 content = stack.method_58694(class_9334.field_49606);
			if (content != null) {
				// Any stack without written-book content falls through to "", which
				// BookItemHandler treats as "no author".
				return content.comp_2420();
			}
		}
		return "";
	}

	/**
	 * Convert Minecraft Text to a simple markdown string (best-effort).
	 */
	private static String textToMarkdown(class_2561 text) {
		// Simple: just use the string content
		return text.getString();
	}
}
