// Stand-in for Brigadier's syntax error, with the input and the cursor where it failed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
  private final String input;
  private final int cursor;

  public CommandSyntaxException(String message) { this(message, null, -1); }

  public CommandSyntaxException(String message, String input, int cursor) {
    // Never records a stack trace, while Brigadier does by default.
    super(message, null, false, false);
    this.input = input;
    this.cursor = cursor;
  }

  public String getRawMessage() { return super.getMessage(); }
  public int getCursor() { return cursor; }

  @Override
  public String getMessage() {
    return input == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
  }
}
