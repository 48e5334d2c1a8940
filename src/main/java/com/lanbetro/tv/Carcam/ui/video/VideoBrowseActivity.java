/*
 * Lists the videos stored on a connected dashcam and lets the user play them or download them,
 * across a ViewPager whose page index (0 loop, 1 relate, 2 exception, 3 monitor, 4 rear camera)
 * selects the list, adapter, target folder and refresh request everywhere. Chained HTTP requests
 * fetch JSON lists, the Process*Json methods fill the *Temp lists, and handler messages copy them
 * into the display lists the adapters show. Selections live in static sets on VLCApplication, and
 * fragmentdialog_downloading downloads them. Each successful download asks the bound TCP service
 * to delete the file on the device. A bean posted back through EventBus from the player is held
 * until onResume, then downloaded alone.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.RxBus;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ViewPagerAdapter;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;
import com.lanbetro.tv.Carcam.ui.video.adapter.GridViewLoopVideoAdapter;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;
import com.lanbetro.tv.Carcam.ui.view.dialog.ProgressDialg;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//车录仪 - 在线视频
public class VideoBrowseActivity extends Activity implements View.OnClickListener {

	private final String TAG = "VideoBrowseActivity";
	private TextView tv_change_mode, tv_second_camera;
	/**
	 * Pull-to-refresh containers, one per page; XrefreshSecondaryCamera stays null until a
	 * rear-camera handler message builds or looks up page 4.
	 */
	private XRefreshView XrefreshLoop, XrefreshRelate, XrefreshException, XrefreshMonitor, XrefreshSecondaryCamera;

	private RelativeLayout container_navi_secondCamera;

	/**
	 * Maps page index to its tab label so ReFreshTvTitle can highlight the current one; keys 0 to
	 * 3 are set in initViews and key 4 only when the rear page is added.
	 */
	private HashMap<Integer, TextView> tv_titles = new HashMap<Integer, TextView>();
	/**
	 * When true, grid taps toggle membership in the selection sets instead of playing,
	 * pull-to-refresh is disabled, and the back arrow starts a download instead of finishing.
	 */
	private boolean MultiSelectMode = false;
	/**
	 * One adapter per page; the type given to each in onCreate equals its page index.
	 */
	private GridViewLoopVideoAdapter gridViewLoopAdapter, gridViewRelateAdapter, gridViewExceptionAdapter, gridViewMonitorAdapter, gridViewSecondaryCameraAdapter;
	/**
	 * Each page has a pair of lists: the parse methods fill the *Temp list, and the handler copies
	 * it into the display list. The display list is the object given to the adapter and indexed by
	 * grid position in MGridViewOnItemClickListener, so both stay in step only if it is changed
	 * nowhere else.
	 */
	private List<OnlineVideoBean> OnlineLoopList = new ArrayList<>(), OnlineLoopListTemp = new ArrayList<>(), OnlineMonitorList = new ArrayList<>(), OnlineMonitorListTemp = new ArrayList<OnlineVideoBean>(), OnlineRelateList = new ArrayList<>(), OnlineRelateListTemp = new ArrayList<>(), OnlineExceptionList = new ArrayList<>(), OnlineExceptionListTemp = new ArrayList<>(), OnlineSecondaryList = new ArrayList<>(), OnlineSecondaryListTemp = new ArrayList<>();
	GridView gv_loop, gv_relate, gv_exception, gv_monitoring;
	private RelativeLayout noXrefreshLoop, noXrefreshMonitor, noXrefreshRelate, noXrefreshException, noXrefreshSecondary;
	/**
	 * Codes switched on in handler; the REFRESH and SHOW codes copy a Temp list into its page, the
	 * STOPREFRESH codes close pull-to-refresh headers. Each value must stay distinct, or two cases
	 * would collide.
	 */
	private final int MESSAGE_REFRESH_LOOP_VIDEO = 1, MESSAGE_REFRESH_RELATE_VIDEO = 2, MESSAGE_REFRESH_EXCEPTION_VIDEO = 3, MESSAGE_REFRESH_MONITORING_VIDEO = 4, MESSAGE_REFRESH_RESET_MULTISELECT = 5, MESSAGE_LOOP_STOPREFRESH = 6, MESSAGE_RELATE_STOPREFRESH = 7, MESSAGE_SHOW_SECONDCAMERA = 8, MESSAGE_SHOW_SECONDCAMERA_REFRESH = 12, MESSAGE_SECONDCAMERA_STOPREFRESH = 13, MESSAGE_INTERNET_ERROR = 10, MESSAGE_RETURN_DOWNLOAD_VIDEO = 11;

	/**
	 * Shown by GetMachineVideoList and dismissed either by the exception-list refresh or by
	 * MESSAGE_INTERNET_ERROR.
	 */
	private ProgressDialg progressDialg;
	private MGridViewOnItemClickListener mGridViewOnItemClickListener;
	private PreferencesUtil preferencesUtil;
	private ImageView backArrow;
	private NotesDataHelper notesDB;
	private MXrefreshViewListener mXrefreshViewListener;
	private ViewPager vp_video;
	/**
	 * Pages in index order; a view's position here is the page number the rest of the class
	 * switches on.
	 */
	private ArrayList<View> mViewsViewPager;
	
	/**
	 * Service connection to TCPCommService, whose getmTCPCommService() is used after each
	 * successful download to delete the file on the device.
	 */
	protected TCPService tcpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("zwh", "oncreate");
		setContentView(R.layout.activity_video_browse);
		// Registered before the "BackVideoSend" post at the end of onCreate, so a
		// "have_back_video" reply can reach onEventMainThread(BusEvent).
		EventBus.getDefault().register(this);

		// Bound first so that tcpService exists before any download callback dereferences it.
		BindService();
		preferencesUtil = new PreferencesUtil(this);
		notesDB = new NotesDataHelper(VideoBrowseActivity.this);

		mGridViewOnItemClickListener = new MGridViewOnItemClickListener();
		mXrefreshViewListener = new MXrefreshViewListener();

		gridViewLoopAdapter = new GridViewLoopVideoAdapter(this);
		gridViewRelateAdapter = new GridViewLoopVideoAdapter(this);
		gridViewExceptionAdapter = new GridViewLoopVideoAdapter(this);
		gridViewMonitorAdapter = new GridViewLoopVideoAdapter(this);
		gridViewSecondaryCameraAdapter = new GridViewLoopVideoAdapter(this);
		// Type numbers match the page indices used by the handler, the click listener and the
		// download switch.
		gridViewLoopAdapter.setType(0);
		gridViewRelateAdapter.setType(1);
		gridViewExceptionAdapter.setType(2);
		gridViewMonitorAdapter.setType(3);
		gridViewSecondaryCameraAdapter.setType(4);
		
		// The selection sets are static on VLCApplication and outlive this activity, so they are
		// cleared on each entry.
		VLCApplication.OnlineLoopSelectedSet.clear();
		VLCApplication.OnlineRelateSelectedSet.clear();
		VLCApplication.OnlineExceptionSelectedSet.clear();
		VLCApplication.OnlineMonitorSelectedSet.clear();
		VLCApplication.OnlineSecondarySelectedSet.clear();

		// Must run before GetMachineVideoList: that method shows progressDialg, and the handler
		// cases it triggers touch the views created here.
		initViews();
		GetMachineVideoList();
		// The answer decides whether the rear-camera page is added (see
		// onEventMainThread(BusEvent)).
		EventBus.getDefault().post(new BusEvent("BackVideoSend"));
	}
	
	/**
	 * Bean handed back from the player through EventBus while this activity is in the background;
	 * consumed and cleared in onResume.
	 */
	OnlineVideoBean bean = null;

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("zwh", "onresume");
		// The download is routed through the handler rather than started here, and bean is cleared
		// so a later resume does not download the same video again.
		if(bean!=null){
			Message msg = new Message();
			msg.what =  MESSAGE_RETURN_DOWNLOAD_VIDEO;
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			msg.setData(bundle);
			handler.sendMessage(msg);
			bean = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("zwh", "onstop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		Log.d("zwh", "ondestroy");
		EventBus.getDefault().unregister(this);
		// Drops queued messages so no handler case touches views or dialogs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		
		// tcpService is created in BindService before bindService, so it is non-null once onCreate has
		// run.
		if(tcpService!=null){
			unbindService(tcpService);
		}
		
	}

	/**
	 * Created on the main thread with the activity, so every list-to-view copy and dialog change
	 * runs there, in the order the messages were sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_RETURN_DOWNLOAD_VIDEO:
				// The tag was set to the page index by PlayOnlineVideo, so the download goes into
				// that page's folder.
				OnlineVideoBean bean = (OnlineVideoBean) msg.getData().getSerializable("bean");
				int currentItem = bean.getTag();
				DownloadVideoOnActiviyResult(currentItem, bean);
				break;
			// Adds the rear-camera page as index 4 and fills it from whatever
			// OnlineSecondaryListTemp holds now; a later MESSAGE_SHOW_SECONDCAMERA_REFRESH updates
			// it from the same view.
			case MESSAGE_SHOW_SECONDCAMERA:
				container_navi_secondCamera.setVisibility(View.VISIBLE);
				// Index 4 makes ReFreshTvTitle include the rear-camera label.
				tv_titles.put(4, tv_second_camera);
				View secondCameraView = View.inflate(VideoBrowseActivity.this, R.layout.item_online_secondaraycamera, null);
				noXrefreshSecondary = (RelativeLayout) secondCameraView.findViewById(R.id.gv_secondary_no_tip);
				mViewsViewPager.add(secondCameraView);
				GridView secondaryCameraGridview = (GridView) secondCameraView.findViewById(R.id.gv_secondary_camera);
				secondaryCameraGridview.setOnItemClickListener(mGridViewOnItemClickListener);
				XrefreshSecondaryCamera = (XRefreshView) secondCameraView.findViewById(R.id.XrefreshSecondaryCamera);
				XrefreshSecondaryCamera.setXRefreshViewListener(mXrefreshViewListener);

				if (OnlineSecondaryList == null) {
					OnlineSecondaryList = new ArrayList<OnlineVideoBean>();
				}
				// The Temp list may still be empty here if the backcommonvideolist reply has not
				// been parsed yet, in which case the "no video" tip shows until the refresh
				// message arrives.
				OnlineSecondaryList.clear();
				OnlineSecondaryList.addAll(OnlineSecondaryListTemp);

				if (OnlineSecondaryList != null && OnlineSecondaryList.size() > 0) {
					noXrefreshSecondary.setVisibility(View.GONE);
				} else {
					noXrefreshSecondary.setVisibility(View.VISIBLE);
				}
				gridViewSecondaryCameraAdapter.setList(OnlineSecondaryList);
				secondaryCameraGridview.setAdapter(gridViewSecondaryCameraAdapter);
				// A new ViewPagerAdapter is set so the pager takes up the fifth view just added to
				// mViewsViewPager.
				vp_video.setAdapter(new ViewPagerAdapter(mViewsViewPager));
				break;
			// The rear page, once MESSAGE_SHOW_SECONDCAMERA has added it, takes the new list;
			// before that a spare view does, and the page copies the list when it is added.
			case MESSAGE_SHOW_SECONDCAMERA_REFRESH:
				// Example: with only the four fixed pages, size is 4, so a detached view is
				// inflated and filled; the shared adapter still receives the new list, which
				// MESSAGE_SHOW_SECONDCAMERA later attaches to its own grid.
				View secondCameraRefreshView = mViewsViewPager.size() > 4 ? mViewsViewPager.get(4)
						: View.inflate(VideoBrowseActivity.this, R.layout.item_online_secondaraycamera, null);
				noXrefreshSecondary = (RelativeLayout) secondCameraRefreshView.findViewById(R.id.gv_secondary_no_tip);
				GridView secondaryCameraRefreshGridview = (GridView) secondCameraRefreshView.findViewById(R.id.gv_secondary_camera);
				XrefreshSecondaryCamera = (XRefreshView) secondCameraRefreshView.findViewById(R.id.XrefreshSecondaryCamera);
				XrefreshSecondaryCamera.setXRefreshViewListener(mXrefreshViewListener);
				secondaryCameraRefreshGridview.setOnItemClickListener(mGridViewOnItemClickListener);

				if (OnlineSecondaryList == null) {
					OnlineSecondaryList = new ArrayList<OnlineVideoBean>();
				}
				OnlineSecondaryList.clear();
				OnlineSecondaryList.addAll(OnlineSecondaryListTemp);

				if (OnlineSecondaryList != null && OnlineSecondaryList.size() > 0) {
					noXrefreshSecondary.setVisibility(View.GONE);
				} else {
					noXrefreshSecondary.setVisibility(View.VISIBLE);
				}
				gridViewSecondaryCameraAdapter.setList(OnlineSecondaryList);
				secondaryCameraRefreshGridview.setAdapter(gridViewSecondaryCameraAdapter);
				break;
			// Pull-to-refresh on page 4 is only possible after MESSAGE_SHOW_SECONDCAMERA has set
			// XrefreshSecondaryCamera.
			case MESSAGE_SECONDCAMERA_STOPREFRESH:
				XrefreshSecondaryCamera.stopRefresh();
				break;
			// Relate and exception share one request (alarmvideolist), so both headers are closed
			// together.
			case MESSAGE_RELATE_STOPREFRESH:
				XrefreshRelate.stopRefresh();
				XrefreshException.stopRefresh();
				break;
			// Loop and monitor share one request (commonvideolist), so both headers are closed
			// together.
			case MESSAGE_LOOP_STOPREFRESH:
				XrefreshLoop.stopRefresh();
				XrefreshMonitor.stopRefresh();
				break;
			// Sent when a download dialog is dismissed: leaves multi-select mode, then reloads
			// every list so deleted files disappear.
			case MESSAGE_REFRESH_RESET_MULTISELECT:
				ResetMultiSelect();
				GetMachineVideoList();
				break;
			case MESSAGE_REFRESH_LOOP_VIDEO:
				// The display list is cleared and refilled in place, so the adapter and the click
				// listener keep using the same list object.
				OnlineLoopList.clear();
				OnlineLoopList.addAll(OnlineLoopListTemp);
				gridViewLoopAdapter.setList(OnlineLoopList);
				gridViewLoopAdapter.notifyDataSetChanged();
				if (OnlineLoopList != null && OnlineLoopList.size() > 0) {
					noXrefreshLoop.setVisibility(View.GONE);
				} else {
					noXrefreshLoop.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_REFRESH_RELATE_VIDEO:
				OnlineRelateList.clear();
				OnlineRelateList.addAll(OnlineRelateListTemp);
				gridViewRelateAdapter.setList(OnlineRelateList);
				gridViewRelateAdapter.notifyDataSetChanged();
				if (OnlineRelateList != null && OnlineRelateList.size() > 0) {
					noXrefreshRelate.setVisibility(View.GONE);
				} else {
					noXrefreshRelate.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_REFRESH_MONITORING_VIDEO:
				OnlineMonitorList.clear();
				OnlineMonitorList.addAll(OnlineMonitorListTemp);
				gridViewMonitorAdapter.setList(OnlineMonitorList);
				gridViewMonitorAdapter.notifyDataSetChanged();
				if (OnlineMonitorList != null && OnlineMonitorList.size() > 0) {
					noXrefreshMonitor.setVisibility(View.GONE);
				} else {
					noXrefreshMonitor.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_REFRESH_EXCEPTION_VIDEO:
				OnlineExceptionList.clear();
				OnlineExceptionList.addAll(OnlineExceptionListTemp);
				gridViewExceptionAdapter.setList(OnlineExceptionList);
				gridViewExceptionAdapter.notifyDataSetChanged();
				// ProcessAlermJson sends this after the relate refresh, so in the
				// GetMachineVideoList chain the loading dialog closes once the four main pages are
				// filled; the rear-camera request may still be pending.
				if (progressDialg != null && progressDialg.isShowing()) {
					progressDialg.dismiss();
				}
				if(OnlineExceptionList!=null&&OnlineExceptionList.size()>0){
					noXrefreshException.setVisibility(View.GONE);
				}else{
					noXrefreshException.setVisibility(View.VISIBLE);
				}
				break;
			// Only the loading dialog is closed; lists not yet refreshed keep their previous
			// content. The finishing and destroyed checks avoid dismissing a dialog whose window
			// is already gone.
			case MESSAGE_INTERNET_ERROR:
				if (VideoBrowseActivity.this.isFinishing()) {
					return;
				}
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (VideoBrowseActivity.this.isDestroyed()) {
							return;
						}
					}
				} catch (NoSuchMethodError e) {
					// isDestroyed() may be missing on some devices
				}
				if (progressDialg != null) {
					progressDialg.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Colors the label of the current page yellow and every other label black; only labels present
	 * in tv_titles are touched, so label 4 is coloured only after the rear page is added.
	 */
	private void ReFreshTvTitle() {
		for (int i : tv_titles.keySet()) {
			if (i == vp_video.getCurrentItem()) {
				tv_titles.get(i).setTextColor(
						getResources().getColor(R.color.smooth_yel));
			} else {
				tv_titles.get(i).setTextColor(
						getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * In multi-select mode the arrow shows a download icon, and pressing it downloads the
	 * selections from all pages, not just the current one.
	 */
	public void back(View view) {
		if (MultiSelectMode) {
			DownloadVideo(vp_video.getCurrentItem());
		} else {
			finish();
		}
	}

	/**
	 * Downloads the single bean returned from the player: the page's selection set is replaced by
	 * that bean alone, stamped with the page's target folder, and handed to the dialog. A tag
	 * outside 0 to 4 gives the dialog no list.
	 */
	private void DownloadVideoOnActiviyResult(final int currentItem,OnlineVideoBean bean) {
		fragmentdialog_downloading fragment = new fragmentdialog_downloading();
		switch (currentItem) {
		case 0:
			VLCApplication.OnlineLoopSelectedSet.clear();
			bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
			VLCApplication.OnlineLoopSelectedSet.add(bean);
			fragment.setVideoList(VLCApplication.OnlineLoopSelectedSet);
			break;

		case 1:
			VLCApplication.OnlineRelateSelectedSet.clear();
			bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Gesture_path);
			VLCApplication.OnlineRelateSelectedSet.add(bean);
			fragment.setVideoList(VLCApplication.OnlineRelateSelectedSet);
			break;

		case 2:
			VLCApplication.OnlineExceptionSelectedSet.clear();
			bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
			VLCApplication.OnlineExceptionSelectedSet.add(bean);
			fragment.setVideoList(VLCApplication.OnlineExceptionSelectedSet);
			break;

		case 3:
			VLCApplication.OnlineMonitorSelectedSet.clear();
			bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
			VLCApplication.OnlineMonitorSelectedSet.add(bean);
			fragment.setVideoList(VLCApplication.OnlineMonitorSelectedSet);
			break;
		case 4:
			VLCApplication.OnlineSecondarySelectedSet.clear();
			bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_SecondaryCarmera_path);
			VLCApplication.OnlineSecondarySelectedSet.add(bean);
			fragment.setVideoList(VLCApplication.OnlineSecondarySelectedSet);
			break;
		default:
			break;
		}

		// On dismiss the lists are reset and reloaded, and the "TabMedia" listener is told
		// downloads finished. On each success the source file is deleted on the device with code 2
		// for "commonvideo" and 1 for "alarmvideo"; "backvideo" files match neither branch and are
		// not deleted.
		fragment.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
			@Override
			public void OnDismiss() {
				handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);
				RxBus.get().post("TabMedia", "VideoDownloadComplete");
			}

			@Override
			public void OnDownLoadSuccess(String filePath,String videoType) {
				Log.d("zwh", "視頻下載成功的"+currentItem);
				if(videoType.equals("commonvideo")){
					tcpService.getmTCPCommService().DeleteCarcamMediaFile(filePath, 2, null);
				}else if(videoType.equals("alarmvideo")){
					tcpService.getmTCPCommService().DeleteCarcamMediaFile(filePath, 1, null);
				}
			}
		});

		fragment.show(getFragmentManager(), "dialog");
	}

	/**
	 * Merges all five selection sets into one set, stamping each bean with the folder of the set
	 * it came from. Example: two loop beans and one exception bean give three entries, two bound
	 * for Mp4_New_Loop_path and one for Mp4_New_Exception_path. currentItem is only logged.
	 */
	private void DownloadVideo(final int currentItem) {
		Log.d("zwh", "下载视频");
		fragmentdialog_downloading fragment = new fragmentdialog_downloading();
		HashSet<OnlineVideoBean> setList = new HashSet<OnlineVideoBean>();
		if (VLCApplication.OnlineLoopSelectedSet != null && VLCApplication.OnlineLoopSelectedSet.size() > 0) {
			for (OnlineVideoBean bean : VLCApplication.OnlineLoopSelectedSet) {
				bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
			}
			setList.addAll(VLCApplication.OnlineLoopSelectedSet);
		}
		if (VLCApplication.OnlineRelateSelectedSet != null && VLCApplication.OnlineRelateSelectedSet.size() > 0) {
			for (OnlineVideoBean bean : VLCApplication.OnlineRelateSelectedSet) {
				bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Gesture_path);
			}
			setList.addAll(VLCApplication.OnlineRelateSelectedSet);
		}
		if (VLCApplication.OnlineExceptionSelectedSet != null && VLCApplication.OnlineExceptionSelectedSet.size() > 0) {
			for (OnlineVideoBean bean : VLCApplication.OnlineExceptionSelectedSet) {
				bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
			}
			setList.addAll(VLCApplication.OnlineExceptionSelectedSet);
		}
		if (VLCApplication.OnlineMonitorSelectedSet != null && VLCApplication.OnlineMonitorSelectedSet.size() > 0) {
			for (OnlineVideoBean bean : VLCApplication.OnlineMonitorSelectedSet) {
				bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
			}
			setList.addAll(VLCApplication.OnlineMonitorSelectedSet);
		}
		
		if (VLCApplication.OnlineSecondarySelectedSet != null && VLCApplication.OnlineSecondarySelectedSet.size() > 0) {
			for (OnlineVideoBean bean : VLCApplication.OnlineSecondarySelectedSet) {
				bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_SecondaryCarmera_path);
			}
			setList.addAll(VLCApplication.OnlineSecondarySelectedSet);
		}
		
		fragment.setVideoList(setList);

		// Same callbacks as the single-video download: reset and reload on dismiss, and delete on
		// the device on success.
		fragment.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
			@Override
			public void OnDismiss() {
				handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);
				RxBus.get().post("TabMedia", "VideoDownloadComplete");
			}

			@Override
			public void OnDownLoadSuccess(String filePath,String videoType) {
				Log.d("zwh", "視頻下載成功的"+currentItem);
				if(videoType.equals("commonvideo")){
					Log.d("zwh", "删除正常视频");
					tcpService.getmTCPCommService().DeleteCarcamMediaFile(filePath, 2, null);
				}else if(videoType.equals("alarmvideo")){
					Log.d("zwh", "删除异常视频");
					tcpService.getmTCPCommService().DeleteCarcamMediaFile(filePath, 1, null);
				}
				
			}
		});
		
		fragment.show(getFragmentManager(), "dialog");
	}

	/**
	 * When not in multi-select mode this only clears the selection sets and returns early, so a
	 * dismiss after a single download otherwise only triggers the list reload done by the caller.
	 */
	private void ResetMultiSelect() {
		if (!MultiSelectMode) {
			VLCApplication.OnlineLoopSelectedSet.clear();
			VLCApplication.OnlineRelateSelectedSet.clear();
			VLCApplication.OnlineExceptionSelectedSet.clear();
			VLCApplication.OnlineMonitorSelectedSet.clear();
			VLCApplication.OnlineSecondarySelectedSet.clear();
			return;
		}

		// Undoes the share_container toggle: leaves multi-select mode, re-enables pull-to-refresh,
		// clears selection marks and restores the choose label and back arrow. Unlike onClick, it
		// also re-enables refresh on the rear page.
		MultiSelectMode = false;
		XrefreshException.setZForbidenRefresh(MultiSelectMode);
		XrefreshLoop.setZForbidenRefresh(MultiSelectMode);
		XrefreshRelate.setZForbidenRefresh(MultiSelectMode);
		XrefreshMonitor.setZForbidenRefresh(MultiSelectMode);
		// The back-camera refresh view exists only after MESSAGE_SHOW_SECONDCAMERA or
		// MESSAGE_SHOW_SECONDCAMERA_REFRESH has set it.
		if(XrefreshSecondaryCamera!=null){
			XrefreshSecondaryCamera.setZForbidenRefresh(MultiSelectMode);
		}

		gridViewLoopAdapter.setMultiSelectMode(MultiSelectMode);
		gridViewRelateAdapter.setMultiSelectMode(MultiSelectMode);
		gridViewExceptionAdapter.setMultiSelectMode(MultiSelectMode);
		gridViewMonitorAdapter.setMultiSelectMode(MultiSelectMode);
		gridViewSecondaryCameraAdapter.setMultiSelectMode(MultiSelectMode);

		gridViewLoopAdapter.notifyDataSetChanged();
		gridViewRelateAdapter.notifyDataSetChanged();
		gridViewExceptionAdapter.notifyDataSetChanged();
		gridViewMonitorAdapter.notifyDataSetChanged();
		gridViewSecondaryCameraAdapter.notifyDataSetChanged();
		
		tv_change_mode.setText(getString(MultiSelectMode ? R.string.cancel : R.string.choose));
		
		if (!MultiSelectMode) {
			VLCApplication.OnlineLoopSelectedSet.clear();
			VLCApplication.OnlineRelateSelectedSet.clear();
			VLCApplication.OnlineExceptionSelectedSet.clear();
			VLCApplication.OnlineMonitorSelectedSet.clear();
			VLCApplication.OnlineSecondarySelectedSet.clear();
		}
		backArrow.setImageResource(MultiSelectMode ? R.drawable.online_download : R.drawable.black_left_arrow);
	}
	
	private void BindService() {
		// The connection object is created before binding, so onDestroy can always pass it to
		// unbindService; BIND_AUTO_CREATE starts the service if it is not running.
		tcpService = new TCPService();
		this.bindService(new Intent(this, TCPCommService.class), tcpService,
				BIND_AUTO_CREATE);
	}

	/**
	 * Builds the four fixed pages, gives each its adapter, item listener and refresh listener, and
	 * installs the pager. The rear-camera page is added later by the handler.
	 */
	private void initViews() {
		progressDialg = new ProgressDialg(this, getString(R.string.isloading));

		container_navi_secondCamera = (RelativeLayout) findViewById(R.id.container_navi_secondCamera);
		tv_second_camera = (TextView) findViewById(R.id.tv_second_camera);

		backArrow = (ImageView) findViewById(R.id.backArrow);
		TextView topCenterTitle = (TextView) findViewById(R.id.tv_indicator);
		topCenterTitle.setText(getString(R.string.onlineVedio));
		tv_change_mode = (TextView) findViewById(R.id.tv_change_mode);
		// 0xFF000000 is opaque black in ARGB.
		tv_change_mode.setTextColor(0xFF000000);
		findViewById(R.id.share_container).setOnClickListener(this);

		RelativeLayout container_navi_loop = (RelativeLayout) findViewById(R.id.container_navi_loop);
		RelativeLayout container_navi_relate = (RelativeLayout) findViewById(R.id.container_navi_relate);
		RelativeLayout container_navi_exception = (RelativeLayout) findViewById(R.id.container_navi_exception);
		RelativeLayout container_navi_monitoring = (RelativeLayout) findViewById(R.id.container_navi_monitoring);

		container_navi_loop.setOnClickListener(this);
		container_navi_relate.setOnClickListener(this);
		container_navi_exception.setOnClickListener(this);
		container_navi_monitoring.setOnClickListener(this);
		container_navi_secondCamera.setOnClickListener(this);

		TextView tv_loop = (TextView) findViewById(R.id.tv_loop);
		TextView tv_relate = (TextView) findViewById(R.id.tv_relate);
		TextView tv_exception = (TextView) findViewById(R.id.tv_exception);
		TextView tv_monitoring = (TextView) findViewById(R.id.tv_monitoring);

		// Keys are page indices; the rear-camera label is added under key 4 only when that page
		// appears.
		tv_titles.clear();
		tv_titles.put(0, tv_loop);
		tv_titles.put(1, tv_relate);
		tv_titles.put(2, tv_exception);
		tv_titles.put(3, tv_monitoring);

		ImageView showPopWindow = (ImageView) findViewById(R.id.show_popupwindow);
		showPopWindow.setVisibility(View.GONE);

		View onlineLoopView = View.inflate(this, R.layout.item_online_loop, null);
		View onlineRelateView = View.inflate(this, R.layout.item_online_relate, null);
		View onlineExceptionView = View.inflate(this, R.layout.item_online_exception, null);
		View onlineMonitoringView = View.inflate(this, R.layout.item_online_monitoring, null);

		XrefreshLoop = (XRefreshView) onlineLoopView.findViewById(R.id.XrefreshLoop);
		XrefreshRelate = (XRefreshView) onlineRelateView.findViewById(R.id.XrefreshRelate);
		XrefreshException = (XRefreshView) onlineExceptionView.findViewById(R.id.XrefreshException);
		XrefreshMonitor = (XRefreshView) onlineMonitoringView.findViewById(R.id.XrefreshMonitor);

		noXrefreshLoop = (RelativeLayout) onlineLoopView.findViewById(R.id.gv_loop_no_tip);
		noXrefreshRelate = (RelativeLayout) onlineRelateView.findViewById(R.id.gv_relate_no_tip);
		noXrefreshException = (RelativeLayout) onlineExceptionView.findViewById(R.id.gv_exception_no_tip);
		noXrefreshMonitor = (RelativeLayout) onlineMonitoringView.findViewById(R.id.gv_monitoring_no_tip);

		XrefreshLoop.setXRefreshViewListener(mXrefreshViewListener);
		XrefreshRelate.setXRefreshViewListener(mXrefreshViewListener);
		XrefreshException.setXRefreshViewListener(mXrefreshViewListener);
		XrefreshMonitor.setXRefreshViewListener(mXrefreshViewListener);
		// During onCreate XrefreshSecondaryCamera is still null, so the listener for page 4 is
		// attached when the handler builds that page.
		if(XrefreshSecondaryCamera!=null){
			XrefreshSecondaryCamera.setXRefreshViewListener(mXrefreshViewListener);
		}

		mViewsViewPager = new ArrayList<View>();
		gv_loop = (GridView) onlineLoopView.findViewById(R.id.gv_loop);
		gv_loop.setAdapter(gridViewLoopAdapter);
		gv_loop.setOnItemClickListener(mGridViewOnItemClickListener);
		gv_relate = (GridView) onlineRelateView.findViewById(R.id.gv_relate);
		gv_exception = (GridView) onlineExceptionView.findViewById(R.id.gv_exception);
		gv_monitoring = (GridView) onlineMonitoringView.findViewById(R.id.gv_monitoring);
		gv_relate.setAdapter(gridViewRelateAdapter);
		gv_exception.setAdapter(gridViewExceptionAdapter);
		gv_monitoring.setAdapter(gridViewMonitorAdapter);
		gv_relate.setOnItemClickListener(mGridViewOnItemClickListener);
		gv_exception.setOnItemClickListener(mGridViewOnItemClickListener);
		gv_monitoring.setOnItemClickListener(mGridViewOnItemClickListener);

		// Insertion order fixes the page indices 0 to 3 that every switch in this class relies on.
		mViewsViewPager.add(onlineLoopView);
		mViewsViewPager.add(onlineRelateView);
		mViewsViewPager.add(onlineExceptionView);
		mViewsViewPager.add(onlineMonitoringView);
		vp_video = (ViewPager) findViewById(R.id.vp_video);
		vp_video.setAdapter(new ViewPagerAdapter(mViewsViewPager));
		vp_video.addOnPageChangeListener(new MPageChangeListener());
		vp_video.setCurrentItem(0);
		// Colors label 0 as current, because no page-change event fires for the initial page.
		ReFreshTvTitle();
	}

	/**
	 * Opens the player with the stream URL and type 1. The bean carries the page index in its tag,
	 * so when the player sends it back through EventBus the download knows its target folder.
	 */
	void PlayOnlineVideo(int tab, OnlineVideoBean bean, String path) {
		Intent intent = new Intent();
		intent.setClass(VideoBrowseActivity.this, IjkVideoLocalActivity.class);
		intent.putExtra("videourl", path);
		bean.setTag(tab);
		intent.putExtra("bean", bean);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	

	/**
	 * Only stores the bean; the download starts from onResume once this activity is in front
	 * again.
	 */
	public void onEventMainThread(OnlineVideoBean videobean) {
		Log.e("zwh", "收到event2222222 : " + videobean.getMp4_url());
		bean = videobean;
	}
	
	/**
	 * Only "have_back_video" has an effect: it adds the rear-camera page through the handler.
	 */
	public void onEventMainThread(BusEvent busevent) {
		if (busevent.getText().equalsIgnoreCase("wo_qu_ni_ma")) {
			Log.e("zwh", "接受到eventBus消息::" + "wo_qu_ni_ma");
		} else if(busevent.getText().equalsIgnoreCase("have_back_video")){
			Log.d("zwh", "有后拉");
			handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA);
		}else if(busevent.getText().equalsIgnoreCase("not_back_video")){
			Log.d("zwh", "无后拉");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_navi_exception:
			vp_video.setCurrentItem(2);
			break;
		case R.id.container_navi_loop:
			vp_video.setCurrentItem(0);
			break;
		case R.id.container_navi_monitoring:
			vp_video.setCurrentItem(3);
			break;
		case R.id.container_navi_relate:
			vp_video.setCurrentItem(1);
			break;
		case R.id.container_navi_secondCamera:
			vp_video.setCurrentItem(4);
			break;
		case R.id.share_container:
			// Turning the mode off clears every selection set, so marks do not survive into the
			// next session. Pull-to-refresh is forbidden on the four fixed pages while selecting.
			MultiSelectMode = !MultiSelectMode;
			tv_change_mode.setText(getString(MultiSelectMode ? R.string.cancel : R.string.choose));

			gridViewLoopAdapter.setMultiSelectMode(MultiSelectMode);
			gridViewRelateAdapter.setMultiSelectMode(MultiSelectMode);
			gridViewExceptionAdapter.setMultiSelectMode(MultiSelectMode);
			gridViewMonitorAdapter.setMultiSelectMode(MultiSelectMode);
			gridViewSecondaryCameraAdapter.setMultiSelectMode(MultiSelectMode);

			gridViewSecondaryCameraAdapter.notifyDataSetChanged();
			gridViewLoopAdapter.notifyDataSetChanged();
			gridViewRelateAdapter.notifyDataSetChanged();
			gridViewExceptionAdapter.notifyDataSetChanged();
			gridViewMonitorAdapter.notifyDataSetChanged();

			if (!MultiSelectMode) {
				VLCApplication.OnlineLoopSelectedSet.clear();
				VLCApplication.OnlineRelateSelectedSet.clear();
				VLCApplication.OnlineExceptionSelectedSet.clear();
				VLCApplication.OnlineMonitorSelectedSet.clear();
				VLCApplication.OnlineSecondarySelectedSet.clear();
			}
			backArrow.setImageResource(MultiSelectMode ? R.drawable.online_download : R.drawable.black_left_arrow);

			XrefreshLoop.setZForbidenRefresh(MultiSelectMode);
			XrefreshException.setZForbidenRefresh(MultiSelectMode);
			XrefreshRelate.setZForbidenRefresh(MultiSelectMode);
			XrefreshMonitor.setZForbidenRefresh(MultiSelectMode);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every grid; the list is chosen by the pager's current page rather than by parent,
	 * so position indexes the display list of the visible page.
	 */
	class MGridViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (MultiSelectMode) {
				switch (vp_video.getCurrentItem()) {
				case 0:
					OnlineVideoBean mbeanloop = OnlineLoopList.get(position);
					// Tapping a video again removes it, so each tap flips its selection.
					if (VLCApplication.OnlineLoopSelectedSet.contains(mbeanloop)) {
						VLCApplication.OnlineLoopSelectedSet.remove(mbeanloop);
					} else {
						VLCApplication.OnlineLoopSelectedSet.add(mbeanloop);
					}
					gridViewLoopAdapter.notifyDataSetChanged();
					break;

				case 1:
					OnlineVideoBean mbeanrelate = OnlineRelateList.get(position);
					if (VLCApplication.OnlineRelateSelectedSet.contains(mbeanrelate)) {
						VLCApplication.OnlineRelateSelectedSet.remove(mbeanrelate);
					} else {
						VLCApplication.OnlineRelateSelectedSet.add(mbeanrelate);
					}
					gridViewRelateAdapter.notifyDataSetChanged();
					break;
					
				case 2:
					OnlineVideoBean mbeanexception = OnlineExceptionList.get(position);
					if (VLCApplication.OnlineExceptionSelectedSet.contains(mbeanexception)) {
						VLCApplication.OnlineExceptionSelectedSet.remove(mbeanexception);
					} else {
						VLCApplication.OnlineExceptionSelectedSet.add(mbeanexception);
					}
					gridViewExceptionAdapter.notifyDataSetChanged();
					break;

				case 3:
					OnlineVideoBean mbeanmonitor = OnlineMonitorList.get(position);
					if (VLCApplication.OnlineMonitorSelectedSet.contains(mbeanmonitor)) {
						VLCApplication.OnlineMonitorSelectedSet.remove(mbeanmonitor);
					} else {
						VLCApplication.OnlineMonitorSelectedSet.add(mbeanmonitor);
					}
					gridViewMonitorAdapter.notifyDataSetChanged();
					break;
				case 4:
					OnlineVideoBean secondCamera = OnlineSecondaryList.get(position);
					if (VLCApplication.OnlineSecondarySelectedSet.contains(secondCamera)) {
						VLCApplication.OnlineSecondarySelectedSet.remove(secondCamera);
					} else {
						VLCApplication.OnlineSecondarySelectedSet.add(secondCamera);
					}
					gridViewSecondaryCameraAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} else {
				// Outside multi-select mode a tap plays the video.
				OnlineVideoBean bean = null;
				switch (vp_video.getCurrentItem()) {
				case 0:
					bean = OnlineLoopList.get(position);
					break;
				case 1:
					bean = OnlineRelateList.get(position);
					break;
				case 2:
					bean = OnlineExceptionList.get(position);
					break;
				case 3:
					bean = OnlineMonitorList.get(position);
					break;
				case 4:
					bean = OnlineSecondaryList.get(position);
					break;
				default:
					break;
				}

				// bean stays null only when the current page index is outside 0 to 4.
				if (bean == null) {
					ToastUtil.getShortToastByString(
							VideoBrowseActivity.this, "ERROR");
					return;
				}
				// The play URL is also stored in the shared constant before the player starts.
				Constant.CarRecordContant.strUrlPlay = bean.getMp4_url();
				PlayOnlineVideo(vp_video.getCurrentItem(), bean,bean.getMp4_url());
			}
		}
	}

	class MPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			ReFreshTvTitle();
		}
		
	}

	/**
	 * Shared by all pages; the current page picks the request: 0 and 3 share commonvideolist, 1
	 * and 2 share alarmvideolist, and 4 uses backcommonvideolist.
	 */
	class MXrefreshViewListener implements XRefreshView.XRefreshViewListener{

		@Override
		public void onHeaderMove(double headerMovePercent, int offsetY) {
			
		}

		@Override
		public void onLoadMore(boolean isSilence) {
			
		}

		@Override
		public void onRefresh() {
			Log.e(TAG, "onRefresh");
			switch (vp_video.getCurrentItem()) {
			case 0:
			case 3:
				GetMachineLoopMonitorVideoList();
				break;
			case 1:
			case 2:
				GetMachineRelateExceptionVideoList();
				break;
			case 4:
				GetMachineSecondaryCameraVideoList();
				break;
			default:
				break;
			}
		}

		@Override
		public void onRelease(float direction) {
			
		}
		
	}

	//视频列表请求
	private void GetMachineLoopMonitorVideoList(){
		// One commonvideolist reply refills both the loop and monitor pages.
		ApiUtils.GetMachineVideoList(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String json = responseInfo.result;
				Log.e(TAG, "循环记录仪视频json : " + json);
				try {
					ProcessLoopVideoJson(json);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, e.toString());
				}
				// The stop message is sent even when parsing fails, so the refresh header does not
				// stay open. On HTTP failure it is sent from onFailure.
				handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e(TAG, "循环记录仪视频json : " + msg);
				handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
			}
		}, "http://" + VLCApplication.getInstrance().ip
				+ "/ini.htm?cmd=commonvideolist");
	}
	
	/**
	 * One alarmvideolist reply refills both the relate and exception pages; the headers close on
	 * success, including parse failure, and on HTTP failure.
	 */
	private void GetMachineRelateExceptionVideoList(){	
		ApiUtils.GetMachineVideoList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String json = responseInfo.result;
				Log.e(TAG, "关联记录仪视频json : " + json);
				try {
					ProcessAlermJson(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e(TAG, "关联记录仪视频json : " + msg);
				handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
			}
		}, "http://" + VLCApplication.getInstrance().ip
				+ "/ini.htm?cmd=alarmvideolist");
	}
	
	/**
	 * Refills the rear-camera page; on success, including parse failure, the header is closed
	 * after the refresh message has been queued.
	 */
	private void GetMachineSecondaryCameraVideoList(){
		ApiUtils.GetMachineVideoList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Log.e(TAG, "后视镜头json : " + json);
				try {
					ProcessBackCameraJson(json);
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e(TAG, "后视镜头 : " + e1.toString());
				}
				handler.sendEmptyMessage(MESSAGE_SECONDCAMERA_STOPREFRESH);
			}

			@Override
			public void onFailure(HttpException error,String msg) {
				
				Log.e(TAG, "后视镜头json : " + msg);
			}
		}, "http://" + VLCApplication.getInstrance().ip
				+ "/ini.htm?cmd=backcommonvideolist");
	}
	
	// 依次请求循环、关联、后视镜头视频列表
	private void GetMachineVideoList() {
		// Shows the loading dialog, starts the GPS fetch alongside, then requests commonvideolist,
		// alarmvideolist and backcommonvideolist in order. Each request starts only after the
		// previous reply was parsed, and any HTTP or parse failure sends MESSAGE_INTERNET_ERROR
		// and ends the chain. Example: if alarmvideolist fails, loop and monitor show new data,
		// relate and exception keep old data, and the dialog is closed by the error.
		progressDialg.show();
		RefreshGPS();
		ApiUtils.GetMachineVideoList(new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String json = (String) responseInfo.result;
				Log.e(TAG, "循环记录仪视频json : " + json);
				try {
					ProcessLoopVideoJson(json);
					// Nested inside the try, so a JSONException from ProcessLoopVideoJson skips
					// this request and the rest of the chain.
					ApiUtils.GetMachineVideoList(new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> alarmResponseInfo) {
								String json = alarmResponseInfo.result;
								Log.e(TAG, "关联记录仪视频json : " + json);
								try {
									ProcessAlermJson(json);
									ApiUtils.GetMachineVideoList(new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> backResponseInfo) {
											String json = backResponseInfo.result;
											Log.e(TAG, "后视镜头json : " + json);
											try {
												ProcessBackCameraJson(json);
											} catch (Exception e1) {
												e1.printStackTrace();
												Log.e(TAG, "后视镜头 : " + e1.toString());
												handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
												return;
											}
										}

										@Override
										public void onFailure(HttpException error,String msg) {
											Log.e(TAG, "后视镜头json : " + msg);
											handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
										}
									}, "http://" + VLCApplication.getInstrance().ip
											+ "/ini.htm?cmd=backcommonvideolist");
								} catch (JSONException e4) {
									e4.printStackTrace();
									handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
									return;
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								Log.e(TAG, "关联记录仪视频json : " + msg);
								handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
							}
						}, "http://" + VLCApplication.getInstrance().ip
								+ "/ini.htm?cmd=alarmvideolist");
				} catch (JSONException e1) {
					e1.printStackTrace();
					Log.e(TAG, e1.toString());
					handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
				}

			}

			@Override
			public void onFailure(HttpException error,
					String msg) {
				Log.e(TAG, "循环记录仪视频json : " + msg);
				handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
			}
		}, "http://" + VLCApplication.getInstrance().ip
				+ "/ini.htm?cmd=commonvideolist");
	}

	
	
	//GPS解析代码
	public void RefreshGPS() {
		// The GPS list is fetched only when the connected flag is set; otherwise nothing is
		// requested and only a log line is written.
		if (Constant.CarRecordContant.bConnected) {
			Log.e(TAG,"RefreshGPS : 请求gps数据的json");
			KJHttp mKjHttp = new KJHttp();
			// Clears the KJHttp cache before the request, so the GPS file list is not taken from
			// an earlier cached reply.
			mKjHttp.cleanCache();
			mKjHttp.get("http://" + VLCApplication.getInstrance().ip
					+ "/ini.htm?cmd=gpsdatalist", new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.d("zwh", "获取到GPS json" + t);
					processJson(t);// 需要在线程中完成
				}
			});
		} else {
			Log.e(TAG, "XRefreshView : onRefresh : 连接的是外网，查看是否需要地理解析");
		}
	}
	
	private void processJson(final String json){
		try {
			HashMap<String, Object> gpsmap = GpsUtils.parseGpsJson(json);
			String folder = (String) gpsmap.get("gpsfolder");
			String URL_DownloadGps = "http://" + VLCApplication.getInstrance().ip + "/"+ folder + "/";
			final HashSet<String> list = (HashSet<String>) gpsmap.get("gpsdata");
			Log.d("zwh", "得到的gps文件数量------："+list.size());
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object> subscriber) {
					for (String mString : list) {
						String o = URL_DownloadGps + mString;
						boolean processLinesDirectlyFromUrl = ProcessLinesDirectlyFromUrl(o);
						Log.e(TAG, "" + mString + "在线处理结果 : "+ processLinesDirectlyFromUrl);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn((AndroidSchedulers.mainThread()))
				.subscribe(new Subscriber<Object>() {
					public void onCompleted() {
						Log.e(TAG, "onCompleted");
					}
					public void onError(Throwable e) {
					}
					public void onNext(Object o) {
					}
				});
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Streams a GPS text file and splits it into segments at lines equal to "#", joining a
	 * segment's lines with "!". Each segment goes to GpsUtils.newProcessYIduanLuCheng with the
	 * preferences and notesDB. Example: lines H, #, a, b, #, c produce calls with "", "a!b" and
	 * "c". Timeouts are 2 seconds each; any exception returns false, but segments already handed
	 * over stay processed.
	 */
	private boolean ProcessLinesDirectlyFromUrl(String url) {
		BufferedReader in = null;
		try {
			// previous line; the first line of the file is skipped
			String temp = null;
			URLConnection mURLConnection = new URL(url).openConnection();
			mURLConnection.setConnectTimeout(2000);
			mURLConnection.setReadTimeout(2000);
			in = new BufferedReader(new InputStreamReader(mURLConnection.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// A "#" flushes the segment built so far; the first "#" after the skipped first
				// line flushes an empty builder.
				if (line.equalsIgnoreCase("#") && temp != null) {
					GpsUtils.newProcessYIduanLuCheng(preferencesUtil,sb, notesDB);
					sb = new StringBuilder();
				}
				if (!line.equalsIgnoreCase("#") && temp != null) {
					// The first line after a "#" starts the segment without a separator, and later
					// lines are prefixed with "!".
					if (temp.equalsIgnoreCase("#")) {
						sb.append(line);
					} else {
						sb.append("!" + line);
					}
				}
				temp = line;
			}
			// The last segment has no closing "#", so it is flushed here; a file ending in "#"
			// passes an empty builder instead.
			GpsUtils.newProcessYIduanLuCheng(preferencesUtil, sb, notesDB);
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//视频列表json解析
	private void ProcessBackCameraJson(String json) throws Exception {
		// Requires the keys mp4folder, titlefolder and mp4data, and filename and title in each
		// item; a missing key throws, and the request's stop message is still sent by the caller.
		JSONObject jsonObject = new JSONObject(json);
		String mp4folder = jsonObject.getString("mp4folder");
		String titlefolder = jsonObject.getString("titlefolder");
		JSONArray mp4data = jsonObject.getJSONArray("mp4data");
		// An empty list clears the temp list and still sends the refresh message, so the page
		// shows its "no video" tip.
		if(mp4data!=null&&mp4data.length()>0){
			OnlineSecondaryListTemp.clear();
			for (int i = 0; i < mp4data.length(); i++) {
				JSONObject item = mp4data.getJSONObject(i);
				OnlineVideoBean mBean = new OnlineVideoBean();
				String filename = item.getString("filename");
				String title = item.getString("title");
				mBean.setFilename(filename);
				mBean.setVideoType("backvideo");
				mBean.setCover_url("http://" + VLCApplication.getInstrance().ip + "/"
						+ titlefolder + "/" + title);
				mBean.setMp4_url("http://" + VLCApplication.getInstrance().ip + "/"
						+ mp4folder + "/" + filename);
				OnlineSecondaryListTemp.add(mBean);
			}
			handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA_REFRESH);
		} else {
			OnlineSecondaryListTemp.clear();
			handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA_REFRESH);
		}
	}
	
	/**
	 * The Temp lists are cleared first, but refresh messages are sent only after the whole array
	 * parses. A JSONException partway leaves the display lists unchanged until the next successful
	 * parse.
	 */
	private void ProcessLoopVideoJson(String json) throws JSONException {
		OnlineLoopListTemp.clear();
		OnlineMonitorListTemp.clear();
		JSONObject jsonObject = new JSONObject(json);
		String titlefolder = jsonObject.getString("titlefolder");
		String mp4folder = jsonObject.getString("mp4folder");
		JSONArray mp4data = jsonObject.getJSONArray("mp4data");
		Log.e(TAG, "循环视频个数 : " + mp4data.length());
		for (int i = 0; i < mp4data.length(); i++) {
			JSONObject item = (JSONObject) mp4data.get(i);
			String filename = item.getString("filename");
			String title = item.getString("title");
			OnlineVideoBean mBean = new OnlineVideoBean();
			mBean.setFilename(filename);
			mBean.setVideoType("commonvideo");
			mBean.setCover_url("http://" + VLCApplication.getInstrance().ip + "/"
					+ titlefolder + "/" + title);
			mBean.setMp4_url("http://" + VLCApplication.getInstrance().ip + "/"
					+ mp4folder + "/" + filename);
			// Case-sensitive split: "X_P.MP4" goes to the monitor page, while "X.MP4" and
			// "x_p.mp4" go to the loop page.
			if (filename.endsWith("P.MP4")) {
				OnlineMonitorListTemp.add(mBean);
			} else {
				OnlineLoopListTemp.add(mBean);
			}
		}
		Log.e(TAG, "循环视频json 解析完毕");
		// Both pages are refreshed from one reply, so an empty mp4data array shows the "no video"
		// tip on both.
		handler.sendEmptyMessage(MESSAGE_REFRESH_LOOP_VIDEO);
		handler.sendEmptyMessage(MESSAGE_REFRESH_MONITORING_VIDEO);
	}
	
	/**
	 * Every item must carry filename, title and trigger. A trigger of "A" in either case sends the
	 * video to the exception page, and any other value sends it to the relate page.
	 */
	private void ProcessAlermJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String mp4folder = jsonObject.getString("mp4folder");
		String titlefolder = jsonObject.getString("titlefolder");
		JSONArray mp4data = jsonObject.getJSONArray("mp4data");
		
		Log.e(TAG, "开始解析关联视频");
		OnlineExceptionListTemp.clear();
		OnlineRelateListTemp.clear();
		for (int index = 0; index < mp4data.length(); index++) {
			JSONObject item = (JSONObject) mp4data.get(index);
			String videoName = item.getString("filename");
			String title = item.getString("title");
			String trigger = item.getString("trigger");
			OnlineVideoBean mBean = new OnlineVideoBean();
			mBean.setVideoType("alarmvideo");
			mBean.setFilename(videoName);
			mBean.setCover_url("http://" + VLCApplication.getInstrance().ip + "/" + titlefolder + "/" + title);
			mBean.setMp4_url("http://" + VLCApplication.getInstrance().ip + "/" + mp4folder + "/" + videoName);

			if (trigger.equalsIgnoreCase("A")) {
				OnlineExceptionListTemp.add(mBean);
			} else {
				OnlineRelateListTemp.add(mBean);
			}
		}
		Log.e(TAG, "关联视频解析结束");
		// Relate is sent before exception, so the exception refresh that closes the loading dialog
		// comes after both pages are filled.
		handler.sendEmptyMessage(MESSAGE_REFRESH_RELATE_VIDEO);
		handler.sendEmptyMessage(MESSAGE_REFRESH_EXCEPTION_VIDEO);
	}

}
