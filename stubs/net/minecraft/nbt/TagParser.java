// Stand-in for Minecraft's SNBT parser: compounds, lists, int arrays, strings and numbers.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private final StringReader reader;

    private TagParser(StringReader reader) {
        this.reader = reader;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        CompoundTag tag = new TagParser(reader).readCompound();
        reader.skipWhitespace();
        if (reader.canRead()) {
            throw reader.error("Unexpected trailing data");
        }
        return tag;
    }

    public static CompoundTag readCompound(StringReader reader) throws CommandSyntaxException {
        return new TagParser(reader).readCompound();
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            reader.skipWhitespace();
            String key = reader.peek() == '"' ? reader.readQuotedString() : readWord();
            expect(':');
            tag.put(key, readValue());
            if (!separator('}')) {
                break;
            }
        }
        expect('}');
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw reader.error("Expected value");
        }
        char next = reader.peek();
        if (next == '{') {
            return readCompound();
        }
        if (next == '[') {
            return readList();
        }
        if (next == '"') {
            return new StringTag(reader.readQuotedString());
        }
        String word = readWord();
        if (word.matches("-?\\d+[bB]")) {
            return new NumericTag(Tag.TAG_BYTE, Long.parseLong(word.substring(0, word.length() - 1)));
        }
        if (word.matches("-?\\d+[lL]")) {
            return new NumericTag(Tag.TAG_LONG, Long.parseLong(word.substring(0, word.length() - 1)));
        }
        if (word.matches("-?\\d+")) {
            return new NumericTag(Tag.TAG_INT, Long.parseLong(word));
        }
        if (word.equals("true") || word.equals("false")) {
            return new NumericTag(Tag.TAG_BYTE, word.equals("true") ? 1 : 0);
        }
        return new StringTag(word);
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        if (reader.canRead(2) && reader.peek() == 'I' && reader.peek(1) == ';') {
            reader.skip();
            reader.skip();
            it.unimi.dsi.fastutil.ints.IntArrayList values = new it.unimi.dsi.fastutil.ints.IntArrayList();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                values.add(reader.readInt());
                if (!separator(']')) {
                    break;
                }
            }
            expect(']');
            return new IntArrayTag(values.toIntArray());
        }
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            list.add(readValue());
            if (!separator(']')) {
                break;
            }
        }
        expect(']');
        return list;
    }

    private boolean separator(char end) {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private String readWord() throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "._+-".indexOf(reader.peek()) >= 0)) {
            reader.skip();
        }
        if (start == reader.getCursor()) {
            throw reader.error("Expected value");
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    private void expect(char expected) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != expected) {
            throw reader.error("Expected '" + expected + "'");
        }
        reader.skip();
    }
}
