package com.google.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class AdapterTest
{
  /**
   * Never assigned; it exists only so its generic type can be read by reflection.
   */
  private Map<String, Long> mapType;
  
  @Test
  public void mapAdapterRoundTrip()
    throws Exception
  {
    // Reading the field's generic type yields the full Map<String, Long> type to register and
    // serialize with, which a class literal cannot express.
    Type type = AdapterTest.class.getDeclaredField("mapType").getGenericType();
    Map<String, Long> src = new LinkedHashMap<>();
    src.put("b", 2L);
    src.put("a", null);
    src.put("c", 30L);
    MapTypeAdapter adapter = new MapTypeAdapter();
    // serializeNulls is what lets the null value for key a appear in the JSON.
    Gson gson = new GsonBuilder().registerTypeAdapter(type, adapter).serializeNulls().create();
    
    String json = gson.toJson(src, type);
    assertEquals("{\"b\":2,\"a\":null,\"c\":30}", json);
    
    Map<?, ?> back = gson.fromJson(json, type);
    assertEquals(src, back);
    // Map equality ignores order, so the key lists are compared as well to show that the order b,
    // a, c survives the round trip.
    assertEquals(new ArrayList<>(src.keySet()), new ArrayList<>(back.keySet()));
  }
  
  @Test
  public void longAdapterUsesPolicy()
  {
    // The second constructor argument is the same in both serializers, so only the policy differs:
    // DEFAULT writes 7 as a number, STRING as the text 7.
    JsonPrimitive number = (JsonPrimitive)new LongSerializer(LongSerializationPolicy.DEFAULT, (byte)0).serialize(7L, Long.class, null);
    JsonPrimitive string = (JsonPrimitive)new LongSerializer(LongSerializationPolicy.STRING, (byte)0).serialize(7L, Long.class, null);
    assertTrue(number.isNumber());
    assertEquals(7L, number.getAsLong());
    assertTrue(string.isString());
    assertEquals("7", string.getAsString());
  }
}
