/*
 * Stand-in for the SLS producer's LogProducerConfig (com.aliyun.sls.android.producer, not
 * served): the target logstore and the batching / persistence settings that the client reads.
 */
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    final String accessKeyId;
    final String accessKeySecret;

    /**
     * The stub client never reads packetLogBytes, packetLogCount, packetTimeout or
     * sendThreadCount, whereas the SLS producer uses them to batch and send logs.
     */
    int packetLogBytes = 1024 * 1024;
    int packetLogCount = 1024;
    int packetTimeout = 3000;
    int maxBufferLimit = 64 * 1024 * 1024;
    int sendThreadCount = 1;
    int persistent;
    String persistentFilePath;
    int persistentForceFlush;
    int persistentMaxFileCount = 1;
    int persistentMaxFileSize = 1024 * 1024;
    int persistentMaxLogCount = 65536;

    public LogProducerConfig(String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (endpoint == null || endpoint.isEmpty() || project == null || project.isEmpty()
                || logstore == null || logstore.isEmpty()) {
            throw new LogProducerException("endpoint, project and logstore must be set");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void setPacketLogBytes(int num) { packetLogBytes = num; }

    public void setPacketLogCount(int num) { packetLogCount = num; }

    public void setPacketTimeout(int num) { packetTimeout = num; }

    public void setMaxBufferLimit(int num) { maxBufferLimit = num; }

    public void setSendThreadCount(int num) { sendThreadCount = num; }

    public void setPersistent(int num) { persistent = num; }

    public void setPersistentFilePath(String path) { persistentFilePath = path; }

    public void setPersistentForceFlush(int num) { persistentForceFlush = num; }

    public void setPersistentMaxFileCount(int num) { persistentMaxFileCount = num; }

    public void setPersistentMaxFileSize(int num) { persistentMaxFileSize = num; }

    public void setPersistentMaxLogCount(int num) { persistentMaxLogCount = num; }

    public String getEndpoint() { return endpoint; }

    public String getProject() { return project; }

    public String getLogstore() { return logstore; }
}
