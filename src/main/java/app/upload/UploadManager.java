/*
 * Queues upload messages and hands them one at a time to a single background worker thread, which
 * passes each valid message to UploadManager2; outcomes come back through onUploadResult. A
 * success, missing file or data loss drops and recycles the message. Any other failure either
 * schedules a delayed RetryTask on the app handler that re-enqueues the message, or drops it once
 * the retry limit is reached. Pause and resume only change message state and move messages between
 * uploadTasks, pausedTasks and pendingQueue. They then post a PAUSE or RESUME message that carries
 * only a result to the LiveData observers and feed it through onUploadResult.
 */
package app.upload;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valtelix.upload_data.upload.IUploadManager;
import com.valtelix.upload_data.upload.UploadConstant;
import com.valtelix.upload_data.upload.UploadMessage;
import com.calnero.basemodule.BaseApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.utils.LogUtil;

public class UploadManager implements IUploadManager, UploadResultListener {
    /**
     * Shared with UploadManager2 in the constructor; this class updates it only through postValue.
     */
    public MutableLiveData<UploadMessage> messages = new MutableLiveData<>();
    /**
     * Work queue consumed by the worker thread, whose take() blocks while it is empty.
     */
    public BlockingQueue<UploadMessage> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Every accepted message stays here until a final result or clear() removes it; addUpload
     * checks it for duplicates.
     */
    public ArrayList<UploadMessage> uploadTasks = new ArrayList<>();
    /**
     * Filled by pauseAll; resume and resumeAll take messages out and put them back on
     * pendingQueue.
     */
    public ArrayList<UploadMessage> pausedTasks = new ArrayList<>();

    //是否全部暂停
    public boolean allPaused = false;
    //停止所有上传线程的标志
    public boolean stopped = false;

    public static UploadManager instance = null;

    /**
     * Creation runs under the class lock, so concurrent first calls build only one manager and
     * start only one worker.
     */
    public static IUploadManager getInstance() {
        synchronized (UploadManager.class) {
            if (instance == null) instance = new UploadManager();
        }
        return instance;
    }

    public List<UploadThread> uploadThreads;

    //当前任务失败，启动重试的延时任务
    public ArrayList<RetryTask> retryTasks = null;
    /**
     * Idle RetryTask objects that onUploadResult reuses before allocating new ones; release pushes
     * each task back here after it runs.
     */
    public Stack<RetryTask> retryPool = new Stack<>();
    public RetryPolicy retryPolicy;

    public UploadManager() {
        // The worker is started before UploadManager2 is wired up, so it simply waits on the empty
        // queue until addUpload supplies work.
        uploadThreads = new ArrayList<>(2);
        // The loop runs once, so messages are uploaded strictly one after another.
        for (int i = 0; i < 1; i++) {
            uploadThreads.add(new UploadThread("uploadPool-" + i, pendingQueue));
        }
        for (UploadThread uploadThread : uploadThreads) {
            uploadThread.start();
        }

        // UploadManager2 gets the same LiveData and this manager as its listener, so its results
        // arrive in onUploadResult.
        UploadManager2.getInstance().setLiveData(messages);
        UploadManager2.getInstance().setListener(this);

        retryPolicy = new RetryPolicy() {
            @Override
            public long getRetryDelay(int retryCount) {
                // Linear backoff: retry count 1 waits 3000 ms, count 2 waits 6000 ms.
                return retryCount * TimeUnit.SECONDS.toMillis(3);
            }

            @Override
            public int getMaxRetries() {
                return 1;//重试次数
            }
        };
        UploadManager2.getInstance().setRetryConfig(retryPolicy);
    }


    /**
     * Loops until stopped is set; the flag is checked only after each upload hand-off, so a thread
     * blocked in take() notices it only once another message arrives.
     */
    public class UploadThread extends Thread {
        public BlockingQueue<UploadMessage> queue;
        /**
         * Last message taken from the queue, kept after it has been handed off.
         */
        public UploadMessage currentMessage;

        public UploadThread(String name, BlockingQueue<UploadMessage> queue) {
            setName(name);
            this.queue = queue;
        }

