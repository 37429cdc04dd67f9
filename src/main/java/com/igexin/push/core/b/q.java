/*
 * Overrides a() to pass f.a(), inherited c, 40 and the captured boolean as "true" or "false" to
 * f.a.
 */
package com.igexin.push.core.b;

class q extends com.igexin.push.b.d {
   final f b;
   final boolean a;

   q(f owner, boolean value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 40, String.valueOf(this.a));
   }
}
