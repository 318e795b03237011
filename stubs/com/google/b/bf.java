// Stand-in for an obfuscated Gson-internal type: a JSON object (members kept in insertion order).
package com.google.b;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class bf
  extends ba
{
  private final Map<String, ba> b = new LinkedHashMap<>();
  
  void a(String key, ba value)
  {
    this.b.put(key, value);
  }
  
  Set<Map.Entry<String, ba>> a()
  {
    return this.b.entrySet();
  }
}
