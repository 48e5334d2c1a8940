/*
 * Plain in-memory record for one note. It holds date and raw date; duration, spend and distance
 * strings; start and completion times; positions; GPS and symbol text; LatLng points; start and
 * end cities; a byte-array path; and the file it belongs to with its index. Callers fill it
 * through setters and read it back through getters, and nothing here derives one field from
 * another. Two nested callback interfaces describe distance and reverse-geocode results, and their
 * listeners are only stored here. A private helper pulls an address and a city out of a geocoding
 * JSON reply, and toString dumps every field except isOpenDelete.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewNotesNodatabase {
    /**
     * Constant that only surfaces in the toString output.
     */
    private final String TAG="NewNotesNodatabase";
    /**
     * Listener fields; their setters just store the reference, and the class itself reads them
     * only when building toString.
     */
    private CallBackDistance callBackDistance;
    private CallBackGeoDecodeResult callBackGeoDecodeResult;
    private String path;
    private String date;

    /**
     * Kept as ready-made strings; no unit, format or parsing is enforced.
     */
    private String duration;
    private String spend;
    private String distance;

    //是否开启删除选项
    private boolean isOpenDelete;

    /**
     * Both flags start false and change only through their setters; nothing here ties them to the
     * time or distance fields.
     */
    private boolean TimeContained=false;
    private boolean DistanceContained=false;

    public void setTimeContained(boolean timeContained) {
        TimeContained = timeContained;
    }

    public void setDistanceContained(boolean distanceContained) {
        DistanceContained = distanceContained;
    }

    public boolean isTimeContained() {
        return TimeContained;
    }

    public boolean isDistanceContained() {
        return DistanceContained;
    }

    /*额外数据 start*/
    private String TimeConsumeSeconds;//耗时秒
    /**
     * Neither SpendRaw nor TimeConsumeSeconds is computed from spend or duration; callers set all
     * four separately.
     */
    private String SpendRaw;//耗时字符串
    /*额外数据 end*/

    public void setTimeConsumeSeconds(String timeConsumeSeconds) {
        TimeConsumeSeconds = timeConsumeSeconds;
    }

    public String getTimeConsumeSeconds() {
        return TimeConsumeSeconds;
    }

    public void setSpendRaw(String spendRaw) {
        SpendRaw = spendRaw;
    }

    public String getSpendRaw() {
        return SpendRaw;
    }



    /**
     * Four symbol strings held apart from the GPS text fields below; no conversion between them
     * happens here.
     */
    private String StartLatiSymbol;
    private String StartLontiSymbol;
    private String CompleteLatiSymbol;
    private String CompleteLontiSymbol;

    public void setStartLatiSymbol(String startLatiSymbol) {
        StartLatiSymbol = startLatiSymbol;
    }

    public void setStartLontiSymbol(String startLontiSymbol) {
        StartLontiSymbol = startLontiSymbol;
    }

    public void setCompleteLatiSymbol(String completeLatiSymbol) {
        CompleteLatiSymbol = completeLatiSymbol;
    }

    public void setCompleteLontiSymbol(String completeLontiSymbol) {
        CompleteLontiSymbol = completeLontiSymbol;
    }

    public String getStartLatiSymbol() {
        return StartLatiSymbol;
    }

    public String getStartLontiSymbol() {
        return StartLontiSymbol;
    }

    public String getCompleteLatiSymbol() {
        return CompleteLatiSymbol;
    }

    public String getCompleteLontiSymbol() {
        return CompleteLontiSymbol;
    }

    /**
     * Start and completion points as Google Maps LatLng objects, kept separate from the GPS text
     * fields.
     */
    private LatLng GaodeStartLatlng;
    private LatLng GaodeCompleteLatlng;
    /**
     * Public with no accessor and starts null, so callers must assign a list before reading it.
     */
    public List<LatLng> GaodeLatLngList;
    /**
     * Stored beside date without any conversion between the two.
     */
    private String dateRaw;

    public void setGaodeStartLatlng(LatLng gaodeStartLatlng) {
        GaodeStartLatlng = gaodeStartLatlng;
    }

    public void setGaodeCompleteLatlng(LatLng gaodeCompleteLatlng) {
        GaodeCompleteLatlng = gaodeCompleteLatlng;
    }

    public LatLng getGaodeStartLatlng() {
        return GaodeStartLatlng;
    }

    public LatLng getGaodeCompleteLatlng() {
        return GaodeCompleteLatlng;
    }

    //逆地址解析
    private String StartCity;
    private String CompleteCity;

    public void setStartCity(String startCity) {
        StartCity = startCity;
    }

    public void setCompleteCity(String completeCity) {
        CompleteCity = completeCity;
    }

    public String getStartCity() {
        return StartCity;
    }

    public String getCompleteCity() {
        return CompleteCity;
    }

    public String getDateRaw() {
        return dateRaw;
    }

    public void setDateRaw(String dateRaw) {
        this.dateRaw = dateRaw;
    }

    /**
     * setbPath stores the caller's array itself rather than a copy, so later changes to that array
     * show here too.
     */
    private byte[] bPath;

    private String startTime;
    private String completeTime;

    private String startPosition;
    private String completePosition;

    private String startLantiGPS;
    private String startLontiGPS;
    private String completeLantiGPS;
    private String completeLontiGPS;

    /**
     * fileIndex defaults to 0; belongFile has no setter and is set only by the one-argument
     * constructor.
     */
    private int fileIndex;
    private String belongFile;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setCallBackDistance(CallBackDistance callBackDistance) {
        this.callBackDistance = callBackDistance;
    }

    public void setCallBackGeoDecodeResult(CallBackGeoDecodeResult callBackGeoDecodeResult) {
        this.callBackGeoDecodeResult = callBackGeoDecodeResult;
    }

    /**
     * Defaults to false; the matching setter is named setIsOpenDelete, not setOpenDelete.
     */
    public boolean isOpenDelete() {
        return isOpenDelete;
    }

    public void setIsOpenDelete(boolean openDelete) {
        isOpenDelete = openDelete;
    }

    /**
     * Ties the note to its source file; fileIndex must still be set separately.
     */
    public NewNotesNodatabase(String belongFile) {
        this.belongFile = belongFile;
    }

    /**
     * Leaves belongFile null for the object's whole life, since nothing else assigns it.
     */
    public NewNotesNodatabase() {
    }

    public String getBelongFile() {
        return belongFile;
    }

    /**
     * The success method delivers start city, road, completion city, a tag and the note index as a
     * string; getGeoDecodeFail carries no detail.
     */
    public interface CallBackGeoDecodeResult{
        void getGeoDecodeResult(String StartCity,String Road,String CompleteCity,String tag,String indexOfNotes);
        void getGeoDecodeFail();
    }

    /**
     * Delivers the distance as a String.
     */
    public interface CallBackDistance{
        void getDistance(String distance);
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public String getCompletePosition() {
        return completePosition;
    }

    public void setCompletePosition(String completePosition) {
        this.completePosition = completePosition;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getbPath() {
        return bPath;
    }

    public void setbPath(byte[] bPath) {
        this.bPath = bPath;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStartLantiGPS() {
        return startLantiGPS;
    }

    public void setStartLantiGPS(String startLantiGPS) {
        this.startLantiGPS = startLantiGPS;
    }

    public String getStartLontiGPS() {
        return startLontiGPS;
    }

    public void setStartLontiGPS(String startLontiGPS) {
        this.startLontiGPS = startLontiGPS;
    }

    public String getCompleteLantiGPS() {
        return completeLantiGPS;
    }

    public void setCompleteLantiGPS(String completeLantiGPS) {
        this.completeLantiGPS = completeLantiGPS;
    }

    public String getCompleteLontiGPS() {
        return completeLontiGPS;
    }

    public void setCompleteLontiGPS(String completeLontiGPS) {
        this.completeLontiGPS = completeLontiGPS;
    }

    /**
     * 从google逆地址解析结果中取出完整地址和城市
     * @param result google逆地址解析后的json格式字符串
     */
    private String[]  ProcessJsonFromGoogleGeoDecode(String result) throws Exception {
        // Both locals are overwritten before return; any missing key throws JSONException from
        // org.json instead.
        String formatted_address = "", CompleteCity="";
        // result must be a JSON object string holding a "results" array, or the constructor or
        // getJSONArray throws.
        JSONObject root = new JSONObject(result);
        JSONArray results = root.getJSONArray("results");
        // No match becomes a bare Exception, so callers see it like any other parse failure.
        if (results.length()==0) throw new Exception();
        JSONObject obj = results.getJSONObject(0);
        formatted_address = obj.getString("formatted_address");
        JSONArray address_components = obj.getJSONArray("address_components");
        // The city is taken from the third address component by fixed position. For example,
        // components [number, route, city] return city's short_name, and a reply with fewer than
        // three components throws.
        JSONObject addressComp = address_components.getJSONObject(2);
        CompleteCity = addressComp.getString("short_name");
        // Order of the result: index 0 is the formatted address, index 1 is the city.
        return new String[]{formatted_address,CompleteCity};
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset bPath and otherwise each byte; the callbacks
        // print through their own toString.
        return "NewNotesNodatabase{" +
                "TAG='" + TAG + '\'' +
                ", TimeContained=" + TimeContained +
                ", DistanceContained=" + DistanceContained +
                ", TimeConsumeSeconds='" + TimeConsumeSeconds + '\'' +
                ", SpendRaw='" + SpendRaw + '\'' +
                ", StartLatiSymbol='" + StartLatiSymbol + '\'' +
                ", StartLontiSymbol='" + StartLontiSymbol + '\'' +
                ", CompleteLatiSymbol='" + CompleteLatiSymbol + '\'' +
                ", CompleteLontiSymbol='" + CompleteLontiSymbol + '\'' +
                ", GaodeStartLatlng=" + GaodeStartLatlng +
                ", GaodeCompleteLatlng=" + GaodeCompleteLatlng +
                ", GaodeLatLngList=" + GaodeLatLngList +
                ", belongFile='" + belongFile + '\'' +
                ", fileIndex=" + fileIndex +
                ", startTime='" + startTime + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", startPosition='" + startPosition + '\'' +
                ", completePosition='" + completePosition + '\'' +
                ", startLantiGPS='" + startLantiGPS + '\'' +
                ", startLontiGPS='" + startLontiGPS + '\'' +
                ", completeLantiGPS='" + completeLantiGPS + '\'' +
                ", completeLontiGPS='" + completeLontiGPS + '\'' +
                ", dateRaw='" + dateRaw + '\'' +
                ", StartCity='" + StartCity + '\'' +
                ", CompleteCity='" + CompleteCity + '\'' +
                ", bPath=" + Arrays.toString(bPath) +
                ", path='" + path + '\'' +
                ", date='" + date + '\'' +
                ", duration='" + duration + '\'' +
                ", spend='" + spend + '\'' +
                ", distance='" + distance + '\'' +
                ", callBackGeoDecodeResult=" + callBackGeoDecodeResult +
                ", callBackDistance=" + callBackDistance +
                '}';
    }
}
