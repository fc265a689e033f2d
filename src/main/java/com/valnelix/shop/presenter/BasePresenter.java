package com.valnelix.shop.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.valnelix.shop.App;
import com.valnelix.shop.utils.Utils;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared HTTP client, Gson and loading dialog for the presenters.
 */
public class BasePresenter {

	// android-async-http 1.4.4 posts each answer through a Handler that holds the response handler
	// only weakly, so a garbage collection before the answer is delivered drops it silently. The
	// presenter keeps its response handlers while it lives. The client also shares one HttpContext
	// among all its requests, where overlapping requests read each other's released connection and
	// fail; each request gets its own context, which reads the shared one's settings.
	private final List<ResponseHandlerInterface> responseHandlers = new ArrayList<ResponseHandlerInterface>();
	protected AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			responseHandlers.add(responseHandler);
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	protected Gson gson = new Gson();
	// null until initLoadDialog
	protected Dialog mLoadingDialog = null;

	/**
	 * Builds a new loading dialog (a spinner, no title) for this Context, which must be an
	 * Activity.
	 */
	protected void initLoadDialog(Context context) {
		mLoadingDialog = new Dialog(context);
		mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingDialog.setContentView(new ProgressBar(context));
	}

	/**
	 * New params signed for (module, action): api_token = MD5(package name + module + action).
	 */
	protected RequestParams getDefaultMD5Params(String module, String action) {
		RequestParams params = new RequestParams();
		params.put("api_token", Utils.AppMD5String(App.getInstance(), module, action));
		return params;
	}
}
