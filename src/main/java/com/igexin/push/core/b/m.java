/*
 * Overrides a() to pass f.a(), inherited c, 30 and f.a(b, a) on the captured string to f.c.
 */
package com.igexin.push.core.b;

class m extends com.igexin.push.b.d {
   final f b;
   final String a;

   m(f owner, String value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      f.c(f.a(), this.c, 30, f.a(this.b, this.a));
   }
}
