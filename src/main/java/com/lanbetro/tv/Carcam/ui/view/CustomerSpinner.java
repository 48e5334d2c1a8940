/*
 * Replaces the spinner's built-in popup with a SelectDialog that lists the strings given to
 * setList. Choosing a row updates the selection, stores the chosen string and closes the dialog.
 * The dialog and the chosen text are static fields, so every instance shares one dialog and one
 * last selection, which getText reads back. Call setList before the first click, because
 * performClick hands that list to the adapter.
 */
package com.lanbetro.tv.Carcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ui.view.dialog.SelectDialog;

import java.util.ArrayList;

public class CustomerSpinner extends Spinner implements AdapterView.OnItemClickListener{
	private Context mContext;
    private ArrayList<String> list;
    public static SelectDialog dialog;
    public static String text;

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public boolean performClick() {

   	 	Context context = getContext();
	    LayoutInflater inflater = LayoutInflater.from(getContext());
	    View contentView = inflater.inflate(R.layout.formcustomspinner, null);
	    ListView listView = (ListView)contentView.findViewById(R.id.formcustomspinner_list);
	    listView.setAdapter(new ListviewAdapter(context, getList()));  
	    listView.setOnItemClickListener(this);
     
	    // The dialog sits at the top of the screen, lowered by a sixth of the screen height, and
	    // is later widened to 80% of the screen width. On a 1080x1920 portrait screen, integer
	    // division gives y = 320 and width = 864.
	    dialog = new SelectDialog(context, R.style.dialog);
	    WindowManager.LayoutParams Wl = dialog.getWindow().getAttributes();
	    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    int screenWidth = wm.getDefaultDisplay().getWidth();
	    int screenHeight = wm.getDefaultDisplay().getHeight();

	    Wl.gravity = Gravity.TOP;
	    Wl.y = screenHeight/6;
	    dialog.getWindow().setAttributes(Wl);
	    ViewGroup.LayoutParams Wll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();
	    // Width, alpha and dim are set only after show() and take effect through the second
	    // setAttributes call.
	    Wl.width= screenWidth*8/10;
	    Wl.alpha = 0.9f;
	    Wl.dimAmount = 1.0f;
	    dialog.getWindow().setAttributes(Wl);
	    dialog.addContentView(contentView, Wll);
    
	    return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   	 	setSelection(position);
        // The string is read from the same list given to the adapter, so the clicked position
        // indexes it directly.
        setText(list.get(position));
        if(dialog!=null){
        	dialog.dismiss();
        	// Cleared so the next click builds a fresh dialog.
        	dialog = null;
        }
    }

    public ArrayList<String> getList() {
   	 	return list;
    }

    public void setList(ArrayList<String> strings) {
   	 	this.list = strings;
    }

    public String getText() {
   	 	return text;
    }

    public void setText(String text) {
   	 	CustomerSpinner.text = text;
    }
}
