package com.ezvizuikit.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Stand-in for the Ezviz UIKit player: a plain view that shows no video. Once it has a URL and a callback
 * it reports onPrepared; startPlay plays and reports onPlaySuccess (both posted to the main thread), until
 * stopPlay or releasePlayer; releasePlayer also drops the URL and callback.
 */
public class EZUIPlayer extends View {
	public enum EZUIKitPlayMode { EZUIKIT_PLAYMODE_LIVE, EZUIKIT_PLAYMODE_REC }

	public interface EZUIPlayerCallBack {
		void onPlaySuccess();
		void onPlayFail(EZUIError error);
		void onVideoSizeChange(int width, int height);
		void onPrepared();
		void onPlayTime(Calendar calendar);
		void onPlayFinish();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String url;
	private EZUIPlayerCallBack callBack;
	private boolean prepared;
	private boolean playing;

	public EZUIPlayer(Context context) { super(context); }

	public EZUIPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

	/** A URL ending in .live is live, one ending in .rec a playback (query ignored); anything else null. */
	public static EZUIKitPlayMode getUrlPlayType(String url) {
		if (url == null) return null;
		int q = url.indexOf('?');
		String path = q < 0 ? url : url.substring(0, q);
		if (path.endsWith(".live")) return EZUIKitPlayMode.EZUIKIT_PLAYMODE_LIVE;
		if (path.endsWith(".rec")) return EZUIKitPlayMode.EZUIKIT_PLAYMODE_REC;
		return null;
	}

	public void setUrl(String url) {
		this.url = url;
		prepared = false;
		prepare();
	}

	public void setCallBack(EZUIPlayerCallBack callBack) {
		this.callBack = callBack;
		prepare();
	}

	private void prepare() {
		if (prepared || url == null || callBack == null) return;
		prepared = true;
		final EZUIPlayerCallBack cb = callBack;
		handler.post(new Runnable() {
			public void run() { cb.onPrepared(); }
		});
	}

	public void startPlay() {
		final EZUIPlayerCallBack cb = callBack;
		if (cb == null) return;
		playing = true;
		handler.post(new Runnable() {
			public void run() { cb.onPlaySuccess(); }
		});
	}

	public void stopPlay() { playing = false; }

	public void releasePlayer() {
		playing = false;
		prepared = false;
		url = null;
		callBack = null;
	}

	public boolean isPlaying() { return playing; }
}
