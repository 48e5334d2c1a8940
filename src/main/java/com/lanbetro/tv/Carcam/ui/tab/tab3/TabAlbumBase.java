/*
 * Base fragment for an album tab that shows media items in a grid and picks the category to show
 * from a drop-down popup under the title bar. inflaterView looks up the views, then initData calls
 * init and initPopupWindow. init binds the TCP service, registers with EventBus, attaches the
 * adapter over imageList and wires pull-to-refresh. Each popup entry resets SELECT_MODE, sets
 * IMAGE_VEDIO_MODE and forwards a code to OnPopSelected, which is empty here, so loading the grid
 * is left to an override. Download failures pass through the handler to stop the refresh and save
 * its time, and onDestroy undoes the binding and registration.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.tab3.adapter.GridViewLocalImageAdapterEx;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own click listener, popup-selection callback and download callback, so all of these
 * calls land on the same instance and share its mode fields.
 */
public class TabAlbumBase extends KJFragment implements View.OnClickListener,PopSelectInterface ,IDownloadImageAndVedio{
	/* 
	 * 此装备中包含popwindow的所有设置
	 * */
	private View v=null;
	
	
	private LinearLayout LL_Title;
	private TextView pop_local_images,pop_local_vedio,pop_exception_vedio,pop_online_vedio;
	private PopupWindow popupWindow;
	private final String TAG="TabAlbumBase";
	
	/**
	 * Created in init over this fragment and xRefreshView; it is kept only so the refresh view can
	 * be given its listener.
	 */
	private XRefreshViewListener xRefreshViewListener;

	/**
	 * The popup listeners pass the same numbers to OnPopSelected: 1 for images, 2 for gesture
	 * videos, 7 for exception videos and 8 for online videos. This class's handler acts only on
	 * MESSAGE_DOWNLOAD_JSON_FAIL.
	 */
	protected final int MESSAGE_REFRESH_LOCAL_IMAGE=1;
	protected final int MESSAGE_REFRESH_GESTURE_VEDIO=2;
	private final int MESSAGE_DOWNLOAD_JSON_FAIL=3;
	protected final int MESSAGE_REFRESH_ALERM_VEDIO=7;
	protected final int MESSAGE_REFRESH_ONLINE_VEDIO=8;
	
