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
		
		ShopCart shopCart= new ShopCart(1) ;
		FragmentManager sfm = getSupportFragmentManager();
		FragmentTransaction transaction = sfm.beginTransaction();
		transaction.add(gRes.getViewId("shoppingCartLayout"), shopCart,"shopcart");
		
		transaction.commit();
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
