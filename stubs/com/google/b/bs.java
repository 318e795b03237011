// Stand-in for an obfuscated Gson-internal type: the serializer interface (turns a value into a JSON tree).
package com.google.b;

import java.lang.reflect.Type;

interface bs
{
  ba a(Object src, Type typeOfSrc, bp context);
}
