/* Stand-in for the channel's SDK, which no registry serves. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    public static final String TAG = "UCGameSdk";

    private static final UCGameSdk SDK = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        Log.i(TAG, "initSdk " + params);
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo info = (ParamInfo) params.get("gameParams");
        if (info != null && info.getGameId() > 0) {
            send(1);
        } else {
            send(2, "game id missing");
        }
    }

    public void login(Activity activity, SDKParams params) {
        Log.i(TAG, "login " + params);
        // Unlike the real SDK, which first opens its own login screen, this stub answers at once
        // with a fresh random UUID, so each call gives a different value.
        send(4, UUID.randomUUID().toString());
    }

    /** Billing is not rebuilt: unpaid, no success is sent. */
    public void pay(Activity activity, SDKParams params) {
        Log.i(TAG, "pay " + params);
    }

    public void exit(Activity activity, SDKParams params) {
        Log.i(TAG, "exit " + params);
        // The real SDK shows its exit dialog first; this stub sends the event at once.
        send(15, "exit");
    }

    /** Sends an event to the receivers' @Subscribe methods, as the SDK's screens do. */
    public void send(int event, Object... args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
