package com.google.gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class MapTypeAdapter
  implements JsonDeserializer, InstanceCreator, JsonSerializer
{
  @Override
  public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
  {
    Map map = ((JsonDeserializationContextDefault)context).getObjectConstructor().construct(typeOfT);
    TypeInfoMap typeInfo = new TypeInfoMap(typeOfT);
    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
    {
      map.put(context.deserialize(new JsonPrimitive(entry.getKey()), typeInfo.getKeyType()), context.deserialize(entry.getValue(), typeInfo.getValueType()));
    }
    return map;
  }
  
  @Override
  public final Object createInstance(Type type)
  {
    // Insertion-ordered, so entries keep the order in which they were added.
    return new LinkedHashMap<>();
  }
  
  @Override
  public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
  {
    Map map = (Map)src;
    JsonObject jsonObject = new JsonObject();
    Type valueType;
    if (typeOfSrc instanceof ParameterizedType) {
      valueType = new TypeInfoMap(typeOfSrc).getValueType();
    } else {
      valueType = null;
    }
    for (Map.Entry entry : (Set<Map.Entry>)map.entrySet())
    {
      Object value = entry.getValue();
      // Null values map to JsonNull without calling the context; with no parameterized declared
      // type, each value uses its own runtime class.
      JsonElement element = value == null ? JsonNull.createJsonNull() : context.serialize(value, valueType == null ? value.getClass() : valueType);
      // String.valueOf turns a null key into the text "null".
      jsonObject.add(String.valueOf(entry.getKey()), element);
    }
    return jsonObject;
  }
  
  @Override
  public String toString()
  {
    return MapTypeAdapter.class.getSimpleName();
  }
}
