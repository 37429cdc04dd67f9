// Stand-in for the Getui SDK's task base com.igexin.push.b.d, as the SDK's tasks
// com.igexin.push.core.b.k..y in src/main use it: a task that runs in a() and writes through the handle c.
package com.igexin.push.b;

public abstract class d {

    /** The handle the task writes through, passed on to com.igexin.push.core.b.f. */
    protected Object c;

    public abstract void a();
}
