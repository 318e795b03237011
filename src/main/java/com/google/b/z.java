package com.google.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class z
  implements ap, ay, bs
{
  @Override
  public final Object a(ba json, Type typeOfT, av context)
  {
    Map map = (Map)((aw)context).a.a(typeOfT);
    cy typeInfo = new cy(typeOfT);
    for (Map.Entry entry : json.s().a())
    {
      map.put(context.a(new bo((String)entry.getKey()), typeInfo.a), context.a((ba)entry.getValue(), typeInfo.b));
    }
    return map;
  }
  
  @Override
  public final Object a()
  {
    // Insertion-ordered, so entries keep the order in which they were added.
    return new LinkedHashMap<>();
  }
  
  @Override
  public final ba a(Object src, Type typeOfSrc, bp context)
  {
    Map map = (Map)src;
    bf jsonObject = new bf();
    Type valueType;
    if (typeOfSrc instanceof ParameterizedType) {
      valueType = new cy(typeOfSrc).b;
    } else {
      valueType = null;
    }
    for (Map.Entry entry : (Set<Map.Entry>)map.entrySet())
    {
      Object value = entry.getValue();
      // Null values map to be.a() without calling the context; with no parameterized declared
      // type, each value uses its own runtime class.
      ba element = value == null ? be.a() : context.a(value, valueType == null ? value.getClass() : valueType);
      // String.valueOf turns a null key into the text "null".
      jsonObject.a(String.valueOf(entry.getKey()), element);
    }
    return jsonObject;
  }
  
  @Override
  public String toString()
  {
    return z.class.getSimpleName();
  }
}
