/*
 * Runs the personal-center screen: four order-count badges, a head photo, and entries that open
 * the order, collection, address, browsing, feedback and settings screens. Every entry except
 * settings first checks the value stored under "key" and opens LoginActivity instead when none is
 * stored. On each resume the badges are hidden and UserInforPresenter.loadNumber is called; the
 * counts come back through the UserInforView callback inforData, which shows only counts above
 * zero. Tapping the head photo opens a full-screen popup that starts either the camera or a
 * gallery pick, and both results lead to a square crop. The cropped bitmap is shown, and
 * newhead.jpg in HEAD_PHOTO_DIR is renamed after the stored "userid" so that initHeadPhoto finds
 * it on the next resume.
 */
package com.valnelix.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelix.shop.activity.FeedbackActivity;
import com.valnelix.shop.activity.me.AddressListActivity;
import com.valnelix.shop.activity.me.BrowsingActivity;
import com.valnelix.shop.activity.me.CollectActivity;
import com.valnelix.shop.activity.me.LoginActivity;
import com.valnelix.shop.activity.me.OrderActivity;
import com.valnelix.shop.activity.me.SettingActivity;
import com.valnelix.shop.config.ConfigValue;
import com.valnelix.shop.model.UserInforModel;
import com.valnelix.shop.presenter.UserInforPresenter;
import com.valnelix.shop.ui.popuwindow.SelectPhotoPopupwindow;
import com.valnelix.shop.utils.ImageUtils;
import com.valnelix.shop.utils.SPUtils;
import com.valnelix.shop.views.UserInforView;

import java.io.File;

/** 我的 
 ******/
public class Index4 extends BaseFragment implements  UserInforView,OnClickListener{
	
	/**
	 * Inflated in setConentView; every view lookup in this fragment, including the popup anchor
	 * "main", searches inside it.
	 */
	private View rootView;
	
	private TextView title;
	
	private TextView btn_left;
	
	private ImageView btn_right;
	
	private RelativeLayout center_order;
	
	private RelativeLayout center_dfk;
	
	private RelativeLayout center_dfh;
	
	private RelativeLayout center_dsh;
	
	private RelativeLayout center_thh;
	
	private TextView center_num_dfk;   //待付款
	
	private TextView center_num_dfh;   //待发货
	
	private TextView center_num_dsh;   //待收货
	
	private TextView center_num_thh;   //完成订单
	
	private TextView center_spsc_tv;   //商品收藏
	
	private TextView center_dzgl_tv;   //地址管理
	
	private TextView center_wdzj_tv;   //我的足迹
	
	private TextView center_yjfk_tv;   //意见反馈
	
	private ImageView head_img;       //头像
	/** 个人信息的类 **/
	private UserInforPresenter inforPresenter;
	
	/**
	 * Created on the first showpopu call and reused after that; its size, content and listeners
	 * are set again on every call.
	 */
	private PopupWindow window;
	
	/**
	 * Screen height and width, read in showpopu so the popup covers the whole display.
	 */
	private int height;
	
	private int width;
	
	/**
	 * These three request codes are passed to startActivityForResult and routed in
	 * onActivityResult; they must stay distinct.
	 */
	public static final int SELECT_PICTURE=0;  //相册
	
	public static final int PHOTO_GRAPH=1;     //拍照
	
	public static final int SAVE_PHOTO=2;      //拍照保存相片
	
	/**
	 * File Uri of HEAD_PHOTO_DIR/newhead.jpg, set by takepictures or cardSelect; the camera writes
	 * to it and startImageAction passes it as the crop "output".
	 */
	private Uri imageUri;
	
	/**
	 * Set to the absolute path of newhead.jpg by takepictures and reset to "" after a crop result
	 * with data; initHeadPhoto uses its own local of the same name instead.
	 */
	public static String filePath = "";
	
	private SelectPhotoPopupwindow photoPopupwindow;
	
