package com.google.b;

import java.lang.reflect.Type;

class y
  implements bs
{
  private final bu a;
  
  private y(bu policy)
  {
    this.a = policy;
  }
  
  // Package-level entry point; the byte argument only selects this constructor.
  y(bu policy, byte ignored)
  {
    this(policy);
  }
  
  @Override
  public final ba a(Object src, Type typeOfSrc, bp context)
  {
    // The source must be a Long; any other type fails here with a ClassCastException.
    Long value = (Long)src;
    return this.a.a(value);
  }
  
  @Override
  public String toString()
  {
    return y.class.getSimpleName();
  }
}
