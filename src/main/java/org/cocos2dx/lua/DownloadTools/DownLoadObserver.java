/*
 * Base RxJava observer for a single download. It keeps the subscription in a protected field that
 * subclasses can use to dispose it. Each emitted item overwrites downloadInfo, so only the latest
 * is held. Errors are only printed.
 */
package org.cocos2dx.lua.DownloadTools;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one download; it keeps the latest info and the subscription.
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    protected Disposable d;
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
