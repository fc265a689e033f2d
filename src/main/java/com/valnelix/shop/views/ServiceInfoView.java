/*
 * Single callback method through which an implementer receives a ServiceInfo object.
 */
package com.valnelix.shop.views;

import com.valnelix.shop.model.ServiceInfo;

public interface ServiceInfoView {
	void getServiceInfo(ServiceInfo info);
}
