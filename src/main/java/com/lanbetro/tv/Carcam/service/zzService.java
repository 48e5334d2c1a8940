/*
 * Runs in the background next to the dashcam connection and reacts to EventBus events. It saves
 * device info to the "zzService" preferences and uploads it, checks for and downloads firmware
 * packages, downloads alarm images from the recorder, and syncs GPS .dat files. onCreate binds
 * TCPCommService through a TCPService connection and registers for events; the onEventAsync
 * handlers then run on EventBus background threads. Worker threads started here get this instance,
 * and their HTTP results come back through onSuccess/onFail: request id 1 is the info upload and 2
 * is the firmware query. GPS sync has two stages gated by the static limitDoubleBusEvent: the
 * ParseVideoList handler sets it, builds the file set, and hands off to updateGPSThroughNet, whose
 * pipeline clears it when it ends.
 */
package com.lanbetro.tv.Carcam.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.HardVersion;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.bean.ZServiceMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.task.thread_getHV;
import com.lanbetro.tv.Carcam.framework.net.task.thread_upload_machine_info;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.trace.utils.GpsUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Implements INetCallBack because thread_getHV and thread_upload_machine_info receive this
 * instance and report back through onSuccess and onFail.
 */
public class zzService extends Service implements INetCallBack {
	
	private final String TAG = "zzService";
	private final String spName="ServiceHardVersionSP";
	/**
	 * Used as the ServiceConnection for bindService; after an image download its
	 * getmTCPCommService() asks the recorder to delete the file, so that path relies on the
	 * binding having connected.
	 */
	protected TCPService tcpService ;
	/**
	 * Target of the firmware package download, set in onCreate to update.tar under the app's files
	 * directory in a "machine" subfolder.
	 */
	private String localMachineHardWarePackageUri;//安卓用来存放的地址
	private PreferencesUtil preferencesUtil;
	/**
	 * Per-image callback that records the file in the album helper and scans it into the gallery;
	 * setFileName and setImageFilePath must be called before it is handed to a download.
	 */
	private RealTimeXutlsDownloadListener rlDownloadListener;
	private AlbumMatchingDataHelper amdh;

    /**
     * Filled by the alarm_jpg_update handler and drained by the observable that handler starts;
     * poll is atomic, so each queued image is taken by one drain loop even when several events
     * overlap.
     */
    private BlockingQueue<ImageDownloadBean> downloadQueue;

