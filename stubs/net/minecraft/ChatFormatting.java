// Stand-in for Minecraft's chat colours and formats.
package net.minecraft;

/**
 * Minecraft's enum has many more constants.
 */
public enum ChatFormatting { AQUA, UNDERLINE }
