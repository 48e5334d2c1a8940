/*
 * Lists the int command codes that TCPCommand writes into bytes 6 to 9 of each frame, plus the
 * header marker, version and header length used to lay the frame out. Most requests have a
 * matching _REPLY code one higher, either written as a literal or derived as request + 1. The
 * codes fall into families by range, such as 0x30xx, 0x70xx, 0x71xx and 0x80xx, while the Wi-Fi,
 * voice wake-up and UVC codes are derived from one base value each. Among the CMD_ and MEHOME_
 * constants no two share a value, so a new code must avoid every existing one. Two nested classes
 * hold small codes for file types and update results.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

/**
 * 记录AP和APP所有的命令字和宏
 */
public class TCPCommandConstant {
  /**
   * BuildCommand writes this big-endian into bytes 0 and 1, giving FF F0 on the wire. It is left
   * out of the checksum.
   */
  public static final int PROTOCOL_HEADER = 0xFFF0;
  /**
   * Written into bytes 4 and 5 as 01 00 and included in the checksum, where it adds 1.
   */
  public static final int PROTOCOL_VERSION = 0x0100;
  /**
   * 12 = 2 marker + 2 checksum + 2 version + 4 command + 2 length. The payload starts at this
   * offset, and a command with null data is exactly this long.
   */
  public static final int PROTOCOL_HEAD_LEN = 12;

  /**
   * These three codes fill all four command bytes, for example 11 11 11 12. Every other code here
   * fits in the low two bytes, so bytes 6 and 7 of its frame are zero.
   */
  public static final int CMD_DISCONNECT_BY_CLIENT = 0x11111112;
  public static final int CMD_DISCONNECT_BY_SERVER = 0x11111113;
  /* online check command, heart beat packet, app send to ap */
  public static final int CMD_HEART_BEAT = 0x11111111;

  /* system time control */
  public static final int CMD_SYSTEMTIME_NEED_FORCE_UPDATE = 0x6001;
  /**
   * The system-time codes run 0x6001 to 0x6004 with no gap.
   */
  public static final int CMD_SYSTEMTIME_SEND_TO_APP = 0x6002;
  public static final int CMD_SYSTEMTIME_SEND_TO_SYS = 0x6003;
  public static final int CMD_SYSTEMTIME_SEND_TO_SYS_REPLY = 0x6004;

  /* rom update */
  public static final int CMD_UPDATE_ROMVERSION = 0x2001;

  /**
   * Shares the 0x40xx range with the download start and stop codes 0x4001 and 0x4002, and has no
   * reply constant.
   */
  public static final int CMD_CARCAM_SHAPSHOT = 0x4003;

  // ------ALARM about command definiton------
  /* notify ap to delete picture, app send to ap */
  public static final int CMD_DELETE_ALARM_IMG_FILE = 0x8001;
  /**
   * In the 0x80xx block each request is odd and its reply is the next even value, written as a
   * literal.
   */
  public static final int CMD_DELETE_ALARM_IMG_FILE_REPLY = 0x8002;
  /* notify ap to delete alarm video, app send to ap */
  public static final int CMD_DELETE_ALARM_VIDEO_FILE = 0x8003;
  public static final int CMD_DELETE_ALARM_VIDEO_FILE_REPLY = 0x8004;
  /* notify ap to delete common video, app send to ap */
  public static final int CMD_DELETE_COMMON_VIDEO_FILE = 0x8005;
  public static final int CMD_DELETE_COMMON_VIDEO_FILE_REPLY = 0x8006;
  /* notify ap to send sd card capacity info , app send to ap */
  public static final int CMD_GET_SD_INFO = 0x8007;
  public static final int CMD_GET_SD_INFO_REPLY = 0x8008;
  /* notify ap to format sd card, app send to ap */
  public static final int CMD_FORMAT_SD_CARD = 0x800F;
  /**
   * Declared between the 0x8007 and 0x8009 pairs although its value is higher. Only the value
   * matters on the wire, not the order of declaration.
   */
  public static final int CMD_FORMAT_SD_CARD_REPLY = 0x8010;
  /* notify ap to send file info, app send to ap */
  public static final int CMD_GET_FILE_INFO = 0x8009;
  public static final int CMD_GET_FILE_INFO_REPLY = 0x800A;
  /* set force image quota,app send to ap */
  public static final int CMD_SET_FILE_SPACE_QUOTAR = 0x800D;
  /**
   * 0x800D and 0x800E sit above the get-quota pair 0x800B and 0x800C, which is declared later.
   */
  public static final int CMD_SET_FILE_SPACE_QUOTAR_REPLY = 0x800E;

