// Stand-in for an obfuscated Gson-internal type: the deserializer interface (turns a JSON tree into a value).
package com.google.b;

import java.lang.reflect.Type;

interface ap
{
  Object a(ba json, Type typeOfT, av context);
}
