/*
 * Loads a LocalConfigBean of speaker settings for one of three types and hands it to a
 * ConfigCallback on the main thread. Types 0 and 1 are fetched from SERVER, cached under the app
 * cache directory and delivered. On a network error or an unparsable reply it reads the cached
 * file, and if that fails it reads the bundled asset of the same name. Type 2 always comes from
 * the assets. The type-keyed urls and fileNames tables are static and filled by the constructor,
 * which the static initializer runs once. Two helpers map a hex string to its index in the bean's
 * tuning or placement list.
 */
package com.galsaza.view.pagesdevcenter.vifaconfig;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.LocalConfigBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VifaConfigLoader {
    /** The maker's settings server, which the urls are on. */
    public static String SERVER = "https://www.speaker-config.example/";
    /**
     * Built from the application's cache directory, so WAApplication.instance must exist before
     * this class is first used.
     */
    private static final String cacheDir;
    /**
     * Holds server paths only for types 0 and 1; type 2 has none, which is why loadConfig sends
     * type 2 straight to the assets.
     */
    private static SparseArray<String> urls = new SparseArray<>();
    /**
     * Used as both the cache file name and the asset name for types 0 to 2.
     */
    private static SparseArray<String> fileNames = new SparseArray<>();
    private static VifaConfigLoader instance;

    static {
        cacheDir = String.valueOf(WAApplication.instance.getCacheDir()) + File.separator + "vifa_config" + File.separator;
        instance = new VifaConfigLoader();
    }

    /**
     * Each call writes the same static entries again, so creating more instances leaves the tables
     * unchanged.
     */
    public VifaConfigLoader() {
        urls.put(0,"app02/model012/model012_settings.json");
        urls.put(1,"app02/model022/model022_settings.json");
        fileNames.put(0,"vifa012_settings.json");
        fileNames.put(1,"vifa022_settings.json");
        fileNames.put(2,"vifa_cph30.json");
    }

    /**
     * Parses hex in base 16 and returns the index of the first tuning entry with that value. For
     * "1A" the value is 26, and a list holding 10, 26, 42 gives 1. Unparsable text and values not
     * in the list both return 0, the same result as a match at the first entry.
     */
    public static int getTuningIndex(String hex,LocalConfigBean bean){
        int value = 0;
        try {
            value=Integer.parseInt(hex,16);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        List<LocalConfigBean.TuningValuesVIFA012Bean> list = bean.getTuningValuesVIFA012();
        {
            int length = list.size();
            for (int i=0; i< length; i++){
                if (value == list.get(i).getValue()){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as getTuningIndex but over the placement list. An unparsable hex string or a
     * value absent from the list gives 0.
     */
    public static int getPlacementIndex(String hex,LocalConfigBean bean){
        int value = 0;
        try {
            value=Integer.parseInt(hex,16);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        List<LocalConfigBean.PlacementValuesVIFA012Bean> list = bean.getPlacementValuesVIFA012();
        {
            int length = list.size();
            for (int i=0; i< length; i++){
                if (value == list.get(i).getValue()){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Compares only the language code, so every Chinese region variant counts.
     */
    public static boolean isChineseLocale(){
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Results arrive on the main thread. onFailure is called when no source yields a bean, or when
     * onLoaded itself throws.
     */
    public interface ConfigCallback{
        void onFailure();
        void onLoaded(LocalConfigBean localConfigBean);
    }

    public static void loadConfig(final int type, final ConfigCallback callback){
        if (type == 2){
            loadFromAssets(type,callback);
        } else {
            DefaultHttpClient.getInstance().enqueueRaw(
                    SERVER + urls.get(type),new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback != null){
                                loadFromFile(type,callback);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Runs on OkHttp's background thread, so the body is read and parsed
                            // here and only the callback is posted to the main looper.
                            final String string = response.body().string();
                            final LocalConfigBean bean = JsonParser2.parse(string,LocalConfigBean.class);
                            // A reply that parses to null is neither saved nor delivered; the
                            // cached copy is tried instead.
                            if (bean == null){
                                loadFromFile(type,callback);
                                return;
                            }
                            if (callback != null){
                                // Only a reply that parsed is written to the cache, so a later
                                // offline load reads the last good server copy.
                                saveToFile(type,string);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyCallback(callback,bean);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Reads and parses the asset on an io thread and emits either the bean or an
     * IllegalArgumentException. On the main thread, an error becomes onFailure, which ends the
     * fallback chain.
     */
    private static void loadFromAssets(final int type, final ConfigCallback callback){
        Observable.create((Observable.OnSubscribe<LocalConfigBean>) emitter -> {
            final AssetManager assets = WAApplication.instance.getResources().getAssets();
            InputStream open = null;
            try {
                open = assets.open(fileNames.get(type));
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                final StringBuilder sb = new StringBuilder();
                String readLine;
                while ((readLine = bufferedReader.readLine()) != null) {
                    // JSON forbids raw newlines inside strings, so joining the lines without them
                    // keeps the text parseable.
                    sb.append(readLine);
                }
                final LocalConfigBean bean = JsonParser2.parse(sb.toString(), LocalConfigBean.class);
                if (bean == null) {
                    emitter.onError(new IllegalArgumentException());
                } else {
                    emitter.onNext(bean);
                }
            }catch (IOException e) {
                e.printStackTrace();
                emitter.onError(new IllegalArgumentException());
            } finally {
                // The stream is closed on every path, including after a parse failure.
                if (open != null) {
                    try {
                        open.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LocalConfigBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null){
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onNext(LocalConfigBean bean) {
                        notifyCallback(callback,bean);
                    }
                });
    }

    /**
     * Reads the cached copy for the given type from cacheDir and parses it on an io thread. Any
     * failure, including a missing file, makes the subscriber fall back to the bundled asset.
     */
    public static void loadFromFile(final int type, final ConfigCallback callback){
        Observable.create(new Observable.OnSubscribe<LocalConfigBean>() {
            @Override
            public void call(Subscriber<? super LocalConfigBean> subscriber) {
               try {
                   // Type 2 has no cache file, so it goes straight to the assets, and that
                   // subscriber reports the result; this observable then emits nothing.
                   if (type == 2){
                       loadFromAssets(type,callback);
                   } else {
                       final File file = new File(cacheDir, fileNames.get(type));
                       FileInputStream in = new FileInputStream(file);
                       byte[] bytes = new byte[1024];
                       ByteArrayOutputStream out = new ByteArrayOutputStream();
                       int rc = 0;
                       while ((rc = in.read(bytes)) != -1) {
                           out.write(bytes, 0, rc);
                       }
                       byte[] byteArray = out.toByteArray();

                       out.close();
                       in.close();

                       // Uses the platform default charset, which on Android is UTF-8, matching
                       // the bytes written by getBytes in saveToFile.
                       final String string = new String(byteArray);
                       final LocalConfigBean bean = JsonParser2.parse(string,LocalConfigBean.class);
                       if (bean == null){
                           subscriber.onError(new IllegalArgumentException());
                       } else {
                           subscriber.onNext(bean);
                       }
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   subscriber.onError(e);
               }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LocalConfigBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // cached copy missing or unreadable: fall back to the bundled asset
                        loadFromAssets(type,callback);
                    }

                    @Override
                    public void onNext(LocalConfigBean localConfigBean) {
                        notifyCallback(callback,localConfigBean);
                    }
                });
    }

    /**
     * An exception thrown by onLoaded is caught and reported through onFailure, so a callback that
     * fails while using the bean is told about it instead of the exception escaping onto the main
     * thread.
     */
    private static void notifyCallback(ConfigCallback callback, LocalConfigBean bean){
        if (callback != null){
            try {
                callback.onLoaded(bean);
            }catch (Exception e){
                callback.onFailure();
            }
        }
    }

    /**
     * Creates the cache directory if needed and replaces any existing file with the new JSON.
     * Errors are only printed; if what is left on disk cannot be parsed, a later loadFromFile
     * falls back to the asset.
     */
    private static void saveToFile(final int type, final String json){
        final File file = new File(cacheDir);
        if (!file.exists()){
            file.mkdirs();
        }
        final File file1 = new File(file, fileNames.get(type));
        try {
            if (file1.exists()){
                file1.delete();
            }
            file1.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file1);
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
