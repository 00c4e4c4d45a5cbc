package io.github.melrivel.item;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1799;

/**
 * Registers right-click interaction for books in the player's inventory.
 * When a player right-clicks with a book (Book & Quill, Written Book, or ReadmeBookItem),
 * the editor screen is opened with the book's content loaded.
 *
 * This handles both the client side (where GUI opens) and server side (for consistency).
 */
public class BookInteractionRegistration {

	/**
	 * Register the UseItemCallback event that handles book right-click.
	 */
	public static void register() {
		// Books are claimed on both sides, so neither side runs the default book behaviour. Only
		// the client branch opens the editor.
		UseItemCallback.EVENT.register((player, world, hand) -> {
			class_1799 stack = player.method_5998(hand);

			// This check also covers ReadmeBookItem, unlike BookConverter.isBook.
			if (BookItemHandler.isBook(stack)) {
				// On client side, open the editor screen
				if (world.field_9236) {
					BookItemHandler.openEditorForStack(stack, player);
				}

				// Return SUCCESS to prevent the default book behavior.
				// On server side this just returns SUCCESS without doing anything extra.
				return class_1269.field_5812;
			}

			// Not a book - pass through
			return class_1269.field_5811;
		});
	}
}
