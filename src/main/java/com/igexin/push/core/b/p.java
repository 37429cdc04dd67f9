/*
 * Overrides a() to pass f.a(), inherited c, 32 and g.M as a string to f.a.
 */
package com.igexin.push.core.b;

class p extends com.igexin.push.b.d {
   final f a;

   p(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 32, String.valueOf(com.igexin.push.core.g.M));
   }
}
