/*
 * Runs RxJava delay and interval timers whose callbacks reach the Android main thread through a
 * CountDownListener. The companion keeps one Disposable per kind, shared by every caller. Each
 * start first disposes the previous timer of its kind, so starting again replaces it rather than
 * adding a second. Both timers dispose themselves once they report the end, and the dispose
 * methods let callers cancel them early.
 */
package org.calnelor.utils

import android.annotation.SuppressLint
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TimerUtils {
    companion object {

        private var countDownTimer: Disposable? = null
        private var countDownInterval: Disposable? = null

        /**
         * 延迟x秒后进行某项操作 （将会返回主线程）
         */
        @SuppressLint("CheckResult")
        fun timerToCountDown(delayTime: Long, listener: CountDownListener) {
            disposeCountDownTimer()
            // Fires once, delayTime seconds after subscribing, and then releases its own
            // subscription.
            countDownTimer = Observable.timer(delayTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener.noTimeToCountDown()
                    disposeCountDownTimer()
                }
        }

        /**
         * 每隔period秒倒计时一次，计到0时回调结束 （将会返回主线程）
         */
        @SuppressLint("CheckResult")
        fun startToCountDown(totalTime: Long, period: Long, listener: CountDownListener) {
            disposeCountDownInterval()
            var totalTimeTemp = totalTime
            // Each period-second tick lowers the local copy of totalTime and reports it. With
            // totalTime=3 and period=1, the listener gets timePeriod(2), then timePeriod(1), then
            // noTimeToCountDown at the third second, never timePeriod(0).
            countDownInterval = Observable.interval(period, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    totalTimeTemp--
                    if (totalTimeTemp == 0L) {
                        listener.noTimeToCountDown()
                        disposeCountDownInterval()
                    } else {
                        listener.timePeriod(totalTimeTemp)
                    }
                }
        }

        /**
         * 释放资源 延迟计时
         */
        fun disposeCountDownTimer() {
            // Disposes and clears the field only while the subscription is still live.
            if (countDownTimer != null && !countDownTimer!!.isDisposed) {
                countDownTimer?.dispose()
                countDownTimer = null
            }
        }

        /**
         * 释放资源 间隔计时
         */
        fun disposeCountDownInterval() {
            if (countDownInterval != null && !countDownInterval!!.isDisposed) {
                countDownInterval?.dispose()
                countDownInterval = null
            }
        }

    }

    /**
     * Receives callbacks from both timers: noTimeToCountDown marks the end, and timePeriod gives
     * the count still left.
     */
    interface CountDownListener {
        /** 计时结束  */
        fun noTimeToCountDown()

        /** 剩余时间  */
        fun timePeriod(it: Long)

    }

}
