/*
 * Parse target whose field name must match the reply's list key exactly.
 */
package com.lanbetro.tv.Carcam.ui.setting.entity;

import java.util.List;

/**
 * Reply of ini.htm?cmd=getrecordmodesupportlist.
 */
public class ResolutionResult {
    public List<SwitchResolution> recordmodesupportlist;
}
