package com.google.gson;

import java.lang.reflect.Type;

class LongSerializer
  implements JsonSerializer
{
  private final LongSerializationPolicy longSerializationPolicy;
  
  private LongSerializer(LongSerializationPolicy policy)
  {
    this.longSerializationPolicy = policy;
  }
  
  // Package-level entry point; the byte argument only selects this constructor.
  LongSerializer(LongSerializationPolicy policy, byte ignored)
  {
    this(policy);
  }
  
  @Override
  public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
  {
    // The source must be a Long; any other type fails here with a ClassCastException.
    Long value = (Long)src;
    return this.longSerializationPolicy.serialize(value);
  }
  
  @Override
  public String toString()
  {
    return LongSerializer.class.getSimpleName();
  }
}
