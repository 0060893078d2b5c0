// Stand-in for NeoForge's data attachment type.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public record AttachmentType<T>(Supplier<T> defaultValue, Codec<T> codec) {
  public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue, null); }

  public record Builder<T>(Supplier<T> defaultValue, Codec<T> codec) {
    public Builder<T> serialize(Codec<T> newCodec) { return new Builder<>(defaultValue, newCodec); }
    public AttachmentType<T> build() { return new AttachmentType<>(defaultValue, codec); }
  }
}
