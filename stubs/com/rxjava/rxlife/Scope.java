// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: what a stream is bound to; it disposes the stream when its owner ends.
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

abstract class Scope {

    /** Disposes the subscription when the owner ends; called once the stream is subscribed. */
    abstract void bind(Disposable disposable);

    static Scope of(final LifecycleOwner owner) {
        return new Scope() {
            @Override
            void bind(final Disposable disposable) {
                final Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    disposable.dispose();
                    return;
                }
                lifecycle.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            lifecycle.removeObserver(this);
                            disposable.dispose();
                        }
                    }
                });
            }
        };
    }

    static Scope of(final View view) {
        return new Scope() {
            @Override
            void bind(final Disposable disposable) {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        disposable.dispose();
                    }
                });
            }
        };
    }
}