	private View parentView;
	
	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layouts and views are resolved by name through gRes, so each name string must match a
		// resource name exactly.
		rootView = inflater.inflate(gRes.getLayoutId("index4"), container, false);
		return rootView;
	}

	@Override
	protected void initView() {
		// onResume calls loadNumber on this presenter and writes to the badge views, so both must
		// be assigned before the fragment resumes.
		inforPresenter = new UserInforPresenter(this);
		btn_left = (TextView) rootView.findViewById(gRes.getViewId("btn_left"));
		btn_left.setVisibility(View.INVISIBLE);
		title = (TextView) rootView.findViewById(gRes.getViewId("title"));
        title.setText("个人中心");
        btn_right = (ImageView) rootView.findViewById(gRes.getViewId("btn_right"));
		btn_right.setVisibility(View.VISIBLE);
        head_img = (ImageView) rootView.findViewById(gRes.getViewId("head_img"));
        center_order = (RelativeLayout) rootView.findViewById(gRes.getViewId("center_order"));
        center_dfk = (RelativeLayout) rootView.findViewById(gRes.getViewId("center_dfk"));
        center_dfh = (RelativeLayout) rootView.findViewById(gRes.getViewId("center_dfh"));
        center_dsh = (RelativeLayout) rootView.findViewById(gRes.getViewId("center_dsh"));
        center_thh = (RelativeLayout) rootView.findViewById(gRes.getViewId("center_thh"));
        center_num_dfk = (TextView) rootView.findViewById(gRes.getViewId("center_num_dfk"));
        center_num_dfh = (TextView) rootView.findViewById(gRes.getViewId("center_num_dfh"));
        center_num_dsh = (TextView) rootView.findViewById(gRes.getViewId("center_num_dsh"));
        center_num_thh = (TextView) rootView.findViewById(gRes.getViewId("center_num_thh"));
        center_spsc_tv = (TextView) rootView.findViewById(gRes.getViewId("center_spsc_tv"));
        center_dzgl_tv = (TextView) rootView.findViewById(gRes.getViewId("center_dzgl_tv"));
        center_wdzj_tv = (TextView) rootView.findViewById(gRes.getViewId("center_wdzj_tv"));
        center_yjfk_tv = (TextView) rootView.findViewById(gRes.getViewId("center_yjfk_tv"));
        parentView = rootView.findViewById(gRes.getViewId("lineLayTitle"));
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setOnClickListener() {
	    /*** 头像  ***/
	    head_img.setOnClickListener(new OnClickListener() {
			
	    	/*** 点击弹出popu  **/
			@Override
			public void onClick(View v) {
				// The avatar popup is offered only when a value is stored under "key"; otherwise
				// the tap opens the login screen.
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    	        showpopu();
	    		}
			}
		});
	    //订单列表
	    center_order.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			// The "flag" extra chooses the order list OrderActivity opens: 0 for the full
	    			// list here, then 1 to 4 for the four status rows below.
	    			Intent intent = new Intent(context,OrderActivity.class);
	    			intent.putExtra("flag", 0);
	    			startActivity(intent);
	    		}
			}
		});
	    //点击待付款
	    center_dfk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,OrderActivity.class);
	    			intent.putExtra("flag", 1);
	    			startActivity(intent);
	    		}
			}
		});
	   //点击待发货
	    center_dfh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,OrderActivity.class);
	    			intent.putExtra("flag", 2);
	    			startActivity(intent);
	    		}
			}
		});
	   //点击待收货
	    center_dsh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,OrderActivity.class);
	    			intent.putExtra("flag", 3);
	    			startActivity(intent);
	    		}
			}
		});
	    //完成订单
	    center_thh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,OrderActivity.class);
	    			intent.putExtra("flag", 4);
	    			startActivity(intent);
	    		}
			}
		});
	    //设置
	    btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Settings is the one entry that opens without the login check.
				startActivity(new Intent(context, SettingActivity.class));
			}
		});
	    //商品收藏
	    center_spsc_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    		    startActivity(new Intent(context, CollectActivity.class));
	    		}
			}
		});
	    
	    //地址管理
	    center_dzgl_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,AddressListActivity.class);
	    			// AddressListActivity is opened with flag 0 from this screen.
	    			intent.putExtra("flag", 0);
	    			startActivity(intent);
	    		}
			}
		});
	    //我的足迹
	    center_wdzj_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,BrowsingActivity.class);
	    			startActivity(intent);
	    		}
			}
		});
	    //意见反馈
	    center_yjfk_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SPUtils.get(context, "key", "").equals("")){
	    			Intent intent = new Intent(context,LoginActivity.class);
	    			startActivity(intent);
	    		}else{
	    			Intent intent = new Intent(context,FeedbackActivity.class);
	    			startActivity(intent);
	    		}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badges are hidden before the new request, so counts from an earlier visit do not
		// stay on screen if the reply is missing or its code is not "1".
		center_num_dfk.setVisibility(View.GONE);
		center_num_dfh.setVisibility(View.GONE);
		center_num_dsh.setVisibility(View.GONE);
		center_num_thh.setVisibility(View.GONE);
		// The counts arrive later in inforData.
		inforPresenter.loadNumber(context);
		/*********获取头像****/
		initHeadPhoto();
	}
	
	/** 个人中心信息的状态值操作** */
	@Override
	public void inforData(UserInforModel model) {
		// Nothing changes unless the model is non-null and its code is "1". Each count is a string
		// that must parse as an int, or Integer.parseInt throws; for example, obligation "3" shows
		// a badge reading "3", and "0" keeps the badge hidden.
		if(model!=null){
			if(model.getCode().equals("1")){
				if(Integer.parseInt(model.getData().obligation)>0){
					center_num_dfk.setVisibility(View.VISIBLE);
					center_num_dfk.setText(model.getData().obligation);
				}else{
					center_num_dfk.setVisibility(View.GONE);
				}
				if(Integer.parseInt(model.getData().send_goods)>0){
					center_num_dfh.setVisibility(View.VISIBLE);
					center_num_dfh.setText(model.getData().send_goods);
				}else{
					center_num_dfh.setVisibility(View.GONE);
				}
				if(Integer.parseInt(model.getData().reciv_goods)>0){
					center_num_dsh.setVisibility(View.VISIBLE);
					center_num_dsh.setText(model.getData().reciv_goods);
				}else{
					center_num_dsh.setVisibility(View.GONE);
				}
				if(Integer.parseInt(model.getData().order_sucess)>0){
					center_num_thh.setVisibility(View.VISIBLE);
					center_num_thh.setText(model.getData().order_sucess);
				}else{
					center_num_thh.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 获取头像
	 */
	private void initHeadPhoto(){
		// Builds HEAD_PHOTO_DIR/<userid>.jpg, the same name renameHeadPhoto gives a newly cropped
		// photo; for example, userid 7 gives 7.jpg.
		String filePath = ConfigValue.HEAD_PHOTO_DIR + File.separator + SPUtils.get(context, "userid", "") + ".jpg";
		File file = new File(filePath);
		if(file.exists()){
			// The file is decoded through ImageUtils.compressBitmap with a 320 by 320 request; a
			// null bitmap leaves the current image in place.
			Bitmap bitmap = ImageUtils.compressBitmap(filePath, 320, 320);
			if(bitmap != null){
				head_img.setImageBitmap(bitmap);
			}
		}else{
			// With no saved file for this user, the default_head drawable is shown.
			head_img.setImageResource(gRes.getDrawableId("default_head"));
		}
	}
	
	/**
	 * 显示更换头像的popupwindow
	 */
	private void showpopu(){
		WindowManager wm = ((Activity)context).getWindowManager();
		height = wm.getDefaultDisplay().getHeight();
		width  = wm.getDefaultDisplay().getWidth();
		// Only the first call builds the window; later calls reuse the same PopupWindow.
		if(window==null){
			window = new PopupWindow(context);
		}
		window.setWidth(width);
		window.setHeight(height);
		
		window.setFocusable(true);
		window.setTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ， 设置其他控件变化等操作  
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(gRes.getStyleId("popupAnimation"));
		//窗口view
		View mMenuView = View.inflate(context, gRes.getLayoutId("photo_window_view"), null);
		//拍照按钮
		Button btn_take_photo = (Button) mMenuView.findViewById(gRes.getViewId("btn_take_photo"));
		//从相册选取按钮
		Button btn_pick_photo = (Button) mMenuView.findViewById(gRes.getViewId("btn_pick_photo"));
		//取消按钮
		Button btn_cancel = (Button) mMenuView.findViewById(gRes.getViewId("btn_cancel"));
		
		//设置按钮监听    
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each button dismisses the popup, which fires the dismiss listener below and
				// restores the window's alpha.
				window.dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				// The popup is dismissed before the capture starts, so the screen is not left
				// dimmed.
				takepictures();
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				cardSelect();
			}
		});
		
		// Dims the host window to 0.3 while the popup shows; only the OnDismissListener returns it
		// to 1.0, so every way of closing the popup has to go through dismiss.
		backgroundAlpha((float) 0.3);
		
		window .setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		
		window.setContentView(mMenuView);
		
		// Shown at the bottom of the view with id "main", covering the display with the width and
		// height measured above.
		window.showAtLocation((View) rootView.findViewById(gRes.getViewId("main")), Gravity.BOTTOM, 0, 0);
	}
	
	/***
	 * 拍照
	 */
	private void takepictures() {
		// The camera is started only when external storage is mounted; otherwise a toast is shown
		// and nothing else happens.
		if (Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED)) {  
			File dir = new File(ConfigValue.HEAD_PHOTO_DIR + "/"); 
			if (!dir.exists()) {
				dir.mkdirs(); 
			}
			// Every capture writes to the same file name, newhead.jpg, so each one replaces the
			// one before.
			File file=new File(dir,"newhead.jpg");
			filePath = file.getAbsolutePath();
			imageUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
			// The photo is written to imageUri through EXTRA_OUTPUT, and the result comes back
			// under PHOTO_GRAPH.
			startActivityForResult(intent, PHOTO_GRAPH);  
		} else {  
			Toast.makeText(context, "未插入SD卡", Toast.LENGTH_SHORT).show();
		}  
	}
	
	/***
	 * 从相册选取图片
	 */
	private void cardSelect() {
		// Picks any image through ACTION_GET_CONTENT; the picked Uri arrives in the result data
		// under SELECT_PICTURE.
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		File dir = new File(ConfigValue.HEAD_PHOTO_DIR + "/"); 
		if (!dir.exists()) {
			dir.mkdirs(); 
		}
		File file=new File(dir,"newhead.jpg");
		// imageUri is pointed at newhead.jpg here as well, because startImageAction sends the crop
		// output to imageUri whatever source Uri it crops.
		imageUri = Uri.fromFile(file);
		startActivityForResult(it, SELECT_PICTURE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Flow: SELECT_PICTURE or PHOTO_GRAPH starts a crop with SAVE_PHOTO, and then showPhoto
		// runs. SELECT_PICTURE and SAVE_PHOTO depend on data being non-null, while PHOTO_GRAPH
		// starts the crop only when a photo was taken.
		switch (requestCode) {
		case SELECT_PICTURE:
			if(data != null){
				Uri uri = data.getData();
				// The picked image is cropped to 320 by 320, and the crop result comes back as
				// SAVE_PHOTO.
				startImageAction(uri, 320, 320, SAVE_PHOTO, true);
			}
			break;
		case PHOTO_GRAPH:
			 if(resultCode == Activity.RESULT_OK){
				 // The camera source is imageUri, the file named in EXTRA_OUTPUT, rather than
				 // anything read from data.
				 startImageAction(imageUri, 320, 320, SAVE_PHOTO, true);
			 }
			 break;
		case SAVE_PHOTO:
			 if(data!=null){
				 showPhoto(data);
				 // filePath is cleared only when the crop returned data.
				 filePath = "";
			 }
			 break;
		default:
			break;
		}
	}
	/** 调用系统裁剪 *  */ 
	private void startImageAction(Uri uri, int outputX, int outputY, int requestCode, boolean isCrop) {  
		// With isCrop true, the "com.android.camera.action.CROP" action is used, and every call
		// here passes true; with false, ACTION_GET_CONTENT gets the same extras.
		Intent intent = null;  
		if (isCrop) {  
			intent = new Intent("com.android.camera.action.CROP");
		} else {  
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);  
		}  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		// An aspect of 1:1 makes the crop square; together with outputX and outputY of 320 it
		// gives a 320 by 320 image.
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", outputX);  
		intent.putExtra("outputY", outputY);  
		intent.putExtra("scale", true);  
		// The output target is the imageUri field, not the uri parameter, so a crop from the
		// gallery also writes to newhead.jpg.
		intent.putExtra("output", imageUri);
		// return-data set to true asks for the cropped bitmap under the "data" extra, which
		// showPhoto reads.
		intent.putExtra("return-data", true);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
		intent.putExtra("noFaceDetection", true);  
		startActivityForResult(intent, requestCode); 
	}
	/**
	 * 显示头像
	 */
	private void showPhoto(Intent data){
		// Reads the cropped bitmap from the "data" extra; with no extras or no bitmap, the image
		// and the files stay unchanged.
		Bundle extras = data.getExtras();  
		if (extras != null) {  
			Bitmap bitmap = extras.getParcelable("data");  
			if (bitmap != null) {  
				head_img.setImageBitmap(bitmap);  
				if(bitmap != null && bitmap.isRecycled()){
					bitmap.recycle();
				}
			    /** 修改头像 **/
				renameHeadPhoto();
			}  
		}
	}
	
	/**
	 * Gives newhead.jpg the per-user name that initHeadPhoto loads; when newhead.jpg does not
	 * exist, no file changes.
	 */
	private void renameHeadPhoto(){
		File file = new File(ConfigValue.HEAD_PHOTO_DIR + "/newhead.jpg");
		if(file.exists()){
			// The target name comes from the stored "userid". For example, userid 42 gives
			// HEAD_PHOTO_DIR/42.jpg.
			file.renameTo(new File(ConfigValue.HEAD_PHOTO_DIR + "/"  +SPUtils.get(context, "userid", "")+".jpg"));
		}	
	}
	 
	//控制背景的透明度
	public void backgroundAlpha(float bgAlpha){
	    // context is cast to Activity, so this fragment must be hosted by an Activity. The value
	    // goes into the window's alpha: 0.3 dims it while the popup shows, and 1.0 restores it.
	    WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
	    lp.alpha = bgAlpha; 
	    ((Activity)context).getWindow().setAttributes(lp);
	}

}
