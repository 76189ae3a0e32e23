package com.prinevia.cleanexpert.pocketshut;

/*
 * inventory query callback.
 */
public interface InventoryCallback {
	/**
	 * 查询后的回调函数
	 * @param ok 查询是否成功
	 * @param paid 用户是否已经购买pocketshut
	 * @param realPrice 大盘上商品的价格
	 */
	void onInventoryResult(boolean ok, boolean paid, String realPrice);
}
