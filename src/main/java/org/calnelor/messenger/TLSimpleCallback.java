/*
 * Single-method callback carrying an untyped response; MsgPushController.destroyPush passes null.
 */
package org.calnelor.messenger;

/**
 * 基于TLObject的回调模型
 */
public interface TLSimpleCallback {
	void onResult(Object response);
}