	//bWaitSearch表示有任务在检索,而又想刷新
	protected boolean ifSearching=false,bWaitSearch=false;
	/**
	 * Preference key where stopsRefresh saves the last refresh time and init reads it back.
	 */
	private final String spKeyRefreshTime="spKeyRefreshTime";
	/**
	 * The no-argument Handler uses the looper of the thread that builds the fragment. Posting to
	 * it runs stopsRefresh, which touches xRefreshView, on that thread, whatever thread the
	 * download callback arrives on.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case MESSAGE_DOWNLOAD_JSON_FAIL:
				stopsRefresh();
				break;
	
			

			default:
				break;
			}
		}
	};
	
	public TabAlbumBase(){
	}
	/**
	 * Only LL_Title (in init) and share_container (in inflaterView) register this listener. A
	 * title tap opens the popup and a share-area tap toggles multi-select.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LL_Title:
			Show_Popwindow(null);
			break;
		case R.id.share_container:
			multi_select_change_mode(null);
			break;

		default:
			break;
		}
	}
	/*------------------pop 事件 -----------------*/
	class PopLocalImageListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View pop_local_images) {
			Log.e(TAG, "pop 本地图片");
			// Picking any category returns to single selection first. Per-item flags and the
			// tv_change_mode label are not touched here.
			TabAlbumBase.this.SELECT_MODE=TabAlbumBase.this.SINGLE_MODE;
			TabAlbumBase.this.IMAGE_VEDIO_MODE=TabAlbumBase.this.GRIDVIEW_IMAGE;
			// Only the image entry posts this stop event, makes the mode toggle visible again and
			// hides the delete bar.
			EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
			
			if(tv_change_mode.getVisibility()!=View.VISIBLE)
				tv_change_mode.setVisibility(View.VISIBLE);
			popSelectInterface.OnPopSelected(1);
			//隐藏多选删除栏
			share_delete.setVisibility(View.GONE);
			
			tv_indicator.setText(getResources().getString(R.string.localImage));
			popupWindow.dismiss();
		}
		
	}
	class PopOnlineVedioListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View pop_local_images) {
			// While a search runs, the click only records the request and closes the popup. Mode,
			// indicator text and OnPopSelected stay unchanged.
			if(ifSearching){//正在检索时只记下刷新请求
				bWaitSearch=true;
				popupWindow.dismiss();
				return;
			}
			Log.e(TAG, "pop 记录仪视频点击");
			TabAlbumBase.this.SELECT_MODE=TabAlbumBase.this.SINGLE_MODE;
			TabAlbumBase.this.IMAGE_VEDIO_MODE=TabAlbumBase.this.GRIDVIEW_ONLINE_VEDIO;
			popSelectInterface.OnPopSelected(8);
			
			tv_indicator.setText(getResources().getString(R.string.onlineVedio));
			popupWindow.dismiss();
		}
		
	}
	class PopLocalGestureVediosListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View pop_local_vedios) {
			Log.e(TAG, "pop 手势视频");
			TabAlbumBase.this.SELECT_MODE=TabAlbumBase.this.SINGLE_MODE;
			TabAlbumBase.this.IMAGE_VEDIO_MODE=TabAlbumBase.this.GRIDVIEW_VEDIO;
			// Code 2 equals MESSAGE_REFRESH_GESTURE_VEDIO.
			popSelectInterface.OnPopSelected(2);
			
			tv_indicator.setText(getResources().getString(R.string.localVedio));
			popupWindow.dismiss();
		}
		
	}
	class PopExceptionVedioListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View pop_local_vedios) {
			Log.e(TAG, "pop 异常视频点击");
			TabAlbumBase.this.SELECT_MODE=TabAlbumBase.this.SINGLE_MODE;
			TabAlbumBase.this.IMAGE_VEDIO_MODE=TabAlbumBase.this.GRIDVIEW_ALERM_VEDIO;
			// Code 7 equals MESSAGE_REFRESH_ALERM_VEDIO.
			popSelectInterface.OnPopSelected(7);
			
			tv_indicator.setText(getResources().getString(R.string.exceptionVedio));
			popupWindow.dismiss();
		}
		
	}
	
	/**
	 * Points at this fragment, so popup clicks reach OnPopSelected. The method is empty here, so
	 * only a subclass override gives it an effect.
	 */
	PopSelectInterface popSelectInterface=this;
	@Override
	public void OnPopSelected(int GridViewMode) {
	}
	
	
	/*---------------多选删除相关函数----------------*/
	@BindView(id = R.id.tv_change_mode)
	private TextView tv_change_mode;
	@BindView(id = R.id.share_delete)
	private LinearLayout share_delete;
	@BindView(id = R.id.tv_indicator)
	private TextView tv_indicator;
	
	/**
	 * Counts the items whose select flag is set. For example, three items with the second and
	 * third selected give 2, and an empty list gives 0.
	 */
	protected int getSelSum()
	{
		int nSum =0;
		for (MachineBitmap sel : imageList) {
			if(sel.isSelect())
				nSum ++;
		}
		
		return nSum;
	}
	/**
	 * Resets only the per-item flags. multi_select_change_mode clears VedioSelectedItemSet and
	 * refreshes the adapter after calling this.
	 */
	protected void clearSel()
	{
		for (MachineBitmap sel : imageList) {
			sel.setSelect(false);
		}
	}
	
	@BindView(id = R.id.tv_already_choose)
	protected TextView tv_already_choose;
	
	protected String stringAlreadyChooes;
	/**
	 * Grid modes (10–13) and select modes (20, 21) use numbers apart from the message codes. The
	 * DELETE_* values run from 1000 to 1003.
	 */
	protected final int GRIDVIEW_IMAGE=10,GRIDVIEW_VEDIO=11,GRIDVIEW_ALERM_VEDIO=12,GRIDVIEW_ONLINE_VEDIO=13;
	protected final int SEARCH_ALL_LOCAL_MEDIA=999;
	protected final int SINGLE_MODE=21,MULTI_MODE=20;
	protected final int DELETE_START=1000,DELETE_DELETING=DELETE_START+1,DELETE_SORTING=DELETE_START+2,DELETE_COMPLETE=DELETE_START+3;

	
	
	protected final String fobidenDownloadMachineImages = "fobidenDownloadMachineImages";
	
	private String stringCancel,stringChoose;
	/**
	 * Toggles between MULTI_MODE and SINGLE_MODE and ignores its argument, which is why onClick
	 * passes null. Leaving multi-select clears the flags and index set, hides the delete bar,
	 * restores the choose label and redraws the grid. Entering only shows the bar and switches the
	 * label. Any other SELECT_MODE value does nothing. The labels are loaded in init, so init must
	 * run first.
	 */
	public void multi_select_change_mode(View v)
	{
		switch (SELECT_MODE) {
		case MULTI_MODE://退出多选
			clearSel();
			VedioSelectedItemSet.clear();
			share_delete.setVisibility(View.GONE);
			SELECT_MODE=SINGLE_MODE;
			tv_change_mode.setText(stringChoose);
			gridViewLocalImageAdapter.notifyDataSetChanged();
			break;
			
		case SINGLE_MODE://进入多选
				share_delete.setVisibility(View.VISIBLE);
				SELECT_MODE=MULTI_MODE;
				tv_change_mode.setText(stringCancel);
			break;
		default:
			break;
		}

	}
	/*------------------------------------------------------------------*/
	@BindView(id = R.id.share_container)
	private RelativeLayout share_container;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is handed back to the fragment framework
		// rather than added to container here.
		v=inflater.inflate(R.layout.tab_album, container,false);

		// Every lookup below assigns its field straight from v, and init and initPopupWindow
		// depend on these fields being set.
		LL_Title = (LinearLayout) v.findViewById(R.id.LL_Title);
		
		share_container = (RelativeLayout) v.findViewById(R.id.share_container);
		share_container.setOnClickListener(this);
		
		pb_loading_iamge = (ProgressBar) v.findViewById(R.id.pb_loading_iamge);
		
		tv_indicator = (TextView) v.findViewById(R.id.tv_indicator);
		
		tv_change_mode = (TextView) v.findViewById(R.id.tv_change_mode);
		tv_already_choose = (TextView) v.findViewById(R.id.tv_already_choose);
		share_delete = (LinearLayout) v.findViewById(R.id.share_delete);
		
		gv_media_container = (GridView) v.findViewById(R.id.gv_media_container);
		
		btn_del = (Button) v.findViewById(R.id.btn_del);
		
		tv_no_media_tip = (TextView) v.findViewById(R.id.tv_no_media_tip);
		no_media_container = (LinearLayout) v.findViewById(R.id.no_media_container);
		iv_no_media = (ImageView) v.findViewById(R.id.iv_no_media);
		
		xRefreshView = (XRefreshView) v.findViewById(R.id.swip);
		return v;
	}
	@Override
	protected void initData() {
		super.initData();
		// Runs after inflaterView, because init wires LL_Title, gv_media_container and
		// xRefreshView. A title tap also needs the popupWindow built next.
		init();
		initPopupWindow();
	}
	
	/*-----------后退相关------------*/
	private boolean mHandledPress = false;
	protected BackHandlerInterface backHandlerInterface;
	/**
	 * Always returns true. The first call sets mHandledPress, and later calls leave it true.
	 */
	public boolean onBackPressed() {
		if (!mHandledPress) {

		    mHandledPress = true;
		}
		return true;
	}
	/*-----------------------------------*/
	protected TCPService tcpService;
	/**
	 * Cleared together with the item flags when multi-select is left.
	 */
	protected HashSet<Integer> VedioSelectedItemSet = new HashSet<Integer>();
	/**
	 * Handed to the adapter in init, and read by getSelSum, clearSel and check_if_images_null.
	 */
	protected List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();
	protected GridViewLocalImageAdapterEx gridViewLocalImageAdapter;
	protected PreferencesUtil preferencesUtil;
	
	/**
	 * Starts on images, matching the orange highlight that initPopupWindow gives the image entry.
	 */
	protected int IMAGE_VEDIO_MODE = GRIDVIEW_IMAGE;
	protected int SELECT_MODE = SINGLE_MODE;
	
	
	@BindView(id = R.id.btn_del)
	Button btn_del;
	
	@BindView(id = R.id.gv_media_container)
	protected  GridView gv_media_container;
	@BindView(id = R.id.tv_no_media_tip)
	protected  TextView tv_no_media_tip;
	@BindView(id = R.id.no_media_container)
	protected  LinearLayout no_media_container;
	@BindView(id = R.id.iv_no_media)
	protected  ImageView iv_no_media;
	
	@BindView(id = R.id.swip)
	protected XRefreshView xRefreshView;
	
	@BindView(id = R.id.pb_loading_iamge)
	protected ProgressBar pb_loading_iamge;
	
	protected AlbumMatchingDataHelper amdh;
	
	
	private void init() {
		stringAlreadyChooes = getResources().getString(R.string.alreadyChooes);
		stringChoose = getResources().getString(R.string.choose);
		stringCancel = getResources().getString(R.string.cancel);
		
		tcpService=new TCPService();
		Intent bindTCPIntent=new Intent(getActivity(),TCPCommService.class);
		// Bound through the application context with BIND_AUTO_CREATE, which starts the service if
		// needed. onDestroy unbinds through the same context.
		getActivity().getApplicationContext().bindService(bindTCPIntent, tcpService, getActivity().BIND_AUTO_CREATE);
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		
		preferencesUtil = new PreferencesUtil(getActivity());
		
		LL_Title.setOnClickListener(this);	
		gridViewLocalImageAdapter = new GridViewLocalImageAdapterEx(getActivity(), imageList);
		gv_media_container.setAdapter(gridViewLocalImageAdapter);
		amdh =new AlbumMatchingDataHelper(getActivity());
		
		xRefreshViewListener = new XRefreshViewListener(TabAlbumBase.this.getActivity(),TabAlbumBase.this,xRefreshView);
		xRefreshView.setXRefreshViewListener(xRefreshViewListener);
		
		// 0 is the default when nothing has been stored yet, so the first run skips restoring the
		// time.
		long restoreTime = preferencesUtil.getLong(spKeyRefreshTime, 0);
		if(restoreTime != 0)
			xRefreshView.restoreLastRefreshTime(restoreTime);
	}
	
	private void initPopupWindow() {
		
		View contentView = View.inflate(getActivity(), R.layout.popupwindow_album, null);
		pop_local_images=(TextView) contentView.findViewById(R.id.pop_local_images);
		pop_local_vedio=(TextView) contentView.findViewById(R.id.pop_local_vedio);
		pop_exception_vedio=(TextView) contentView.findViewById(R.id.pop_exception_vedio);
		pop_online_vedio=(TextView) contentView.findViewById(R.id.pop_online_vedio);
		
		pop_online_vedio.setOnClickListener(new PopOnlineVedioListener());
		pop_local_images.setTextColor(getResources().getColor(R.color.lightOrange));
		pop_local_images.setOnClickListener(new PopLocalImageListener());
		pop_local_vedio.setOnClickListener(new PopLocalGestureVediosListener());
		pop_exception_vedio.setOnClickListener(new PopExceptionVedioListener());

		// The fourth argument makes the popup focusable. The transparent ColorDrawable set next
		// gives it a background, which PopupWindow needs to handle touches outside it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Returning false lets every touch reach the popup's own handling unchanged.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	/**
	 * parent is unused, and the popup always drops below LL_Title. The switch highlights the
	 * active category: with IMAGE_VEDIO_MODE 12, the exception entry turns orange and the other
	 * three white. An unknown mode keeps the previous colors.
	 */
	public void Show_Popwindow(View parent) {
		
		popupWindow.showAsDropDown(LL_Title);
	
		Log.e(TAG, "show_popupwindow  "+IMAGE_VEDIO_MODE);
		
		switch (IMAGE_VEDIO_MODE) {
		case GRIDVIEW_IMAGE:
			pop_local_images.setTextColor(getResources().getColor(R.color.lightOrange));
			pop_local_vedio.setTextColor(getResources().getColor(R.color.white));
			pop_exception_vedio.setTextColor(getResources().getColor(R.color.white));
			pop_online_vedio.setTextColor(getResources().getColor(R.color.white));
			break;
		case GRIDVIEW_VEDIO:
			pop_local_images.setTextColor(getResources().getColor(R.color.white));
			pop_local_vedio.setTextColor(getResources().getColor(R.color.lightOrange));
			pop_exception_vedio.setTextColor(getResources().getColor(R.color.white));
			pop_online_vedio.setTextColor(getResources().getColor(R.color.white));
			break;
		case GRIDVIEW_ALERM_VEDIO:
			pop_local_images.setTextColor(getResources().getColor(R.color.white));
			pop_local_vedio.setTextColor(getResources().getColor(R.color.white));
			pop_exception_vedio.setTextColor(getResources().getColor(R.color.lightOrange));
			pop_online_vedio.setTextColor(getResources().getColor(R.color.white));
			break;
		case GRIDVIEW_ONLINE_VEDIO:
			pop_local_images.setTextColor(getResources().getColor(R.color.white));
			pop_local_vedio.setTextColor(getResources().getColor(R.color.white));
			pop_exception_vedio.setTextColor(getResources().getColor(R.color.white));
			pop_online_vedio.setTextColor(getResources().getColor(R.color.lightOrange));
			break;

		default:
			break;
		}
		
	}
	/**
	 * Returns true and shows the placeholder with the no-images icon and text when the list is
	 * empty, whatever IMAGE_VEDIO_MODE is. Otherwise it hides the placeholder and returns false.
	 */
	protected boolean check_if_images_null(){
		if(imageList.size()==0){
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(R.drawable.no_images));
			tv_no_media_tip.setText(getResources().getString(R.string.no_images_downloaded));
			return true;
		}else{
			no_media_container.setVisibility(View.GONE);
			return false;
		}
	}
	
	/**
	 * Stops the refresh indicator first, then saves the time the view reports so that init can
	 * restore it on the next start.
	 */
	protected void stopsRefresh(){
			Log.e(TAG, "STOP_REFRESH");
			xRefreshView.stopRefresh();
			long lastRefreshTime= xRefreshView.getLastRefreshTime();
			preferencesUtil.setLong(spKeyRefreshTime, lastRefreshTime);
	}
	/* ------------------------ json下载接口-----------------*/
	@Override
	public void DownLoadImageVedioOnSuccess(String ImagePath,
			String VedioPath) {
		// Success only logs, writing "null" for any missing path.
		Log.e(TAG, "下载到图片和视频的json----成功 : ############" + (ImagePath == null ? "null"
				: ImagePath) + "############" + (VedioPath == null ? "null" : VedioPath));
		
	}
	@Override
	public void DownLoadImageVedioOnFail() {
		Log.e(TAG, "DownLoadImageVedioOnFail" + "下载到图片和视频的json----失败 : ");
		// Both failure callbacks post the same message, so the refresh always stops through the
		// handler.
		handler.sendEmptyMessage(MESSAGE_DOWNLOAD_JSON_FAIL);
	}
	@Override
	public void NewFirmwareJsonDownloadSuccess(String Machine, String InCar) {
		Log.e(TAG, "新固件返回的json :"+ Machine + "####"+ InCar);
	}
	@Override
	public void NewFirmwareJsonDownloadFail(String error) {
		Log.e(TAG, "NewFirmwareJsonDownloadFail" + "下载到图片和视频的json----失败 : ");
		handler.sendEmptyMessage(MESSAGE_DOWNLOAD_JSON_FAIL);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// tcpService is only non-null after init() has bound it, so the check keeps onDestroy from
		// unbinding a service that was never bound.
		if (tcpService != null) {
			getActivity().getApplicationContext().unbindService(tcpService);
			// Sits inside the same check because init registers right after creating tcpService.
			EventBus.getDefault().unregister(this);
		}

	}


}
