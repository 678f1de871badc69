/*
 * Connects a permission handler to a named method channel and to an activity binding. q must run
 * first: it creates the c_2 handler and channel and installs an F0.c_2 call handler, because e
 * gives handler.h the binding's activity and registers whatever the handler field holds. d and f
 * clear the activity and unregister the handler; i detaches the call handler.
 */
package app.bridge;

import B4.j_2;

import F0.i_2;

import M0.c_2;

import android.content.Context;

import m4.d_2;

import o1.g_2;

import w4.f;

public final class PermissionsPlugin implements s4.a_2, t4.a_2 {

    public c_2 handler;
    public i_2 channel;
    public j_2 binding;

    @Override
    public final void a(j_2 binding) {
        e(binding);
    }

    @Override
    public final void d() {
        c_2 handler = this.handler;
        if (handler != null) {
            handler.h = null;
        }
        j_2 binding = this.binding;
        if (binding != null) {
            // The handler is removed from both binding collections, matching the two registrations
            // e makes.
            binding.i.remove(handler);
            binding.h.remove(handler);
        }
        this.binding = null;
    }

    @Override
    public final void e(j_2 binding) {
        d_2 activity = (d_2) binding.g;
        c_2 handler = this.handler;
        if (handler != null) {
            handler.h = activity;
        }
        this.binding = binding;
        binding.a(handler);
        this.binding.b(this.handler);
    }

    @Override
    public final void f() {
        d();
    }

    @Override
    public final void i(B0.c_2 binding) {
        // Passing null removes the call handler before the channel reference is dropped.
        this.channel.i(null);
        this.channel = null;
    }

    @Override
    public final void q(B0.c_2 binding) {
        Context context = (Context) binding.g;
        f binaryMessenger = (f) binding.i_3;
        this.handler = new c_2(context);
        this.channel = new i_2(binaryMessenger, "flutter.baseflow.com/permissions/methods");
        V1.d_2 managerWrapper = new V1.d_2(3);
        c_2 permissionManager = this.handler;
        g_2 serviceManagerWrapper = new g_2(3);
        F0.c_2 callHandler = new F0.c_2(context, managerWrapper, permissionManager, serviceManagerWrapper);
        this.channel.i(callHandler);
    }
}
