/*
 * Downloads archive files over HTTP with resume support, records each download's progress in
 * SharedPreferences keyed by URL, and unpacks a finished archive into the patch directory. Calling
 * download runs a chain on an IO thread: it loads or creates the record, measures the partial file
 * already on disk, then streams the rest and extracts it, and delivers each state change to the
 * caller's observer on the main thread. The in-memory maps downCalls and downInfos are shared
 * between that chain and cancel, cancelAll and getDownloadInfo. Every DownloadInfo object passed
 * to the observer is the same object, updated in place as progress and status change.
 */
package org.cocos2dx.lua.DownloadTools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.lua.MyApplication;
import org.cocos2dx.lua.MyPlatform;

public class DownloadManager {
    private static String TAG = "DownloadManager";
    private static String DOWNLOAD_FILE_INFO = "DOWNLOAD_FILE_INFO";

    /**
     * Raw downloaded archives are written here under the name taken from the URL; BaseZipFilePath
     * below is the folder that each archive is extracted into, and its contents are replaced on
     * every extraction.
     */
    private static String BaseFilePath = MyApplication.sContext.getFilesDir().getAbsolutePath() + File.separator + "baseFile";
    private static String BaseZipFilePath = MyApplication.sContext.getFilesDir().getAbsolutePath() + File.separator + "patch";
    private static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>();


    /**
     * Holds only calls that are in flight: an entry is added just before execute and removed once
     * the body has been read or the response fails, so cancel can reach it.
     */
    private Map<String, Call> downCalls;//用来存放各个下载的请求
    private OkHttpClient mClient;//OKHttpClient;
    /**
     * Created lazily by createDownInfo, so it stays null until the first download; it always holds
     * the latest object for each URL that the observers have seen.
     */
    private Map<String, DownloadInfo> downInfos;//用来存放对应下载信息的

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * Status codes sent to observers and saved in the stored JSON: negative values are failures
     * and positive values are stages. getNetFileSize uses -4 for a failed size query.
     */
    private final int D_DOWNLOAD_ERROR = -1;
    private final int D_CHECK_ERROR = -2;
    private final int D_UNZIP_ERROR = -3;
    private final int D_CHECKING = 4;
    private final int D_CHECKED = 5;
    private final int D_UNZIPPING = 6;
    private final int D_UNZIPPED = 7;

