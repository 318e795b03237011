// Stand-in for an obfuscated Gson-internal type: the instance creator interface (makes a new empty instance).
package com.google.b;

interface ay
{
  Object a();
}