	@Override
	public void onCreate() {
		Log.e(TAG,"zzService----onCreate");
		tcpService = new TCPService();
		// BIND_AUTO_CREATE starts TCPCommService if it is not running; the bind uses the
		// application context, and onDestroy must unbind through that same context.
		getApplicationContext().bindService(new Intent(this,TCPCommService.class),tcpService,BIND_AUTO_CREATE);
		preferencesUtil = new PreferencesUtil(zzService.this);
        // Created before EventBus registration so the image handler never finds a null queue.
        downloadQueue = new LinkedBlockingQueue<>();//创建下载队列
		amdh = new AlbumMatchingDataHelper(this);
		localMachineHardWarePackageUri = getFilesDir().getAbsolutePath()+"/machine/update.tar";
		EventBus.getDefault().register(this);//注册
		xCallBack = new xutilsCallback();
		rlDownloadListener = new RealTimeXutlsDownloadListener();//实时下载监听
		// The flag is static and can keep its value across a service recreation in the same
		// process, so it is reset here to let the first ParseVideoList through.
		limitDoubleBusEvent = false;
		notesDB = new NotesDataHelper(getApplicationContext());
		super.onCreate();
	}


	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG,"zzService----onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG,"zzService----onStartCommand");
		// The system will not recreate this service after killing it unless a new start intent
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e(TAG,"zzService----onDestroy");
		super.onDestroy();
		// Unregistering stops EventBus from delivering events to a destroyed instance.
		EventBus.getDefault().unregister(this);//取消注册
		if(tcpService!=null)
			getApplicationContext().unbindService(tcpService);
	}

	/**
	 * 检查服务器程序最新固件版本信息,确定是否下载
	 * @param hv
	 */
	public void onEventAsync(HardVersion hv){
		// The HardVersion payload is not read; the event only starts thread_getHV, whose response
		// arrives at onSuccess with requestId 2.
		Log.e(TAG,"开始检查服务器最新固件版本信息");
		(new thread_getHV(zzService.this)).start();
	}
	
	/**
	 * Shared firmware download callback, created once in onCreate and reused for every firmware
	 * download.
	 */
	private xutilsCallback xCallBack;
    /**
     * previousLine and currentLine are static and never reset between files or syncs, so the first
     * line of a new file is compared with the last line of the one before.
     */
    private static String previousLine;
    private static String currentLine;
    /**
     * Holds the GPS segment being built. call replaces it per file and onNext appends to it; there
     * is no observeOn, so both run on the same io thread.
     */
    private StringBuilder pathTemp;
    private NotesDataHelper notesDB;
    private static boolean limitDoubleBusEvent =false;
    /**
     * Does nothing unless limitDoubleBusEvent is set, which only the ParseVideoList handler does
     * before calling this from its onCompleted.
     */
    private void updateGPSThroughNet(final Set<String> result){
        if(limitDoubleBusEvent){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Each file is fetched as the recorder's /gps/ path plus the file name, for
                    // example "/gps/" + "name.dat".
                    final String gpsInfoURL = "http://"+VLCApplication.getInstrance().ip+"/gps/";
                    for (String fileName:result){
                        /**
                         * 可能出现异常的两个地方
                         * 1.服务器端读取gps.dat到程序端的时候
                         * 2.转化字符串,计算经纬度的时候
                         */
                        pathTemp = new StringBuilder();
                        // The try sits inside the loop, so a failed connection or read on one file
                        // is logged and the loop moves on to the next file.
                        try {
                            URL url =  new URL(gpsInfoURL+fileName);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // 2 s to connect and 5 s per read; a timeout throws and skips only
                            // this file.
                            conn.setConnectTimeout(2000);
                            conn.setReadTimeout(5000);
                            int code = conn.getResponseCode();
                            // Any status other than 200 skips the file silently, with nothing
                            // flushed.
                            if(code == 200){
                                InputStream in = conn.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                String line;
                                while ((line=reader.readLine())!= null){
                                    // onNext runs synchronously inside this call, so each line is
                                    // merged into pathTemp before the next one is read.
                                    subscriber.onNext(line);
                                }
                                // Flushes the file's last segment: lines after the final "#" are
                                // only processed when a later "#" closes them, and here that is
                                // the end of the file.
                                GpsUtils.newProcessYIduanLuCheng(preferencesUtil,pathTemp,notesDB);
                            }
                        }catch (Exception e){
                            Log.e(TAG,""+e.toString());
                        }
                    }
                    // Completing after all files clears limitDoubleBusEvent in onCompleted, which
                    // lets the next ParseVideoList start a sync.
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            Log.e(TAG,"gps文件流读取完毕");
                            limitDoubleBusEvent = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error also releases the flag; without this, every later
                            // ParseVideoList would be dropped.
                            limitDoubleBusEvent = false;
                        }

                        @Override
                        public void onNext(String s) {
                            /**
                             * 开始处理读进来的数据.s就是每行的数据
                             * 根据读入的数据判断是否需要计算gps.
                             * 根据 "#"来判断是否读到头.
                             * 根据前一行的数据是否是"#"来判断本行除去#之外的数据需不需要参与计算.
                             * 如果数据不需要参与计算,则忽略.否则在GpsUtils.newProcessYIduanLuCheng里面处理.
                             */
                            currentLine = s;
                            if(currentLine==null){
                                return ;
                            }
                            if(currentLine.equalsIgnoreCase("#")){//本行等于#
                                //本行与上一行的关系,
                                if(previousLine ==null){
                                }else{
                                }
                            }
                            // Worked trace for the lines "#","a","b","#","c": "a" follows "#" and
                            // starts the segment; "b" adds "!b"; the second "#" processes "a!b"
                            // and resets; "c" starts a new segment, which call flushes at end of
                            // file.
                            if(currentLine.equalsIgnoreCase("#")){//本行等于#
                                //本行与上一行的关系,
                                if(previousLine ==null){
                                    //没有上一行,直接忽略
                                }else{
                                    //上一行有值.说明要结算上一段GPS了
                                    //计算完重置pathTemp
                                    GpsUtils.newProcessYIduanLuCheng(preferencesUtil, pathTemp,notesDB);
                                    pathTemp = new StringBuilder();
                                }
                            }else{//本行不等于#
                                // Only reached for the very first line seen in the process
                                // (previousLine null); that line is dropped.
                                if(previousLine ==null){
                                    //没有上一行,直接忽略
                                }else{
                                    //此时currentLine有值.
                                    //对比上一行.判断是否需要参与计算
                                    if(previousLine.equalsIgnoreCase("#")){
                                        //本行"需要"参与计算
                                        pathTemp.append(currentLine);
                                    }else{
                                        //将行信息用"!"分隔追加到本段路程里
                                        pathTemp.append("!"+currentLine);
                                    }
                                }
                            }
                            // Recorded after both branches so the next line can tell whether it
                            // starts a segment.
                            previousLine = currentLine;
                        }
                    });
        }else{
            return;
        }
    }
	public void onEventAsync(final BusEvent be){
		// The text selects the action; ParseVideoList is checked on its own, and the other texts
		// form a separate if/else chain below.
		if(be.getText().equalsIgnoreCase("ParseVideoList")){
            // While a sync is running a new request is dropped, not queued.
            if(limitDoubleBusEvent){
                Log.e(TAG,"上一个ParseVideoList还没有处理完，不处理新的ParseVideoList busEvent");
            }else{
                //如果没到底就不执行
                limitDoubleBusEvent = true;
                List<VideoInfo> list = Constant.CarRecordContant.mVideoInfo;
                final Set<String> result = new HashSet<>();
                Set<String> setLocal = new HashSet<>();
                for (VideoInfo vi:list){
                    // Each video maps to a GPS file named by the first eight characters of its
                    // short name plus ".dat", so videos sharing those characters share one file; a
                    // name shorter than eight characters throws StringIndexOutOfBoundsException.
                    setLocal.add(vi.getFileShortName().substring(0, 8)+".dat");
                }
                Log.e(TAG,"记录仪视频刷新列表 : "+setLocal.size()+"个数据");
                /**直接用本地的当场更新*/
                /**存在以下情况:
                 * 1.本地分段视频比服务端分段视频的数量多一个块头;
                 * 2.本地的数据比服务端的数据少(比如已经删除了)*/
                result.addAll(setLocal);
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        KJHttp kjHttp = new KJHttp();
                        kjHttp.cleanCache();
                        // The body of the gpsdatalist request is forwarded to onNext, and onFinish
                        // completes the stream, which starts stage two.
                        kjHttp.get("http://"+VLCApplication.getInstrance().ip+"/ini.htm?cmd=gpsdatalist", new HttpCallBack() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                subscriber.onNext(t);
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);
                                // On failure nothing reaches onNext, so result is not narrowed by
                                // the server list.
                                Log.e(TAG,"gps列表获取失败 : "+strMsg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                Log.e(TAG,"gps列表获取结束");
                                subscriber.onCompleted();
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                /**遍历完成很完成更新地址*/
                                Log.e(TAG,"onCompleted");
                                // Stage two starts only here, after the intersection;
                                // limitDoubleBusEvent stays set until updateGPSThroughNet's own
                                // pipeline ends.
                                updateGPSThroughNet(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error skips stage two, so the flag must be cleared here.
                                limitDoubleBusEvent = false;
                                Log.e(TAG,"onError");
                            }

                            @Override
                            public void onNext(String s) {
                                /**
                                 * 遍历得到的设备中的GPS的json数据,订阅处理
                                 * 需要有两点判断
                                 * 1.判断通过远程数据得到的用于展示的列表,是否比服务端本身的内容还要多
                                 * 2.如果没有的直接直接丢,有的保留,也就是两个列表的共同交集*/
                                Log.e(TAG,"gps json : "+s);
                                try {
                                    HashMap<String,Object> gpsJsonHashMap = GpsUtils.parseGpsJson(s);
                                    String gpsfolder = (String)gpsJsonHashMap.get("gpsfolder");
                                    HashSet<String> gpsdata = (HashSet<String>)gpsJsonHashMap.get("gpsdata");
                                    Set<String> setServer = gpsdata;
                                    // Keeps only names on both sides; local {A.dat, B.dat} and
                                    // server {B.dat, C.dat} leave {B.dat}. If parsing throws,
                                    // result keeps the full local set.
                                    result.retainAll(setServer);//两者的共同部分
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

		}


		//get_sys_info 接受保存记录仪的相关参数 使用
		if(be.getText().equalsIgnoreCase("got_sys_info")){
		 	Log.e(TAG,"----将信息保存 : ");
		 	SharedPreferences sp = getSharedPreferences("zzService", MODE_PRIVATE);
		 	Log.e(TAG, be.getModel()); 
		 	Log.e(TAG, be.getServermac());
		 	Log.e(TAG, be.getRomversion());
		 	// A model of "unknow" in any case means the recorder did not report its info, and
		 	// nothing is stored; otherwise md, mac and hv are written together with a synchronous
		 	// commit.
		 	if(!be.getModel().equalsIgnoreCase("unknow")){
		 		SharedPreferences.Editor edit = sp.edit();
			 	edit.putString("md", be.getModel());
			 	edit.putString("mac", be.getServermac());
			 	edit.putString("hv", be.getRomversion());
			 	edit.commit();
		 	}
		 	
		}else if(be.getText().equalsIgnoreCase("connect_auth_request")){
			Log.e(TAG,"记录仪通知app需要对其进行验证");
			PreferencesUtil sp = new PreferencesUtil(zzService.this);
			// While this flag is true, the alarm_jpg_update branch ignores images from the
			// recorder.
			sp.setBoolean("Identi_Code_Need", true);
		}else if(be.getText().equalsIgnoreCase("got_sys_info_2")){
			Log.e(TAG,"got_sys_info_2 ----将信息保存");
			// Same storage as got_sys_info, under the same keys.
			SharedPreferences sp = getSharedPreferences("zzService", MODE_PRIVATE);
		 	Log.e(TAG, be.getModel()); 
		 	Log.e(TAG, be.getServermac());
		 	Log.e(TAG, be.getRomversion());
		 	if(!be.getModel().equalsIgnoreCase("unknow")){
		 		SharedPreferences.Editor edit = sp.edit();
			 	edit.putString("md", be.getModel());
			 	edit.putString("mac", be.getServermac());
			 	edit.putString("hv", be.getRomversion());
			 	edit.commit();
		 	}
		}else if(be.getText().equalsIgnoreCase("alarm_jpg_update")){
			/**
			 * 处理图片更新
			 * 1.应该先判断是不是已经验证过的记录仪的请求
			 * 2.收取线程状态更新发回来的图片解析
			 * 3.放入队列
			 * 4.下载
			 * 5.保存
			 * 6.通知记录仪删除
			 * 7.完成*/
			if(preferencesUtil.getBoolean("Identi_Code_Need",false)){
				// The recorder has asked for verification, so images it sends are not downloaded.
				Log.e(TAG,"没有验证过手机，发过来的图片，不去下载");
				return;
			}
			
			// A null map means the update JSON could not be parsed.
			Map map = JsonUtils.parseAlermJsonUpdate(be.getJsonUpdate());
			if(map==null){
				Log.e(TAG,"解析map出错了，请检查");
				return;
			}else{
				Log.e("zzService", "记录仪发过来的 ："+(String)map.get("jpgfolder"));
				Log.e("zzService", "记录仪发过来的 ："+(String)map.get("filename"));
                final String fileName = (String)map.get("filename");
                // A missing jpgfolder or filename becomes an empty path segment in the URL.
                final String imageUrl = "http://"+ VLCApplication.getInstrance().ip+"/"+
						(map.get("jpgfolder")==null?"":(String)map.get("jpgfolder"))+"/"+
						(map.get("filename")==null?"":(String)map.get("filename"));
				final String imagePath =  Constant.z_constant.Image_New_sd_path+"/"+(String)map.get("filename");
				// Rejects a name that resolves outside the image folder; for example, "../a.jpg"
				// resolves to the parent folder and fails the prefix test.
				if(!isInsideFolder(Constant.z_constant.Image_New_sd_path+"/",imagePath)){
					Log.e(TAG,"图片文件名不合法 : "+fileName);
					return;
				}

                Log.e(TAG,imageUrl);

				// The queue is unbounded, so offer fails only at Integer.MAX_VALUE pending items.
				if(downloadQueue.offer(new ImageDownloadBean(fileName,imageUrl,imagePath))){
					Log.e(TAG,"添加下载队列成功 : "+downloadQueue.size());
				}else{
					Log.e(TAG,"添加下载队列失败");
				}
				// There is no subscribeOn, so call runs on the EventBus async thread that
				// delivered the event; the loop polls until the queue is empty.
				Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(final Subscriber<? super Object> subscriber) {
						Log.e(TAG,"创建了一个obser");
                        try {
                            HttpUtils http = new HttpUtils();
                            while (true){
                                ImageDownloadBean idb = downloadQueue.poll();
                                if(idb==null)
                                    break;
                                // Each image is downloaded to a ".tmp" path and only renamed in
                                // onNext, so the final name appears only for downloads that
                                // reached onSuccess.
                                final String oldPath = idb.getImageFilePath()+".tmp";
                                http.download(idb.getDownloadUrl(), oldPath, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        // The ".tmp" path is what onNext later strips to get the
                                        // final name.
                                        subscriber.onNext(oldPath);
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        Log.e(TAG,"图片下载失败 : "+e.toString());
                                    }
                                });
                            }
                        }catch (Exception e){
                            Log.e(TAG,e.toString());
                        }
						Log.e(TAG,"while循环结束");
					}
				}).subscribe(new Subscriber<Object>() {
					@Override
					public void onCompleted() {
						Log.e(TAG,"图片下载完成");
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object o) {
						Log.e(TAG,"图片下载成功 : "+o.toString());
						// Asks the recorder to delete its copy and records the name as downloaded;
						// both use the fileName captured from this event.
						tcpService.getmTCPCommService().DeleteCarcamMediaFile(fileName, 0, null);
						AlbumMatchingDataHelper amdh = new AlbumMatchingDataHelper(zzService.this);
						amdh.recordImageDownloaded(fileName);
						String tempPath = o.toString();
						// Cuts at the first ".tmp": "x.jpg.tmp" becomes "x.jpg".
						String newPath = tempPath.substring(0,tempPath.indexOf(".tmp"));
						FileUtils.renameToNewFile(tempPath,newPath);
						//下载成功需要将缩略图更新
						EventBus.getDefault().post(new BusEvent("download_img_success_refresh"));
					}
				});
			}
		}
	}
	
	/**
	 * 获取到了其他记录仪,需要发送本记录仪的信息给服务器
	 * 需要发送信息为
	 * 1.手机号码
	 * 2.mac地址
	 * 3.固件版本
	 * 4.型号
	 * @param zSM
	 */
	public void onEventAsync(ZServiceMessage zSM){
		Log.e(TAG,"发送记录仪消息");
		// Reads the values saved by the got_sys_info handlers; each is null until a non-"unknow"
		// model has been stored.
		SharedPreferences memeberJar = getSharedPreferences("zzService", MODE_PRIVATE);
		String tel = zSM.getTelephone();//手机号码
		String mac = TransformMac(memeberJar.getString("mac", null));
		// changeHVcodeReadable turns a missing version into an empty string rather than null, so
		// only a missing mac or model blocks the upload below.
		String hv = changeHVcodeReadable(memeberJar.getString("hv",null));
		String member = memeberJar.getString("md", null);
		
		// A null telephone, or one that fails SomeUtils.checkPhoneFormate, is sent as "0".
		if(mac!=null&&hv!=null&&member!=null){
			if(tel==null){
				Log.e(TAG,"unknow telephone");
				tel = "0";
			}else{
				if(!SomeUtils.checkPhoneFormate(tel)){
					tel = "0";
				}
			}
			Log.e(TAG,"开始上传记录仪信息");
			Log.e(TAG,mac+" : "+hv+" : "+member+" : "+tel);
			// The result comes back through onSuccess or onFail with requestId 1.
			new thread_upload_machine_info(tel,mac,hv,member,zzService.this).start();
		}else{
			Log.e(TAG,"记录仪信息不全！无法上传服务器");
			Log.e(TAG,mac+" : "+hv+" : "+member+" : "+tel);
		}
	}
	
	/**
	 * 判断文件路径是否位于指定文件夹之内
	 */
	private boolean isInsideFolder(String folder, String path) {
		try {
			// Canonical paths resolve ".." and symbolic links before comparing; any IOException
			// counts as outside.
			String basePath = new File(folder).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/img2/a" from passing as inside
			// "/img".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 更改成6位数的固件版本可读模式
	 * 传入630208
	 * 转换成为6.3.0.208
	 */
	private String changeHVcodeReadable(String hv) {

		if(hv==null){
		    return "";
        }

		// The match is case-sensitive, unlike the "unknow" check on the model.
		if(hv.equals("UnKnow")){
			return "";
		}

		StringBuilder sb = new StringBuilder(hv);
		sb.insert(1, ".");
		sb.insert(3, ".");
		sb.insert(5, ".");
		return sb.toString();
	}

	/**
	 * 每两个字符之后插入":",转换成mac地址格式
	 */
	private String TransformMac(String mac){
		if(mac==null){
			return null;
		}
		char[] chs = mac.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length; i++) {
			char c = chs[i];
			sb.append(c);
			// Adds a colon after each odd index except 11, so 12 characters "AABBCCDDEEFF" become
			// "AA:BB:CC:DD:EE:FF" with no trailing colon.
			if(i%2!=0&&i!=11){
				sb.append(":");
			}
		}
		return sb.toString();
	}
	
	/**
	 * 网络请求回调:1为上传记录仪信息,2为获取最新固件版本
	 */
	public void onSuccess(HttpResponse response, int requestId) {
		// Request 1 (machine info upload) only logs the body; request 2 (firmware query) passes
		// the body to jsonProcessHardVersion.
		if(requestId==1){
			Log.e(TAG, "上传记录仪信息成功");
			HttpEntity entity =  response.getEntity();
			try {
				Log.e(TAG, EntityUtils.toString(entity));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(requestId==2){
			Log.d(TAG, "获取最新记录仪固件版本-----网络交互成功");
			HttpEntity entity =  response.getEntity();
			try {
				jsonProcessHardVersion(EntityUtils.toString(entity));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onFail(HttpResponse response, int requestId) {
		if(requestId==1){
			Log.e(TAG, "上传记录仪信息失败");
		}else if(requestId==2){
			Log.d(TAG, "获取固件最新版本失败");
		}
	}
	
	/**
	 * Set before the firmware download starts and written to preferences by
	 * xutilsCallback.onSuccess; an empty string is stored if it is still null.
	 */
	private String hardVersion;
	private void jsonProcessHardVersion(String json) {
		//在此之前执行包的监测,看之前是否下载好了包
		checkUpdateDownloaed();
		// A null return means no version could be read from the JSON, and no download is
		// attempted.
		String s = JsonUtils.jsonProcessHardVersion(zzService.this, json);
		if(s!=null){
			hardVersion = s;
			if(checkIfNeedDownload()){
				downloadHVpackage();
			}
		}
	}
	

	/**
	 * 确定是否已经下载了最新的包
	 */
	private void checkUpdateDownloaed() {
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		@SuppressWarnings("unused")
		boolean boo = sp.getBoolean("newPackageDownloaded", false);
	}

	/**
	 * 开始下载固件更新包
	 */
	private void downloadHVpackage(){
		//1.判断是否wifi状态,如果不是wifi状态,不下载
		//2.开始下载
		if(!NetUtil.isWifi(zzService.this)){
			// Firmware is downloaded only over wifi; otherwise this check ends the method.
			Log.e(TAG, "非wifi状态,取消下载");
			return;
		}
		Log.e(TAG,"开始下载");
		String spName = "ServiceHardVersionSP";
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		// download_url is read from ServiceHardVersionSP; if it is missing, no download starts.
		String urlString = sp.getString("download_url", null);
		if(urlString==null){
			return ;
		}
		HttpUtils http = new HttpUtils();
		// Always writes to the same update.tar path; xCallBack tracks the outcome in preferences.
		http.download(urlString, new File(localMachineHardWarePackageUri).getAbsolutePath(), xCallBack);
	}
	
	/**
	 * 确定是否需要下载,目前总是需要
	 * @return
	 */
	private boolean checkIfNeedDownload() {
		// Always true, so every successfully parsed version leads to a download attempt.
		return true;
	}

	/**
	 * onStart clears newPackageDownloaded before any bytes arrive, so a download that fails or
	 * stops partway never leaves the flag true.
	 */
	class xutilsCallback extends RequestCallBack<File>{

		@Override
		public void onStart() {
			super.onStart();
			Log.e(TAG, "开始下载固件");
			String spName = "ServiceHardVersionSP";
			SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("newPackageDownloaded", false);
			editor.commit();
		}
		
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			Log.e(TAG, "下载固件成功");
			String spName = "ServiceHardVersionSP";
			SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("newPackageDownloaded", true);
			// The flag and the version are committed together, so a true flag always has a stored
			// version beside it.
			editor.putString("hardVersion", hardVersion!=null?hardVersion:"");
			editor.commit();
		}
		
		@Override
		public void onFailure(HttpException e, String s) {
			Log.e(TAG, "下载固件失败");
		}
		
	}

    /**
     * 实时下载就是收到了消息之后立马下载
     */
    class RealTimeXutlsDownloadListener extends RequestCallBack<File>{
		private String fileName;
		/**
		 * Both fields are read by the callbacks, so they must be set before the download starts.
		 */
		private String imageFilePath;

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setImageFilePath(String imageFilePath) {
			this.imageFilePath = imageFilePath;
		}




		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			Log.e(TAG,"下载成功 : ");
			// Inserts the image into the album, marks it downloaded, then scans it so the gallery
			// shows it.
			amdh.insertOneImage(imageFilePath,fileName);
			amdh.recordImageDownloaded(fileName);
			//扫描刷新文件夹
			SomeUtils.scanFileToGallery(imageFilePath,getApplicationContext());
		}

		@Override
		public void onFailure(HttpException e, String s) {
			Log.e(TAG,"下载失败 : ");
			// A failed download deletes whatever was written at the target path.
			SomeUtils.deleteFile(imageFilePath);
		}
	}

    /**
     * Carries one queued image: the recorder file name, its URL and the final local path; the
     * drain loop reads only the URL and the path.
     */
    class ImageDownloadBean {
	    private String filename,downloadUrl,imageFilePath;

        public ImageDownloadBean(String filename, String downloadUrl, String imageFilePath) {
            this.filename = filename;
            this.downloadUrl = downloadUrl;
            this.imageFilePath = imageFilePath;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setImageFilePath(String imageFilePath) {
            this.imageFilePath = imageFilePath;
        }

        public String getFilename() {
            return filename;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getImageFilePath() {
            return imageFilePath;
        }
    }
}
