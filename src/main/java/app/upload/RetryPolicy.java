/*
 * Contract deciding how long to wait before each retry and how many retries to allow.
 */
package app.upload;

public interface RetryPolicy {
    /**
     * 重试间隔算法
     */
    long getRetryDelay(int retryCount);

    /**
     * 最大重试次数
     */
    int getMaxRetries();
}
