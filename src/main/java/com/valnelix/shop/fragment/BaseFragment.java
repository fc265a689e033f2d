/*
 * Base class for the app's fragments: it runs view creation through four abstract hooks in a fixed
 * order and gives subclasses helpers for toasts, phone calls and finishing the host activity.
 * onCreate stores the host activity as context. onCreateView refreshes the shared static resource
 * lookup, asks the subclass for its root view, then calls initView, setOnClickListener and
 * processLogic before returning that view.
 */
package com.valnelix.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valnelix.shop.utils.MCResource;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Static and shared by every fragment; it is reassigned on each onCreateView, so subclasses
	 * can rely on it only from setConentView onward.
	 */
	public static MCResource gRes;

	protected View view = null;
	public Context context;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gRes = MCResource.getInstance(getActivity());
		// The hooks run in this order so views are found before listeners are attached and before
		// data is loaded.
		this.view = setConentView(inflater, container, savedInstanceState);
		
		initView();
		setOnClickListener();
		processLogic();
		return this.view;
	}
	protected abstract View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	protected abstract void initView();
	protected abstract void setOnClickListener();
	protected abstract void processLogic();
	@Override
	public void onClick(View v) {
	}
	protected void alertToast(String text) {
		// Any exception is swallowed, so a toast requested while no activity is attached is simply
		// dropped.
		try {
			Toast.makeText(getActivity().getApplicationContext(), text,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}
	
	/**
	 * 打电话
	 * 
	 * @param phoneNumber
	 */
	public void call(String phoneNumber) {
		// An empty number shows a toast instead of dialling. ACTION_CALL places the call directly
		// and needs the CALL_PHONE permission.
		if (!phoneNumber.equals("")) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}else{
			alertToast("号码为空");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) { 
	    super.onSaveInstanceState(outState); 
	} 
	
	@Override 
	public void onPause() {
	    super.onPause();
	}
	
	public void goBack(View v){
		getActivity().finish();
	}
	
	public void goback(View v){
		getActivity().finish();
	}
}