  public static final int CMD_DELETE_ALL_ALARM_IMG_FILE = 0x8011;
  public static final int CMD_DELETE_ALL_ALARM_IMG_FILE_REPLY = 0x8012;
  /* notify ap to delete all alarm videos, app send to ap */
  public static final int CMD_DELETE_ALL_ALARM_VIDEO_FILE = 0x8013;
  /**
   * The delete-all pairs run 0x8011 to 0x8016, directly after the format pair.
   */
  public static final int CMD_DELETE_ALL_ALARM_VIDEO_FILE_REPLY = 0x8014;
  /* notify ap to delete all common videos, app send to ap */
  public static final int CMD_DELETE_ALL_COMMON_VIDEO_FILE = 0x8015;
  public static final int CMD_DELETE_ALL_COMMON_VIDEO_FILE_REPLY = 0x8016;
  /* get image quota,app send to ap */
  public static final int CMD_GET_FILE_SPACE_QUOTAR = 0x800B;
  public static final int CMD_GET_FILE_SPACE_QUOTAR_REPLY = 0x800C;

  /**
   * The 0x30xx update codes are declared out of numeric order: 0x3002 and 0x3003 come before
   * 0x3001. The block continues with 0x3006 and 0x3007 further down. None of them has a reply
   * constant.
   */
  public static final int CMD_ALARM_JPG_JSON_UPDATE = 0x3002;
  public static final int CMD_ALARM_VIDEO_JSON_UPDATE = 0x3003;
  public static final int CMD_COMMON_VIDEO_JSON_UPDATE = 0x3001;
  public static final int CMD_COMMON_VIDEO_READY_FOR_DOWNLOAD = 0x3004;
  /*  downloadCommon Video */
  public static final int CMD_DOWNLOAD_COMMON_VIDEO_START = 0x4001;
  /**
   * Start and stop are consecutive and are not a request and reply pair.
   */
  public static final int CMD_DOWNLOAD_COMMON_VIDEO_STOP = 0x4002;

  /* to notify all other terminal user which device delete between them, ap send to app */
  public static final int CMD_FILE_DELETE_NOTIFY = 0x3005;

  /*audio voice*/
  public static final int MEHOME_MSG_WAKEUP_CMD = 0x7;
  /**
   * Follows the same request + 1 reply pattern as the other pairs, using very small values.
   */
  public static final int MEHOME_MSG_WAKEUP_RSP = 0x8;

  /**
   * The sync codes use 0x01 to 0x04 and then jump to 0x10. They have no reply constants and, as
   * encoded, fill only byte 9 of the command field.
   */
  public static final int CMD_SYNC_ROMVERSION_MAC = 0x01;
  public static final int CMD_SYNC_MODEL_INFO = 0x02;
  public static final int CMD_SYNC_IMEI_INFO = 0x03;
  public static final int CMD_SYNC_ICCID_INFO = 0x04;
  public static final int CMD_SYNC_DEVICESN_INFO = 0x10;

  public static final int CMD_GET_UVC_STATE_INFO = 0xB000;
  /**
   * Derived from the request, so changing 0xB000 moves both codes.
   */
  public static final int CMD_GET_UVC_STATE_INFO_REPLY = CMD_GET_UVC_STATE_INFO + 1;
  
  //process update json,video
  public static final int CMD_UVC_VIDEO_JSON_UPDATE = 0x3006;
  /**
   * These two continue the 0x30xx block after 0x3005.
   */
  public static final int CMD_UVC_FILE_DELETE_UPDATE  = 0x3007;



