// Stand-in for the game's WrittenBookContentComponent: title, author, generation, pages.
package net.minecraft;

import java.util.List;

public record class_9302(class_9262<String> comp_2419, String comp_2420, int comp_2421,
                         List<class_9262<class_2561>> comp_2422, boolean comp_2423) {
}
