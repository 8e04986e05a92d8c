package com.google.android.material.timepicker;

import app.media.export.MergeVideoDrawer;

/**
 * One action per kind, run on a drawer's GL thread.
 * 1: releases a MergeVideoDrawer's players, encoder and GL resources, then quits its GL thread.
 */
public final class c_2 implements Runnable {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
            // Every kind, not only 1, releases a MergeVideoDrawer, so target must be one, or the
            // cast throws ClassCastException.
            default:
                MergeVideoDrawer.releaseResources((MergeVideoDrawer) target);
                break;
        }
    }
}
