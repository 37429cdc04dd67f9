/*
 * Overrides a() to pass f.a(), inherited c, 12 and g.L as a string to f.a.
 */
package com.igexin.push.core.b;

class v extends com.igexin.push.b.d {
   final f a;

   v(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 12, String.valueOf(com.igexin.push.core.g.L));
   }
}
