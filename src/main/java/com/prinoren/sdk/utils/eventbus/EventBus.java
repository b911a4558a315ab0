package com.prinoren.sdk.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.prinoren.sdk.utils.log.LogU;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 简单消息总线: post 的对象交给已注册对象中参数类型匹配的 @KyzhSubscribe 方法, 在主线程执行
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    /**
     * The copy-on-write list lets handlers register or unregister during delivery, because each
     * loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // Registering the same object twice keeps a single entry, so each matching method runs
        // once per event.
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        // On the main thread, delivery finishes before post returns; from other threads it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        if (event == null) {
            return;
        }
        for (Object subscriber : subscribers) {
            // getMethods returns only public methods, inherited ones included, so private or
            // protected handlers are never found.
            for (Method method : subscriber.getClass().getMethods()) {
                if (!method.isAnnotationPresent(KyzhSubscribe.class)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                // isInstance also accepts subclasses; for example, a handler taking Object
                // receives every event.
                if (types.length != 1 || !types[0].isInstance(event)) {
                    continue;
                }
                try {
                    // An exception in one handler is logged, and delivery continues to the
                    // remaining methods and subscribers.
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    LogU.getInstance("EventBus").e("消息分发异常: " + e);
                }
            }
        }
    }
}
