/*
 * Stand-in for the SLS producer's LogProducerClient (com.aliyun.sls.android.producer, not
 * served). The log service cannot be reached from here, so nothing is sent: each added log is
 * kept, up to the config's buffer limits, and with persistence on appended as one JSON line to
 * the persistent file (rotated to "<path>.1" ... when it passes the maximum file size, keeping at
 * most persistentMaxFileCount files). The callback is never called, as no send happens.
 */
package com.aliyun.sls.android.producer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Map;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ArrayDeque<String> pending = new ArrayDeque<>();
    private int pendingBytes;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        this(config, null);
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    /**
     * The flush argument is ignored here; in the SLS producer a nonzero flush asks for the log to
     * be sent at once rather than batched.
     */
    public synchronized LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        String line = toJson(log);
        int size = line.getBytes(StandardCharsets.UTF_8).length;
        if (pendingBytes + size > config.maxBufferLimit) {
            return LogProducerResult.LOG_PRODUCER_DROP_ERROR;
        }
        pending.addLast(line);
        pendingBytes += size;
        while (pending.size() > config.persistentMaxLogCount) {
            pendingBytes -= pending.removeFirst().getBytes(StandardCharsets.UTF_8).length;
        }
        if (config.persistent != 0 && config.persistentFilePath != null) {
            return persist(line) ? LogProducerResult.LOG_PRODUCER_OK
                    : LogProducerResult.LOG_PRODUCER_PERSISTENT_ERROR;
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** Number of logs kept since the client was made. */
    public synchronized int getPendingCount() {
        return pending.size();
    }

    public void destroyLogProducer() {
        synchronized (this) {
            pending.clear();
            pendingBytes = 0;
        }
    }

    private boolean persist(String line) {
        File file = new File(config.persistentFilePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (file.length() > 0 && file.length() + line.length() + 1 > config.persistentMaxFileSize) {
            rotate(file);
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            if (config.persistentForceFlush != 0) {
                out.getFD().sync();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void rotate(File file) {
        int keep = Math.max(1, config.persistentMaxFileCount);
        File oldest = new File(file.getPath() + "." + (keep - 1));
        if (oldest.exists()) {
            oldest.delete();
        }
        for (int i = keep - 2; i >= 1; i--) {
            File f = new File(file.getPath() + "." + i);
            if (f.exists()) {
                f.renameTo(new File(file.getPath() + "." + (i + 1)));
            }
        }
        if (keep > 1) {
            file.renameTo(new File(file.getPath() + ".1"));
        } else {
            file.delete();
        }
    }

    private String toJson(Log log) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"__project__\":\"").append(escape(config.project))
                .append("\",\"__logstore__\":\"").append(escape(config.logstore))
                .append("\",\"__time__\":").append(log.getLogTime());
        for (Map.Entry<String, String> e : log.getContent().entrySet()) {
            sb.append(",\"").append(escape(e.getKey())).append("\":\"").append(escape(e.getValue())).append('"');
        }
        return sb.append('}').toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
