/*
 * Sends business events to a separate Aliyun Log Service logstore, using the same lifecycle as the
 * tracking logger. init stores the context, builds the config from LogConfig's business project
 * and logstore, sets batching and a separate persistence file, then creates the client. sendLog
 * needs init done first; it merges LogConfig.buildBusinessParams output with the caller's map,
 * encodes it as flat JSON and queues it under logdata. The client, config, token, ip, sdkVersion
 * and location are static and shared by all instances.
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

public class BusinessLogger {
    public static BusinessLogger instance = null;
    /**
     * When this stays null, business events carry no address fields.
     */
    public static LocationInfoWeiChaModule location = null;
    public static LogProducerClient client;
    public static LogProducerConfig config;
    /**
     * Read when each event is built, so an update affects only later events.
     */
    public static String token;
    public static String ip;
    public static Context appContext;
    public static String sdkVersion;

    static {
        // Reading the field makes sure LogConfig is initialised.
        int flag = LogConfig.logFlag;
    }

    public static void setSdkVersion(String v) {
        sdkVersion = v;
    }

    public BusinessLogger() {
    }

    public static BusinessLogger getInstance() {
        if (null == instance) {
            instance = new BusinessLogger();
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
        // Each call makes a new client from the current config, and results reported to the
        // callback are discarded.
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
            // env is compared with LogConfig.proEnvCode: 3 selects pro-business-log, anything else
            // selects dev-business-log.
            config = new LogProducerConfig(LogConfig.endpoint,
                    LogConfig.getBusinessProjectName(),
                    LogConfig.getBusinessLogstore(env),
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
                + "/senzBusinessLog.dat");
        config.setPersistentForceFlush(1);
        // Persistence uses at most 10 files of 1 MiB each and 65536 logs, in a file separate from
        // the tracking logger's.
        config.setPersistentMaxFileCount(10);
        config.setPersistentMaxFileSize(1024 * 1024);
        config.setPersistentMaxLogCount(65536);

        try {
            // The client is created last, so it picks up every setting applied above.
            initClient();
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送日志
     */
    public void sendLog(Map<String, String> params) {
        // A null map is ignored, and no event is queued.
        if (params == null) {
            return;
        }
        // Caller entries are put after the business fields, so a duplicate key takes the caller's
        // value.
        Map<String, String> _params = LogConfig.buildBusinessParams(appContext,
                token,
                ip,
                sdkVersion,
                location);
        _params.putAll(params);
        Log log = new Log();
        log.putContent("logdata", toJson(_params));
        // This logger passes 1 as the second argument, where the tracking logger passes 0.
        client.addLog(log, 1);
    }

    // tools
    public static String toJson(Map<String, String> map) {
        // Emits {"key":"value",...} with every value quoted. For example, {k=v} gives {"k":"v",
        // and trimming at the last comma yields {"k":"v"}.
        String json = "{";
        Iterator<Map.Entry<String, String>> it = map
                .entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            json += "\"" + escape(entry.getKey()) + "\":";
            json += "\"" + escape(entry.getValue()) + "\",";
        }
        // For a non-empty map the final character is the comma after the last entry, so commas
        // inside values never affect this trim.
        int lastComma = json.lastIndexOf(",");
        json = json.substring(0, lastComma) + "}";

        return json;
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string.
    private static String escape(String value) {
        // Doubling backslashes before escaping quotes keeps the added escapes intact: x\"y becomes
        // x\\\"y.
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
