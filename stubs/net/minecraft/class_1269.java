// Stand-in for the game's ActionResult: only the results the mod returns.
package net.minecraft;

public enum class_1269 {
    field_5812,
    field_5811
}
