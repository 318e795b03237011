// Stand-in for an obfuscated Gson-internal type: a JSON primitive holding a String or a Number.
package com.google.b;

final class bo
  extends ba
{
  final Object a;
  
  bo(String value)
  {
    this.a = value;
  }
  
  bo(Number value)
  {
    this.a = value;
  }
}
