/*
 * Overrides a() to pass f.a(), inherited c, 18 and g.T as a string to f.a.
 */
package com.igexin.push.core.b;

class k extends com.igexin.push.b.d {
   final f a;

   k(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 18, String.valueOf(com.igexin.push.core.g.T));
   }
}
