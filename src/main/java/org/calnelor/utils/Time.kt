/*
 * Runs one-second coroutine flows for a countdown and a count-up clock, producing values on
 * Dispatchers.Default and calling back on the main dispatcher. Both flows check the shared isStop
 * flag before each emit. stopTime(true) ends whichever is running at its next tick, and later
 * starts stay idle until stopTime(false).
 */
package org.calnelor.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class TimeKt {

    var isStop = false

    /**
     * Emits total down to 0 with a one-second pause after each, so total=3 gives 3,2,1,0. onFinish
     * runs through onCompletion whether the loop ends, isStop cuts it short or the returned Job is
     * cancelled.
     */
    fun startCountDown(total: Int, onTick: (Int) -> Unit, onFinish: () -> Unit, scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())) =
        flow {
            for (i in total downTo 0) {
                if (isStop) {
                    return@flow
                }
                emit(i)
                delay(1000)
            }
        }
            .flowOn(Dispatchers.Default)
            .onCompletion { onFinish() }
            .onEach { onTick(it) }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)


    fun startTime(onTick: (String) -> Unit, scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())) =
        flow {
            var i = 1
            while (true) {
                if (isStop) {
                    return@flow
                }
                emit(i++)
                delay(1000)
            }
        }
            .flowOn(Dispatchers.Default)
            .onCompletion { }
            .onEach { onTick(convert(it)) }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)


    /**
     * Pads each part to two digits and shows hours only when above zero, so 3725 gives 01:02:05
     * and 125 gives 02:05.
     */
    fun convert(time: Int): String {
        val h: Int = time / 3600
        val m: Int = time / 60 % 60
        val s: Int = time % 60
        val strH = if (h > 0) if(h<10) "0$h" else "$h" else null
        val strM = if(m<10) "0$m" else "$m"
        val strS = if(s<10) "0$s" else "$s"
        return StringBuilder().run {
            if (strH != null) {
                append(strH)
                append(":")
            }
            append(strM).append(":").append(strS)
            toString()
        }
    }

    fun stopTime(isStop: Boolean) {
        this.isStop = isStop
    }
}
