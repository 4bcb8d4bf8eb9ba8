/*
 * Sends tagged log calls to every registered DHBaseHandler whose typeCheck accepts the logger
 * model, binding each handler to its DHLogInit entity on first use.
 */
package com.dh.log;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.union.DHUnionHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志管理器
 */
public class DHLogManager {

    /**
     * Keyed by handler class name, so there is at most one handler per class; a second
     * registration of the same class is ignored.
     */
    private static ConcurrentHashMap<String, DHBaseHandler> map = new ConcurrentHashMap<>();

    static {
        //注册默认的处理器
        registerHander(new DHUnionHandler());
    }

    public static void registerHander(DHBaseHandler handler) {
        if (handler == null) throw new IllegalArgumentException("handler is null");
        if (map.containsKey(handler.getClass().getName())) return;
        map.put(handler.getClass().getName(), handler);
    }

    public static void log(String tag, int loggerModel, boolean isFiltered, String content, char loggerLevel) {
        Set<String> set = map.keySet();
        for (String key : set) {
            DHBaseHandler handler = map.get(key);
            if (handler.typeCheck(loggerModel)) {
                if (null == handler.getEntity()) {
                    // Needs DHLogInit to have been built, since getInstance is null before that;
                    // if no entity exists for the handler's tag, it stays null and the lookup
                    // repeats on the next call.
                    DHInitEntity entity = DHLogInit.getInstance().getMap().get(handler.tag());
                    handler.setEntity(entity);
                }
                handler.log(tag, loggerModel, isFiltered, content, loggerLevel);
            }
        }
    }
}
