// Stand-in for an obfuscated Gson-internal type: the deserialization context (deserializes a nested element).
package com.google.b;

import java.lang.reflect.Type;

interface av
{
  Object a(ba json, Type type);
}
