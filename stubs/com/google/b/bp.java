// Stand-in for an obfuscated Gson-internal type: the serialization context (serializes a nested value).
package com.google.b;

import java.lang.reflect.Type;

interface bp
{
  ba a(Object src, Type type);
}
