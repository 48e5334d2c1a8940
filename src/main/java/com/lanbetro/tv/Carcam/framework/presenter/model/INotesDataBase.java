/*
 * Persistence contract for trips. Most save methods write fields of the record named by dateRaw,
 * and getData returns the stored trips. The getters look up a single trip's cities, path text or
 * path bytes by the same key. recordGpsFileProcessed stores a GPS file name together with its md5
 * value.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import java.util.List;

/**
 * Trip ("notes") storage built from the recorder's GPS files; records are keyed by dateRaw.
 */
public interface INotesDataBase {
    void saveStartComplete(String start, String complete);

    void saveDistance(String dateRaw, String distance);

    void saveTimeConsume(String dateRaw, String timeconsume);

    void saveDateDurationSpendPathStartRawCompleteRaw(String dateRaw, String date, String duration, String spend, String path, String startRawLanti, String startRawLonti, String completeRawLanti, String completeRawLonti, String startLatiNE, String startLonNE, String completeLantiNE, String completeLonNE, String timeconsume);

    void recordGpsFileProcessed(String gpsname, String md5);

    List<NewNotesNodatabase> getData();

    void updateStartPositionCompletePosition(String dateRaw, String start, String complete, String startcity, String completecity);

    void SetBannedByDateRaw(String dateRaw, String banned);

    String[] getCitiesByDateRaw(String dateRaw);

    String getDateLowerTargetDateRaw(String dateRaw);

    String getPathByDateRaw(String dateRaw);

    byte[] getBytePathByDateRaw(String dateRaw);
}
