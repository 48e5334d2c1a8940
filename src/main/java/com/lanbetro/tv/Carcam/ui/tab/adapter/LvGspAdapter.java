/*
 * Binds a list of NewNotesNodatabase trip records to swipeable list rows showing duration,
 * distance, average speed, date and, when SomeUtils.isZh is false, a Google MapView with the
 * trip's route. Each getView call fills the row text, replaces the row's swipe and global-layout
 * listeners, and then asks the MapView for its map. It then draws the route from lruCacheGoogle,
 * or on a cache miss decodes the stored track on an io thread, caches it and draws it on the main
 * thread. Swipe-open state is stored on the list items themselves, so a recycled row can restore
 * the state of the item now bound to it. Delete taps are reported to DeleteYoujiCallBack by
 * position.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.ui.trace.GpsBeanSave;
import com.lanbetro.tv.Carcam.ui.trace.activity_detailed_trace;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LvGspAdapter extends BaseAdapter implements OnMapReadyCallback {
	private final String TAG = "LvGspAdapter";
	private List<NewNotesNodatabase> dbGpsList;
	private Context context;
	private LruCache<String, List<LatLng>> lruCache;
	/**
	 * Keyed by dateRaw + "google" and limited to 50 routes, because LruCache counts each entry as
	 * size 1 unless sizeOf is overridden.
	 */
	private LruCache<String, List<LatLng>> lruCacheGoogle;//缓存google数据

	/**
	 * Both flags are recomputed from the bound item on every getView call and then passed to
	 * GpsUtils.GetGaoDeLatLngList; the constructor starts both at true.
	 */
	private boolean NeedCalculateTimeConsume;
	private boolean NeedCalculateDistance;
	private PreferencesUtil pre;
	private GpsBeanSave gpsBeanSave;
	private FragmentManager fragmentManager;

	private int type = 0;

	/**
	 * Set only when this adapter itself is registered as an OnMapReadyCallback; rows in getView
	 * register their own callback and draw on the map that callback receives.
	 */
	private GoogleMap mMap;

	/**
	 * Both flags are read when a route is actually drawn, not when the row was bound, so a change
	 * made while a track is loading affects that draw.
	 */
	private boolean scrollState = false;
	private boolean pullRefreshState = false;


	public void setType(int type) {
		this.type = type;
	}

	public void setScrollState(
			boolean scrollState) {
		Log.e(TAG, "setScrollState : " + scrollState);
		this.scrollState = scrollState;
	}

	/**
	 * Loaded from PreferencesUtil in the constructor and reloaded in notifyDataSetChanged;
	 * usericon is drawn into each row's profileImage only when it is not empty.
	 */
	private String username = "";
	private String usericon = "";

	/**
	 * The list is kept by reference, so later changes by the caller appear after
	 * notifyDataSetChanged; both route caches start empty.
	 */
	public LvGspAdapter(Context context, List<NewNotesNodatabase> dbGpsList) {
		super();
		this.NeedCalculateTimeConsume = true;//初始化的时候,默认为需要计算耗时
		this.NeedCalculateDistance = true;//初始化的时候,默认为需要计算里程
		this.dbGpsList = dbGpsList;
		this.context = context;
		lruCache = new LruCache<>(50);
		lruCacheGoogle = new LruCache<>(50);
		pre = new PreferencesUtil(context);
		usericon = pre.getImage_url();//头像
		username = pre.getNickName();//昵称
	}


	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}


	public void setPullRefreshState(boolean pullRefreshState) {
		this.pullRefreshState = pullRefreshState;
	}

	public boolean getPullRefreshState() {
		return pullRefreshState;
	}

	/**
	 * Receives the position of the row whose delete area was tapped; the adapter itself removes
	 * nothing from dbGpsList.
	 */
	public interface DeleteYoujiCallBack {
		void deleteCallBack(int position);
	}

	private DeleteYoujiCallBack deleteYoujiCallBack;

	public void setDeleteYoujiCallBack(DeleteYoujiCallBack deleteYoujiCallBack) {
		this.deleteYoujiCallBack = deleteYoujiCallBack;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.mMap = googleMap;
	}

	/**
	 * Replaces only the reference; call notifyDataSetChanged afterwards so getCount and getView
	 * use the new list.
	 */
	public void setDbGpsList(List<NewNotesNodatabase> dbGpsList) {
		this.dbGpsList = dbGpsList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
		return dbGpsList == null ? 0 : dbGpsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new row is inflated and wired only when convertView is null; otherwise the ViewHolder is
	 * taken from its tag. MapView.onCreate runs once per inflated row, and onResume runs on each
	 * non-isZh bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			View v = View.inflate(context, R.layout.item_new_notes_with_map,
					null);

			RelativeLayout container_set = (RelativeLayout) v
					.findViewById(R.id.container_set);
			holder.tv_duration = (TextView) v.findViewById(R.id.tv_spend);
			holder.kiloMeter = (TextView) v.findViewById(R.id.tv_kilometers);
			holder.tv_avg = (TextView) v.findViewById(R.id.tv_avg);
			holder.tv_username = (TextView) v.findViewById(R.id.tv_username);
			holder.profileImage = (ImageView) v.findViewById(R.id.profileImage);
			holder.gpsTime = (TextView) v.findViewById(R.id.gpsTime);
			holder.googlemap = (MapView) v.findViewById(R.id.map_en);
			// MapView needs its lifecycle calls forwarded before getMapAsync is used; a null
			// bundle means no saved map state is restored.
			holder.googlemap.onCreate(null);
			holder.container_set = container_set;
			holder.delLy = (LinearLayout) v.findViewById(R.id.delLy);
			holder.swipeLayout = (SwipeLayout) v.findViewById(R.id.swip);
			holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			if (SomeUtils.isZh(context)) {
				holder.googlemap.setVisibility(View.GONE);
			} else {
				holder.googlemap.setVisibility(View.VISIBLE);
			}

			v.setTag(holder);
			convertView = v;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewNotesNodatabase bean = dbGpsList.get(position);
		if (!StringUtil.isEmpty(usericon)) {
			//用户头像
			ImageLoader.getInstance().displayImage(usericon,
					holder.profileImage, ImageOptionUtils.getHeadImageOption());
		}
		// Swipe and layout listeners from the previous bind are removed before new ones are added.
		holder.container_set.setVisibility(View.GONE);
		holder.swipeLayout.removeSwipeListener(holder.swipeListener);
		// Captures the bound position and writes the open or closed state onto that item; the size
		// check skips the write if the list has since shrunk below that position.
		holder.swipeListener = new SimpleSwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
				if (position < dbGpsList.size()) {
					dbGpsList.get(position).setIsOpenDelete(true);
				}
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
				if (position < dbGpsList.size()) {
					dbGpsList.get(position).setIsOpenDelete(false);
				}
			}
		};
		holder.swipeLayout.addSwipeListener(holder.swipeListener);
		if (holder.layoutListener != null) {
			holder.swipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(holder.layoutListener);
		}
		// After layout, reopens the row without animation if its item was left open.
		holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (position < dbGpsList.size() && dbGpsList.get(position).isOpenDelete()) {
					holder.swipeLayout.open(false);
				}
			}
		};
		holder.swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(holder.layoutListener);

		// Reports the position and then closes the row with animation; deleteYoujiCallBack must be
		// set before any delete is tapped.
		holder.delLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteYoujiCallBack.deleteCallBack(position);
				holder.swipeLayout.close(true);
			}
		});

		holder.container_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.tv_duration.setText(bean.getSpend());
		// A null distance means the distance must be computed from the stored track, and a null or
		// "0" duration means the time must be computed. Example: distance "12.5" with duration "0"
		// sets NeedCalculateDistance false and NeedCalculateTimeConsume true, so both text fields
		// are cleared below.
		if (bean.getDistance() == null) {
			///如果获取到的数据库中的里程为null,代表需要计算里程
			NeedCalculateDistance = true;
		} else {
			NeedCalculateDistance = false;
		}
		if (bean.getTimeConsumeSeconds() == null || bean.getTimeConsumeSeconds().equalsIgnoreCase("0")) {
			NeedCalculateTimeConsume = true;
		} else {
			NeedCalculateTimeConsume = false;
		}
		// Distance and speed text are set only here; when either value is missing, the text is
		// cleared so a recycled row does not show its previous item.
		if (!NeedCalculateTimeConsume && !NeedCalculateDistance) {
			//如果数据都存在,直接获取更新页面即可
			Log.e(TAG, "数据都存在,不需要计算里程和平均速度" + " ： " + "路程 :" + bean.getDistance() + " 耗时 ：" + bean.getTimeConsumeSeconds());
			// Shows the stored distance converted by GpsUtils.kmtoMph, followed by the unit from
			// GpsUtils.getDanWei.
			holder.kiloMeter.setText(GpsUtils.kmtoMph(context, bean.getDistance()) + GpsUtils.getDanWei(context));
			holder.tv_avg.setText(GpsUtils.getSpeed(context, true, bean.getTimeConsumeSeconds(), bean.getDistance()));
		} else {
			holder.kiloMeter.setText("");
			holder.tv_avg.setText("");
		}

		// When isZh is true, gpsTime shows the raw date and no map is used; otherwise the date is
		// formatted by DateUtil.toEnglishDateEx.
		if (SomeUtils.isZh(context)) {
			holder.googlemap.setVisibility(View.GONE);
			holder.gpsTime.setText(bean.getDate());
		} else {
			holder.googlemap.setVisibility(View.VISIBLE);
			holder.gpsTime.setText(DateUtil.toEnglishDateEx(bean.getDate()));
			holder.googlemap.onResume();
			final String dataRaw = bean.getDateRaw();
			// The tag is the key that both draw paths compare against, and dataRaw + "google" is
			// the cache key for this trip's route.
			holder.googlemap.setTag(dataRaw);
			holder.googlemap.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(final GoogleMap googleMap) {
					// Reads the item at click time rather than bind time, and passes its fields as
					// string extras under start, com, duration, date, timeLine, dateRaw,
					// kiloMeters and TimeConsumeSeconds to activity_detailed_trace.
					googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {

							NewNotesNodatabase gpsBeanIntent = dbGpsList.get(position);
							String MstartPosition = gpsBeanIntent.getStartPosition();
							String MendPosition = gpsBeanIntent.getCompletePosition();
							// 将开始位置信息传递给下个页面
							Bundle bundle = new Bundle();
							bundle.putString(
									"start",
									MstartPosition);
							bundle.putString("com",
									MendPosition);
							bundle.putString("duration",
									gpsBeanIntent.getSpend());
							bundle.putString("date",
									gpsBeanIntent.getDate());
							bundle.putString("timeLine",
									gpsBeanIntent.getDuration());
							bundle.putString("dateRaw",
									gpsBeanIntent.getDateRaw());
							bundle.putString("kiloMeters",
									gpsBeanIntent.getDistance());
							bundle.putString("TimeConsumeSeconds",
									gpsBeanIntent.getTimeConsumeSeconds());
							Intent intent = new Intent();
							intent.setClass(context,
									activity_detailed_trace.class);
							intent.putExtras(bundle);
							context.startActivity(intent);

						}
					});
					final List<LatLng> myCacheLatLngsGoogle = lruCacheGoogle
							.get(dataRaw + "google");
					// On a cache hit, the route is drawn immediately inside the map callback
					// without a background load.
					if (myCacheLatLngsGoogle != null) {
						// The view is tagged at bind time, so this check fails once the row
						// has been rebound to another trip.
						if (holder.googlemap.getTag() != null
								&& holder.googlemap.getTag().equals(
								bean.getDateRaw())) {
							GpsUtils.GoDrawLineAndMarkerGoogle(
									pullRefreshState, scrollState,
									context, myCacheLatLngsGoogle,
									googleMap);
						}
					} else {
						// On a miss, the track stored in preferences under dateRaw is converted on
						// an io thread. The result is cached before it is emitted, so later binds
						// of the same trip take the cache-hit path. Only onNext does any work.
						rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
							@Override
							public void call(Subscriber<? super Object> subscriber) {
								GpsBeanSave save = GpsUtils.GetGaoDeLatLngList(
										context,
										pre.getString(
												bean.getDateRaw(),
												null).getBytes(),
										NeedCalculateTimeConsume,
										NeedCalculateDistance);
								lruCacheGoogle.put(dataRaw + "google",
										save.googlelatLngs);
								subscriber.onNext(save.googlelatLngs);
							}

						}).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Subscriber<Object>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {

									}

									@Override
									public void onNext(Object o) {
										// Checked again on delivery, because the row may have been
										// rebound while the track was loading.
										if (holder.googlemap.getTag() != null
												&& holder.googlemap
												.getTag()
												.equals(bean.getDateRaw())) {
											GpsUtils.GoDrawLineAndMarkerGoogle(
													pullRefreshState,
													scrollState,
													context,
													(List<LatLng>) o,
													googleMap);
										}
									}
								});
					}

				}
			});
		}
		return convertView;
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (pre != null) {
			if (StringUtil.isEmpty(pre.getNickName())) {
				username = "未登录";
			} else {
				username = pre.getNickName();
			}

			usericon = pre.getImage_url();
		}
	}

	/**
	 * Stored in each inflated row's tag. swipeListener and layoutListener keep the previous bind's
	 * listeners so they can be removed before new ones are added.
	 */
	public class ViewHolder {
		TextView tv_duration; //耗时
		TextView kiloMeter;
		TextView tv_avg;
		TextView tv_username;
		ImageView profileImage;
		TextView gpsTime;
		RelativeLayout container_set;
		MapView googlemap;
		SwipeLayout swipeLayout;
		LinearLayout delLy;
		SimpleSwipeListener swipeListener;
		ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	}
}