  /**
   * All ten Wi-Fi codes derive from this base and span 0xA000 to 0xA009, so changing it shifts the
   * whole block.
   */
  public static final int CMD_WIFI_STA_CFG = 0xA000;
  public static final int CMD_WIFI_STA_CFG_REPLY = CMD_WIFI_STA_CFG + 1;
  public static final int CMD_WIFI_STA_DELETE = CMD_WIFI_STA_CFG + 2;
  public static final int CMD_WIFI_STA_DELETE_REPLY = CMD_WIFI_STA_CFG + 3;
  public static final int CMD_WIFI_SWITCH_STA = CMD_WIFI_STA_CFG + 4;
  public static final int CMD_WIFI_SWITCH_STA_REPLY = CMD_WIFI_STA_CFG + 5;
  public static final int CMD_WIRELESS_KEY_PAIR = CMD_WIFI_STA_CFG + 6;
  /**
   * Derived from KEY_PAIR rather than from the base, and lands on 0xA007, one below CANCEL at
   * 0xA008.
   */
  public static final int CMD_WIRELESS_KEY_PAIR_REPLY = CMD_WIRELESS_KEY_PAIR + 1;
  public static final int CMD_WIRELESS_KEY_PAIR_CANCEL = CMD_WIFI_STA_CFG + 8;
  public static final int CMD_WIRELESS_KEY_PAIR_CANCEL_REPLY = CMD_WIRELESS_KEY_PAIR_CANCEL + 1;

  /**
   * The access codes form five consecutive steps at 0x1001 to 0x1005, and the bind codes five more
   * at 0x1011 to 0x1015. Neither set has a separate _REPLY constant.
   */
  public static final int CMD_ACCESS_AUTH=0x1001;
  public static final int CMD_ACCESS_AUTH_2=0x1002;
  public static final int CMD_ACCESS_AUTH_3=0x1003;
  public static final int CMD_ACCESS_AUTH_4=0x1004;
  public static final int CMD_ACCESS_AUTH_5=0x1005;
  public static final int CMD_BIND_DEVICE_AUTH_1=0x1011;
  public static final int CMD_BIND_DEVICE_AUTH_2=0x1012;
  public static final int CMD_BIND_DEVICE_AUTH_3=0x1013;
  public static final int CMD_BIND_DEVICE_AUTH_4=0x1014;
  public static final int CMD_BIND_DEVICE_AUTH_5=0x1015;
  
  //摄像机连接鉴权
  public static final int CMD_SETFUNC_CONNECT_AUTH = 0x7001;// app->ap
  public static final int CMD_SETFUNC_CONNECT_AUTH_REPLY = 0x7002;//ap->app

  //播放音量控制
  public static final int CMD_SETFUNC_PLAY_VOLUME = 0x7003;//app->ap
  public static final int CMD_SETFUNC_PLAY_VOLUME_REPLY = 0x7004;//ap->app

  //关联视频抓拍
  public static final int CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO = 0x7005;//app->ap
  public static final int CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO_REPLY = 0x7006;//ap->app

  //拾音功能
  public static final int CMD_SETFUNC_AUDIORECORD = 0x7007;
  /**
   * From here on each reply is derived as request + 1, so editing a request value moves its reply
   * with it.
   */
  public static final int CMD_SETFUNC_AUDIORECORD_REPLY = CMD_SETFUNC_AUDIORECORD + 1;

  //G-sensor强度
  public static final int CMD_SETFUNC_GSENSOR_LEVEL = 0x7009;
  public static final int CMD_SETFUNC_GSENSOR_LEVEL_REPLY = CMD_SETFUNC_GSENSOR_LEVEL + 1;

  //红外传感器手势复位
  public static final int CMD_SETFUNC_IRSENSOR_RESET = 0x700B;
  public static final int CMD_SETFUNC_IRSENSOR_RESET_REPLY = CMD_SETFUNC_IRSENSOR_RESET + 1;

  //WDR设置
  public static final int CMD_SETFUNC_WDR_CFG = 0x700D;
  public static final int CMD_SETFUNC_WDR_CFG_REPLY = CMD_SETFUNC_WDR_CFG + 1;

