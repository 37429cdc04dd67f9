/*
 * Overrides a() to pass f.a(), inherited c, 13 and g.N to f.a.
 */
package com.igexin.push.core.b;

class y extends com.igexin.push.b.d {
   final f a;

   y(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 13, com.igexin.push.core.g.N);
   }
}
