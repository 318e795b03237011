// Stand-in for an obfuscated Gson-internal type: the Long serialization policy
// (a: as a JSON number, b: as a JSON string).
package com.google.b;

enum bu
{
  a, b;
  
  ba a(Long value)
  {
    return this == b ? new bo(String.valueOf(value)) : new bo(value);
  }
}