  //分辨率开关
  public static final int CMD_SETFUNC_RES_SWITCH_CFG = 0x700F;
  public static final int CMD_SETFUNC_RES_SWITCH_CFG_REPLY = CMD_SETFUNC_RES_SWITCH_CFG + 1;

  //停车监控配置
  public static final int CMD_SETFUNC_PARKING_MONITOR_CFG = 0x7011;
  public static final int CMD_SETFUNC_PARKING_MONITOR_CFG_REPLY = CMD_SETFUNC_PARKING_MONITOR_CFG + 1;

  //停车视频/摄像时间门限
  public static final int CMD_SETFUNC_PARKING_MONITOR_TIME_THRESHOLD_CFG = 0x7013;
  public static final int CMD_SETFUNC_PARKING_MONITOR_TIME_THRESHOLD_CFG_REPLY = CMD_SETFUNC_PARKING_MONITOR_TIME_THRESHOLD_CFG + 1;

  //手势抓拍配置
  public static final int CMD_SETFUNC_GESTURE_CAPTURE = 0x7015;
  public static final int CMD_SETFUNC_GESTURE_CAPTURE_REPLY = CMD_SETFUNC_GESTURE_CAPTURE + 1;

  //手势触发等级
  public static final int CMD_SETFUNC_GESTURE_TRIGGER_LEVEL = 0x7017;
  public static final int CMD_SETFUNC_GESTURE_TRIGGER_LEVEL_REPLY = CMD_SETFUNC_GESTURE_TRIGGER_LEVEL + 1;

  //录制模式
  public static final int CMD_SETFUNC_RECORD_MODE_CFG = 0x7020;
  public static final int CMD_SETFUNC_RECORD_MODE_CFG_REPLY = CMD_SETFUNC_RECORD_MODE_CFG + 1;

  //测速单位
  public static final int CMD_SETFUNC_SPEED_UNIT_CFG = 0x7022;
  public static final int CMD_SETFUNC_SPEED_UNIT_CFG_REPLY = CMD_SETFUNC_SPEED_UNIT_CFG + 1;

  //定时深度休眠功能设置
  public static final int CMD_SETFUNC_TIMING_DEEP_SUSPEND_CFG = 0x7117;
  public static final int CMD_SETFUNC_TIMING_DEEP_SUSPEND_CFG_REPLY = CMD_SETFUNC_TIMING_DEEP_SUSPEND_CFG + 1;

  //深度休眠开始通知
  public static final int CMD_SETFUNC_TIMING_DEEP_SUSPEND_START = 0x7119;
  public static final int CMD_SETFUNC_TIMING_DEEP_SUSPEND_START_REPLY = CMD_SETFUNC_TIMING_DEEP_SUSPEND_START + 1;

  //深度休眠结束通知
  public static final int CMD_SETFUNC_TIMING_DEEP_SUSPEND_END = 0x711B;
  public static final int CMD_SETFUNC_TIMING_DEEP_SUSPEND_END_REPLY = CMD_SETFUNC_TIMING_DEEP_SUSPEND_END + 1;

  /*
   * 语音相关设置项
   */
  //电子狗播报切换
  public static final int CMD_SETFUNC_VOICE_GPS = 0x7105;
  public static final int CMD_SETFUNC_VOICE_GPS_REPLY = CMD_SETFUNC_VOICE_GPS + 1;

  //电子狗抓拍设置
  public static final int CMD_SETFUNC_VOICE_G_SNAPSHOT = 0x7107;
  public static final int CMD_SETFUNC_VOICE_G_SNAPSHOT_REPLY = CMD_SETFUNC_VOICE_G_SNAPSHOT + 1;

  /**
   * Sits between the G_SNAPSHOT pair at 0x7107 and the M_SNAPSHOT pair at 0x710B.
   */
  public static final int CMD_SETFUNC_VOICE_A_SNAPSHOT = 0x7109;
  public static final int CMD_SETFUNC_VOICE_A_SNAPSHOT_REPLY = CMD_SETFUNC_VOICE_A_SNAPSHOT + 1;

