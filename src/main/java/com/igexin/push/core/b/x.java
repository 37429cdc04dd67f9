/*
 * Overrides a() to pass f.a(), inherited c, 11 and g.K as a string to f.a.
 */
package com.igexin.push.core.b;

class x extends com.igexin.push.b.d {
   final f a;

   x(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 11, String.valueOf(com.igexin.push.core.g.K));
   }
}
