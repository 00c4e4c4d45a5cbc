package io.github.melrivel.item;

import net.minecraft.class_1792;

/**
 * Custom item class for .md book items (MelriVel books).
 *
 * Extends the base Item class directly.
 */
public class ReadmeBookItem extends class_1792 {

	/**
	 * Display name such as "Journal". BookItemHandler uses it as the editor title.
	 */
	private final String bookType;

	/**
	 * Create a new book item.
	 *
	 * @param bookType Human-readable name (e.g., "Journal", "Project Notes")
	 * @param settings Item settings
	 */
	public ReadmeBookItem(String bookType, class_1792.class_1793 settings) {
		super(settings);
		this.bookType = bookType;
	}

	public String getBookType() {
		return bookType;
	}
}