  //移动侦测抓拍设置
  public static final int CMD_SETFUNC_VOICE_M_SNAPSHOT = 0x710B;
  public static final int CMD_SETFUNC_VOICE_M_SNAPSHOT_REPLY = CMD_SETFUNC_VOICE_M_SNAPSHOT + 1;

  //启动语句播放选择开关控制
  public static final int CMD_SETFUNC_VOICE_POWERUP = 0x7101;
  public static final int CMD_SETFUNC_VOICE_POWERUP_REPLY = CMD_SETFUNC_VOICE_POWERUP + 1;

  //关机播放语句选择开关控制
  public static final int CMD_SETFUNC_VOICE_POWERDOWN = 0x7103;
  public static final int CMD_SETFUNC_VOICE_POWERDOWN_REPLY = CMD_SETFUNC_VOICE_POWERDOWN + 1;

  /**
   * All 23 voice wake-up codes derive from this base and cover 0x9000 to 0x9016, each value used
   * once.
   */
  public static final int CMD_HW_VOICEWAKEUP_ENABLE = 0x9000;
  public static final int CMD_HW_VOICEWAKEUP_ENABLE_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 1;
  /**
   * This constant and the next two, at base + 2 to base + 4, have no _REPLY partner in this class,
   * unlike the rest of the group.
   */
  public static final int CMD_HW_VOICEWAKEUP_NOTIFY_TRAIN_STATUS = CMD_HW_VOICEWAKEUP_ENABLE + 2;
  public static final int CMD_HW_VOICEWAKEUP_GET_INFO = CMD_HW_VOICEWAKEUP_ENABLE + 3;
  public static final int CMD_HW_VOICEWAKEUP_GET_NOFITY_INFO = CMD_HW_VOICEWAKEUP_ENABLE + 4;
  public static final int CMD_HW_VOICEWAKEUP_START_TRAIN = CMD_HW_VOICEWAKEUP_ENABLE + 5;
  public static final int CMD_HW_VOICEWAKEUP_START_TRAIN_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 6;
  /**
   * Declared before RESTART_TRAIN but takes base + 9 and + 10, while RESTART_TRAIN takes + 7 and +
   * 8.
   */
  public static final int CMD_HW_VOICEWAKEUP_CONTINUE_TRAIN = CMD_HW_VOICEWAKEUP_ENABLE + 9;
  public static final int CMD_HW_VOICEWAKEUP_CONTINUE_TRAIN_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 10;
  public static final int CMD_HW_VOICEWAKEUP_RESTART_TRAIN = CMD_HW_VOICEWAKEUP_ENABLE + 7;
  public static final int CMD_HW_VOICEWAKEUP_RESTART_TRAIN_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 8;
  public static final int CMD_HW_VOICEWAKEUP_CANCEL_TRAIN = CMD_HW_VOICEWAKEUP_ENABLE + 11;
  public static final int CMD_HW_VOICEWAKEUP_CANCEL_TRAIN_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 12;
  public static final int CMD_HW_VOICEWAKEUP_TRAIN_DONE = CMD_HW_VOICEWAKEUP_ENABLE + 13;
  public static final int CMD_HW_VOICEWAKEUP_TRAIN_DONE_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 14;
  public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_WAKEUP_MODE = CMD_HW_VOICEWAKEUP_ENABLE + 15;
  public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_WAKEUP_MODE_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 16;
  public static final int CMD_HW_VOICEWAKEUP_RENAME_VOICE_NAME = CMD_HW_VOICEWAKEUP_ENABLE + 17;
  public static final int CMD_HW_VOICEWAKEUP_RENAME_VOICE_NAME_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 18;
  public static final int CMD_HW_VOICEWAKEUP_DELETE_VOICE = CMD_HW_VOICEWAKEUP_ENABLE + 19;
  public static final int CMD_HW_VOICEWAKEUP_DELETE_VOICE_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 20;
  public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_TRAIN_MODE = CMD_HW_VOICEWAKEUP_ENABLE + 21;
  public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_TRAIN_MODE_REPLY = CMD_HW_VOICEWAKEUP_ENABLE + 22;

