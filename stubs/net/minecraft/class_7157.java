// Stand-in for the game's CommandRegistryAccess: the mod receives it and uses nothing of it.
package net.minecraft;

public class class_7157 {
}
