/*
 * Turns raw GPS track records into trip summaries, map coordinates and display strings. A track is
 * text of comma-separated records joined by "!", and the per-field parsers read the timestamp,
 * latitude, hemisphere letters and speed from fixed positions in a record; extractGpsFromFile
 * pulls such text out of a file after a 0xFF 0xEF marker. newProcessYIduanLuCheng combines those
 * parsers to store one trip's start key, times, duration and end coordinates through
 * PreferencesUtil and NotesDataHelper. GetGaoDeLatLngList builds sampled coordinate and speed
 * lists plus distance and average speed, and GoDrawLineAndMarkerGoogle draws such a list. The unit
 * helpers all read the same "kmhmph" preference, where 0 means metric and any other value,
 * including the unset default of 1, means miles and feet.
 */
package com.lanbetro.tv.Carcam.ui.trace.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.trace.GpsBeanSave;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsUtils {

    public static final LatLng SYDNEY = new LatLng(-33.86759, 151.2088);
    public static final LatLng LingDian = new LatLng(0, 0);


    /**
     * 获取GPS纬度的正负号（是否为负数）
     * @param originData
     * @return
     */
    public static String  getLatiSymbol(String originData){
        // Field 2 of the comma-split record is the latitude hemisphere letter; a record with fewer
        // than three fields throws ArrayIndexOutOfBoundsException to the caller, and String.split
        // drops trailing empty fields before counting.
        String[] strings = originData.split(",");
        String returnNegativeOrPositive = strings[2];
        return  returnNegativeOrPositive;
    }

    /**
     * 获取GPS经度的正负号（是否为负数）
     * @param originData
     * @return
     */
    public static String  getLontiSymbol(String originData){
        // Field 4 is the longitude hemisphere letter; as with latitude, a short record throws
        // rather than returning null.
        String[] strings = originData.split(",");
        String returnNegativeOrPositive = strings[4];
        return  returnNegativeOrPositive;
    }

    /**
     * 从读取到的GPS文件行数据中净化出纬度GPS数字
     * @param originData
     * @return
     */
    public static String  parseLatiGPSFromReadLine(String originData) throws Exception {
        // Field 1 is the latitude in degrees-and-minutes text, which computeLL converts to decimal
        // degrees.
        String[] strings = originData.split(",");
        String latiGPS = strings[1];
        return latiGPS;
    }

    /**
     * 从读取到的GPS文件行数据中净化出经度GPS数字
     * @param originData
     * @return
     */
    public static String  parseLontiGPSFromReadLine(String originData){
        // Field 3 is the longitude in the same degrees-and-minutes text.
        String[] strings = originData.split(",");
        String lontiGPS = strings[3];
        return lontiGPS;
    }

    /**
     * 从读取到的GPS文件行数据中净化出日期（UTC日期）
     * @param originData
     * @return
     */
    public static String  parseDateFromReadLine(String originData){
        // Returns field 0, the same leading timestamp token that parseTimeFromReadLine extracts,
        // but through split, so input with no comma comes back whole instead of as "Error".
        String[] strings = originData.split(",");
        String UTCDate = strings[0];
        return UTCDate;
    }

    /**
     * 从读取到的GPS文件行数据中进化出时间（UTC时间）
     * @param originData
     * @return
     */
    public static String  parseTimeFromReadLine(String originData){
        // "Error" is returned when there is no comma (indexOf gives -1 and substring throws) or
        // the input is null; both exceptions are swallowed.
        String UTCTime = "Error";
        try {
            int indexComma = originData.indexOf(",");
            UTCTime = originData.substring(0, indexComma);
        }catch (Exception e){

        }
        return UTCTime;
    }

    /**
     * 从读取到的GPS文件行数据中进化出时长（起始结束GPS时间差的小时+分钟的字符串）
     * @param originRaw1
     * @param originRaw2
     * @return
     */
    public static String  getDurationFromRaw(String originRaw1, String originRaw2){
        // If the text holds no "2" at all, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException to the caller.
        int indexOfYungda1 = originRaw1.indexOf("2");//截取自年份「2」起的字符串
        String originRaw1RemoveCodes = originRaw1.substring(indexOfYungda1);
        int indexOfYungda2 = originRaw2.indexOf("2");
        String originRaw2RemoveCodes = originRaw2.substring(indexOfYungda2);
        String spentTimeInHoursAndMinuts = "Error";

        // Characters 8 to 11 of the yyyyMMddHHmmss text are HHmm, so the result holds only the
        // start and end clock times, e.g. 1430 and 1505 give "14:30-15:05"; date and seconds are
        // ignored.
        String subRaw1 = originRaw1RemoveCodes.substring(8, 12);
        String subRaw2 = originRaw2RemoveCodes.substring(8, 12);

        inner:{
            subRaw1 = subRaw1.substring(0, 2) + ":" + subRaw1.substring(2);
            subRaw2 = subRaw2.substring(0, 2) + ":" + subRaw2.substring(2);
            spentTimeInHoursAndMinuts = subRaw1 + "-" + subRaw2;
        }

        return spentTimeInHoursAndMinuts;

    }


    /**
     * Parses both timestamps as yyyyMMddHHmmss and returns end minus start in whole seconds; the
     * value is negative when the end is earlier and stays 0 when either timestamp fails to parse.
     */
    public static long  getSecondsFromRaw(String originRaw1, String originRaw2){
        int indexOfYungda1 = originRaw1.indexOf("2");//截取自年份「2」起的字符串
        String originRaw1RemoveCodes = originRaw1.substring(indexOfYungda1);
        int indexOfYungda2 = originRaw2.indexOf("2");
        String originRaw2RemoveCodes = originRaw2.substring(indexOfYungda2);
        long seconds = 0;

        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
        Date begin;
	    Date end;
        try {
            begin = dfs.parse(originRaw1RemoveCodes);
            end = dfs.parse(originRaw2RemoveCodes);
	        long betweens = (end.getTime() - begin.getTime()) / 1000;  //除以1000是为了转换成秒
	        seconds = betweens;
        } catch (ParseException e) {
	        e.printStackTrace();
        }

        return seconds;

    }

    /**
     * 获取耗时
     * @param originRaw1
     * @param originRaw2
     * @return
     */
    public static String getSpendFromRaw(String originRaw1, String originRaw2){
        int indexOfYungda1 = originRaw1.indexOf("2");//截取自年份「2」起的字符串
        String originRaw1RemoveCodes = originRaw1.substring(indexOfYungda1);
        int indexOfYungda2 = originRaw2.indexOf("2");
        String originRaw2RemoveCodes = originRaw2.substring(indexOfYungda2);
        String spentTimeInHoursAndMinuts = "Error";

	    SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMddHHmmss");
	    Date begin;
	    Date end;
	    try {
		    begin = dfs.parse(originRaw1RemoveCodes);
		    end = dfs.parse(originRaw2RemoveCodes);
		    // between is in milliseconds; e.g. 5,400,000 ms gives day 0, hour 1, min 30 and the
		    // text "1h30min".
		    long between = (end.getTime() - begin.getTime());
		    long day = between / (24 * 60 * 60 * 1000);
		    // Whole days are subtracted out and not printed, so a 26-hour gap yields "2h0min";
		    // leftover seconds are truncated.
		    long hour = (between / (60 * 60 * 1000) - day * 24);
		    long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
		    spentTimeInHoursAndMinuts = hour + "h" + min + "min";
	    } catch (ParseException e) {
		    e.printStackTrace();
	    }

        return spentTimeInHoursAndMinuts;

    }

    /**
     * 从读取到的GPS文件行数据中净化出到只剩日期的时间（不要时间，只要国排年月日）
     * @param originRaw1
     * @return
     */
    public static String  getDayFromRaw(String originRaw1){
        // The first eight characters from the year on are yyyyMMdd, rejoined as yyyy-MM-dd; fewer
        // than eight characters after the first "2" throws StringIndexOutOfBoundsException.
        int indexOfYungda1 = originRaw1.indexOf("2");//截取自年份「2」起的字符串
        String originRaw1RemoveCodes = originRaw1.substring(indexOfYungda1);
        String dateDay1 = originRaw1RemoveCodes.substring(0, 8);

	    String y1 = dateDay1.substring(0, 4);
	    String m1 = dateDay1.substring(4, 6);
	    String d1 = dateDay1.substring(6);

	    dateDay1 = y1 + "-" + m1 + "-" + d1;

        return dateDay1;

    }

    /**
     * Expects an object with a "gpsfolder" string and a "gpsdata" array of paths; getString and
     * getJSONArray throw JSONException when either is missing or of the wrong type.
     */
    public static HashMap<String, Object> parseGpsJson(String jsonString) throws JSONException {
	    JSONObject gpsObject = new JSONObject(jsonString);
	    String gpsFolderPath = gpsObject.getString("gpsfolder");
	    JSONArray jsonArray = gpsObject.getJSONArray("gpsdata");
	    Log.d("zwh", "得到的gps文件数量：" + jsonArray.length());

	    // A HashSet collapses duplicate paths and does not keep array order; callers get the
	    // values back as Object and must cast them to String and HashSet<String>.
	    HashSet<String> gpsPathSet = new HashSet<>();
		for (int i = 0; i < jsonArray.length(); i++){
			String filePath = jsonArray.getString(i);
			gpsPathSet.add(filePath);
			Log.d("zwh", "得到的gps文件数量：" + "add" + filePath);
		}

	    HashMap<String, Object> gpsData = new HashMap<>();
	    gpsData.put("gpsfolder", gpsFolderPath);
	    gpsData.put("gpsdata", gpsPathSet);
	    return gpsData;
    }

    /**
     * 处理以感叹号分割的GPS数据段落，保存为一段行程。
     */
    public static void newProcessYIduanLuCheng(PreferencesUtil prefUtil, StringBuilder gpsSBuilder, NotesDataHelper notesDataHelper) {

         String gpsString = gpsSBuilder.toString();
         String[] raws =  gpsString.split("!");
        // 段数不超过60的行程不保存
        if(raws.length > 60) {

            // Only the first record is trimmed to its first "2"; the end record is used as-is
            // because the helpers below trim or split it themselves.
            String row1 = raws[0];
            int indexOfDouble = row1.indexOf("2");
            String trimedRaw1 = row1.substring(indexOfDouble);



            // String.split has already dropped trailing empty strings, so the last element is a
            // non-empty record, and the second-to-last one is taken as the trip end.
            String row2 = raws[raws.length - 2];
            String date = getDayFromRaw(trimedRaw1);
            String startTime = parseTimeFromReadLine(trimedRaw1);
            String completeTime = parseTimeFromReadLine(row2);
            // completeTime may still carry leading characters; getSecondsFromRaw and the two
            // helpers below cut each input at its first "2" before parsing.
            long seconds = getSecondsFromRaw(startTime, completeTime);
            String spent = null;
            String duration = null;
            try {
                spent = getSpendFromRaw(startTime, completeTime);
                // A result such as "0h30min" loses its first two characters to become "30min";
                // "Error" and trips of 10 hours or more are left whole because they do not start
                // with "0".
                if(spent.startsWith("0")){
                   spent = spent.substring(2);
                }
            } catch (Exception e){
                Log.e("GpsUtils", e.toString());
            }
            try {
                // A failure here leaves duration null, and the save below still goes ahead with
                // that null.
                duration = getDurationFromRaw(startTime, completeTime);
            } catch (Exception e){
                Log.e("GpsUtils", e.toString());
            }
            String startLati = null;
            String startLonti = null;
            String endLati = null;
            String endLonti = null;

            // All four coordinates share one try, so a failure on one leaves it and every later
            // one null.
            try {
                startLati = parseLatiGPSFromReadLine(trimedRaw1);
                startLonti = parseLontiGPSFromReadLine(trimedRaw1);
                endLati = parseLatiGPSFromReadLine(row2);
                endLonti = parseLontiGPSFromReadLine(row2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The whole unsplit text, every record included, is what gets stored as the trip path.
            String path = gpsSBuilder.toString();

            {
                // These reads are not inside a try, so a record with fewer than five fields makes
                // the method throw before anything is stored.
                String startLatiSymbol = GpsUtils.getLatiSymbol(trimedRaw1);
                String startLontiSymbol = GpsUtils.getLontiSymbol(trimedRaw1);
                String endLatiSymbol = GpsUtils.getLatiSymbol(row2);
                String endLontiSymbol = GpsUtils.getLontiSymbol(row2);
                // The key is the trimmed first record up to its first comma, i.e. the trip's start
                // timestamp; with no comma, substring(0, -1) throws.
                String key = trimedRaw1.substring(0, trimedRaw1.indexOf(","));

                prefUtil.setString(key, path);//GPS数据以起始时间为键存入SharedPreferences
                // The preference write comes first, so with a null helper the path is still saved
                // under the start key but no NotesDataHelper entry is made.
                if (notesDataHelper == null) {
	                return;
                }
                // The same start-timestamp key used for the preference is passed first here, and
                // the elapsed seconds are passed as text.
                notesDataHelper.saveDateDurationSpendPathStartRawCompleteRaw(trimedRaw1.substring(0, trimedRaw1.indexOf(",")), date, duration, spent, path, startLati, startLonti, endLati, endLonti, startLatiSymbol, startLontiSymbol, endLatiSymbol, endLontiSymbol, String.valueOf(seconds));
            }
        }
    }


    /** 地图上两个点之间的距离 (这是根据经纬度计算距离，未考虑海拔)
     */
    public static float calculateLineDistance(LatLng latLng1, LatLng latLng2){
        // A null on either side gives 0 metres instead of throwing.
        if(latLng1 == null || latLng2 == null ) {
            return 0;
        }

        double x1, x2, y1, y2;
        x1 = latLng1.longitude;
        y1 = latLng1.latitude;
        x2 = latLng2.longitude;
        y2 = latLng2.latitude;

        // Radius is the Earth's in metres; rad is pi/180, turning degrees into radians.
        double radius = 6371000.7899272;
        double rad = 0.01745329251994329;
        x1 = x1 * rad;
        y1 = y1 * rad;
        x2 = x2 * rad;
        y2 = y2 * rad;

        // Each point becomes a unit vector: x = cos(lon)·cos(lat), y = cos(lat)·sin(lon), z =
        // sin(lat).
        double[] position1 = { Math.cos(x1) * Math.cos(y1),
                Math.cos(y1) * Math.sin(x1),
                Math.sin(y1) };
        double[] position2 = { Math.cos(x2) * Math.cos(y2),
                Math.cos(y2) * Math.sin(x2),
                Math.sin(y2) };

        // line is the straight chord length between the two unit vectors.
        double line = Math.sqrt((position1[0] - position2[0])
                * (position1[0] - position2[0])
                + (position1[1] - position2[1])
                * (position1[1] - position2[1])
                + (position1[2] - position2[2])
                * (position1[2] - position2[2]));
        // 2R·asin(chord/2) turns the chord into the great-circle arc; e.g. points one degree of
        // latitude apart give a chord of about 0.017453 and about 111,195 m.
        double distance = Math.asin(line / 2) * (2 * radius);

        return (float) distance;
    }
    /**
     * Keeps every raw record in RawLines, adds a coordinate and a km/h speed for each sampled
     * record whose position parses, and fills the distance and average-speed strings only when
     * showSpeed or distance is set.
     */
    public static GpsBeanSave GetGaoDeLatLngList(Context context, byte[] buffer, boolean showSpeed, boolean distance){
	    GpsBeanSave gpaBeanSave = new GpsBeanSave();

	    List<String> array = getRawLines(buffer);
	    gpaBeanSave.RawLines = array;
	    String startTime = null;
	    String completeTime = null;

	    float sumDistance = 0;
	    float sumSpeed = 0.0f;
	    int sampledCount = 0;
	    LatLng latlng;
	    LatLng latlngOld = null;
        // Only every seventh raw line is used, so coordinates, speeds and distance are sampled;
        // the average speed below divides by the sampled count.
        for(int i = 0; i < array.size(); i+=7){
        	//避免出现数组加数字脚标越界异常ArrayIndexOutOfBoundsException。
            try {
                String string = array.get(i);
                if(StringUtil.isEmpty(string)){
                    continue;
                }
                String latiGPS = null;
                String lontiGPS = null;

                try{
                    // A latitude failure is only printed; latiGPS stays null, computeLL then
                    // throws inside turnRawToGaodeLatLngEx, which returns null, so the record adds
                    // nothing.
                    latiGPS = GpsUtils.parseLatiGPSFromReadLine(string);
                } catch (Exception e){
                    e.printStackTrace();
                }

                lontiGPS = GpsUtils.parseLontiGPSFromReadLine(string);
                latlng = GpsUtils.turnRawToGaodeLatLngEx(latiGPS, lontiGPS, GpsUtils.getLatiSymbol(string), GpsUtils.getLontiSymbol(string));
	            if(latlng != null){
		            latlng = GpsUtils.turnRawToGaodeLatLngEx(latiGPS, lontiGPS, GpsUtils.getLatiSymbol(string), GpsUtils.getLontiSymbol(string));
		            gpaBeanSave.latLngs.add(latlng);
                    LatLng googlelatlng = new LatLng(latlng.latitude, latlng.longitude);
		            gpaBeanSave.googlelatLngs.add(googlelatlng);

		            // Field 5 is speed in knots; 1.852 converts it to km/h, e.g. 10 knots gives
		            // 18.52.
		            float speedKMH = Float.parseFloat(string.split(",")[5]) * 1.852f;
		            gpaBeanSave.SpeedList.add(speedKMH);

		            if(showSpeed || distance){
                    	sumSpeed += speedKMH;
                    	sampledCount++;
			            // Distance sums arcs between consecutive sampled points only, so movement
			            // between samples is not measured.
			            if(latlngOld != null){
				            sumDistance += GpsUtils.calculateLineDistance(latlngOld, latlng);
			            }
			            latlngOld = latlng;
                    }
	            }


            }catch(Exception e){
                Log.d("zwh", "报错的地方：");
                e.printStackTrace();
            }
        }

	    // Start and end come from field 0 of the first and last raw records, sampled or not; split
	    // always yields at least one element, so an empty buffer does not make get(0) fail.
	    startTime = GpsUtils.parseDateFromReadLine(array.get(0));
	    completeTime = GpsUtils.parseDateFromReadLine(array.get(array.size() - 1));
	    gpaBeanSave.startTime = startTime;
	    gpaBeanSave.completeTime = completeTime;
        if(showSpeed || distance){
	        String str_distance = "0.00";
	        DecimalFormat decimalFormat = new DecimalFormat("0.00");
	        // Any total of 100 m or less is shown as "0.01" rather than its true value; longer
	        // totals are metres divided by 1000, converted to miles when that unit is set.
	        if (sumDistance <= 100) {
		        str_distance = "0.01";
	        } else {
		        // E.g. 2,500 m gives "2.50" in km, or 2.5 × 0.6213712 ≈ "1.55" in miles.
		        str_distance = decimalFormat.format(sumDistance / 1000 * getUnitFactor(context));
	        }

	        str_distance += getDanWei(context);
	        // The mean of the sampled speeds, converted to miles per hour when that unit is set.
	        String averageSpeed = String.valueOf(StringUtil.FormateFloat(sumSpeed / Math.max(sampledCount, 1) * getUnitFactor(context)));
	        averageSpeed += getDanWeiHour(context);
	        gpaBeanSave.str_aver_speed = averageSpeed;
            gpaBeanSave.total_distance = str_distance;
        }

	    return gpaBeanSave;

    }

	/**
	 * Clears the map, centres the camera on the first point at zoom 17 and places start and end
	 * markers (on the same spot for a single point); the red route line of width 10 is added only
	 * when both showSpeed and showDistance are false. Any exception is printed and leaves the map
	 * in whatever state it had reached.
	 */
	public static void GoDrawLineAndMarkerGoogle(boolean showSpeed, boolean showDistance, Context context, List<LatLng> latLngs, GoogleMap mMap){
		if(latLngs.size() < 1){
			return;
		}
		try {
			mMap.clear();
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(context.getResources().getColor(R.color.red));
			polylineOptions.width(10);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLngs.get(0).latitude, latLngs.get(0).longitude), 17));
			MarkerOptions markerOptions = new MarkerOptions()
					.position(new LatLng(latLngs.get(0).latitude, latLngs.get(0).longitude))
					.draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.geostartpoint_en));
			mMap.addMarker(markerOptions);

			MarkerOptions markerOptions2 = new MarkerOptions()
					.position(new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude))
					.draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.geocompletepoint_en));
			mMap.addMarker(markerOptions2);
			polylineOptions.addAll(latLngs);
			if(!showSpeed && ! showDistance){
				polylineOptions.zIndex(4);
				mMap.addPolyline(polylineOptions);
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Scans byte pairs for 0xFF 0xEF; the two following bytes, read as a big-endian 16-bit value,
     * minus 2 give the payload size. Returns null when the file is absent or the marker
     * never appears.
     */
    public static String extractGpsFromFile(String gpsFilePath){

        File file = new File(gpsFilePath);
        if (!file.exists()) {
            return null;
        }
        InputStream ips = null;
        // temp1 and temp2 form a sliding two-byte window, so the marker is found at any byte
        // offset, odd or even.
        int temp1 = 0;
        int temp2 = 0;
        boolean imTrue = true;
        String gpsString = null;
        try {
            ips = new FileInputStream(file);
            temp1 = ips.read();//读第一个字节
            while (imTrue) {
	            temp2 = ips.read();//读第二个字节
	            //遇到0xFF 0xEF标记后，其后两个字节（高位在前）减2即GPS数据长度
	            if (temp1 == 0xFF && temp2 == 0XEF) {
		            int byte3 = ips.read();
		            int byte4 = ips.read();
		            // With the two bytes 0x01 and 0x20 the length is 256 + 32 - 2 = 286.
		            int expectedLength = (byte3 << 8) + byte4 - 2;
		            byte[] byteArray = new byte[expectedLength];
		            ips.read(byteArray);
		            // The payload bytes are decoded with the platform default charset.
		            gpsString = new String(byteArray);
		            break;
	            }
	            // read returns -1 at end of stream, which ends the scan with gpsString still null.
	            if (temp2 == -1) {
                    break;
                }
                temp1 = temp2;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("GpsUtils", "字节流读取完毕");
        }

        return gpsString;
    }
    /**
     * Treats the last two digits before the dot as whole minutes: "3150.7821" splits into "31" and
     * "50.7821", and 31 + 50.7821/60 gives about 31.84637. Input needs at least three digits
     * before the dot, otherwise substring or parseFloat throws; the float math keeps about seven
     * significant digits.
     */
    public static String computeLL(String source){
        int decimalDot = source.indexOf(".");
        int beforeDot = decimalDot - 2;
        String afterDotStr = source.substring(beforeDot);

        String numBeforeDot = source.substring(0,beforeDot);
        float afterDotNum = Float.parseFloat(afterDotStr)/60;
        float numBeforeDotNum = Float.parseFloat(numBeforeDot);
        float latitude = numBeforeDotNum + afterDotNum;

        return Float.toString(latitude);
    }
    /**
     * Converts both fields with computeLL but applies no hemisphere letters; any exception is
     * printed and null is returned.
     */
    public static LatLng turnRawToLatLng(String rawLati, String rawLonti){
        try {
            double latitude = Double.parseDouble(computeLL(rawLati));
            double longitude = Double.parseDouble(computeLL(rawLonti));

            LatLng turned = new LatLng(latitude, longitude);

            return turned;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Negates latitude for "S" and longitude for "W", ignoring case; a null or any other letter
     * leaves the value positive. Any parse failure returns null, which GetGaoDeLatLngList uses to
     * skip a record.
     */
    public static LatLng turnRawToGaodeLatLngEx(String rawLati, String rawLonti, String latiSymbol, String lontiSymbol){
        double latitude, longitude;
        LatLng turned;
        try {
            latitude = Double.parseDouble(computeLL(rawLati));
            longitude = Double.parseDouble(computeLL(rawLonti));
            if(latiSymbol != null && latiSymbol.equalsIgnoreCase("S")){
                latitude = -latitude;
            }
            if(lontiSymbol != null && lontiSymbol.equalsIgnoreCase("w")){
                longitude = -longitude;
            }
            turned = new LatLng(latitude, longitude);

	        if(latitude < 0 || longitude < 0){
		        return turned;
	        }
	        return turned;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks and hex-encodes the digest with
     * SomeUtils.toHexString; any failure, including a missing file, prints "error" and returns
     * null.
     */
    public static String getFUCKMD5(File file){
        try {
            FileInputStream in = new FileInputStream(file);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int byteCount;
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            in.close();
	        return SomeUtils.toHexString(digester.digest());
        } catch (Exception e) {
            System.out.println("error");
        }
        return null;
    }

    // 产生一个包含GPS原始数据行的列表，按感叹号分行
    public static List<String> getRawLines(byte[] bytes) {
        // Bytes are decoded with the platform default charset; split drops trailing empty strings
        // but keeps empty ones in the middle, which GetGaoDeLatLngList skips. The result is a new
        // ArrayList that callers may modify.
        String gpsString = new String(bytes);
        String[] rawLines = gpsString.split("!");
                    Log.e("GpsUtils", "共找到 " + rawLines.length + "个叹号");
        List<String> gpsStringList = new ArrayList<String>();
        gpsStringList.addAll(Arrays.asList(rawLines));

        return gpsStringList;
    }

    public static String getSpeed(Context context, boolean showDanwei, String duration, String distance){
        // duration is whole seconds; e.g. "5400" and "27" give h = 1.5 and 18.0, which kmtoMph
        // formats as "18.00" in km/h or "11.18" in miles. A duration of "0" gives an infinite or
        // NaN float instead of an exception, and unparsable text throws NumberFormatException.
        float h = Long.parseLong(duration)/ 3600f;
        float averageSpeed = Float.parseFloat(distance)/h;
        String s = String.valueOf(averageSpeed);
        String value = kmtoMph(context, s);
        if(showDanwei){
            String danwei = getDanWeiHour(context);
            value = value + danwei;
        }//否则不显示速度的单位。

        return value;
    }
    public static String getDanWeiHour(Context context){
	    String danwei = "km/h";
	    {
		    // 0 in the "kmhmph" preference selects km/h; any other value, including the default 1
		    // when unset, selects MPH.
		    int unit = new PreferencesUtil(context).getInt("kmhmph", 1);
		    if(unit == 0){
			    danwei = "km/h";
		    }else{
			    danwei = "MPH";
		    }
	    }
	    return danwei;
    }
    public static String getDanWei(Context context){
	    String danwei = "0.00";
	    {
		    // Same preference rule as getDanWeiHour, giving the distance suffix "km" or "mile".
		    int unit = new PreferencesUtil(context).getInt("kmhmph", 1);
		    if(unit == 0){
			    danwei = "km";
		    }else{
			    danwei = "mile";
		    }
	    }
	    return danwei;
    }
    public static String kmtoMph(Context context, String distance) {
	    DecimalFormat df;
	    // Locale.ENGLISH fixes the decimal separator to a dot on any device locale, and the
	    // pattern gives exactly two decimals with DecimalFormat's default half-even rounding; in
	    // mile mode "18" becomes "11.18".
	    df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
	    df.applyPattern("0.00");
	    String mph = "";
	    int unit = new PreferencesUtil(context).getInt("kmhmph", 1);
	    if(unit == 0){
		    mph = String.valueOf(df.format(Float.parseFloat(distance)));
	    }else{
		    mph = String.valueOf(df.format(Float.parseFloat(distance) * mhpFloat));
	    }
        return mph;
    }
	/**
	 * Miles per kilometre, multiplied into kilometre or km/h values for the imperial setting.
	 */
	public static final float mhpFloat = 0.6213712f;
	/**
	 * Returns 1 for metric and mhpFloat otherwise, reading the preference again on each call.
	 */
	private static float getUnitFactor(Context context) {
		return new PreferencesUtil(context).getInt("kmhmph", 1) == 0 ? 1f : mhpFloat;
	}
    /**
     * Metric mode appends "m" to the altitude text unchanged; otherwise metres become feet at
     * 3.2808399 ft per metre with two decimals, e.g. "100" gives "328.08ft".
     */
    public static String getAltitudeDanwei(Context context, String altitude){
	    DecimalFormat df;
	    df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
	    df.applyPattern("0.00");
	    String value = "";
        int isEn = new PreferencesUtil(context).getInt("kmhmph", 1);//0为km/h，1为mph
	    if(isEn == 0){
		    value = altitude + "m";
	    }else{
		    double feet = Double.parseDouble(altitude) * 3.2808399;
		    value = df.format(feet) + "ft";
	    }
        return value;
    }
	/**
	 * Rounds to two decimals by formatting and reparsing; the English locale keeps the dot that
	 * Float.parseFloat needs, e.g. "100" gives 100.0 in metric and 328.08 in feet.
	 */
	public static float getAltitudeFt(Context context, String altitude){
		DecimalFormat df;
		df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		df.applyPattern("0.00");
		float b = 0;
		int isEn = new PreferencesUtil(context).getInt("kmhmph", 1);//0为km/h，1为mph
		if(isEn == 0){
			b = Float.parseFloat(df.format(Double.parseDouble(altitude) * 1));
		}else{
			b = Float.parseFloat(df.format(Double.parseDouble(altitude) * 3.2808399));
		}
		return b;
	}

        //判断经纬度是否是中国以内
        private static boolean inOfChina(double lat,double lon){
            // A plain rectangle test; values exactly on the limits count as inside.
            if(lon < 73||lon>135){//73-135度
                return false;
            }
            if(lat<4||lat>53){//4-53度
                return false;
            }
            return true;
        }
}
