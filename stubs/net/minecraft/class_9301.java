// Stand-in for the game's WritableBookContentComponent: the pages of a book and quill.
package net.minecraft;

import java.util.List;

public record class_9301(List<class_9262<String>> comp_2422) {
}
