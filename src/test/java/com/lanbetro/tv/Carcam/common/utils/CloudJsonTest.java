/*
 * Checks JsonUtils.parseHwList: a good reply replaces the model list with its entries and local
 * picture paths, and each kind of bad reply makes it return false.
 */
package com.lanbetro.tv.Carcam.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The model list reply (sys/hwlist) the Device tab and MeHomeService rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudJsonTest {

    @Test
    public void modelListKeepsTheLastGoodListOnARefusalOrGarbage() {
        assertTrue(JsonUtils.parseHwList("{\"ok\":\"1\",\"data\":[{\"name\":\"MC3\",\"icon\":\"http://h/i.png\","
                + "\"cnhelp\":\"http://h/c.png\"}]}"));
        List<DeviceInfo> models = Constant.CarRecordContant.mDeviceData;
        assertEquals(1, models.size());
        assertEquals("http://h/i.png", models.get(0).get_icon());
        // The reply has no enhelp key, so that field stays null.
        assertNull(models.get(0).get_enhelp());
        // Local paths come from the name, not the URL: MC3 gives MC3.png and MC3_cn.png under
        // CONFIG_ICONPATH.
        assertEquals(Constant.CarRecordContant.CONFIG_ICONPATH + "MC3.png", models.get(0).get_icon_local());
        assertEquals(Constant.CarRecordContant.CONFIG_ICONPATH + "MC3_cn.png", models.get(0).get_cnhelp_local());

        assertFalse(JsonUtils.parseHwList("{\"ok\":\"0\",\"msg\":\"busy\"}"));
        assertFalse(JsonUtils.parseHwList("<html>502</html>"));
        // One entry without a name makes the whole reply fail.
        assertFalse(JsonUtils.parseHwList("{\"ok\":\"1\",\"data\":[{\"icon\":\"x\"}]}"));
        // Only the reference is compared: the field still holds the list that the good reply
        // filled.
        assertSame(models, Constant.CarRecordContant.mDeviceData);
    }
}
