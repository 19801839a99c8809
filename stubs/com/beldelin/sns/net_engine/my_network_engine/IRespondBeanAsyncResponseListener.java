package com.beldelin.sns.net_engine.my_network_engine;

import com.beldelin.sns.net_engine.my_network_engine.net_error_handle.BeldelinSNSErrorBean;

/**
 * Stand-in for the social SDK's answer to a request.
 */
public interface IRespondBeanAsyncResponseListener<T> {
	void onSuccess(T respondBean);

	void onFailure(BeldelinSNSErrorBean errorBean);
}
