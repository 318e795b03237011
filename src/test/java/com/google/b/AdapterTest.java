package com.google.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class AdapterTest
{
  private Map<String, Long> mapType;
  
  @Test
  public void mapAdapterRoundTrip()
    throws Exception
  {
    Type type = AdapterTest.class.getDeclaredField("mapType").getGenericType();
    Map<String, Long> src = new LinkedHashMap<>();
    src.put("b", 2L);
    src.put("a", null);
    src.put("c", 30L);
    bp context = (value, valueType) -> bu.a.a((Long)value);
    
    bf json = new z().a(src, type, context).s();
    List<Object> flat = new ArrayList<>();
    for (Map.Entry<String, ba> e : json.a()) {
      flat.add(e.getKey());
      flat.add(e.getValue() instanceof bo ? ((bo)e.getValue()).a : e.getValue());
    }
    assertEquals(Arrays.asList("b", 2L, "a", be.a(), "c", 30L), flat);
    
    Map<?, ?> back = (Map<?, ?>)new z().a(json, type, new aw());
    assertEquals(src, back);
    assertEquals(new ArrayList<>(src.keySet()), new ArrayList<>(back.keySet()));
  }
  
  @Test
  public void longAdapterUsesPolicy()
  {
    ba number = new y(bu.a, (byte)0).a(7L, Long.class, null);
    ba string = new y(bu.b, (byte)0).a(7L, Long.class, null);
    assertEquals(Long.valueOf(7), ((bo)number).a);
    assertEquals("7", ((bo)string).a);
  }
}
