/*
 * Overrides a() to make two f.c calls, one with 1 and EncryptUtils.getBytesEncrypted of g.s's
 * string bytes, one with 20 and f.a(a, g.t), then calls e.a().
 */
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

class t extends com.igexin.push.b.d {
   final f a;

   t(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.c(f.a(), this.c, 1, EncryptUtils.getBytesEncrypted(String.valueOf(com.igexin.push.core.g.s).getBytes()));
      f.c(f.a(), this.c, 20, f.a(this.a, com.igexin.push.core.g.t));
      com.igexin.push.util.e.a();
   }
}
