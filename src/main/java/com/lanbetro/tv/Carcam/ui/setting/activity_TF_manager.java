/*
 * Screen for managing the camera's TF card: three lists show total and free space, the size of
 * each file category, and a format row. The screen binds TCPCommService, and on connect sends SD
 * ops 0x8007 and 0x8009. Replies arrive as BusEvents in onEventMainThread, which fills the
 * adapters, polls again every 1000 ms while the total space is 0, and shows result dialogs.
 * Clicking a format or category row checks the connection flag and the stored firmware string,
 * then shows a confirm dialog whose first button sends the command. All dialogs share the single
 * dialog field, and AllowFormate blocks a second format until the card reports a non-zero total
 * again.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.setting.adapter.CategoryAdapter;
import com.lanbetro.tv.Carcam.ui.setting.adapter.FomateAdapter;
import com.lanbetro.tv.Carcam.ui.setting.adapter.SumAdapter;

import de.greenrobot.event.EventBus;

public class activity_TF_manager extends BaseActivity {
    private final String TAG = "activity_TF_manager";
    @BindView(id = R.id.titleTv)
    private TextView title;
    /**
     * Row adapters for the three lists; onEventMainThread writes reply sizes into sAdapter and
     * cAdapter and refreshes them.
     */
    private SumAdapter sAdapter;
    private CategoryAdapter cAdapter;
    private FomateAdapter fAdapter;
    @BindView(id = R.id.sum)
    private ListView lv_sum;
    @BindView(id = R.id.category)
    private ListView lv_category;
    @BindView(id = R.id.formate)
    private ListView lv_fomate;
    /**
     * The one dialog on screen; getDialog dismisses whatever it holds before callers assign a new
     * one, so at most one is showing.
     */
    private Dialog dialog;
    /**
     * Default click handler given to every dialog button; confirm dialogs then replace only btn1's
     * handler.
     */
    private DisClickListener dismissListener;
    /**
     * 需要显示的Dialog类型
     */
    private final int dialog_ask = 0;
    private final int inform = 1;
    /**
     * typeIndex keys for getView's delete-confirmation layouts, picked by Category_Onitem_Listener
     * from the clicked row.
     */
    private final int eraseImageOnly = 0x43;
    private final int eraseVedioOnly = 0x44;
    private final int eraseCommonOnly = 0x45;

    private String disConnect_Carcam;
    private String will_clear_TF;
    private String will_delete_photos;
    private String will_delete_related_vedio;
    private String will_delete_normal_vedio;
    private String go_formate_TF;
    private String deleting_photos;
    private String deleting_related_vedio;
    private String deleting_normal_vedio;
    private String formating;

    private String operation_fail;
    private String operation_success;
    private String please_pay_attention;

    /**
     * Cleared when a format command is sent successfully; set again on a failed format reply or on
     * an SD info reply with non-zero total space, and checked by GoFormateListener.
     */
    private boolean AllowFormate = true;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_tf_manager);
    }

    @Override
    public void initData() {
        super.initData();
        AllowFormate = true;
        Resources resources = getResources();
        title.setText(getString(R.string.tf_manager));
        // Texts are read once here so dialogs can be built from them later, e.g. go_formate_TF +
        // operation_fail forms a failure notice.
        disConnect_Carcam = resources.getString(R.string.DisConnect_Carcam);
        will_clear_TF = resources.getString(R.string.Will_clear_TF);
        will_delete_photos = resources.getString(R.string.will_delete_photos);
        will_delete_related_vedio = resources.getString(R.string.will_delete_related_vedio);
        will_delete_normal_vedio = resources.getString(R.string.will_delete_normal_vedio);
        go_formate_TF = resources.getString(R.string.Go_formate_TF);
        deleting_photos = resources.getString(R.string.Deleting_photos);
        deleting_related_vedio = resources.getString(R.string.Deleting_related_vedio);
        deleting_normal_vedio = resources.getString(R.string.Deleting_normal_vedio);
        formating = resources.getString(R.string.Formating);
        operation_success = resources.getString(R.string.operation_success);
        operation_fail = resources.getString(R.string.operation_fail);
        please_pay_attention = resources.getString(R.string.Please_pay_attention);

        // Must exist before any getView call, because getView attaches it to all three buttons.
        dismissListener = new DisClickListener();
        // Paired with unregister in onDestroy; without registration no replies reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Connection callback that requests SD space and file info as soon as the service is
        // bound, so the lists fill on open.
        TCPService = new TCPService(new ITCPBindCallBack() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                TCPService.getmTCPCommService().SendSDOpToCarcam(0x8007, null);
                TCPService.getmTCPCommService().SendSDOpToCarcam(0x8009, null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
        GobindService();
    }

    private void GobindService() {
        Intent intent = new Intent(activity_TF_manager.this, TCPCommService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, TCPService, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (TCPService != null) {
            unbindService(TCPService);
        }
        // Drops a pending 1000 ms space poll or a queued format-result message so neither runs
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        sAdapter = new SumAdapter(activity_TF_manager.this);
        cAdapter = new CategoryAdapter(activity_TF_manager.this);
        fAdapter = new FomateAdapter(activity_TF_manager.this);
        Resources resources = getResources();
        // Row labels come from string arrays; the sizes are filled in later from replies.
        sAdapter.setData(resources.getStringArray(R.array.TF_sum));
        cAdapter.setData(resources.getStringArray(R.array.TF_category));

        fAdapter.setData(resources.getStringArray(R.array.TF_formate));
        // Transparent selectors hide the press highlight on all three lists.
        lv_sum.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lv_category.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lv_fomate.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lv_sum.setAdapter(sAdapter);
        lv_category.setAdapter(cAdapter);
        lv_fomate.setAdapter(fAdapter);
        // Only the format and category lists react to clicks; the sum list only displays values.
        lv_fomate.setOnItemClickListener(new formate_listener());
        lv_category.setOnItemClickListener(new Category_Onitem_Listener());
    }


    /**
     * Runs on the main thread under greenrobot EventBus naming, so adapters and dialogs can be
     * changed directly. Events are dispatched on their text; some branches compare
     * case-sensitively and others ignore case.
     */
    public void onEventMainThread(BusEvent event) {
        Log.e(TAG, event.getText());
        if (event.getText().equals("format_sd_card_reply")) {
            // A format reply is reported with the go_formate_TF text as the message prefix.
            processCommandReply(event.getCommandreply(), go_formate_TF);
        } else if (event.getText().equalsIgnoreCase("get_sd_info_reply")) {
            Log.e(TAG, "\u83b7\u53d6\u5230sd\u5361info");
            long totalspace = event.getTotalspace();
            long freespace = event.getFreespace();
            // Raw byte counts are turned into readable strings by FileUtils.FormetFileSize before
            // display.
            sAdapter.setSum("" + FileUtils.FormetFileSize(totalspace));
            sAdapter.setFree("" + FileUtils.FormetFileSize(freespace));
            sAdapter.notifyDataSetChanged();
            // A total of 0 means no usable card info yet, so another query is scheduled after 1000
            // ms; AllowFormate stays as it was, keeping format blocked until a non-zero total
            // arrives.
            if (totalspace == 0) {
                Log.e(TAG, "mout\u4e2d\uff0c\u7ee7\u7eed\u67e5\u8be2");
                //延时处理sd卡情况
                handler.sendEmptyMessageDelayed(MESSAGE_GET_SD_FILE_SPACE_SITUATION, 1000);
            } else {
                AllowFormate = true;
            }
        } else if (event.getText().equals("get_file_info_reply")) {
            long commonVideoTotalSize = event.getCommonvideosize();
            long alarmVideoTotalSize = event.getAlarmvideosize();
            long alarmImgTotalSize = event.getAlarmjpgsize();
            long commonvideosize = commonVideoTotalSize / 1024 / 1024;
            long alarmvideosize = alarmVideoTotalSize / 1024 / 1024;
            long alarmjpgsize = alarmImgTotalSize / 1024 / 1024;
            // Alarm image size goes to the image row, common video to the common row and alarm
            // video to the alarm row.
            cAdapter.setImage(FileUtils.FormetFileSize(alarmImgTotalSize));
            cAdapter.setCommon(FileUtils.FormetFileSize(commonVideoTotalSize));
            cAdapter.setAlarm(FileUtils.FormetFileSize(alarmVideoTotalSize));
            cAdapter.notifyDataSetChanged();
        } else if (event.getText().equals("delete_carcam_common_video_reply")) {
            Log.e(TAG, "\u5220\u9664\u5faa\u73af\u89c6\u9891\u7ed3\u679c \uff1a " + event.getCommandreply());
        } else if (event.getText().equalsIgnoreCase("delete_carcam_alarm_video_reply")) {
            int commandreply = event.getCommandreply();
        } else if (event.getText().equalsIgnoreCase("delete_carcam_alarm_img_reply")) {
            int commandreply = event.getCommandreply();
        } else if (event.getText().equalsIgnoreCase("socket_connect_close")) {
            Log.e(TAG, "socket_connect_close");
            // Losing the socket replaces any dialog with a notice that has only the dismiss
            // button.
            dialog = getDialog(getView(3, disConnect_Carcam));
            dialog.show();
        } else if (event.getText().equalsIgnoreCase("delete_all_alarm_img")) {
            Log.e(TAG, "\u5220\u9664\u4e86\u6240\u6709\u7167\u7247");
            // Closes the "deleting" dialog shown by the matching erase listener, then asks again
            // for space and file sizes so the lists show the freed space.
            dialog.dismiss();
            TCPService.getmTCPCommService().SendSDOpToCarcam(0x8007, null);
            TCPService.getmTCPCommService().SendSDOpToCarcam(0x8009, null);
        } else if (event.getText().equalsIgnoreCase("delete_all_alarm_video")) {
            Log.e(TAG, "\u5220\u9664\u4e86\u6240\u6709\u5173\u8054\u89c6\u9891");
            dialog.dismiss();
            TCPService.getmTCPCommService().SendSDOpToCarcam(0x8007, null);
            TCPService.getmTCPCommService().SendSDOpToCarcam(0x8009, null);
        } else if (event.getText().equalsIgnoreCase("delete_all_common_video")) {
            Log.e(TAG, "\u5220\u9664\u4e86\u6240\u6709\u7167\u7247");
            dialog.dismiss();
            TCPService.getmTCPCommService().SendSDOpToCarcam(0x8007, null);
            TCPService.getmTCPCommService().SendSDOpToCarcam(0x8009, null);
        }
    }

    /**
     * Reply 0 shows a failure notice and re-enables format; reply 1 refreshes the sizes and shows
     * a success notice; any other value does nothing. Success does not reset AllowFormate, which
     * waits for a non-zero SD info reply.
     */
    private void processCommandReply(int commandreply, String precede) {
        int i = commandreply;
        switch (i) {
            case 0:
                Log.e(TAG, "\u5931\u8d25");
                AllowFormate = true;
                dialog = getDialog(getView(3, precede + operation_fail));
                dialog.show();
                break;
            case 1:
                Log.e(TAG, "\u6210\u529f");
                TCPService.getmTCPCommService().SendSDOpToCarcam(0x8007, null);
                TCPService.getmTCPCommService().SendSDOpToCarcam(0x8009, null);
                dialog = getDialog(getView(3, precede + operation_success));
                dialog.show();
                break;
        }
    }

    /**
     * Dismisses the showing dialog first, then builds a new TranDialog that touches outside do not
     * close. The caller must assign the result to the field, because the local variable shadows
     * it.
     */
    private Dialog getDialog(View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Dialog dialog = new Dialog(this, R.style.TranDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 根据类型生成对话框的内容视图
     *
     * @param typeIndex 0 -> 确认格式化; 1 -> 处理中; 3 -> 提示; 0x43/0x44/0x45 -> 确认删除
     * @return 对话框内容视图
     */
    private View getView(int typeIndex, String message) {
        // A fresh view is inflated on every call, so listeners and visibilities never carry over
        // between dialogs.
        View view = View.inflate(activity_TF_manager.this, R.layout.dialog_sendmessage, null);
        TextView title = view.findViewById(R.id.dialog_login_tv_1);
        TextView sub = view.findViewById(R.id.dialog_login_tv_2);
        Button btn1 = view.findViewById(R.id.dialog_btn_1);
        Button btn2 = view.findViewById(R.id.dialog_btn_2);
        Button btn3 = view.findViewById(R.id.dialog_btn_3);
        LinearLayout linearLayout = view.findViewById(R.id.ll_login_dialog_all_container);
        LinearLayout ll_login_dialog_btn_container = view.findViewById(R.id.ll_login_dialog_btn_container);
        // Every button starts as a plain dismiss. Type 1 hides all of them and touches outside do
        // nothing, so it closes only when code dismisses or replaces it.
        btn1.setOnClickListener(dismissListener);
        btn2.setOnClickListener(dismissListener);
        btn3.setOnClickListener(dismissListener);

        // 0x43, 0x44, 0x45 and 0 are confirm dialogs with two buttons, where btn1 gets the action
        // and btn2 stays a dismiss. Type 1 is a message with no buttons, and type 3 is a message
        // with only btn3. Any other value leaves the inflated layout as it is.
        switch (typeIndex) {
            case 0x43:
                title.setText(message);
                sub.setVisibility(View.VISIBLE);
                sub.setText(will_delete_photos);
                linearLayout.setVisibility(View.VISIBLE);
                ll_login_dialog_btn_container.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn1.setOnClickListener(new GoEraseImageListener());
                break;
            case 0x44:
                title.setText(message);
                sub.setVisibility(View.VISIBLE);
                sub.setText(will_delete_related_vedio);
                linearLayout.setVisibility(View.VISIBLE);
                ll_login_dialog_btn_container.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn1.setOnClickListener(new GoEraseVedioListener());
                break;
            case 0x45:
                title.setText(message);
                sub.setVisibility(View.VISIBLE);
                sub.setText(will_delete_normal_vedio);
                linearLayout.setVisibility(View.VISIBLE);
                ll_login_dialog_btn_container.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn1.setOnClickListener(new GoEraseCommonListener());
                break;
            case 0:
                title.setText(message);
                sub.setVisibility(View.VISIBLE);
                sub.setText(will_clear_TF);
                linearLayout.setVisibility(View.VISIBLE);
                ll_login_dialog_btn_container.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn1.setOnClickListener(new GoFormateListener());
                break;
            case 1:
                linearLayout.setVisibility(View.VISIBLE);
                title.setText(message);
                sub.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                break;
            case 3:
                linearLayout.setVisibility(View.VISIBLE);
                title.setText(message);
                sub.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    /**
     * Confirm action for deleting photos. It does nothing while the service link is missing,
     * otherwise it shows the progress dialog and then sends 0x8011 through SendConfigToCarcam.
     */
    class GoEraseImageListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            dialog = getDialog(getView(1, deleting_photos));
            dialog.show();
            TCPService.getmTCPCommService().SendConfigToCarcam(0x8011, null);
        }
    }

    /**
     * Same flow as GoEraseImageListener, using the related-video text and command 0x8013.
     */
    class GoEraseVedioListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            dialog = getDialog(getView(1, deleting_related_vedio));
            dialog.show();
            TCPService.getmTCPCommService().SendConfigToCarcam(0x8013, null);
        }
    }

    /**
     * Same flow, using the normal-video text and command 0x8015.
     */
    class GoEraseCommonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            dialog = getDialog(getView(1, deleting_normal_vedio));
            dialog.show();
            TCPService.getmTCPCommService().SendConfigToCarcam(0x8015, null);
        }
    }

    /**
     * Closes the current dialog if one is showing; it is safe to hit when the dialog has already
     * gone.
     */
    class DisClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Message code for the delayed SD space poll that onEventMainThread schedules while the total
     * space is 0.
     */
    private static final int MESSAGE_GET_SD_FILE_SPACE_SITUATION = 0x01;
    private TCPService TCPService;

    /**
     * Created during field initialisation, so it is bound to the activity's thread. It runs the
     * space poll and takes the format send result posted from the send callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_GET_SD_FILE_SPACE_SITUATION:
                    // If the service link fails, the exception is only logged; nothing schedules
                    // another poll, so polling continues only after a new reply.
                    try {
                        TCPService.getmTCPCommService().SendSDOpToCarcam(0x8007, null);
                        TCPService.getmTCPCommService().SendSDOpToCarcam(0x8009, null);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    break;
                case 0x800F:
                    // obj holds the Boolean passed to onCommMsgSendResult. Only true blocks format
                    // and shows the "formatting" dialog; false shows nothing.
                    if ((boolean) msg.obj) {
                        Log.e(TAG, "\u683c\u5f0f\u5316\u547d\u4ee4\u63a8\u9001\u6210\u529f");
                        AllowFormate = false;
                        dialog = getDialog(getView(1, formating));
                        dialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * 第一栏点击事件,格式化TF卡
     */
    class formate_listener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a camera connection only a notice is shown.
            if (!Constant.CarRecordContant.bConnected) {
                dialog = getDialog(getView(3, disConnect_Carcam));
                dialog.show();
                return;
            }
            SharedPreferences zzService = getSharedPreferences("zzService", 0);
            // Falls back to "UnKnow" when no version is stored. Its third char 'K' is neither
            // below nor equal to '1', so the check returns false and the action is allowed.
            String hv = zzService.getString("hv", "UnKnow");
            Log.e(TAG, ifVersionLower0018(hv) + "");
            if (ifVersionLower0018(hv)) {
                Toast.makeText(activity_TF_manager.this, "\u60a8\u56fa\u4ef6\u7248\u672c\u8fc7\u4f4e", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = getDialog(getView(0, go_formate_TF));
            dialog.show();
        }
    }

    /**
     * @return 如果版本低于0.1.8 ， 返回true 。
     */
    private boolean ifVersionLower0018(String hv) {
        // Compares only the chars at index 2 and 3. For "0.08", '0' < '1' gives true; for "0.17",
        // '1' and '7' < '8' give true; for "0.20", '2' gives false. The string needs at least 3
        // chars, and 4 when its third char is '1'.
        Log.e("activity_TF_manager", hv);
        char[] c = hv.toCharArray();
        if (c[2] < '1') {
            return true;
        } else if (c[2] == '1' && c[3] < '8') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Confirm action of the format dialog. It sends 0x800F only while AllowFormate is set and
     * passes the send result to the handler as message 0x800F; otherwise it shows the tf_mounting
     * toast.
     */
    class GoFormateListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            if (AllowFormate) {
                TCPService.getmTCPCommService().SendSDOpToCarcam(0x800F, new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean b) {
                        Message message = new Message();
                        message.what = 0x800F;
                        message.obj = b;
                        handler.sendMessage(message);
                    }
                });
            } else {
                Toast.makeText(activity_TF_manager.this, getString(R.string.tf_mounting), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 第二栏点击事件
     */
    class Category_Onitem_Listener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same connection and firmware checks as the format list, applied before any delete
            // dialog.
            if (!Constant.CarRecordContant.bConnected) {
                dialog = getDialog(getView(3, disConnect_Carcam));
                dialog.show();
                return;
            }
            SharedPreferences zzService = getSharedPreferences("zzService", 0);
            String hv = zzService.getString("hv", "UnKnow");
            if (ifVersionLower0018(hv)) {
                Toast.makeText(activity_TF_manager.this, "\u60a8\u56fa\u4ef6\u7248\u672c\u8fc7\u4f4e", Toast.LENGTH_SHORT).show();
                return;
            }
            // Row 0 asks to delete common video, row 1 alarm video and row 2 photos; any other row
            // does nothing.
            switch (position) {
                case 2:
                    dialog = getDialog(getView(eraseImageOnly, please_pay_attention));
                    dialog.show();
                    break;
                case 1:
                    dialog = getDialog(getView(eraseVedioOnly, please_pay_attention));
                    dialog.show();
                    break;
                case 0:
                    dialog = getDialog(getView(eraseCommonOnly, please_pay_attention));
                    dialog.show();
                    break;
            }
        }
    }
}
