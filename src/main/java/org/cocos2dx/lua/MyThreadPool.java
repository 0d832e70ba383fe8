package org.cocos2dx.lua;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pool thread for the callbacks that are handed on to the engine.
 */
public class MyThreadPool {
    private static final MyThreadPool sInstance = new MyThreadPool();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static MyThreadPool getInstance() {
        return sInstance;
    }

    public void doCocosCallBackTask(Runnable task) {
        mExecutor.execute(task);
    }
}
