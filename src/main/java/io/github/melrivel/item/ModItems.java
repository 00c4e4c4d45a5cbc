/*
 * Builds ten ReadmeBookItem instances, registers each in the item registry under the mod's
 * identifier, and keeps them in public static fields. The fields stay null until registerAll runs,
 * so code reading them must run after it.
 */
package io.github.melrivel.item;

import io.github.melrivel.MelriVel;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

/**
 * Central registry for all custom .md book items.
 * Each item is a ReadmeBookItem carrying its book type.
 */
public class ModItems {

	// ── Individual book items ─────────────────────────────────────────

	public static class_1792 JOURNAL;
	public static class_1792 PROJECT_NOTES;
	public static class_1792 QUEST_BOOK;
	public static class_1792 RESEARCH_NOTES;
	public static class_1792 BLUEPRINT;
	public static class_1792 MANUAL;
	public static class_1792 LORE_BOOK;
	public static class_1792 RECIPE_BOOK;
	public static class_1792 SERVER_RULES;
	public static class_1792 ADVENTURE_GUIDE;

	/**
	 * Register all book items.
	 */
	public static void registerAll() {
		JOURNAL = register("journal", "Journal");
		PROJECT_NOTES = register("project_notes", "Project Notes");
		QUEST_BOOK = register("quest_book", "Quest Book");
		RESEARCH_NOTES = register("research_notes", "Research Notes");
		BLUEPRINT = register("blueprint", "Blueprint");
		MANUAL = register("manual", "Manual");
		LORE_BOOK = register("lore_book", "Lore Book");
		RECIPE_BOOK = register("recipe_book", "Recipe Book");
		SERVER_RULES = register("server_rules", "Server Rules");
		ADVENTURE_GUIDE = register("adventure_guide", "Adventure Guide");

		// The logged count is a literal, so it must be kept equal to the number of register calls
		// above.
		MelriVel.LOGGER.info("Registered {} custom book items.", 10);
	}

	/**
	 * The id forms both the settings' registry key and the registration key, so the two always
	 * match; bookType becomes the editor title in BookItemHandler.
	 */
	private static class_1792 register(String id, String bookType) {
		class_1792.class_1793 settings = ItemSettingsFactory.create(MelriVel.id(id));

		class_1792 item = new ReadmeBookItem(bookType, settings);

		return class_2378.method_10230(class_7923.field_41178, MelriVel.id(id), item);
	}
}
