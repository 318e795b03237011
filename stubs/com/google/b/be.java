// Stand-in for an obfuscated Gson-internal type: the JSON null element (a single shared instance).
package com.google.b;

final class be
  extends ba
{
  private static final be b = new be();
  
  static be a()
  {
    return b;
  }
}
