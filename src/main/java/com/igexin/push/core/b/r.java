package com.igexin.push.core.b;

class r extends com.igexin.push.b.d {
   final f a;

   r(f owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      f instance;
      f.a(instance = f.a(), this.c, 2, com.igexin.push.core.g.A);
      f.c(instance, this.c, 1, f.a(this.a, String.valueOf(com.igexin.push.core.g.s)));
      f.c(instance, this.c, 20, f.a(this.a, com.igexin.push.core.g.t));
      this.a.f();
   }
}