    private DownloadManager() {
        downCalls = new ConcurrentHashMap<>();
        mClient = new OkHttpClient.Builder().build();

        File file = new File(BaseFilePath);
        File file1 = new File(BaseZipFilePath);

        if (!file.exists()) {
            file.mkdirs();
        }

        if (!file1.exists()){
            file1.mkdirs();
        }

        sharedPreferences =  MyApplication.sContext.getSharedPreferences(DOWNLOAD_FILE_INFO, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Lock-free singleton: two threads that race may each build a DownloadManager, but
     * compareAndSet lets only one win, and the loser loops back and returns the stored instance.
     */
    public static DownloadManager getInstance() {
        while (true) {
            final DownloadManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            final DownloadManager created = new DownloadManager();
            if (INSTANCE.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    /**
     * 获取info
     *
     * @param url
     * @return
     */
    public DownloadInfo getDownloadInfo(String url) {
        // Looks in memory first, then in the saved JSON, and otherwise returns an empty record.
        // The saved one is deserialized again on return, so it is a new object that is not put
        // into downInfos.
        if (downInfos != null && downInfos.containsKey(url)) {
            return  downInfos.get(url);
        } else {

            if (getLocalDownLoadInfo(url) == null) {
                return new DownloadInfo(url);
            }else {
                return getLocalDownLoadInfo(url);
            }
        }
    }

    /**
     * Reads the saved record for the URL, which getLocalDownLoadInfo logs; the result is dropped,
     * so downInfos is not changed.
     */
    public void init(String url){
        getLocalDownLoadInfo(url);
    }

    /**
     * subscribeOn places the whole upstream on the IO scheduler, including the blocking length
     * request in createDownInfo and the download itself, wherever it sits in the chain; observeOn
     * moves only the observer callbacks to the main thread.
     */
    public void download(String url, DownLoadObserver downLoadObserver){
        //url->downloadInfo->realFileName->subscribe

        Observable.just(url)
                .flatMap(downloadUrl -> Observable.just(createDownInfo(downloadUrl)))
                .map(downloadInfo -> getRealFileName(downloadInfo))
                .flatMap(downloadInfo -> Observable.create(new DownloadSubscribe(downloadInfo)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downLoadObserver);
    }

    /**
     * 根据url，取消下载
     *
     * @param url
     */
    public void cancel(String url) {
        // Progress is already committed after every chunk, so the save here only writes the latest
        // object again. The interrupted read in DownloadSubscribe then fails and reaches the
        // observer as an error.
        Call call = downCalls.get(url);
        if (call != null) {
            call.cancel();//取消
        }
        saveDownLoadInfo(url, downInfos.get(url));
        downCalls.remove(url);
    }

    /**
     * 取消全部下载
     */
    public void cancelAll() {
        // Cancels every call and saves its record, but leaves the entries in downCalls; each
        // download removes its own entry only if its read loop ends normally.
        if (downCalls != null && downCalls.size() > 0) {
            for (Map.Entry<String, Call> entry : downCalls.entrySet()) {
                String url = entry.getKey();
                Call call = entry.getValue();
                if (call != null) {
                    call.cancel();//取消
                }

                if (downInfos.containsKey(url)) {
                    saveDownLoadInfo(url, downInfos.get(url));
                }
            }
        }
    }

    /**
     * 创建DownInfo
     *
     * @param url 请求网址
     * @return DownInfo
     */
    private DownloadInfo createDownInfo(String url) {
        // A saved record is reused as it is, so its stored total and file name win over the
        // server's current values; only a URL that has never been saved costs a request for its
        // length.
        DownloadInfo downloadInfo = getLocalDownLoadInfo(url);

        if (downloadInfo == null ) {
            downloadInfo = new DownloadInfo(url);
            downloadInfo.setTotal(getContentLength(url));
            downloadInfo.setFileName(url.substring(url.lastIndexOf("/")));
        }

        if (downInfos == null) {
            downInfos = new ConcurrentHashMap<>();
        }

        downInfos.put(url, downloadInfo);

        return downloadInfo;
    }


    /**
     * Treats the bytes already on disk as the resume point, so progress comes from the file and
     * not from the saved value. If the file was deleted, progress drops to 0 and the download
     * starts over.
     */
    private DownloadInfo getRealFileName(DownloadInfo downloadInfo) {
        Log.d(TAG, "getRealFileName: " + new Gson().toJson(downloadInfo));
        String fileName = downloadInfo.getFileName();
        long downloadLength = 0;

        Log.d(TAG, "getRealFileName: " + MyApplication.sContext.getFilesDir().getAbsolutePath());
        File file = new File(BaseFilePath + File.separator + fileName);
        if (file.exists()) {
            downloadLength = file.length();
            Log.d(TAG, "getRealFileName: local file length is " + downloadLength);
        }


        downloadInfo.setProgress(downloadLength);
        // File.getName strips the leading slash set by createDownInfo, so the name that is stored
        // and used for later paths has no separator.
        downloadInfo.setFileName(file.getName());

        Log.d(TAG, "getRealFileName2: " + new Gson().toJson(downloadInfo));

        return downloadInfo;
    }

    /**
     * 获取下载长度
     *
     * @param downloadUrl
     * @return
     */
    private long getContentLength(String downloadUrl) {
        // A plain GET, not HEAD. Only the Content-Length of the response is used, and the response
        // is closed without its body being read.
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // OkHttp reports an unknown length as -1, and a length of 0 is also mapped to -1.
                // This method therefore never returns 0, and DownloadSubscribe treats any negative
                // total as a download error.
                return contentLength == 0 ? -1 : contentLength;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 校验已下载文件的MD5是否与目标MD5一致
     */
    private void checkFileIntegrity(String url, String targetMD5){
        // Changes status only on the object in downInfos. Nothing is emitted or saved here, so
        // observers see the new status only after the next onNextTool or saveDownLoadInfo for this
        // URL.
        if(downInfos.containsKey(url)){
            DownloadInfo downloadInfo = downInfos.get(url);

            downloadInfo.setStatus(D_CHECKING);
            String sourceMD5 = getFileMD5(new File(BaseFilePath + File.separator + downloadInfo.getFileName()));

            // getFileMD5 returns "" when the file is missing or cannot be read, so that case
            // always fails the check, whatever targetMD5 is.
            if(sourceMD5.isEmpty() || !sourceMD5.equals(targetMD5)){
                downloadInfo.setStatus(D_CHECK_ERROR);
                return;
            }
            downloadInfo.setStatus(D_CHECKED);
        }else {
            Log.d(TAG, "checkFileIntegrity: downloadInfo is null!!!!!");
        }
    }

    /**
     * 获取文件md5值
     * @param file
     * @return
     */
    private String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return "";
        }
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
        // characters instead of 32; targetMD5 must be in the same form for equals to match.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    /**
     * 解压方法
     *
     * @param zipPath 需要解压的压缩文件路径
     * @param outputPath 解压后的文件路径
     */
    public void unZipFolder(ObservableEmitter<DownloadInfo> e, DownloadInfo downloadInfo, String zipPath, String outputPath) throws IOException {
        // Emits UNZIPPING before any file work. The output folder is emptied and recreated on each
        // call, so files from an earlier archive do not survive the next extraction.
        File zipFile = new File(zipPath);
        downloadInfo.setStatus(D_UNZIPPING);
        onNextTool(e, downloadInfo);
        if (new File(outputPath).exists()){
            deleteFolderContents(outputPath);
        }
        File file = new File(outputPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (new File(outputPath).exists()){
            Log.d(TAG, "unZipFolder: outputPath is exists!!!");
        }else {
            Log.d(TAG, "unZipFolder: outputPath is not exists!!!");
        }

        FileInputStream fileInputStream = new FileInputStream(zipFile);
        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
        ZipEntry zipEntry;
        // Strips the archive's own top folder: for "p1.zip", an entry "p1/src/a.lua" becomes
        // "src/a.lua". replace works anywhere in the path, not only at its start.
        String target = downloadInfo.getFileName().replace(".zip", "") + File.separator;
        String canonicalOutput = new File(outputPath).getCanonicalPath() + File.separator;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            //获取部分文件名
            String name = zipEntry.getName();
            if(name.contains(target)){
                name = name.replace(target,"");
            }
            // Skips the metadata entries that macOS archivers add, so they never reach the patch
            // folder.
            if(name.contains("DS_Store") || name.contains("__MACOSX")){
                continue;
            }
            // 跳过解压后不在输出目录之内的条目
            if (!new File(outputPath + File.separator + name).getCanonicalPath().startsWith(canonicalOutput)) {
                continue;
            }
            if (!zipEntry.isDirectory()) {
                //文件路径
                String path = outputPath + File.separator + name;
                // The parent folder is created before the file, because zip archives do not have
                // to list directory entries before the files inside them.
                String dirPath = path.substring(0, path.lastIndexOf(File.separator));
                File file1 = new File(outputPath + File.separator + name);
                Log.d(TAG, "unZipFolder: create new file: " + outputPath + File.separator + name);
                //创建上级目录
                File parentFile = new File(dirPath);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                //创建文件
                file1.createNewFile();
                FileOutputStream fos = new FileOutputStream(file1);
                byte[] bytes = new byte[1024];
                int length;
                // read on a ZipInputStream stops at the end of the current entry, so each loop
                // copies exactly one file.
                while ((length = zipInputStream.read(bytes)) != -1) {
                    fos.write(bytes, 0, length);
                    fos.flush();
                }
                fos.close();
            } else {
                //文件夹
                //文件夹去掉文件夹结尾的 “/”
                String dirPath = name.substring(0, name.length() - 1);
                File file2 = new File(outputPath + File.separator + dirPath);
                file2.mkdirs();
            }
            zipInputStream.closeEntry();
        }
        zipInputStream.close();
        fileInputStream.close();
    }


    /**
     * 公用函数
     * @param e
     * @param downloadInfo
     */
    private void onNextTool(ObservableEmitter<DownloadInfo> e, DownloadInfo downloadInfo){
        // Emits first and then refreshes the map, so getDownloadInfo and cancel see the same
        // object that the observers received.
        e.onNext(downloadInfo);
        downInfos.put(downloadInfo.getUrl(), downloadInfo);
    }


    /**
     * 获取网络文件大小
     * @param url
     */
    public void getNetFileSize(String url, int callBack) {
        // Runs a HEAD request on the IO thread and reports the size to the game through MyPlatform
        // as DownloadInfo JSON, with the size in total.
        Observable.just(url)
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String s) throws Exception {
                        Request request = new Request.Builder().url(url).head().build();
                        Response response = null;
                        int size = 0;
                        try {
                            response = mClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                // A missing Content-Length header makes parseInt throw, and so
                                // does a value above Integer.MAX_VALUE. Either one reaches
                                // onError, so the game receives status -4. A response that is not
                                // successful reports a size of 0.
                                size = Integer.parseInt(response.header("Content-Length"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return size;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: 请求文件大小ing");
                    }

                    @Override
                    public void onNext(Integer integer) {
                        Log.d(TAG, "onNext: 文件： " + integer);
                        DownloadInfo downloadInfo = new DownloadInfo(url);
                        downloadInfo.setTotal(integer);
                        MyPlatform.doCallBackToGame(callBack, new Gson().toJson(downloadInfo));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: error: " + e.getLocalizedMessage());
                        DownloadInfo downloadInfo = new DownloadInfo(url);
                        downloadInfo.setStatus(-4);
                        MyPlatform.doCallBackToGame(callBack, new Gson().toJson(downloadInfo));
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: get file size complete");
                    }
                });
    }

    /**
     * 下载逻辑----------------------------------------------------------------------------
     *
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<DownloadInfo> {
        /**
         * Runs once for each subscription on the IO thread and chooses one of four paths: an empty
         * total, an unknown total, a partial file to resume, or a complete file that only needs
         * extracting.
         */
        private DownloadInfo downloadInfo;

        public DownloadSubscribe(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }




        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {
            Log.d(TAG, "subscribe: " + new Gson().toJson(downloadInfo));

            // A total of 0 is reported as already finished, with no network request and no
            // extraction; the state is saved so later calls see it.
            if (downloadInfo.getTotal() == 0){
                downloadInfo.setStatus(D_UNZIPPED);
                onNextTool(e, downloadInfo);
                e.onComplete();
                saveDownLoadInfo(downloadInfo.getUrl(), downloadInfo);
                return ;
            }

            // No length came from the server, so there is nothing to fetch or unpack.
            if (downloadInfo.getTotal() < 0){
                downloadInfo.setStatus(D_DOWNLOAD_ERROR);
                onNextTool(e, downloadInfo);
                e.onComplete();
                return ;
            }

            // When the file on disk already holds the full total, for example after an earlier
            // run, the else branch skips the network and extracts the archive again.
            if ( downloadInfo.getProgress() < downloadInfo.getTotal()){
                //diff下载进度与保存进度

                String url = downloadInfo.getUrl();
                long downloadLength = downloadInfo.getProgress();//已经下载好的长度
                long contentLength = downloadInfo.getTotal();//文件的总长度

                onNextTool(e, downloadInfo);

                Request request = new Request.Builder()
                        //确定下载的范围,添加此头,则服务器就可以跳过已经下载好的部分
                        .addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength)
                        .url(url)
                        .build();
                Call call = mClient.newCall(request);
                downCalls.put(url, call);

                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    downCalls.remove(url);
                    downloadInfo.setStatus(D_DOWNLOAD_ERROR);
                    onNextTool(e, downloadInfo);
                    e.onComplete();
                    return;
                }
                // A server that ignores the range sends the whole file, which replaces the part.
                if (response.code() != 206) {
                    downloadLength = 0;
                }

                File file = new File(BaseFilePath + File.separator + downloadInfo.getFileName());
                InputStream is = null;
                FileOutputStream fileOutputStream = null;

                try {
                    is = response.body().byteStream();
                    fileOutputStream = new FileOutputStream(file, downloadLength > 0);
                    byte[] buffer = new byte[2048];//缓冲数组2kB
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        downloadLength += len;

                        downloadInfo.setProgress(downloadLength);
                        // Commits after every 2 KB chunk, so a cancel or a crash loses at most the
                        // last buffer; the cost is one synchronous write for each chunk.
                        saveDownLoadInfo(url, downloadInfo);

                        onNextTool(e, downloadInfo);
                    }
                    fileOutputStream.flush();
                    downCalls.remove(url);
                } finally {
                    //关闭IO流
                    IOUtil.closeAll(is, fileOutputStream);

                    // Runs even when the read loop throws, for example after cancel. A partial
                    // file only saves its progress, and the exception then propagates, which
                    // RxJava's create sends to the observer as onError.
                    if (downloadInfo.getProgress() < downloadInfo.getTotal()){
                        saveDownLoadInfo(url, downloadInfo);
                    } else {
                        try {
                            unZipFolder(e, downloadInfo, BaseFilePath + File.separator + downloadInfo.getFileName(), BaseZipFilePath);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Log.e(TAG, "subscribe: zip error： " + ex.getMessage());
                            Log.e(TAG, "subscribe: zip error： " + ex.getLocalizedMessage());

                            downloadInfo.setStatus(D_UNZIP_ERROR);
                            saveDownLoadInfo(url, downloadInfo);
                            onNextTool(e, downloadInfo);
                            e.onComplete();
                        } finally {
                            // A failed extraction has already completed the stream in the catch
                            // block, so this checks the status to avoid emitting UNZIPPED after an
                            // error.
                            if (downloadInfo.getStatus() != D_UNZIP_ERROR){
                                downloadInfo.setStatus(D_UNZIPPED);
                                onNextTool(e, downloadInfo);
                                saveDownLoadInfo(url, downloadInfo);
                                e.onComplete();
                                saveDownLoadInfo(downloadInfo.getUrl(), downloadInfo);
                            }
                        }
                    }
                }
            }else {
                try {
                    unZipFolder(e, downloadInfo, BaseFilePath + File.separator + downloadInfo.getFileName(), BaseZipFilePath);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "subscribe: zip error： " + ex.getMessage());
                    Log.e(TAG, "subscribe: zip error： " + ex.getLocalizedMessage());

                    downloadInfo.setStatus(D_UNZIP_ERROR);
                    saveDownLoadInfo(downloadInfo.getUrl(), downloadInfo);
                    onNextTool(e, downloadInfo);
                    e.onComplete();
                } finally {

                    // Same success check as the resume path: if extraction did not set
                    // D_UNZIP_ERROR, the stream ends with UNZIPPED saved.
                    if (downloadInfo.getStatus() != D_UNZIP_ERROR){
                        downloadInfo.setStatus(D_UNZIPPED);
                        saveDownLoadInfo(downloadInfo.getUrl(), downloadInfo);
                        onNextTool(e, downloadInfo);
                        e.onComplete();

                        saveDownLoadInfo(downloadInfo.getUrl(), downloadInfo);
                    }
                }
            }
        }

    }


    /**
     * 缓存对应的下载记录----------------------------------------------------------------------------
     *
     *
     */

    private void saveDownLoadInfo(String url, DownloadInfo downloadInfo){
        Log.d(TAG, "saveDownLoadInfo: " + new Gson().toJson(downloadInfo));
        // The URL is the key, so each URL has at most one record, and a new save replaces the old
        // one; commit writes it before the method returns.
        editor.putString(url, new Gson().toJson(downloadInfo));
        editor.commit();
    }

    private DownloadInfo getLocalDownLoadInfo(String url){
        String content = sharedPreferences.getString(url, "");

        // The empty default stands for "no record". It is the only null return; an entry that
        // holds JSON is always parsed.
        if(content.isEmpty()){
            Log.d(TAG, "getLocalDownLoadInfo: is null");
            return null;
        }
        Log.d(TAG, "getLocalDownLoadInfo: " + content);
        DownloadInfo downloadInfo = new Gson().fromJson(content, DownloadInfo.class);


        return downloadInfo;
    }

    /**
     * 清除已下载文件----------------------------------------------------------------------------
     *
     *
     */
    public void clearAllFile(){
        // Empties both folders but keeps the folders themselves, then removes every saved record.
        // downInfos is not cleared, so getDownloadInfo can still return objects from memory.
        deleteFolderContents(BaseFilePath);
        deleteFolderContents(BaseZipFilePath);
        editor.clear();
        editor.commit();
    }


    /**
     * Deletes what the folder contains but keeps the folder. If it does not exist, or listFiles
     * returns null, nothing is deleted.
     */
    public void deleteFolderContents(String folder) {
        File folderFile = new File(folder);

        // 检查文件夹是否存在
        if (!folderFile.exists()) {
            // 文件夹不存在，直接返回
            return;
        }

        // 获取文件夹中的所有文件和子文件夹
        File[] files = folderFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // 删除文件
                    file.delete();
                } else if (file.isDirectory()) {
                    // 递归删除子文件夹及其内容
                    deleteFolder(file);
                }
            }
        }
    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty; the
     * folder itself is deleted last.
     */
    private void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // 删除文件
                    file.delete();
                } else if (file.isDirectory()) {
                    // 递归删除子文件夹及其内容
                    deleteFolder(file);
                }
            }
        }
        // 删除子文件夹本身
        folder.delete();
    }
}
