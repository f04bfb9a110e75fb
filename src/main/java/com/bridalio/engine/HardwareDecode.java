/*
 * Decodes compressed audio and video with Android MediaCodec, one chunk per call. videoDecode
 * creates its decoder on the first call that supplies both frame data and csd bytes, and renders
 * output straight to the SurfaceView's surface. audioDecode likewise creates its decoder on first
 * use and copies each decoded chunk into a caller-supplied AudioTrack. The SurfaceHolder callbacks
 * drive the static bSurfaceAvailable flag, and a new surface discards the video decoder so the
 * next frame rebuilds it for that surface. stopHardwareDecode releases both decoders and their
 * cached buffers.
 */
package com.bridalio.engine;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bridalio.util.CLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HardwareDecode implements SurfaceHolder.Callback {
    /**
     * Result codes of the decode methods, which return the literal values, for example 5 on
     * success and 2 without a surface; audioDecode also returns -1, which has no constant here.
     */
    public static final int ERROR_DECODE_AUDIO_TIMEOUT = 3;
    public static final int ERROR_DECODE_EXCEPTION = 1;
    public static final int ERROR_DECODE_NO_SURFACE = 2;
    public static final int ERROR_ILLEGALSTATE = 6;
    public static final int ERROR_NONE = 5;
    public static final int ERROR_NO_OUTPUT_FROM_DECODER = 0;
    public static final int ERROR_OTHER = 4;
    /**
     * Static, so shared by every instance; once set, audioDecode returns 4 before decoding, and so
     * does videoDecode after its surface checks pass.
     */
    public static boolean bStop = false;
    /**
     * Written only by the surface callbacks below; videoDecode returns 2 while it is false.
     */
    public static boolean bSurfaceAvailable = false;
    String tag = "HardwareDecode";
    MediaCodec videoCodec = null;
    ByteBuffer[] inputBuffers = null;
    MediaFormat videoFormat = null;
    MediaCodec.BufferInfo info = null;
    /**
     * Dequeue timeout in microseconds, that is 10 ms.
     */
    int kTimeOutUs = 10000;
    boolean bPause = true;
    MediaCodec audioCodec = null;
    MediaFormat audioFormat = null;
    ByteBuffer[] inputBuffersAudio = null;
    ByteBuffer[] outputBuffersAudio = null;
    MediaCodec.BufferInfo infoAudio = null;
    private PlayEngine engine = null;

    public HardwareDecode(PlayEngine engine) {
        this.engine = engine;
    }

    /**
     * Drains at most one decoded video frame. A non-negative index is released with render true,
     * so the frame goes to the surface. -1 (INFO_TRY_AGAIN_LATER) means nothing was ready within
     * kTimeOutUs, and other negative codes such as format or buffer changes are only logged.
     */
    private void dequeueOutputBuffer() throws Exception {
        int outputBufferIndex = this.videoCodec.dequeueOutputBuffer(this.info, this.kTimeOutUs);
        if (outputBufferIndex >= 0) {
            this.videoCodec.releaseOutputBuffer(outputBufferIndex, true);
        } else if (outputBufferIndex == -1) {
            CLog.w(this.tag, "No Output from Decoder");
        } else {
            CLog.w(this.tag, "unexpected result from Decoder");
        }
        // flag 4 marks the end of the stream
        if ((this.info.flags & 4) != 0) {
            CLog.i(this.tag, "eof of stream");
        }
    }

    /**
     * Decodes one audio chunk. The decoder is built on the first call from mimeType, rate, channel
     * count and optional csd-0 bytes, and later calls ignore these arguments until
     * stopHardwareDecode clears it. Returns 4 when stopped, -1 if no decoder could be created, 1
     * on any exception, and otherwise 5, even when no output was ready.
     */
    public int audioDecode(Object data, Object csdBuffer, int sampleRateInHz, int channelCount, AudioTrack audioTrack, String mimeType) {
        if (bStop) {
            return 4;
        }
        byte[] dataB = (byte[]) data;
        byte[] csdBufferB = (byte[]) csdBuffer;
        if (this.audioCodec == null) {
            this.audioFormat = MediaFormat.createAudioFormat(mimeType, sampleRateInHz, channelCount);
            if (csdBufferB != null) {
                this.audioFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csdBufferB));
            }
            try {
                this.audioCodec = MediaCodec.createDecoderByType(mimeType);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.audioCodec == null) {
                return -1;
            }
            this.audioCodec.configure(this.audioFormat, null, null, 0);
            this.audioCodec.start();
            this.inputBuffersAudio = this.audioCodec.getInputBuffers();
            this.outputBuffersAudio = this.audioCodec.getOutputBuffers();
            this.infoAudio = new MediaCodec.BufferInfo();
        }
        try {
            // A negative timeout waits until an input buffer is free.
            int inputBufferIndex = this.audioCodec.dequeueInputBuffer(-1L);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = this.inputBuffersAudio[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(dataB);
                // Presentation time is always 0. A chunk larger than the input buffer makes put
                // throw, and the call then returns 1.
                this.audioCodec.queueInputBuffer(inputBufferIndex, 0, dataB.length, 0L, 0);
            }
            int outputBufferIndex = this.audioCodec.dequeueOutputBuffer(this.infoAudio, this.kTimeOutUs);
            // Only one output buffer is drained per call, so decoded audio can trail the input by
            // some calls.
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = this.outputBuffersAudio[outputBufferIndex];
                byte[] out = new byte[this.infoAudio.size];
                outputBuffer.get(out);
                outputBuffer.clear();
                if (audioTrack != null) {
                    // Write, stop, reloadStaticData, play: playback of the written data restarts
                    // for every decoded chunk.
                    audioTrack.write(out, 0, out.length);
                    audioTrack.stop();
                    audioTrack.reloadStaticData();
                    audioTrack.play();
                }
                this.audioCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else if (outputBufferIndex == -3) {
                this.outputBuffersAudio = this.audioCodec.getOutputBuffers();
                CLog.i(this.tag, "output buffers have changed.");
            } else if (outputBufferIndex == -2) {
                MediaFormat oformat = this.audioCodec.getOutputFormat();
                CLog.i(this.tag, "output format has changed to " + oformat);
            }
            return 5;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * Releases the video decoder only when both codec and format are set, and drops the cached
     * input buffers, so the next videoDecode with csd bytes builds a fresh decoder for the current
     * surface. Being synchronized like videoDecode, it cannot release the codec in the middle of a
     * decode.
     */
    public synchronized void reConfigureVideoCodec() {
        CLog.i(this.tag, "recofigure video codec");
        if (this.videoCodec != null && this.videoFormat != null) {
            try {
                // stop may throw if the codec is already stopped or in error; it is ignored so
                // that release still runs.
                this.videoCodec.stop();
            } catch (IllegalStateException e) {
            }
            this.videoCodec.release();
            this.videoCodec = null;
            this.videoFormat = null;
            this.info = null;
        }
        if (this.inputBuffers != null) {
            ByteBuffer[] buffers = this.inputBuffers;
            for (ByteBuffer b : buffers) {
                if (b != null) {
                    b.clear();
                }
            }
            this.inputBuffers = null;
        }
    }

    /**
     * Tears down video first, then audio. The video stop is guarded, but exceptions from either
     * flush or from the audio stop reach the caller through the throws clause.
     */
    public void stopHardwareDecode() throws Exception {
        CLog.i(this.tag, "stop hardware decode");
        this.bPause = true;
        if (this.videoCodec != null) {
            this.videoCodec.flush();
            try {
                this.videoCodec.stop();
            } catch (IllegalStateException e) {
            }
            this.videoCodec.release();
            this.videoCodec = null;
        }
        this.videoFormat = null;
        this.info = null;
        if (this.inputBuffers != null) {
            ByteBuffer[] buffers = this.inputBuffers;
            for (ByteBuffer b : buffers) {
                if (b != null) {
                    b.clear();
                }
            }
            this.inputBuffers = null;
        }
        if (this.audioCodec != null) {
            this.audioCodec.flush();
            this.audioCodec.stop();
            this.audioCodec.release();
            this.audioCodec = null;
            this.infoAudio = null;
        }
        this.audioFormat = null;
        if (this.inputBuffersAudio != null) {
            ByteBuffer[] audioInputs = this.inputBuffersAudio;
            for (ByteBuffer buffer : audioInputs) {
                buffer.clear();
            }
            this.inputBuffersAudio = null;
        }
        if (this.outputBuffersAudio != null) {
            ByteBuffer[] audioOutputs = this.outputBuffersAudio;
            int length = audioOutputs.length;
            for (int i = 0; i < length; i++) {
                ByteBuffer buffer = audioOutputs[i];
                buffer.clear();
            }
            this.outputBuffersAudio = null;
        }
    }

    /**
     * Size or format changes are ignored; only creation and destruction change decoding state.
     */
    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Marks the surface usable and discards any decoder bound to the previous surface, so the next
     * frame that carries csd bytes recreates it.
     */
    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder holder) {
        CLog.i(this.tag, "create surface");
        this.bPause = false;
        bSurfaceAvailable = true;
        reConfigureVideoCodec();
    }

    /**
     * Only flags the surface as gone; the codec survives until the next surfaceCreated, and
     * videoDecode returns 2 meanwhile.
     */
    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder holder) {
        CLog.i(this.tag, "destroy surface");
        this.bPause = true;
        bSurfaceAvailable = false;
    }

    /**
     * Queues one compressed frame, or with null data an end-of-stream signal, then renders at most
     * one decoded frame. Returns 2 without a codec or SurfaceView or while the surface is
     * unavailable, 4 when stopped, 6 if configure fails, 1 on exceptions in the feed section, and
     * otherwise 5. Frames are queued with time 0 whatever presentationTimeUs is.
     */
    public synchronized int videoDecode(Object data, Object csdBuffer, String mimeType, int videoWidth, int videoHeight, SurfaceView surfaceView, long presentationTimeUs) throws Exception {
        byte[] dataB;
        byte[] csdBufferB;
        if (this.videoCodec != null || surfaceView != null) {
            if (!bSurfaceAvailable) {
                return 2;
            }
            if (bStop) {
                return 4;
            }
            dataB = (byte[]) data;
            csdBufferB = (byte[]) csdBuffer;
            // Until a call brings both data and csd bytes, videoCodec stays null, the feed below
            // throws, and the call returns 1.
            if (this.videoCodec == null && dataB != null && csdBufferB != null) {
                this.videoFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
                if (csdBufferB != null) {
                    this.videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csdBufferB));
                }
                // An IOException here is outside the try blocks and reaches the caller.
                this.videoCodec = MediaCodec.createDecoderByType(mimeType);
                try {
                    // videoCodec was null to get here, so the outer check guarantees surfaceView
                    // is non-null.
                    this.videoCodec.configure(this.videoFormat, surfaceView.getHolder().getSurface(), null, 0);
                } catch (IllegalStateException e) {
                    // The failed codec is released and cleared so the next call can try again.
                    this.videoCodec.release();
                    this.videoCodec = null;
                    return 6;
                }
                CLog.i(this.tag, "VideoCodecName:" + this.videoCodec.getName());
                this.videoCodec.start();
                this.info = new MediaCodec.BufferInfo();
            }
            try {
                // wait for a free input buffer, draining output meanwhile, while the engine is in state 2
                int index = this.videoCodec.dequeueInputBuffer(this.kTimeOutUs);
                while (index < 0) {
                    dequeueOutputBuffer();
                    // In any engine state other than 2, the loop stops waiting, even if no buffer
                    // was obtained.
                    if (this.engine.getEngineState() != 2) {
                        break;
                    }
                    // Each retry waits up to the 10 ms dequeue timeout plus this 10 ms sleep,
                    // about 20 ms in all.
                    Thread.sleep(10L);
                    index = this.videoCodec.dequeueInputBuffer(this.kTimeOutUs);
                }
                if (dataB == null) {
                    CLog.i(this.tag, "send eof signal to decoder");
                    // Flag 4 (BUFFER_FLAG_END_OF_STREAM) with zero length tells the decoder that
                    // no more input follows.
                    this.videoCodec.queueInputBuffer(index, 0, 0, 0L, 4);
                } else {
                    ByteBuffer inputBuffer = this.videoCodec.getInputBuffer(index);
                    inputBuffer.clear();
                    inputBuffer.put(dataB);
                    this.videoCodec.queueInputBuffer(index, 0, dataB.length, 0L, 0);
                }
                // One output frame is drained after each input, so rendering keeps pace with
                // feeding.
                dequeueOutputBuffer();
                return 5;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }
        }
        return 2;
    }
}
