// Stand-in for an obfuscated Gson-internal type: the base class of JSON tree elements.
package com.google.b;

abstract class ba
{
  // This element as a JSON object.
  bf s()
  {
    if (this instanceof bf) {
      return (bf)this;
    }
    throw new IllegalStateException("Not a JSON object: " + getClass().getSimpleName());
  }
}
