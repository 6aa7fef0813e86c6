/*
 * Sends tracking events to an Aliyun Log Service logstore through the SLS Android producer. init
 * must run first: it stores the context, builds a LogProducerConfig from LogConfig values for the
 * given environment, sets batching and on-disk persistence, then creates the client that sendLog
 * uses. Each event merges LogConfig's common device fields with the caller's map, serializes the
 * result as one flat JSON object and queues it under the single field logdata. All state is
 * static, so every instance shares one client, config, token, ip, sdkVersion and location.
 */
package app.analytics2;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.calnero.basemodule.module.LocationInfoWeiChaModule;
import com.calnero.basemodule.utils.AppUtils;

import java.util.Iterator;
import java.util.Map;

public class BuriedLogger {
    public static BuriedLogger instance = null;
    /**
     * When this is null, buildCommonParams adds no address fields to events.
     */
    public static LocationInfoWeiChaModule location = null;
    public static LogProducerClient client;
    public static LogProducerConfig config;
    public static Context appContext;
    /**
     * token and ip are read on every sendLog, so a new value applies only to events sent after it
     * is assigned.
     */
    public static String token;
    public static String ip;
    public static String sdkVersion;

    static {
        // Reading the field makes sure LogConfig is initialised.
        int flag = LogConfig.logFlag;
    }

    public static void setSdkVersion(String v) {
        sdkVersion = v;
    }

    public BuriedLogger() {
    }

    public static BuriedLogger getInstance() {
        if (null == instance) {
            instance = new BuriedLogger();
        }
        return instance;
    }

    public static void setToken(String token1) {
        token = token1;
    }

    public final void initClient() throws LogProducerException {
        // 创建日志处理的回调函数
        LogProducerCallback callback = (logProducerResult, result, latencyInMills, rawLogBytesSize, compressLogBytesSize) -> {

        };
        // Replaces any earlier client, and the callback ignores every send result.
        client = new LogProducerClient(config, callback);
    }

    /**
     * sdk初始化
     */
    public void init(Context application, int env) {
        appContext = application;
        // todo 替换以下四个参数 endpoint, project, accessKeyId,
        // accessKeySecret
        try {
            // An env equal to LogConfig.proEnvCode selects the production logstore; any other
            // value selects the dev one.
            config = new LogProducerConfig(LogConfig.endpoint,
                    LogConfig.getProjectName(),
                    LogConfig.getWebtrackLogstore(env),
                    LogConfig.accessKeyId, LogConfig.accessKeySecret);
        } catch (LogProducerException e1) {
            e1.printStackTrace();
        }

        // fixme 请配置日志生产参数
        config.setPacketLogBytes(1024 * 1024);
        config.setPacketLogCount(1024);
        config.setPacketTimeout(3000);
        config.setMaxBufferLimit(64 * 1024 * 1024);
        config.setSendThreadCount(1);

        // 开启持久化缓存
        config.setPersistent(1);
        // 持久化缓存的写入文件
        config.setPersistentFilePath(AppUtils.privatePath(appContext)
                + "/senzBuriedLog.dat");
        config.setPersistentForceFlush(1);
        // Persistence is limited to 10 files of 1024 * 1024 bytes each and 65536 logs.
        config.setPersistentMaxFileCount(10);
        config.setPersistentMaxFileSize(1024 * 1024);
        config.setPersistentMaxLogCount(65536);

        try {
            // This must come after the config setters, because the client is built from config.
            initClient();
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送日志
     */
    public void sendLog(Map<String, String> params) {
        // A null map sends nothing and returns quietly.
        if (params == null) {
            return;
        }
        // Common fields go in first and the caller's entries are added after them, so a caller key
        // such as token overrides the common value.
        Map<String, String> _params = LogConfig.buildCommonParams(appContext,
                token,
                ip,
                sdkVersion,
                location);
        _params.putAll(params);
        Log log = new Log();
        log.putContent("logdata", toJson(_params));
        // The second argument is 0 here, while BusinessLogger passes 1.
        client.addLog(log, 0);
    }

    // tools
    public static String toJson(Map<String, String> map) {
        // Builds the object by string concatenation, and every value is quoted as a string. For
        // example, {a=1, b=x"y} becomes {"a":"1","b":"x\"y", and cutting at the last comma gives
        // {"a":"1","b":"x\"y"}. Entries appear in the map's iteration order.
        String json = "{";
        Iterator<Map.Entry<String, String>> it = map
                .entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            json += "\"" + escape(entry.getKey()) + "\":";
            json += "\"" + escape(entry.getValue()) + "\",";
        }
        // With a non-empty map, the comma added after the final entry is the last character, so
        // commas inside values never confuse this cut.
        int lastComma = json.lastIndexOf(",");
        json = json.substring(0, lastComma) + "}";

        return json;
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string.
    private static String escape(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: a"b\c becomes a\"b\\c.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
