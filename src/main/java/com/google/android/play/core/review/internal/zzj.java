package com.google.android.play.core.review.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A {@link Runnable} that runs {@link #zza()} and forwards any exception it throws to the
 * given {@link TaskCompletionSource}, if one was supplied.
 */
public abstract class zzj implements Runnable {

    private final TaskCompletionSource zza;

    zzj() {
        zza = null;
    }

    public zzj(TaskCompletionSource zza) {
        this.zza = zza;
    }

    final TaskCompletionSource zzb() {
        return zza;
    }

    protected abstract void zza();

    @Override
    public final void run() {
        // Only Exception is caught here; an Error thrown by zza() still propagates out of run().
        try {
            zza();
        } catch (Exception e) {
            zzc(e);
        }
    }

    /**
     * With no completion source the exception is dropped; trySetException leaves an already
     * completed task unchanged.
     */
    public final void zzc(Exception e) {
        if (zza != null) {
            zza.trySetException(e);
        }
    }
}
