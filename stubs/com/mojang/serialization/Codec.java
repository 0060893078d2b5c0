// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

/**
 * Works straight on JSON; DataFixerUpper's Codec goes through DynamicOps and DataResult.
 */
public interface Codec<A> {
  A decode(JsonElement json);
  JsonElement encode(A value);

  static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
    return new Codec<>() {
      @Override public A decode(JsonElement json) { return decoder.apply(json); }
      @Override public JsonElement encode(A value) { return encoder.apply(value); }
    };
  }

  default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
    return of(json -> to.apply(decode(json)), value -> encode(from.apply(value)));
  }
}
