/*
 * Overrides a() to pass f.a(), inherited c, 19 and EncryptUtils.getBytesEncrypted of g.y's
 * default-charset bytes to f.c.
 */
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

class s extends com.igexin.push.b.d {
   final f a;

   s(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f.c(f.a(), this.c, 19, EncryptUtils.getBytesEncrypted(com.igexin.push.core.g.y.getBytes()));
   }
}
