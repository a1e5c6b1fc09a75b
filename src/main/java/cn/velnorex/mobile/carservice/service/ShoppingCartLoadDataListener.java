/*
 * Callback pair for loading cart items: success receives the list, and failed receives the error.
 */
package cn.velnorex.mobile.carservice.service;

import cn.velnorex.mobile.carservice.model.ProductVO;

import java.util.List;

public interface ShoppingCartLoadDataListener {
	void success(List<ProductVO> shoppingCartProducts);
	void failed(Throwable t);
}
