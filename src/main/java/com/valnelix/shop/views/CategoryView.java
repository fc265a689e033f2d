/*
 * A single callback that receives the loaded category data.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.CategoryModel;

public interface CategoryView {
	void categoryData(CategoryModel model);
}
