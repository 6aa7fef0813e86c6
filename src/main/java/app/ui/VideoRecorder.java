/*
 * Records a series of captured bitmaps into an H.264 MP4 file on external storage. start creates a
 * RecordTask: its onPreExecute creates the output file, its worker thread drives the encoder frame
 * by frame, and its onPostExecute reports completion. For each frame, the worker thread publishes
 * progress. The UI thread then asks the listener for a bitmap and drops it into a one-slot
 * FrameBuffer, and the worker waits for it, converts it to YUV and queues it to MediaCodec.
 * Encoded output is drained into a MediaMuxer, whose single track is added when the encoder
 * reports its output format.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class VideoRecorder{
    /**
     * Created lazily by getInstance; because it is public, it can also be replaced directly.
     */
    public static VideoRecorder instance;
    /**
     * Supplies the bitmaps in pushFrame and receives the completion callback. pushFrame calls it
     * without a null check, so it must be set before start.
     */
    public ScanFragment.FrameCapturer listener;

    /**
     * Static and synchronized, so two threads calling at once cannot both see null and create two
     * recorders.
     */
    public synchronized static VideoRecorder getInstance(){
        if(instance==null){
            instance = new VideoRecorder();
        }
        return instance;
    }

    /**
     * Each call makes a new RecordTask. The frameCount argument is the total number of
     * frames encoded at 10 per second, so 30 gives a 3-second video. THREAD_POOL_EXECUTOR keeps
     * the task from queuing behind other AsyncTasks on the serial executor.
     */
    public void start(Context context, int frameCount, int width,int height){
        RecordTask task = new RecordTask();
        task.init(context,frameCount,width,height);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setListener(ScanFragment.FrameCapturer listener){this.listener = listener;}

    public class RecordTask extends AsyncTask<Void,Integer,Void>{

        /**
         * Number of frames to record; zero or less makes doInBackground return without encoding.
         */
        public int frameCount;
        public File videoFile;
        public int width                        = -1;
        public int height                       = -1;
        /**
         * Set in encodeVideo to width*height*2 bits per second; for example, 640x480 gives 614400.
         */
        public int bitrate                      = -1;
        public int totalFrames;
        public File muxerFile                   = null;
        /**
         * Both this and muxer are assigned in encodeToFile and read as fields by drainEncoder, so
         * draining only works while encodeToFile is running.
         */
        public MediaCodec encoder               = null;
        public MediaMuxer muxer                 = null;
        /**
         * Assigned once, when the encoder first reports its output format; sample writes before
         * that point throw.
         */
        public int                   trackIndex;
        public boolean               muxerStarted = false;
        /** Set by encodeVideo when encodeToFile wrote the whole video. */
        public boolean               saved = false;

        /**
         * One-slot hand-off between pushFrame on the UI thread and fillFrame on the worker thread.
         * It is also the lock and wait/notify monitor that both sides use.
         */
        public FrameBuffer buffer;

        /**
         * Must run before the task executes, so that onPreExecute and doInBackground see the sizes
         * and a fresh buffer.
         */
        public void init(Context ctxt, int frameCount, int width, int height){
            this.frameCount = frameCount;
            this.width = width;
            this.height = height;
            buffer = new FrameBuffer();
        }

        /**
         * Runs on the worker thread after onPreExecute has set videoFile; all encoder work happens
         * inside encodeVideo.
         */
        @Override
        public Void doInBackground(Void... params) {
            if(frameCount<=0){
                return null;
            }
            encodeVideo();
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground. A logTag such as "a/b" creates external/a
         * and then external/a/b, one level at a time, because mkdir only creates the last path
         * component.
         */
        @Override
        public void onPreExecute() {
            File parent = null;
            String dirNames[] = null;
            if(!ScanFragment.logTag.isEmpty()){
                dirNames = ScanFragment.logTag.split("/");
            }
            if(dirNames!=null){
                parent = new File(Environment.getExternalStorageDirectory(),dirNames[0]);
                if(!parent.exists()){
                    parent.mkdir();
                }
                for(int ii = 1;ii<dirNames.length;ii++){
                    parent = new File(parent.getPath(),dirNames[ii]);
                    if(!parent.exists()){
                        parent.mkdir();
                    }
                }
            }else{
                parent = new File(Environment.getExternalStorageDirectory(),"WirelessUSG");
                if(!parent.exists()){
                    parent.mkdir();
                }
            }
            // Named after the current time in milliseconds, so recordings get distinct names
            // unless two start in the same millisecond.
            String fileName = System.currentTimeMillis()+".mp4";
            videoFile = new File(parent, fileName);
            try {
                videoFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void encodeVideo(){

            bitrate = width*height*2;
            totalFrames = frameCount;
            muxerFile = videoFile;
            // Any exception from setup or encoding ends here and is only logged, and saved stays
            // false, so onPostExecute reports a failure.
            try {
                saved = encodeToFile();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("INFO","Ecode end.");
            }
        }

        /**
         * Called once per frame on the worker thread. publishProgress makes pushFrame run on the
         * UI thread; this method then blocks until that bitmap arrives, takes it, and wakes a
         * pushFrame that may be waiting for the slot to empty. Pixels go into input by
         * colorFormat; any other format leaves input unchanged.
         */
        public final void fillFrame(int frameIndex, int colorFormat, byte[] input){
            publishProgress(frameIndex);
            Bitmap bmp = null;
            synchronized (buffer){
                // hasBitmap is checked again after every wake-up, because notifyAll or a spurious
                // wake-up can come while the slot is still empty. If the wait throws, the loop
                // exits with bmp null, and bmp.getWidth below throws; feedEncoder turns that into
                // an all-zero frame.
                do{
                    try {
                        if(buffer.hasBitmap()){
                            Log.d("INFO","popBitmap: "+frameIndex);
                            bmp = buffer.take();
                            buffer.notifyAll();
                            break;
                        }
                        Log.d("INFO","wait for pop.");
                        buffer.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }while(true);
            }
            int[] pic      = null;

            // Builds the tables only on the first call, guarded by tablesReady.
            initLookupTables();
            Log.d("INFO","Color Format: "+colorFormat);
            Log.d("VVV","mWidth: "+width+" mHeight: "+height);
            Log.d("VVV","Bmp: "+bmp.getWidth()+" x "+bmp.getHeight());
            // Pixels are read at the bitmap's own size but converted using width and height. The
            // bitmap must therefore hold at least width*height pixels, or the conversion runs past
            // pic and feedEncoder zero-fills the frame.
            pic = new int[bmp.getWidth()*bmp.getHeight()];
            bmp.getPixels(pic, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                convertToNV12(pic, width, height, input);
            }
            else {
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    convertToI420(pic, width, height, input);
                }
            }
        }

        /**
         * take and put are not synchronized themselves; every caller holds the buffer lock around
         * them.
         */
        public class FrameBuffer{
            public Bitmap bitmap = null;
            public Bitmap take(){
                Bitmap tmp = bitmap;
                bitmap = null;
                return tmp;
            }
            public void put(Bitmap bmp){
                bitmap = bmp;
            }
            public synchronized boolean hasBitmap(){
                return bitmap!=null;
            }
        }

        @SuppressLint("InlinedApi")
        public final boolean feedEncoder(MediaCodec encoder, int colorFormat) {
            final long                TIMEOUT_USEC     = 10000;
            ByteBuffer[]              encoderInputBuffers;

            encoderInputBuffers = encoder.getInputBuffers();

            MediaCodec.BufferInfo info             = new MediaCodec.BufferInfo();
            // Covers a full luma plane plus two quarter-size chroma planes; for example, 640x480
            // gives 307200 + 153600 = 460800 bytes.
            int                   yuvFrameSize     = width * height * 3 / 2;
            byte[]                input            = new byte[yuvFrameSize];
            int                   frameIndex       = 0;
            boolean               inputDone        = false;

            // frameIndex advances only when an input buffer was obtained. A timed-out dequeue just
            // retries, so no frame index is skipped.
            while (!inputDone) {

                int inputBufferIndex = encoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufferIndex >= 0) {
                    long presentationTimeNs = computePresentationTime(frameIndex);
                    // The index equal to totalFrames becomes an empty end-of-stream buffer, so
                    // indices 0 to totalFrames-1 carry images; totalFrames 30 queues 30 frames,
                    // then end-of-stream at index 30.
                    if (frameIndex >= totalFrames) { // All frames sent, Now close the encoder
                        encoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeNs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                        // With true, drainEncoder keeps polling until the end-of-stream output
                        // arrives, so every encoded frame reaches the muxer before encodeToFile
                        // finishes it.
                        drainEncoder(inputDone, info); // drain the encoder
                    } else {

                        try {
                            fillFrame(frameIndex, colorFormat, input);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("INFO", "meet a different type of image");
                            // A failed conversion still queues a frame, so presentation times stay
                            // evenly spaced; the frame is all zero bytes.
                            java.util.Arrays.fill(input, (byte) 0);
                        }

                        ByteBuffer inputBuffer = encoderInputBuffers[inputBufferIndex];
                        ((Buffer) inputBuffer).clear();
                        inputBuffer.put(input);
                        // Always queues the full yuvFrameSize bytes, whichever color format was
                        // chosen.
                        encoder.queueInputBuffer(inputBufferIndex, 0, input.length, presentationTimeNs, 0);
                        // With false, this collects only the output that is ready and returns, so
                        // encoded data is written while frames are still being fed.
                        drainEncoder(inputDone, info);
                    }
                    frameIndex += 1;
                }
            }

            return true;
        }

        public final void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo info) {
            final long TIMEOUT_USEC = 10000;

            // End of stream was already flagged through queueInputBuffer; this call applies to
            // surface-input encoders, and any exception it throws is ignored.
            if (endOfStream) {
                try {
                    encoder.signalEndOfInputStream();
                } catch (Exception e) {

                }
            }
            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
            while (true) {
                int encoderStatus = encoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                // When no output is ready, the method returns if input is still coming; during end
                // of stream it keeps polling instead.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        break;
                    }
                }
                else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Indices returned after this status refer to the new array, so the old one
                    // must be replaced.
                    encoderOutputBuffers = encoder.getOutputBuffers();
                }
                else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // Encoder output format changed

                    // The muxer takes its one track and must be started before writeSampleData, so
                    // a second format change is treated as an error.
                    if (muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    MediaFormat newFormat = encoder.getOutputFormat();
                    trackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    muxerStarted = true;

                }
                else if (encoderStatus < 0) {
                    // other negative statuses are skipped
                }
                else { // encoderStatus >= 0
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }
                    // Codec config buffers are not written as samples; their size is zeroed, but
                    // the buffer is still released below.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) { // codec config data is not written as a sample

                        info.size = 0;
                    }

                    // position and limit restrict the write to the valid bytes reported in info.
                    if (info.size != 0) {
                        if (!muxerStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }
                        ((Buffer) encodedData).position(info.offset);
                        ((Buffer) encodedData).limit(info.offset + info.size);
                        try {
                            muxer.writeSampleData(trackIndex, encodedData, info);
                        } catch (Exception ex) {
                            // A failed write drops only this sample; encoding continues.
                            Log.i("INFO", "Too many frames");
                        }
                    }
                    // Every dequeued output buffer is handed back here; false means there is no
                    // surface to render to.
                    encoder.releaseOutputBuffer(encoderStatus, false);
                    // The end-of-stream buffer is the only exit from the loop while endOfStream is
                    // true.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break; // out of while
                    }
                }
            }
        }

        /**
         * Runs on the UI thread, once for each publishProgress call from fillFrame.
         */
        @Override
        public void onProgressUpdate(Integer... params) {
            pushFrame(params);
        }
        /**
         * Captures the bitmap for frame params[0] at the task's size, waits while the slot still
         * holds an untaken bitmap, then stores the new one and wakes fillFrame. Because this runs
         * on the UI thread, a full slot blocks that thread until the worker takes the bitmap.
         */
        public void pushFrame(Integer... params){
            Bitmap bmp = listener.captureFrame(params[0],width,height);
            synchronized(buffer){
                try {
                    while(buffer.hasBitmap()){
                        Log.d("INFO","wait for push.");
                        buffer.wait();
                    }
                    Log.d("INFO","push "+params[0]);
                    buffer.put(bmp);
                    buffer.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("INFO"," "+params[0]);

        }

        /**
         * Runs on the UI thread after doInBackground returns, including after its early return and
         * after logged encoding failures.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            finishRecording(aVoid);
        }

        public void finishRecording(Void aVoid){
            if(saved){
                ScanFragment.notifyFileSaved(videoFile.getAbsolutePath());
            }
            if(listener!=null){
                listener.onVideoComplete(saved ? "DONE" : "FAILED");
            }
        }

        // Returns the first encoder that supports the given MIME type
        public final MediaCodecInfo findEncoder(String mimeType){
            MediaCodecInfo codecInfo;
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
            return null;
        }

        public final boolean isSupportedColorFormat(int colorFormat){
            if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar||
                    colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar){
                return true;
            }else{
                return false;
            }
        }

        /**
         * Returns the first offered format that convertToNV12 or convertToI420 handles. It returns
         * 0 when none match, in which case fillFrame writes nothing into the frame.
         */
        public final int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
            for (int ii = 0; ii < capabilities.colorFormats.length; ii++){
                int colorFormat = capabilities.colorFormats[ii];
                if (isSupportedColorFormat(colorFormat)) {
                    return colorFormat;
                }
            }
            return 0;
        }

        /**
         * queueInputBuffer reads this in microseconds: 100000 per frame gives 10 frames per
         * second, offset by 132. For example, frame 3 gives 300132.
         */
        public final long computePresentationTime(int frameIndex) {
            return 132 + frameIndex * 1000000L / 10;
        }

        @SuppressLint("InlinedApi")
        public boolean encodeToFile() throws IOException {

            // The finally block stops and releases the encoder and muxer whether feedEncoder
            // returns or throws.
            try {
                String mimeType = "video/avc"; // H.264 Advanced Video
                MediaCodecInfo codecInfo = findEncoder(mimeType);
                if(codecInfo==null){
                    Log.e("INFO","Unable to find an appropriate codec for "+mimeType);
                    return false;
                }else{
                    Log.d("INFO","Found Codec: "+codecInfo.getName());
                }
                // This default survives only if selectColorFormat throws.
                int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

                try {
                    colorFormat = selectColorFormat(codecInfo, mimeType);
                } catch (Exception e) {

                }

                Log.d("INFO","COLOR FORMAT: "+colorFormat);

                MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                // Matches the 10-per-second spacing from computePresentationTime.
                // KEY_I_FRAME_INTERVAL is in seconds, so a key frame comes about every 100 frames.
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
                // Kept in the field because drainEncoder uses the field rather than a parameter.
                encoder = MediaCodec.createByCodecName(codecInfo.getName());
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                String outputPath = muxerFile.getAbsolutePath();
                try {
                    // An IOException here is logged and rethrown, so no frames are encoded.
                    muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    throw ioe;
                }

                return feedEncoder(encoder, colorFormat);
            }finally{
                if (encoder != null) {
                    try {
                        encoder.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    encoder.release();
                }
                if (muxer != null) {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                }
            }
        }

        /**
         * Indexed by a gray level i, meaning a pixel where R, G and B all equal i.
         */
        public int[] lumaTable = new int[256];
        public int[] uTable = new int[256];
        public int[] vTable = new int[256];
        public boolean tablesReady = false;

        /**
         * For gray input, the chroma coefficients sum to zero, so every uTable and vTable entry is
         * 128. Luma is ((220*i+128)>>8)+16, so 0 maps to 16 and 255 maps to 235.
         */
        public final void initLookupTables() {
            if (tablesReady) return;

            for (int i = 0; i < 256; i++) {
                int r = i;
                int g = i;
                int b = i;
                int yVal = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                if (yVal < 0) yVal = 0;
                if (yVal > 255) yVal = 255;

                int uVal = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                if (uVal < 0) uVal = 0;
                if (uVal > 255) uVal = 255;

                int vVal = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                if (vVal < 0) vVal = 0;
                if (vVal > 255) vVal = 255;

                lumaTable[i] = yVal;
                uTable[i] = uVal;
                vTable[i] = vVal;
            }
            tablesReady = true;
        }

        // Planar layout: U samples from even rows, V samples from odd rows, each in its own plane
        public final void convertToI420(int[] colors, int width, int height, byte[] yuv) {
            // Layout is the Y plane, then U at frameSize, then V at frameSize*5/4. For 4x4, Y
            // fills bytes 0-15, U 16-19 and V 20-23, which is 24 = 16*3/2. Even width and height
            // keep the chroma counts equal to the plane sizes.
            final int frameSize = width * height;
            int yIndex = 0;
            int uIndex = frameSize;
            int vIndex = frameSize + (frameSize / 4);

            int R, G, B, Y, U, V;
            int index = 0;

            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    // Pixels are ARGB ints from getPixels; alpha is ignored.
                    R = (colors[index] & 0xff0000) >> 16;
                    G = (colors[index] & 0xff00) >> 8;
                    B = (colors[index] & 0xff) >> 0;

                    // Gray pixels use the precomputed tables, which give the same values as the
                    // formulas in the else branches.
                    boolean isGrayscale = (R == G && G == B);

                    if (isGrayscale) {
                        Y = lumaTable[R];
                    } else {
                        Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                        if (Y < 0) Y = 0;
                        if (Y > 255) Y = 255;
                    }

                    yuv[yIndex++] = (byte) Y;

                    // U is taken at even columns of even rows and V at even columns of odd rows.
                    // For 4x4, U comes from (0,0),(2,0),(0,2),(2,2) and V from
                    // (0,1),(2,1),(0,3),(2,3), as (x,y); each chroma byte comes from one pixel,
                    // not an average.
                    if (i % 2 == 0 && j % 2 == 0) {
                        if (isGrayscale) {
                            U = uTable[R];
                        } else {
                            U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                            if (U < 0) U = 0;
                            if (U > 255) U = 255;
                        }
                        yuv[uIndex++] = (byte) U;
                    } else if (i % 2 == 0) {
                        if (isGrayscale) {
                            V = vTable[R];
                        } else {
                            V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                            if (V < 0) V = 0;
                            if (V > 255) V = 255;
                        }
                        yuv[vIndex++] = (byte) V;
                    }

                    index++;
                }
            }
        }

        // Semi-planar layout: interleaved U/V pairs after the Y plane
        public final void convertToNV12(int[] colors, int width, int height, byte[] yuv) {
            // After the Y plane, each pixel at an even column of an even row adds one U,V pair.
            // For 4x4, that gives 4 pairs in bytes 16-23.
            final int frameSize = width * height;
            int yIndex = 0;
            int uvIndex = frameSize;

            int R, G, B, Y, U, V;
            int index = 0;

            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    R = (colors[index] & 0xff0000) >> 16;
                    G = (colors[index] & 0xff00) >> 8;
                    B = (colors[index] & 0xff) >> 0;

                    boolean isGrayscale = (R == G && G == B);

                    if (isGrayscale) {
                        Y = lumaTable[R];
                    } else {
                        Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                        if (Y < 0) Y = 0;
                        if (Y > 255) Y = 255;
                    }

                    yuv[yIndex++] = (byte) Y;

                    // U and V here both come from the same single pixel.
                    if (i % 2 == 0 && j % 2 == 0) {
                        if (isGrayscale) {
                            U = uTable[R];
                            V = vTable[R];
                        } else {
                            U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                            if (U < 0) U = 0;
                            if (U > 255) U = 255;

                            V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                            if (V < 0) V = 0;
                            if (V > 255) V = 255;
                        }

                        yuv[uvIndex++] = (byte) U;
                        yuv[uvIndex++] = (byte) V;
                    }

                    index++;
                }
            }
        }
    }
}
