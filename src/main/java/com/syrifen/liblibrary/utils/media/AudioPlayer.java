/*
 * Wraps one MediaPlayer that plays one path at a time. It tracks the player's actual state
 * (mCurrentState) apart from the state callers asked for (mTargetState), so a request made while
 * preparing is carried out later. setUrlPath leads into resetMediaPlayer, which prepares the
 * player asynchronously; onPrepared then starts playback if startPlay was called in the meantime.
 * While playing, a Timer posts UPDATE_TIME every 100 ms to a main-looper PlayHandler, which
 * reports progress and loops the startPosition to endPosition span. A LifecycleHelper callback
 * resumes, pauses and destroys the player along with its host, and a screen wake lock is taken in
 * startPlay and released by pausePlay or destroyPlayer.
 */
package com.syrifen.liblibrary.utils.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_DESTROY = 6;
    private static final int UPDATE_TIME = 0;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Actual player state. Only STATE_PREPARED, STATE_PLAYING, STATE_PAUSED and
     * STATE_PLAYBACK_COMPLETED let startPlay and pausePlay reach the player (see
     * isInPlaybackState).
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Requested state, set even when the player cannot act yet; onPrepared and onCompletion read
     * it to decide whether to start.
     */
    private int mTargetState = STATE_IDLE;
    private final PlayHandler m_handler = new PlayHandler(this);
    private String urlPath;
    private OnPlayCallback playCallback;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private OnErrorCallback onErrorCallback;
    private OnCompletionCallback onCompletionCallback;
    private OnPathCallback onPathCallback;
    /**
     * Whether resetMediaPlayer asks for playback right after it starts preparing; stored on every
     * setUrlPath call.
     */
    private boolean neadStart;
    /**
     * Switches: neadPase lets onPause pause, neadResume lets onResume start, and neadLooping
     * restarts the track on completion.
     */
    private boolean neadPase = true;
    private boolean neadResume = true;
    private boolean neadLooping = true;
    /**
     * Pending seek in ms that onPrepared applies and then clears.
     */
    private long seekPosotion;
    /**
     * Loop span in ms used by PlayHandler; an endPosition of 0 turns looping of the span off.
     */
    private int startPosition;
    private int endPosition;
    private PowerManager.WakeLock wakeLock;

    public AudioPlayer(Context context) {
        mContext = context;
        new LifecycleHelper(context)
                .setCallback(callback);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    public AudioPlayer(Fragment fragment) {
        mContext = fragment.getContext();
        new LifecycleHelper(fragment)
                .setCallback(callback);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    public void setOnErrorCallback(OnErrorCallback onErrorCallback) {
        this.onErrorCallback = onErrorCallback;
    }

    public void setOnCompletionCallback(OnCompletionCallback onCompletionCallback) {
        this.onCompletionCallback = onCompletionCallback;
    }

    public void setOnPathCallback(OnPathCallback onPathCallback) {
        this.onPathCallback = onPathCallback;
    }

    public void setNeadPase(boolean neadPase) {
        this.neadPase = neadPase;
    }

    public void setNeadResume(boolean neadResume) {
        this.neadResume = neadResume;
    }

    public void setNeadLooping(boolean neadLooping) {
        this.neadLooping = neadLooping;
    }

    /**
     * 设置保持屏幕长亮
     *
     * @param context
     * @param keepScreenOn true保持屏幕长亮，false屏幕可休眠
     */
    private void keepScreenOn(Context context, boolean keepScreenOn) {
        // Any exception from the power service is dropped, and playback control goes on without
        // the lock.
        try {
            if (keepScreenOn) { // 申请设备电源锁
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null && wakeLock == null) {
                    // A lock is acquired only when none is held, so repeated startPlay calls keep
                    // a single lock; ON_AFTER_RELEASE keeps the screen lit briefly after release.
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "KeepScreenOn");
                    wakeLock.acquire();
                }
            } else {
                if (wakeLock != null) { // 释放设备电源锁
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } catch (Exception exception) {
        }
    }

    public void setPlayCallback(OnPlayCallback onPlayCallback) {
        playCallback = onPlayCallback;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }


    public void setUrlPath(String filePath) {
        setUrlPath(filePath, true);
    }

    /**
     * Ignored once destroyed. The path goes through onPathCallback when one is set; an empty
     * result returns here with neadStart stored but the player untouched.
     */
    public void setUrlPath(String filePath, boolean neadStart) {
        if (mCurrentState == STATE_DESTROY)
            return;
        if (onPathCallback != null) {
            urlPath = onPathCallback.pathCallback(filePath);
        } else {
            urlPath = filePath;
        }
        this.neadStart = neadStart;
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        resetMediaPlayer();
    }

    /**
     * Creates the MediaPlayer and its listeners once, then on every call stops, resets and
     * prepares it for urlPath. The timer is stopped first so no progress ticks run against a
     * player that is being reset.
     */
    private void resetMediaPlayer() {
        stopMusicTimer();
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    // Restarts only when looping is on, Utils.isBackground() is false and no pause
                    // was requested; otherwise the target becomes STATE_PLAYBACK_COMPLETED. The
                    // completion callback fires in every case.
                    if (neadLooping && !Utils.isBackground()) {
                        if (mTargetState != STATE_PAUSED) {
                            startPlay();
                        } else {
                            mTargetState = STATE_PLAYBACK_COMPLETED;
                        }
                    } else {
                        mTargetState = STATE_PLAYBACK_COMPLETED;
                    }
                    if (onCompletionCallback != null)
                        onCompletionCallback.onCompletion(mediaPlayer);
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mCurrentState = STATE_PREPARED;
                    // Applies a seek requested before preparation finished, then clears it so the
                    // next path starts at 0.
                    mediaPlayer.seekTo((int) seekPosotion);
                    seekPosotion = 0;
                    // In the background nothing is started or reported. Otherwise a pending
                    // startPlay request begins playback, and without one listeners are told
                    // playback is stopped.
                    if (!Utils.isBackground()) {
                        if (mTargetState == STATE_PLAYING) {
                            startPlay();
                        } else {
                            if (playCallback != null)
                                playCallback.onMusicStop();
                        }
                    }


                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;
                    if (onErrorCallback != null) {
                        onErrorCallback.onError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });


            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);//设置使用SurfaceHolder来保持屏幕高亮。
        }
        try {
            // Returns the reused player to idle so setDataSource can be called; an exception here
            // is only printed.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMediaPlayer.setDataSource(urlPath);
            // prepareAsync returns at once, so the state is STATE_PREPARING and startPlay below
            // only records the target; onPrepared then starts playback. A failing data source
            // leaves both states at STATE_ERROR.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            if (neadStart)
                startPlay();
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }


    }

    /**
     * Stops any running timer first so only one Timer exists. A ready player starts, gets a new
     * timer and fires onMusicPlay; in every case the target becomes STATE_PLAYING so onPrepared
     * can start it later. The wake lock is taken even when nothing can start yet.
     */
    public void startPlay() {
        keepScreenOn(mContext, true);
        stopMusicTimer();
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            startMusicTimer();
            if (playCallback != null)
                playCallback.onMusicPlay();
        }
        mTargetState = STATE_PLAYING;
    }

    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_DESTROY &&
                mCurrentState != STATE_PREPARING);
    }


    /**
     * Pauses only a player that is actually playing. The target is set to STATE_PAUSED either way,
     * which stops onPrepared and onCompletion from starting playback.
     */
    public void pausePlay() {
        keepScreenOn(mContext, false);
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                stopMusicTimer();
                mCurrentState = STATE_PAUSED;
                if (playCallback != null)
                    playCallback.onMusicStop();
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * If no player was ever created, only the wake lock is released. Otherwise the player is
     * released and nulled, queued UPDATE_TIME messages are dropped and onMusicStop fires; both
     * states become STATE_DESTROY, which turns setUrlPath into a no-op.
     */
    public void destroyPlayer() {
        keepScreenOn(mContext, false);
        if (mMediaPlayer == null)
            return;
        mCurrentState = STATE_DESTROY;
        mTargetState = STATE_DESTROY;
        stopMusicTimer();
        if (mMediaPlayer != null) {
            // stop() throws while preparing or after an error; release() must still run.
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        m_handler.removeCallbacksAndMessages(null);
        if (playCallback != null)
            playCallback.onMusicStop();
    }


    public void seekPosition(long msec) {
        // The value is kept for onPrepared until it is applied, so it does not carry over to the
        // next path.
        this.seekPosotion = msec;
        if (mMediaPlayer == null)
            return;
        // Seeks at once only when msec lies in [0, duration). For example, with a 60000 ms track a
        // request for 70000 stays pending in seekPosotion.
        if (msec < mMediaPlayer.getDuration() && msec >= 0) {
            mMediaPlayer.seekTo((int) msec);
            seekPosotion = 0;
        }
    }

    private void startMusicTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 播放中定时发送播放进度更新消息
                // The main thread may null or release the player meanwhile, so a local copy is
                // read and a released player's IllegalStateException is ignored.
                MediaPlayer player = mMediaPlayer;
                try {
                    if (player != null && player.isPlaying()) {
                        m_handler.sendEmptyMessage(UPDATE_TIME);
                    }
                } catch (IllegalStateException ignored) {
                }
            }
        };
        // The first tick runs at once and then every 100 ms on the Timer's own thread; the handler
        // moves the work to the main thread.
        mTimer.schedule(mTimerTask, 0, 100);
    }

    public void setVolume(float value) {
        if (mMediaPlayer != null)
            mMediaPlayer.setVolume(value, value);
    }

    /**
     * Works when no timer is running. Both fields are nulled so startMusicTimer builds fresh ones.
     */
    private void stopMusicTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }


    /**
     * Returns 0 when there is no player.
     */
    public int getDuration() {
        if (mMediaPlayer == null)
            return 0;
        return mMediaPlayer.getDuration();

    }


    /**
     * Ties playback to the host lifecycle given to LifecycleHelper: resume starts and pause pauses
     * only when their switches are on, and destroy always calls destroyPlayer.
     */
    private LifecycleCallback callback = new LifecycleCallback() {
        @Override
        public void onCreate() {
        }

        @Override
        public void onResume() {
            if (neadResume)
                startPlay();
        }

        @Override
        public void onPause() {
            if (neadPase)
                pausePlay();
        }

        @Override
        public void onDestroy() {
            destroyPlayer();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    };

    /**
     * Runs on the main looper and holds the player weakly, so pending messages do not keep the
     * AudioPlayer reachable.
     */
    private static class PlayHandler extends Handler {
        WeakReference<AudioPlayer> mWeakReference;

        PlayHandler(AudioPlayer audioPlayer) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(audioPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayer audioPlayer = mWeakReference.get();
            if (audioPlayer == null)
                return;
            if (audioPlayer.mMediaPlayer == null)
                return;
            if (msg.what == UPDATE_TIME) {
                int currentPosition = audioPlayer.mMediaPlayer.getCurrentPosition();
                LogUtils.d("PlayHandler == > " + currentPosition);
                // Loops a span: with startPosition 10000 and endPosition 30000, a tick at 30050
                // seeks back to 10000 and calls startPlay, which restarts the timer.
                if (audioPlayer.endPosition != 0) {
                    if (currentPosition >= audioPlayer.endPosition) {
                        audioPlayer.mMediaPlayer.seekTo(audioPlayer.startPosition);
                        audioPlayer.startPlay();
                    }
                }

                // Progress is reported on every tick, including right after a loop seek.
                if (audioPlayer.playCallback != null)
                    audioPlayer.playCallback.positionCallback(currentPosition, audioPlayer.mMediaPlayer.getDuration());

            }


        }
    }

    public interface OnPlayCallback {
        void positionCallback(int position, int duration);

        void onMusicPlay();

        void onMusicStop();
    }

    public interface OnCompletionCallback {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorCallback {
        void onError();
    }

    public interface OnPathCallback {
        String pathCallback(String path);
    }

    /**
     * Caller-owned value stored with the player; this class never reads it.
     */
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
