package org.cocos2dx.lua.DownloadTools;

/**
 * One patch download: its url, total and downloaded sizes, the local file name and its status
 * (0 = not started). Gson turns it to the JSON that Lua reads.
 */
public class DownloadInfo {
    private String url;
    private long total;
    private long progress;
    private String fileName;
    private int status;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
