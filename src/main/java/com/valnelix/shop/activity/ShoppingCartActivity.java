/*
 * Hosts the ShopCart fragment, created with argument 1, in the shoppingCartLayout container and
 * registers the activity with AppManager.
 */
package com.valnelix.shop.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valnelix.shop.fragment.ShopCart;
import com.valnelix.shop.utils.AppManager;

public class ShoppingCartActivity extends BaseActivity {
	
	@Override
	protected void setContentView() {
		setContentView(gRes.getLayoutId("activity_shopping_cart"));
		AppManager.getAppManager().addActivity(this);
		
		FragmentManager sfm = getSupportFragmentManager();
		// 重建的页面已从保存的状态恢复了购物车
		if (sfm.findFragmentByTag("shopcart") == null) {
			ShopCart shopCart= new ShopCart(1) ;
			FragmentTransaction transaction = sfm.beginTransaction();
			transaction.add(gRes.getViewId("shoppingCartLayout"), shopCart,"shopcart");

			transaction.commit();
		}
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void setOnClickListener() {
		
	}
	
	@Override
	protected void processLogic() {
		
	}

}
