// Stand-in for Minecraft's chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GRAY, GREEN, RED, YELLOW, WHITE, BOLD, ITALIC, UNDERLINE
}