  //停车启动播放语句选择
  public static final int CMD_SETFUNC_VOICE_VOICEWAKEUP_SNAPSHOT = 0x7113;
  /**
   * 0x7113 is the highest voice settings request, and its reply 0x7114 sits two below the first
   * deep-suspend code 0x7117.
   */
  public static final int CMD_SETFUNC_VOICE_VOICEWAKEUP_SNAPSHOT_REPLY = CMD_SETFUNC_VOICE_VOICEWAKEUP_SNAPSHOT + 1;

  //停车唤醒抓拍语句播放开关控制
  public static final int CMD_SETFUNC_VOICE_PARKING = 0x7111;
  public static final int CMD_SETFUNC_VOICE_PARKING_REPLY = CMD_SETFUNC_VOICE_PARKING + 1;

  //讯飞ID设置
  public static final int CMD_SETFUNC_XUNFEI = 0x710F;
  /**
   * 0x710F and its reply 0x7110 fill the gap between the LANGUAGE and PARKING pairs.
   */
  public static final int CMD_SETFUNC_XUNFEI_REPLY = CMD_SETFUNC_XUNFEI + 1;

  //语言语句开关控制
  public static final int CMD_SETFUNC_VOICE_LANGUAGE = 0x710D;
  public static final int CMD_SETFUNC_VOICE_LANGUAGE_REPLY = CMD_SETFUNC_VOICE_LANGUAGE + 1;


  // 文件类型
  public class CarcamFileType {
    public static final int Alarm_Img = 0;
    public static final int Alarm_Video = 1;
    public static final int Common_Video = 2;
  }


  /**
   * Codes 0 to 11 report results of checking the received file, and 20 to 25 report results of
   * sending it. No value from 12 to 19 is defined in this class.
   */
  public class UPDATE_REPLY_CODE {
    public static final int FILE_UPDATED = 0;//文件已经被更新过了。
    public static final int FILE_NAME_ERR = 1;//文件名不匹配
    public static final int FILE_MD5_ERR = 2;//文件校验错误
    public static final int FILE_VERSION_ERR = 3;//合法的文件，但是版本太低
    public static final int FILE_CONTENT_ERR = 4;//合法的文件，但是解压后的内容不对。
    public static final int FILE_COPY_ERR = 5;//合法的文件，拷贝出错。
    public static final int FILE_HEADER_ERR = 6;//文件头错误
    public static final int FILE_OTHER_ERR = 7;//其他错误
    public static final int FILE_RECV_TIMEOUT_ERR = 8;//在指定的时间内没有接收到完整的文件。
    public static final int SD_SPACE_NOT_ENOUGH = 9;//空间不足
    public static final int MODEL_NAME_NOT_FIND_ERR = 10;//文件内不包含，型号
    public static final int MODEL_NAME_MATCH_ERR = 11;//文件内的型号和现在的摄像头型号不匹配。

    /**
     * Among 20 to 25, even values are FILE_SEND_ERR cases and odd values are FILE_SEND_OK cases,
     * paired by cause: checksum 20/21, connection down 22/23, unknown 24/25.
     */
    public static final int FILE_SEND_ERROR_UPDATE_CONNECT_DOWN = 22;//发送文件失败，AP掉线，升级失败
    public static final int FILE_SEND_ERROR_UPDATE_REPLY_CHECKSUM_ERR = 20;//发送文件失败，AP返回MD5值不对,升级失败
    public static final int FILE_SEND_OK_UPDATE_CONNECT_DOWN = 23;//发送文件成功，AP掉线，升级失败
    public static final int FILE_SEND_OK_UPDATE_REPLY_CHECKSUM_ERR = 21;//发送文件成功，AP返回MD5值不对,升级失败
    public static final int FILE_SEND_ERRPR_UNKNOWERROR = 24;//失败的原因不明。
    public static final int FILE_SEND_OK_UNKNOWERROR = 25;//失败的原因不明。
  }

}
