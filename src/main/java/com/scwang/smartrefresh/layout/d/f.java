package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

// Listener with empty callbacks; subclasses override only what they need
public class f implements b {
    /**
     * Every callback is empty, so an override never needs to call super.
     */
    @Override
    public void a(h refreshLayout) {
    }

    @Override
    public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState) {
    }

    /**
     * Header and footer callbacks share the names a and b. The first parameter type (e or d) picks
     * the overload.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.e header, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.e header, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d footer, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.d footer, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e header, int headerHeight, int extendHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d footer, int footerHeight, int extendHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.e header, boolean success) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.d footer, boolean success) {
    }

    /**
     * a_ and a both take a single h, so they cannot share a name.
     */
    @Override
    public void a_(h refreshLayout) {
    }
}
