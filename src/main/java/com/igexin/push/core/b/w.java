/*
 * Overrides a() to pass f.a(), inherited c, 21 and the captured long, as a decimal string, to f.a.
 */
package com.igexin.push.core.b;

class w extends com.igexin.push.b.d {
   final long a;
   final f b;

   w(f owner, long value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      f.a(f.a(), this.c, 21, String.valueOf(this.a));
   }
}
