/*
 * Keeps a WebSocket to the server open while the service runs and turns its messages into
 * notifications and app events. onStartCommand, once per service instance, sets up a connectivity
 * receiver and a timer that both call webSocketConnect when isClosed is set, while the client
 * callbacks flip isClosed, so that flag links socket state to reconnection. JSON with type 0 and
 * data raises a notification and a top toast, and every typed message except 999 goes on to
 * SocketHelper.
 */
package com.valnedor.jobwork.ui.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.api.ApiUrl;
import com.valnedor.jobwork.ui.receiver.NotificationClickReceiver;
import com.valnedor.jobwork.utils.TopToast;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.ui.notification.LibNotification;
import com.syrifen.liblibrary.ui.notification.LibNotificationCallback;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService extends Service {

    private volatile WebSocketClient webSocketClient;
    /**
     * Starts true so the first timer tick connects; only onOpen clears it, and onClose or onError
     * set it again.
     */
    private volatile boolean isClosed = true;
    private Timer mTimer;
    /**
     * Reused across connects; Authorization is overwritten with the current user code each time.
     */
    final Map<String, String> header = new HashMap<>();
    private BroadcastReceiver connectionReceiver;
    /**
     * Time of the last Wi-Fi broadcast, used to drop Wi-Fi events arriving within 5 seconds of the
     * previous one.
     */
    private long time = 0;
    private long sinceLastWifiChange = 0;
    private LibNotification libNotification;
    private int notifiIndex = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification ids start at 100 and count up: the first message shows as 100 and the next
        // as 101, so earlier ones are not replaced.
        notifiIndex = 100;
        libNotification = new LibNotification("WebSocketService", new LibNotificationCallback() {
            @Override
            public void changeBuild(NotificationCompat.Builder builder) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle(ResourceUtils.getString(R.string.app_name));

                // Tapping the notification broadcasts to NotificationClickReceiver, which picks
                // the activity to open.
                Intent msgIntent = new Intent(WebSocketService.this, NotificationClickReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(WebSocketService.this, 0, msgIntent, 0);
                builder.setContentIntent(pendingIntent);
            }

            @Override
            public RemoteViews getNotifiView() {
                return null;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setup runs only on the first start; later start commands reuse the same receiver and
        // timer.
        if (connectionReceiver == null) {
            // 定时检查连接，断开时重连
            mTimer = new Timer();

            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                        switch (activeNetInfo.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                                // Example: Wi-Fi events at 10000 ms and 12000 ms give 2000, under
                                // 5000, so the second is dropped; time is still updated, so events
                                // every 2 s keep being dropped. The first event compares against 0
                                // and passes.
                                sinceLastWifiChange = System.currentTimeMillis() - time;
                                time = System.currentTimeMillis();
                                if (sinceLastWifiChange < 5000) return;
                                LogUtils.d("网络变化！！！====>>>>切换至wifi");
                                break;
                            case ConnectivityManager.TYPE_MOBILE:
                                LogUtils.d("网络变化！！！====>>>>切换至移动数据");
                                break;
                            default:
                                LogUtils.d("网络变化！！！====>>>>未知type!");
                        }

                        // An existing connection is dropped so the socket is rebuilt over the new
                        // network.
                        if (webSocketClient != null) {
                            LogUtils.d("webSocketClient准备关闭！！");
                            webSocketClient.close();
                        }

                        // isClosed changes only in onClose or onError; if the close has not
                        // finished by now, the reconnect is left to the timer.
                        if (isClosed) {
                            LogUtils.d("webSocketClient初始化并且准备连接！！！");
                            webSocketConnect();
                        }

                    } else {
                        LogUtils.d("网络断开");
                        Toast.makeText(getApplicationContext(), "网络已断开，请重新连接", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            IntentFilter itFilter = new IntentFilter();
            itFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, itFilter);

            // First check after 5 s, then every 3 s on the timer thread, so a closed or failed
            // socket is retried at that pace.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isClosed) {
                        LogUtils.d("task:--webSocketClient初始化并且准备连接！！！");
                        webSocketConnect();
                    }
                }
            }, 1000 * 5, 1000 * 3);
        }

        return START_REDELIVER_INTENT;
    }

    /**
     * Synchronized because the timer thread and the connectivity receiver can both call it;
     * without the lock two clients could be built at once.
     */
    public synchronized void webSocketConnect() {
        // A client still connecting is waited for, so no second socket opens beside it.
        if (webSocketClient != null && webSocketClient.getReadyState() == WebSocket.READYSTATE.NOT_YET_CONNECTED) return;
        try {
            header.put("Authorization", UserManager.get().getWxUserCode());
            header.put("userAgent", "Android");
            // A new client replaces the field each time; connect returns at once and the outcome
            // arrives through the callbacks below.
            webSocketClient = new WebSocketClient(new URI(HttpSir.url(ApiUrl.SOCKET_URL)), header) {

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    LogUtils.d("message: onOpen");
                    isClosed = false;
                }

                @Override
                public void onMessage(String message) {
                    LogUtils.d("message: onMessage:" + message);
                    try {
                        // A plain curHeart text is not JSON and is skipped before parsing.
                        if (TextUtils.equals("curHeart", message)) return;
                        JSONObject object = new JSONObject(message);

                        if (object.has("type")) {
                            final int type = object.getInt("type");

                            // Type 999 is answered with curHeart and not forwarded to
                            // SocketHelper.
                            if (type == 999) {
                                webSocketClient.send("curHeart");
                                return;
                            }

                            // Type 0 needs a data field for its notification text; type 0 without
                            // data is still forwarded below.
                            if (type == 0 && object.has("data")) {
                                String msg = object.getString("data");
                                libNotification.getBuilder().setContentText(msg);
                                libNotification.showNotication(notifiIndex);
                                notifiIndex++;

                                // type_desc is optional and falls back to an empty string.
                                String typeDesc = object.optString("type_desc", "");
                                TopToast.showTop(LibUtils.getContext(), typeDesc, msg);
                            }

                            // Every parsed type other than 999 reaches the listeners, type 0
                            // included.
                            SocketHelper.get().socketType(type);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the connection stays as it is.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUtils.d("message: onClose");
                    if (webSocketClient != null && webSocketClient.isOpen()) webSocketClient.sendPing();
                    // Setting the flag lets the next timer tick reconnect.
                    isClosed = true;
                }

                @Override
                public void onError(Exception ex) {
                    LogUtils.d("message: onError" + ex.getMessage());
                    isClosed = true;
                }
            };

            webSocketClient.connect();
        } catch (URISyntaxException e) {
            // A bad socket URL is only logged; isClosed stays true, so the timer tries again every
            // 3 s.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the receiver, socket and timer that onStartCommand and webSocketConnect
        // created.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }

        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started.
        return null;
    }
}
