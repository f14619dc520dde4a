/*
 * Lets one thread block until another signals it, for at most 150 seconds. await and signal share
 * one lock and condition, and a signal sent while no thread waits is not remembered.
 */
package com.alibaba.sdk.android.push.sync;

import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SyncTool {
    Lock lock = new ReentrantLock();

    Condition condition = this.lock.newCondition();

    public final void signal() {
        this.lock.lock();
        try {
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }
    }

    public final void await() {
        this.lock.lock();
        try {
            // Returns on timeout, signal or interrupt alike, without telling the caller which one
            // happened.
            this.condition.await(150L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e("SyncTool", "await error:", e);
        } finally {
            this.lock.unlock();
        }
    }
}
