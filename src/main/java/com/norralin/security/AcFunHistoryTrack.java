/*
 * The history-track screen. onCreate loads its layout and attaches the click listener only to the
 * back image, and that click finishes the activity. The other view fields and the date format are
 * declared here but are not set up by the code shown.
 */
package com.norralin.security;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bianco.streetinspector.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 历史轨迹
 */
public class AcFunHistoryTrack extends Activity {
    private ImageView track_back = null;
    private LinearLayout search_members=null;
    private TextView tvDay = null;
    private TextView tvTime1 = null;
    private TextView tvTime2 = null;
    private TextView tvPreviousday=null; //前一天
    private TextView tvPostnatalday=null;//后一天
    private TextView tvSearch=null; //查询
    /**
     * Formats as four-digit year, two-digit month and two-digit day, each followed by a Chinese
     * unit character; SimpleDateFormat must not be shared across threads.
     */
    final DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_track);
        track_back = (ImageView) findViewById(R.id.imgback);
        track_back.setOnClickListener(listener);
    }
    /**
     * Any view other than the back image falls into default and does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgback:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
