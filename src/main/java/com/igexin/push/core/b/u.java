/*
 * Overrides a() to pass f.a(), c, 2 and g.A to f.a, then calls e.e() only when e.c() returns null
 * or a string of five characters or fewer.
 */
package com.igexin.push.core.b;

class u extends com.igexin.push.b.d {
   final f a;

   u(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 2, com.igexin.push.core.g.A);
      String value;
      if ((value = com.igexin.push.util.e.c()) == null || value.length() <= 5) {
         com.igexin.push.util.e.e();
      }

   }
}
