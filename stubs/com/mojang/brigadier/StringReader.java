// Stand-in for Brigadier's string reader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
  private final String string;
  private int cursor;

  public StringReader(String string) { this.string = string; }
  public String getString() { return string; }
  public int getCursor() { return cursor; }
  public void setCursor(int cursor) { this.cursor = cursor; }
  public boolean canRead(int length) { return cursor + length <= string.length(); }
  public boolean canRead() { return canRead(1); }
  public char peek() { return string.charAt(cursor); }
  public char read() { return string.charAt(cursor++); }
  public void skip() { cursor++; }
  public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, string, cursor); }

  public double readDouble() throws CommandSyntaxException {
    int start = cursor;
    while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) {
      skip();
    }
    try {
      return Double.parseDouble(string.substring(start, cursor));
    } catch (NumberFormatException e) {
      cursor = start;
      throw error("Expected a number");
    }
  }

  /**
   * Input such as "5.0" is read as 5 here, while Brigadier's readInt rejects any decimal point.
   */
  public int readInt() throws CommandSyntaxException {
    int start = cursor;
    double value = readDouble();
    if (value != (int) value) {
      cursor = start;
      throw error("Invalid integer '" + string.substring(start, cursor) + "'");
    }
    return (int) value;
  }

  public static boolean isAllowedInUnquotedString(char c) {
    return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
  }

  public String readUnquotedString() {
    int start = cursor;
    while (canRead() && isAllowedInUnquotedString(peek())) { skip(); }
    return string.substring(start, cursor);
  }
}
