// Stand-in for an obfuscated Gson-internal type: map type info (key type a, value type b of a Map<K, V>;
// Object for a raw type).
package com.google.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class cy
{
  public final Type a;
  public final Type b;
  
  cy(Type mapType)
  {
    if (mapType instanceof ParameterizedType) {
      Type[] args = ((ParameterizedType)mapType).getActualTypeArguments();
      this.a = args[0];
      this.b = args[1];
    } else {
      this.a = Object.class;
      this.b = Object.class;
    }
  }
}
