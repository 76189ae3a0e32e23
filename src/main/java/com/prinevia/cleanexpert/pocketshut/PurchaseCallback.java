package com.prinevia.cleanexpert.pocketshut;

/*
 * purchase callback
 */
public interface PurchaseCallback {
	/**
	 * 充值结果回调
	 * @param ok 充值是否成功
	 */
	void onPurchaseResult(boolean ok);
}
