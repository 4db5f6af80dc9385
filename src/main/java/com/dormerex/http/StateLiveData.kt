package com.dormerex.http

import androidx.lifecycle.MutableLiveData

/**
 * Live data of a service's answers, observed with a BaseHttpObserver.
 */
class StateLiveData<T> : MutableLiveData<BaseResp<T>>()
