/*
 * Each setValue arms a flag, and every wrapped observer tries to clear it. Only the observer that
 * wins compareAndSet gets the value, so with two observers just one sees it, and a re-attached
 * observer's replay of the last value is skipped.
 */
package org.calnelor.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Live data that hands each value set to one observer once, so an error or loading event is not
 * replayed when an observer comes back.
 */
class SingleLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
