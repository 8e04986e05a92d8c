/*
 * Wraps a MediaExtractor and a MediaCodec to decode one source's first video track into a Surface.
 * Calls go in order: initVideoTrack opens the source and reads the track format, initDecoder
 * creates and starts a codec on that format, computeFrameInterval measures the sync-frame spacing,
 * and then decodeFrameAt and seekTo drive decoding until release. decodeFrameAt returns 1 when the
 * caller should call seekTo first, and the state lastPtsUs, seekTimeUs and sampleIntervalUs,
 * shared between these two methods, decides when that happens. A codec that fails to start is
 * retried once with a codec looked up by name.
 */
package decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.device.CodecWhitelist;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class VideoDecoder {
    public MediaExtractor extractor;
    public MediaCodec codec;
    public MediaCodec.BufferInfo bufferInfo;
    public MediaFormat format;

    public Surface surface;
    public long durationUs;
    public int width;
    public int height;
    public int rotation;
    /**
     * Set once an end-of-stream output buffer is seen; seekTo clears it.
     */
    public boolean outputEos;
    public long lastPtsUs = 0;  // 每次解码结束更新
    // 最近一次 seek 到的时间戳
    public long seekTimeUs = -1;
    // 最小解码间隔
    public long sampleIntervalUs = -1;
    /**
     * Default of 30 fps used when the track format gives no frame rate; initVideoTrack replaces
     * both this and frameIntervalUs when it does.
     */
    public int frameRate = 30;
    public int bitrate = -1;
    /**
     * 1_000_000 / 30 in integer math is 33333 µs; decodeFrameAt renders a frame once it is within
     * this distance of the target.
     */
    public long frameIntervalUs = 1_000_000 / frameRate; // 帧率造成的间隔
    /**
     * Lets seekTo skip flushing a codec that has never been given input.
     */
    public boolean inputQueued = false;

    public boolean frameRendered = false;


    public final void openSource(Object source) throws IOException {
        // 从 文件 或 FD 创建 extractor
        if (source instanceof FileDescriptor) {
            // The extractor is created only for a supported source type; for any other type it
            // stays as it was and IOException is thrown, which initVideoTrack catches.
            extractor = new MediaExtractor();
            extractor.setDataSource(((FileDescriptor) source));
        } else if (source instanceof String) {
            extractor = new MediaExtractor();
            extractor.setDataSource(((String) source));
        } else {
            throw new IOException("invalid access style");
        }


    }

    /**
     * 解码到 timeUs
     *
     * @return 1: 需要先 seek; 2: 输出已结束; 3: 已渲染; 4: 本次未渲染
     */
    public final int decodeFrameAt(long timeUs) {
        boolean needSeek = false;
        // Going backwards always needs a seek, unless seekTo was already called for this exact
        // time.
        if (timeUs < lastPtsUs) {
            needSeek = seekTimeUs != timeUs;
        } else {
            // forwards
            // 下一帧大概率是 一个正常的帧
            //  or
            // codec 本身的最小的 sampleInterval
            //  or
            // 当前的时间戳已经过大(丢帧)
            if (sampleIntervalUs >= 0) {
                // Going forwards needs a seek when the target is at least one sync-frame interval
                // from the last decoded frame. Example: with an interval of 2_000_000, last
                // 1_000_000 and target 3_500_000, the gap of 2_500_000 asks for a seek, while a
                // target of 2_500_000 keeps decoding.
                boolean flag = Math.abs(lastPtsUs - timeUs) >= sampleIntervalUs;
                needSeek = flag && seekTimeUs != timeUs;
            }
        }

        if (needSeek) {
            // 需要先 seek 到 timeUs
            return 1;
        }
        boolean endDecode = false;
        // Caps the number of rounds in which the codec has no output ready, so a codec that stalls
        // returns 4 instead of blocking forever.
        int decodeCount = 100;
        int result = 4;
        // Passed as the dequeue timeout, which MediaCodec reads in µs, so each attempt waits up to
        // 1 ms.
        long msTimeOut = 1000L;

        while (!endDecode && decodeCount > 0) {
            // 填充数据
            int inputIndex = codec.dequeueInputBuffer(msTimeOut);
            if (inputIndex > -1) {
                // 将一个视频packet 送入 codec
                ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                inputBuffer.clear();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // A negative size means the extractor has no more samples, so an empty
                // end-of-stream buffer is queued and the codec will later emit its end flag.
                if (sampleSize < 0) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long pts = extractor.getSampleTime();
                    codec.queueInputBuffer(inputIndex, 0, sampleSize, pts, 0);
                    extractor.advance();
                }
                // Set even when only the end-of-stream marker was queued.
                inputQueued = true;
            }
            // @formatter:off
            // 取出解码后的buffer，
            // 同时根据 pts 判断是否需要渲染
            // 即使不渲染，也需要取出buffer丢弃
            // @formatter:on
            while (true) {
                // At most one output buffer is consumed per call; after any real buffer the method
                // returns.
                int status = codec.dequeueOutputBuffer(bufferInfo, msTimeOut);
                if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // 当前解码未成功 尝试重新获取buffer解码
                    --decodeCount;
                    break;
                } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||
                        status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Format and buffer-change notices carry no frame, so the loop asks again
                    // without counting down a round.
                    continue;
                } else if (status >= 0) {
                    // At end of stream lastPtsUs is set to durationUs, so the next forward call
                    // sees the track as finished rather than at a stale time.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // 标记 输出已结束
                        outputEos = true;
                        lastPtsUs = durationUs;
                    } else {
                        outputEos = false;
                        lastPtsUs = bufferInfo.presentationTimeUs;
                    }

                    boolean render = false;

                    // Example with frameIntervalUs 33333 and target 1_000_000: a frame at 900_000
                    // is dropped and 4 is returned; frames at 980_000 or 1_050_000 are rendered
                    // and 3 is returned.
                    if (outputEos) {
                        // 解码完成
                        result = 2;
                        // 清除之前的seek时刻
                        seekTimeUs = -1;
                    } else if (lastPtsUs <= timeUs && Math.abs(lastPtsUs - timeUs) >= frameIntervalUs) {
                        // 还未到目标时间 不渲染
                        render = false;
                    } else {
                        result = 3;
                        // 清除之前的seek时刻
                        seekTimeUs = -1;
                        render = true;
                    }

                    // 渲染
                    frameRendered = true;
                    // The buffer is released even when it is not shown, which hands it back to the
                    // codec; render true sends it to the Surface.
                    codec.releaseOutputBuffer(status, render);
                    endDecode = true;
                    break;
                }
            }
        }
        return result;
    }

    public final int getColorStandard() {
        // Color-standard is read only on API 24 and above and only if the track format carries it;
        // otherwise -1.
        if (Build.VERSION.SDK_INT >= 24) {
            if (format != null && format.containsKey("color-standard")) {
                return format.getInteger("color-standard");
            }
        }
        // 未知
        return -1;

    }

    public final boolean hasAudioTrack() {
        if (this.extractor == null) {
            return false;
        }

        // Scans every track, not just the selected one; false also comes back after release, when
        // the extractor is null.
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return true;
            }
        }

        return false;
    }

    public final void computeFrameInterval() {
        // Runs only once per decoder; a value already above 0 is kept.
        if (sampleIntervalUs > 0) {
            return;
        }

        List<Long> samples = new ArrayList<>();
        final int step = 1_000_000;   // 间隔1秒
        // Probes the sync sample at or before each whole second. Example: a 5 s clip with sync
        // frames at 0, 2 s and 4 s gives 0, 0, 2_000_000, 2_000_000, 4_000_000, kept as 0,
        // 2_000_000, 4_000_000.
        for (long timeUs = 0; timeUs < durationUs; timeUs += step) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long sampleTime = extractor.getSampleTime();
            // Probes that land on the same sync frame are stored once, so the list holds distinct
            // sync times in probe order.
            if (!samples.contains(sampleTime)) {
                samples.add(sampleTime);
            }
        }

        // Add duration us(-1 if not exist)
        if (!samples.isEmpty()) {
            long lastTs = samples.get(samples.size() - 1);
            // 最后一帧始终要添加结束时间
            if (lastTs < 0) {
                // A last probe with no sample (time -1) is replaced by the duration instead of
                // adding it, so the list ends with exactly one durationUs.
                samples.set(samples.size() - 1, durationUs);
            } else {
                samples.add(durationUs);
            }
        }

        // 恢复文件指针
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // The extractor has already been put back at 0 even on this early return, so decoding
        // starts from the beginning.
        if (samples.isEmpty()) {
            return;
        }

        // A single entry can only be the durationUs that replaced a missing sample, so the whole
        // duration becomes the interval.
        if (samples.size() == 1 && durationUs > 0) {
            sampleIntervalUs = durationUs;
            return;
        }

        // Only the first gap is used. In the 5 s example the list is 0, 2_000_000, 4_000_000,
        // 5_000_000, so the interval is 2_000_000.
        long min = samples.get(1) - samples.get(0);
        sampleIntervalUs = min;
    }

    public final boolean initVideoTrack(Object src) {
        try {
            openSource(src);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
        // The first track whose MIME starts with "video" is chosen; later video tracks are
        // ignored.
        int trackFlag = -1;
        try {
            int trackCount = extractor.getTrackCount();
            for (int  j= 0; j < trackCount; j++) {
                MediaFormat format = extractor.getTrackFormat(j);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    trackFlag = j;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }

        if (trackFlag < 0) {
            Log.e("l", "initInternal: not found video track");
            release();
            return false;
        }

        // selectTrack must come before reading samples, so only this track's samples reach the
        // codec; the format is kept for initDecoder.
        try {
            extractor.selectTrack(trackFlag);
            format = extractor.getTrackFormat(trackFlag);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (format == null) {
            Log.e("l", "initInternal: format is null");
            release();
            return false;
        }

        // 显式获取 duration
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        }
        // A missing or non-positive duration fails the open, so every decoder that reaches
        // addSource has durationUs above 0.
        if (durationUs <= 0) {
            Log.e("l", "initInternal: illegal video duration");
            release();
            return false;
        }

        // 选择获取视频 宽/高
        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
        }

        if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
        }

        // Width and height must both be given and positive; rotation is optional and stays 0 when
        // absent.
        if (width <= 0 || height <= 0) {
            Log.e("l", "initInternal: Illegal video size");
            release();
            return false;
        }

        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
            rotation = format.getInteger(MediaFormat.KEY_ROTATION);
        }

        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            // Frame interval in µs from the track's frame rate; for example 25 fps gives 40000 and
            // 60 fps gives 16666.
            frameIntervalUs = (long) (1_000_000f / frameRate);
        }

        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        return true;
    }

    public final void release() {
        // The codec is released before the extractor, and the position state is reset so a later
        // decode does not reuse old timestamps.
        releaseCodec();

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        lastPtsUs = 0;
        inputQueued = false;
    }

    public final void releaseCodec() {
        if (codec != null) {
            // A failing stop is logged and release is still tried.
            try {
                codec.stop();
            } catch (Exception e) {
                Log.e("l", "release: code stop failed: " + e.getMessage());
            }

            try {
                codec.release();
                // The field is cleared only after release succeeds.
                codec = null;
            } catch (Exception e) {
                Log.e("l", "release: code release failed: " + e.getMessage());
            }
        }
    }

    public final void seekTo(long timeUs) {
        if (extractor != null) {
            // Lands on the sync frame at or before the target, so decodeFrameAt then decodes
            // forward and drops frames until it reaches the target.
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        // Flush drops frames still inside the codec from before the seek; it runs only after some
        // input has been queued.
        if (codec != null && inputQueued) {
            try {
                codec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        outputEos = false;
        // Remembering the target keeps decodeFrameAt from asking for the same seek again; it is
        // cleared once a frame is rendered or the stream ends.
        seekTimeUs = timeUs;
    }

    /**
     * 在指定 codec上配置
     * 将解码后的数据输出到 surface 上
     */
    public final boolean startCodec(MediaCodec codec, MediaFormat format, Surface surface) {
        // True only when the device model is listed in CodecWhitelist.deviceModels; both paths
        // configure and start the codec the same way.
        boolean useCodecCatch = false;
        if (CodecWhitelist.deviceModels != null) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                useCodecCatch = CodecWhitelist.deviceModels.contains(model);
            }
        }

        // In this path a failure returns false at once, and the 100 ms pause happens only after a
        // successful start.
        if (useCodecCatch) {
            try {
                codec.configure(format, surface, null, 0);
                // 启动硬解码
                codec.start();
                try {
                    // Pauses the calling thread 100 ms after start before the first decode.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                Log.e("l", "startCodec: " + e.getMessage());
                return false;
            }
        }

        boolean isOk = false;

        // Here a failure is only logged and the method still sleeps 100 ms before returning false.
        try {
            codec.configure(format, surface, null, 0);
            codec.start();
            isOk = true;
        } catch (Exception e) {
            Log.e("l", "decoder config: " + e.getMessage());
        }

        if (isOk) {
            Log.d("l", "decoder config success: 0x0");
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return isOk;
    }

    /**
     * 初始化 codec ，并在 codec上配置格式，将surface提供为渲染的目标
     */
    public final boolean initDecoder(Surface surface) {
        // The MIME comes from the track format saved by initVideoTrack, so that method must have
        // succeeded first.
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mime)) {
            Log.e("l", "initInternal: Illegal mime type");
            release();
            return false;
        }

        // 创建并持有 codec
        try {
            // Creates the platform's default decoder for the MIME type; a failure here releases
            // everything.
            codec = MediaCodec.createDecoderByType(mime);
        } catch (Exception e) {
            Log.e("l", "initInternal: codec create failed: " + e.getMessage());
            release();
            return false;
        }

        // The first codec is tried with the caller's Surface; only on failure is the named
        // fallback tried.
        boolean hardware = startCodec(codec, format, surface);

        if (!hardware) {
            // The failed codec is stopped and released before the fallback is created.
            releaseCodec();

            // retry with soft codec
            try {
                String mime2 = "OMX.google.h264.decoder";
                if (!TextUtils.isEmpty(mime2)) {
                    boolean isSoftAvailable = false;
                    // The fallback is created only if a codec with exactly this name is listed
                    // among all codecs.
                    MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS)
                            .getCodecInfos();
                    for (MediaCodecInfo info : infos) {
                        if ("OMX.google.h264.decoder".equals(info.getName())) {
                            isSoftAvailable = true;
                            break;
                        }
                    }

                    if (isSoftAvailable) {
                        // The fallback is chosen by name only, whatever the track's MIME type is.
                        codec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
                    }

                }
            } catch (Exception e) {
                Log.e("l", "initInternal: codec create failed: " + e.getMessage());
                release();
                return false;
            }

            // A fallback that fails to start releases the whole decoder, extractor included.
            MediaCodec codec = this.codec;
            if (codec != null) {
                boolean isOk = startCodec(codec, this.format, surface);
                if (!isOk) {
                    release();
                    return false;
                }
            } else {
                return false;
            }
        }

        // 初始化 输出信息
        bufferInfo = new MediaCodec.BufferInfo();
        // bufferInfo and surface are set only on success, and decodeFrameAt needs bufferInfo.
        this.surface = surface;
        return true;
    }
}