        @Override
        public void run() {
            if (queue == null) {
                return;
            }
            try {
                while (!stopped) {
                    currentMessage = queue.take();
                    LogUtil.e("start upload Task : " + currentMessage);
                    // Invalid messages never reach UploadManager2; they are marked ERROR and
                    // reported as DataLossErr, which removes and recycles them.
                    if (currentMessage.validMsg()) {
                        UploadManager2.getInstance().upload(currentMessage, false);
                    } else {
                        currentMessage.state = UploadMessage.State.ERROR;
                        onUploadResult(currentMessage, UploadConstant.UploadResult.DataLossErr, "数据丢失");
                    }

                }
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the loop, and with it the thread, for good.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runnable posted with a delay to the app handler; when it fires it re-enqueues its message
     * and returns itself to the pool.
     */
    public class RetryTask implements Runnable {

        public UploadMessage message = null;

        @Override
        public void run() {
            if (message != null) {
                LogUtil.e("trigger retry >>> " + message);
                // The queue is an unbounded LinkedBlockingQueue, so add never blocks the handler
                // thread.
                pendingQueue.add(message);
            }
            release();
        }

        /**
         * Clears the message so a pooled task keeps no reference, pushes the task back to
         * retryPool and drops it from retryTasks, ready for the next failure.
         */
        public final void release() {
            message = null;
            retryPool.add(this);
            if (retryTasks.contains(this)) retryTasks.remove(this);
        }

        public void setMessage(UploadMessage message) {
            this.message = message;
        }
    }


    /**
     * Progress, pause and resume results only log, except that a PAUSE whose message fails
     * validMsg while all tasks are paused cancels every pending retry callback; final results end
     * the task; every other result counts as a failure.
     */
    @Override
    public synchronized void onUploadResult(UploadMessage msg, UploadConstant.UploadResult result, String errMsg) {
        LogUtil.e("on Upload Result = " + result.name() + ">>> error msg = " + errMsg + "\n" + msg);
        if (result == UploadConstant.UploadResult.UploadFileProgressChange
                || result == UploadConstant.UploadResult.PAUSE
                || result == UploadConstant.UploadResult.RESUME) {
            if (result == UploadConstant.UploadResult.PAUSE) {
                //如果是暂停 就解绑延时任务重试
                if (!msg.validMsg() && allPaused) {
                    if (retryTasks != null) {
                        for (RetryTask task : retryTasks) {
                            // removeCallbacks keeps the tasks from firing, but they stay in
                            // retryTasks and out of retryPool, since release runs only from run.
                            BaseApp.getInstance().getHandler().removeCallbacks(task);
                        }
                    }
                }
            }
        } else if (result == UploadConstant.UploadResult.Success
                || result == UploadConstant.UploadResult.FileMiss
                || result == UploadConstant.UploadResult.DataLossErr) {
            // These results are final: the message leaves uploadTasks and is recycled.
            uploadTasks.remove(msg);
            msg.recycle();
        } else {
            //失败重试
            msg.retryCount++;
            msg.state = UploadMessage.State.RETRY;
            // The count is raised before this check, so the limit is compared against the failures
            // so far, including this one.
            if (msg.retryCount <= retryPolicy.getMaxRetries()) {
                RetryTask task;
                // Reuse a pooled task when available to avoid allocating a new Runnable per
                // failure.
                if (retryPool.size() > 0) {
                    task = retryPool.pop();
                } else {
                    task = new RetryTask();
                }
                task.setMessage(msg);
                // Created lazily on the first retry, which is why the PAUSE branch checks it for
                // null.
                if (retryTasks == null) retryTasks = new ArrayList<>(3);
                retryTasks.add(task);
                // The delay grows with the count; with retryCount 2 the task fires 6000 ms later.
                BaseApp.getInstance().getHandler().postDelayed(task, retryPolicy.getRetryDelay(msg.retryCount));
            } else {
                // Out of retries: treated like a final result and removed.
                uploadTasks.remove(msg);
                msg.recycle();
            }

        }
    }


    @Override
    public synchronized void addUpload(UploadMessage msg) {
        LogUtil.e("size:" + uploadTasks.size() + " 》" + msg);
        // A message needs at least an id or a filePath to be accepted.
        if (TextUtils.isEmpty(msg.id) && TextUtils.isEmpty(msg.filePath)) {
            return;
        }
        for (UploadMessage uploadMessage : uploadTasks) {
            // A match on either non-empty field rejects the message; empty fields are not compared.
            if ((!TextUtils.isEmpty(msg.id) && TextUtils.equals(uploadMessage.id, msg.id))
                    || (!TextUtils.isEmpty(msg.filePath) && TextUtils.equals(uploadMessage.filePath, msg.filePath))) {
                return;
            }
        }
        // Adding work clears allPaused, so isAllPaused reports false afterwards.
        allPaused = false;
        pendingQueue.add(msg);
        uploadTasks.add(msg);
        msg.state = UploadMessage.State.IDLE;
        messages.postValue(msg);
    }

    @Override
    public synchronized void clear() {
        // Only the three collections are emptied; retry tasks already posted and the message the
        // worker holds are left as they are.
        uploadTasks.clear();
        pausedTasks.clear();
        pendingQueue.clear();
    }

    @Override
    public LiveData<UploadMessage> getObserver() {
        return messages;
    }

    @Override
    public List<UploadMessage> getUploadTask() {
        return uploadTasks;
    }

    @Override
    public boolean isAllPaused() {
        // True only after pauseAll with at least one task and no add or resume since; pauseAll on
        // an empty list still gives false.
        return allPaused && uploadTasks.size() > 0;
    }

    @Override
    public boolean isPaused(String id) {
        // Only pausedTasks is searched, and it is filled by pauseAll, so an id paused through
        // pause alone gives false.
        for (UploadMessage pausedTask : pausedTasks) {
            if (TextUtils.equals(id, pausedTask.id)) {
                return pausedTask.state == UploadMessage.State.PAUSE;
            }
        }
        return false;
    }


    //暂停上传
    @Override
    public synchronized void pause(final String id) {
        // Marks the first task with this id as PAUSE without removing it from uploadTasks or
        // pendingQueue.
        for (int j = 0; j < uploadTasks.size(); j++) {
            UploadMessage msg = uploadTasks.get(j);
            if (TextUtils.equals(id, msg.id)) {
                msg.state = UploadMessage.State.PAUSE;
                // msg is reassigned, so observers and onUploadResult see a new message that
                // carries only a PAUSE result, not the task itself.
                msg = new UploadMessage.Builder().result(UploadConstant.UploadResult.PAUSE).build();
                messages.postValue(msg);
                onUploadResult(msg, msg.mUploadResult, "");
                break;
            }
        }
    }

    @Override
    public synchronized void pauseAll() {
        allPaused = true;
        for (int j = 0; j < uploadTasks.size(); j++) {
            UploadMessage msg = uploadTasks.get(j);
            if (msg != null) {
                msg.state = UploadMessage.State.PAUSE;
            }
        }
        // References are copied, so state changes made later through either list apply to the same
        // messages.
        pendingQueue.clear();
        pausedTasks.clear();
        pausedTasks.addAll(uploadTasks);
        UploadMessage pauseResult = new UploadMessage.Builder().result(UploadConstant.UploadResult.PAUSE).build();
        messages.postValue(pauseResult);
        onUploadResult(pauseResult, pauseResult.mUploadResult, "");
    }

    @Override
    public synchronized void resume(final String identify) {
        Iterator<UploadMessage> iterator = pausedTasks.iterator();
        while (iterator.hasNext()) {
            UploadMessage entry = iterator.next();
            // Matches on id or filePath and acts on the first match only; removal through the
            // iterator keeps the loop valid.
            if (TextUtils.equals(identify, entry.id) || TextUtils.equals(identify, entry.filePath)) {
                entry.state = UploadMessage.State.IDLE;
                iterator.remove();
                allPaused = false;
                // The message goes back on the queue in IDLE state, so the worker uploads it
                // again.
                pendingQueue.add(entry);
                UploadMessage msg = new UploadMessage.Builder().result(UploadConstant.UploadResult.RESUME).build();
                messages.postValue(msg);
                onUploadResult(msg, msg.mUploadResult, "");
                return;
            }
        }
    }

    @Override
    public synchronized void resumeAll() {
        // Every tracked task is set to IDLE, but only the messages in pausedTasks are put back on
        // the queue.
        for (UploadMessage uploadMessage : uploadTasks) {
            uploadMessage.state = UploadMessage.State.IDLE;
        }
        for (UploadMessage uploadMessage : pausedTasks) {
            uploadMessage.state = UploadMessage.State.IDLE;
            pendingQueue.add(uploadMessage);
        }
        // Cleared after the loop so the list is not modified while being iterated.
        pausedTasks.clear();
        allPaused = false;
        UploadMessage msg = new UploadMessage.Builder().result(UploadConstant.UploadResult.RESUME).build();
        messages.postValue(msg);
        onUploadResult(msg, msg.mUploadResult, "");
    }
}
