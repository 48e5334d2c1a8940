/*
 * Describes one video entry with its local path, expected size, measured local size and a download
 * state held as one of the STATE_ strings, and drives its download. DownloadFile and PauseDown act
 * on the entry at an index in the shared list Constant.CarRecordContant.mVideoInfo rather than on
 * this instance, which only holds the DownloadTask. DownloadFile picks a state from the final file
 * and its .tmp partner, then BeginDown runs CustomerHttpClient.download on a new thread. Status
 * leaves through EventBus BusEvent texts: isRunning, isNotRunning, ENOSPC and
 * persent:<percent>:<index>.
 */
package com.lanbetro.tv.Carcam.common.bean;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.framework.net.http.CustomerHttpClient;
import com.lanbetro.tv.Carcam.service.MeHomeService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfo implements Serializable {
  
	private String strLocalPath; //本地路径
	private String thumbnail;
    private String time;
	public int nPercent = 0; //下载百分比
	 private boolean isCheckBox = false ;
	
	/**
	 * Expected full size; DownloadFile counts a download as finished only when this equals the
	 * size measured on disk.
	 */
	private long nSize = 0; //大小
	private String status="nomal";
	private String strFileShortName;
	
	/**
	 * getlocalsize refreshes this only when the file exists and otherwise keeps the old value.
	 */
	private long localsize =  0; //已下载大小
	private boolean bExistLocal=false; //本地视频是否存在
	
	private String state = STATE_NOMAL;  
	private String filename;
	public static final String STATE_NOMAL = "nomal";
	public static final String STATE_START = "start";
	public static final String STATE_PAUSE = "pause";
	public static final String STATE_PROGRES = "progres";
	public static final String STATE_REMOVE = "remove";
	public static final String STATE_FINISH = "finish";
	public static final String STATE_WAIT = "wait";
	
	private static final String TAG = "VideoInfo";
	
	public boolean isRunning = false;
	
	public interface OnChangeListenner{
		public void onChange(String tag,VideoInfo app,String eventDesc);
	}
	
	/**
	 * Null until a caller assigns a list; notifyChange does nothing while it is null.
	 */
	public ArrayList<OnChangeListenner> changeListenners;
	
	public VideoInfo()
	{

	}
	
	public VideoInfo(String strVideoTitle,String thumbnail)
	{

		this.time=strVideoTitle;
		this.thumbnail=thumbnail;
	}
	
	public VideoInfo(String strVideoTitle,String thumbnail,boolean isCheckBox)
	{

		this.time=strVideoTitle;
		this.thumbnail=thumbnail;
		this.isCheckBox=isCheckBox;
	}
	
	public VideoInfo(String strVideoTitle,String thumbnail,boolean isCheckBox,long size)
	{

		this.time=strVideoTitle;
		this.thumbnail=thumbnail;
		this.isCheckBox=isCheckBox;
		this.nSize=size;
	}
	
	public VideoInfo(String strVideoTitle,String thumbnail,boolean isCheckBox,long size,String strFileShortName,String state,String filename)
	{

		this.time=strVideoTitle;
		this.thumbnail=thumbnail;
		this.isCheckBox=isCheckBox;
		this.nSize=size;
		this.strFileShortName=strFileShortName;
		this.state=state;
		this.filename=filename;
	}
	
	public String getfilename() {
        return filename;
    }
    
    public void setfilename(String filename) {
        this.filename =  filename;
    }
    
	//GETTER AND SETTER METHODS
    public String getthumbnail() {
        return thumbnail;
    }
    
    public void setthumbnail(String thumbnail) {
        this.thumbnail =  thumbnail;
    }

	public String gettime() {
        return time;
    }
    
    public void settime(String time) {
        this.time =  time;
    }
	
	public boolean isCheckBox() {
        return isCheckBox;
    }
    
    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox =  isCheckBox;
    }
	
	public void setFileShortName(String strFileShortName)  {
		 this.strFileShortName =  strFileShortName;

	}
	
	public String getFileShortName() {
		 return this.strFileShortName;

	}
	
	public void setlocalsize(long localsize) {
		this.localsize = localsize;
	}
	
	/**
	 * Re-measures the file before returning. Any exception, such as the one new File throws for a
	 * null path, is swallowed, and the previous localsize is returned.
	 */
	public long getlocalsize() {
		 try {
	            if (new File(strLocalPath).exists()) {
	            	bExistLocal = true;
	         
	            	localsize = (long) FileUtils.getFileOrFilesSize(strLocalPath, 1);
	            } else {
	            	bExistLocal = false;
	      
	            }
	        } catch (Exception e) {
	           
	        }
		 return this.localsize;
	}
	
	public void setstate(String state) {
		this.state = state;
	}
	
	public String getstate() {
		 return this.state;
	}
	
	public void setSize(long size) {
		this.nSize = size;
	}
	
	public long getSize() {
		 return this.nSize;
	}
	
	public void setstrLocalPath(String strLocalPath)  {
		 this.strLocalPath =  strLocalPath;

	}
	
	public String getstrLocalPath() {
		 return this.strLocalPath;

	}
	
	public boolean getbExistLocal() {
		 return this.bExistLocal;

	}
	
	public void setbExistLocal(boolean bExistLocal) {
		this.bExistLocal = bExistLocal;
	}
     
    /**
     * Listeners run in list order; one that throws stops the loop and the exception reaches the
     * caller.
     */
    public void notifyChange(String event) {
    	
    	if(changeListenners==null)
    		return;
    	
    	for(OnChangeListenner l : changeListenners)
    	{
    		l.onChange(this.strFileShortName, this, event);
    	}
    	
    }
    
    /**
     * Any exception, including an out-of-range index, is swallowed, so a failed call posts
     * nothing.
     */
    public void DownloadFile(Context context, int nItemIndex)
    {
    	try {
    	{
           
           File file = new File(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath());
           File fti = new File(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath()+".tmp");
           // Example: expected size 1000 with 1000 on disk gives finish and an early return; with
           // 600 on disk the state is left as it was and the download starts. The .tmp file is not
           // checked in this branch.
           if (file.exists()) {
           	Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
           	
           	Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setlocalsize((long) FileUtils.getFileOrFilesSize(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstrLocalPath(), 1));
          	if (Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getSize() == Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getlocalsize())
          	{
          		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(STATE_FINISH);
          		Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
          	}
          } else  {
          		// a partial download leaves a ".tmp" file next to the target
          		if (fti.exists())
          		{
          			// Setting pause here also clears an earlier finish, so the check below lets
          			// the download go ahead; the state becomes progres a few lines later.
          			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(STATE_PAUSE);
          			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
          		}
          		else
          		{
          			// The state is not reset here, so an entry already marked finish still returns
          			// below even though neither file exists.
          			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(false);
          		}
          	}

              
          if(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstate().equalsIgnoreCase(STATE_FINISH))
          	return;
     }

    // A new task is created when there is none yet or when the index differs from the current
    // task's index.
    if (mDownloadTask == null || mDownloadTask.nItemIndex != nItemIndex) {
    	
		mDownloadTask = new DownloadTask(context,nItemIndex);
		
	}
	// The state changes before the isRunning event is posted, so subscribers reading the list on
	// that event see progres.
	Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = true;
	Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate (  STATE_PROGRES);
    mDownloadTask.BeginDown();
	EventBus.getDefault().post(new BusEvent("isRunning"));

    } catch(Exception ex) {
    	
    }
    }
    
    /**
     * Changes only the entry's flags and state and posts isNotRunning; the task and its thread are
     * not touched. It does nothing when this instance has no task or the entry is finished, and an
     * out-of-range index throws to the caller.
     */
    public void  PauseDown(int nItemIndex) throws Exception
    {
    	if (mDownloadTask == null) {

			
		} else {
			if (STATE_FINISH.equals(Constant.CarRecordContant.mVideoInfo.get(nItemIndex).getstate()))
				return;

			
			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = false;
			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate (  STATE_PAUSE);
			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setbExistLocal(true);
		EventBus.getDefault().post(new BusEvent("isNotRunning"));
		}
    }
    
   
    
    public DownloadTask mDownloadTask;

	/**
	 * The inner class is not static, so each task holds a reference to its enclosing VideoInfo.
	 */
	public class DownloadTask {
		int nItemIndex = 0;
		private Context context;
		private VideoInfo app;

		private volatile boolean running = true;

		public DownloadTask(Context context,int nItemIndex) {
			this.context = context;
			this.nItemIndex = nItemIndex;

			
		}


		/**
		 * Each call starts a new thread, which looks the entry up only when it runs. If download
		 * throws, the entry is marked paused and not running, and isNotRunning is posted.
		 */
		public void BeginDown()  {

			new Thread() {
				public void run() {

					try {
						CustomerHttpClient.download(context,  Constant.CarRecordContant.mVideoInfo.get(nItemIndex), new CustomerHttpClient.DownLoadTaskCallBack(){
							

							@Override
							public void onFailNoSpace() {
								EventBus.getDefault().post(new BusEvent("ENOSPC"));
							}

							@Override
							public void onProgressUpdate(Integer progress) {
								// Progress of 0 or below posts nothing. Example: progress 42 at
								// index 3 posts persent:42:3.
								int percent=progress;
								if (percent>0)
								{
								String per = String.valueOf(percent);
								String ind = String.valueOf(nItemIndex);
								String ev= "persent:"+per+":"+ind;
								
									// At 100 the entry is marked finish and unchecked, and the
									// .tmp file is renamed to the final path. The size check
									// guards against a list that has shrunk since the task began.
									if (percent==100)	{
									if (Integer.valueOf(ind)<Constant.CarRecordContant.mVideoInfo.size())
									{
										Constant.CarRecordContant.mVideoInfo.get(Integer.valueOf(ind)).setstate (  STATE_FINISH);
										Constant.CarRecordContant.mVideoInfo.get(Integer.valueOf(ind)).setCheckBox(false);
										
										String filepath = Constant.CarRecordContant.mVideoInfo.get(Integer.valueOf(ind)).getstrLocalPath();
										String tmpfilepath = filepath + ".tmp";
										File file=new File(filepath);
										File fii = new File(tmpfilepath);
										if (fii.exists())
										{
											// Only a successful rename triggers the media scan;
											// after a failed rename the .tmp file stays in place.
											boolean success = fii.renameTo(file);
											if (success) {
												Log.d("rename","成功");
												scanFile(filepath,context);
											} else { 
												Log.d("rename","失败！");
											}
										}
									}
									
								}
									MeHomeService.setNotiType();
								
								EventBus.getDefault().post(new BusEvent(ev));
								
								}
								
							}
						});
					} catch (Exception e) {
						if (nItemIndex < Constant.CarRecordContant.mVideoInfo.size()) {
							Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = false;
							Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate(STATE_PAUSE);
						}
						EventBus.getDefault().post(new BusEvent("isNotRunning"));
						
					}
				}
					

			}.start();

			
		}

		/**
		 * Asks the media scanner to index the finished file so other apps can see it; errors are
		 * swallowed and completion is only logged.
		 */
		private void scanFile(String paramString,Context context) {
			try {
			MediaScannerConnection.scanFile(context, new String[] { paramString }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("TAG", "Finished scanning " + path);
						}
					});
			}catch(Exception ex) {
				
			}
		}
		
		
	}
}
