/*
 * Shows a dialog with a replay button and an exit icon; replay plays one sound from a SoundPool
 * that the caller supplies. Call setSoundPool and setSoundID before the user taps replay: without
 * a pool the tap does nothing, and without an id SoundID stays 0. Exit dismisses the dialog.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.DialogFragment;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lanbetro.common.Carcam.R;

public class fragment_playvoice extends   DialogFragment{
    private SoundPool soundPool;

    private int SoundID;
    public void setSoundPool(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    public void setSoundID(int soundID) {
        SoundID = soundID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested here, before the content view is returned and added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_fragment_playvoice, null);
        Button repeat_play= (Button) v.findViewById(R.id.repeat_play);
        repeat_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Plays at volume 1 on both channels with priority 1, loop 0 so it plays once, and
                // normal rate 1f.
                if(soundPool!=null)
                soundPool.play(SoundID, 1, 1, 1, 0, 1f);
            }
        });
        ImageView exit= (ImageView) v.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               fragment_playvoice.this.dismiss();
            }
        });
         return v;
    }

}
