package com.norralin.security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;


import java.util.ArrayList;
import java.util.List;

/** What the new-find job tests (J12-J14) share: the way in from the task tab, and reading the rows. */
public abstract class FindJobTest extends JobTest {

	/** Logs in, opens the main screen and taps its new-find area once the find count shows. */
	protected AcNewFindDetails openList(String user) {
		login(user, PASS);
		AcMain main = start(AcMain.class);
		TextView count = main.findViewById(R.id.tvTaskResult);
		waitFor("find count", () -> "2".equals(count.getText().toString()));
		main.findViewById(R.id.layNewFind).performClick();
		AcNewFindDetails list = next(main, AcNewFindDetails.class);
		waitFor("rows", () -> !rows(list).isEmpty());
		return list;
	}

	/** The texts of the visible find rows, top down. */
	protected static List<String> rows(AcNewFindDetails list) {
		ViewGroup g = list.findViewById(R.id.listFinishTask);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i).getVisibility() == View.VISIBLE) l.add(texts(g.getChildAt(i)));
		return l;
	}

	protected static View row(AcNewFindDetails list, int i) {
		return ((ViewGroup) list.findViewById(R.id.listFinishTask)).getChildAt(i);
	}

	/** The host's part when the user comes back to the list. */
	protected static void back(AcNewFindDetails list) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
	}
}
