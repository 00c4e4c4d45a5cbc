package io.github.melrivel.item;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class ItemSettingsFactory {

	/**
	 * Create item settings with a registry key for the given identifier.
	 */
	public static class_1792.class_1793 create(class_2960 id) {
		// The key id must equal the id the item is registered under. ModItems passes the same
		// value to both.
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, id);

		return new class_1792.class_1793()
			.method_63686(key)
			.method_7889(1);
	}
}
