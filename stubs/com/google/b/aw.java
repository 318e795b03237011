// Stand-in for an obfuscated Gson-internal type: a concrete deserialization context. Primitives become
// String/Long/Integer/Boolean per the requested type, JSON null becomes null, objects become maps via z.
package com.google.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

final class aw
  implements av
{
  private static final z c = new z();
  
  // The constructor constructor: makes an empty instance for a type.
  final b a = new b();
  
  @Override
  public final Object a(ba json, Type type)
  {
    if (json instanceof be) {
      return null;
    }
    if (json instanceof bf) {
      return c.a(json, type, this);
    }
    Class<?> raw = raw(type);
    String text = String.valueOf(((bo)json).a);
    if (raw == Long.class) {
      return Long.valueOf(text);
    }
    if (raw == Integer.class) {
      return Integer.valueOf(text);
    }
    if (raw == Boolean.class) {
      return Boolean.valueOf(text);
    }
    return raw == String.class ? text : ((bo)json).a;
  }
  
  static Class<?> raw(Type type)
  {
    return (Class<?>)(type instanceof ParameterizedType ? ((ParameterizedType)type).getRawType() : type);
  }
  
  static final class b
  {
    Object a(Type type)
    {
      if (!Map.class.isAssignableFrom(raw(type))) {
        throw new IllegalArgumentException("No constructor for " + type);
      }
      return ((ay)c).a();
    }
  }
}
