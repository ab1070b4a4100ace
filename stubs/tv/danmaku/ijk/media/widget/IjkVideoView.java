/**
 * Stand-in for the ijkplayer video widget (an RTSP video renderer with photo and recording):
 * a plain View with the members ToolPlayActivity calls. It opens no stream and draws nothing.
 * Once a path is set and start() is called it reports prepared on the main thread.
 * takePicture writes a small blank JPEG named name + ".jpg" into the given folder;
 * startRecordVideo writes a blank file named name + ".mp4" there.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IjkVideoView extends View {

    public interface IVideoView {
        interface OnPreparedListener {
            void onPrepared(IjkVideoView view);
        }

        interface OnErrorListener {
            boolean onError(IjkVideoView view, int what, int extra);
        }

        interface OnReceivedRtcpSrDataListener {
            void onReceivedRtcpSrData(IjkVideoView view, byte[] srData);
        }

        interface OnReceivedDataListener {
            void onReceivedData(IjkVideoView view, byte[] data);
        }

        interface OnTookPictureListener {
            void onTookPicture(IjkVideoView view, int result, String path);
        }

        interface OnRecordVideoListener {
            void onRecordVideo(IjkVideoView view, int result, String path);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IVideoView.OnPreparedListener preparedListener;
    private IVideoView.OnTookPictureListener tookPictureListener;
    private IVideoView.OnRecordVideoListener recordVideoListener;
    private String path;
    private boolean prepared;
    private boolean rotation180;
    private int videoRotation;
    private String recordPath;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRender(int render) {
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setOptions(IjkMpOptions options) {
    }

    public void setOnPreparedListener(IVideoView.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * The listener is dropped, so this stub never reports an error, unlike a real player, which
     * reports open or decode failures through it.
     */
    public void setOnErrorListener(IVideoView.OnErrorListener l) {
    }

    public void setOnReceivedRtcpSrDataListener(IVideoView.OnReceivedRtcpSrDataListener l) {
    }

    public void setOnReceivedDataListener(IVideoView.OnReceivedDataListener l) {
    }

    public void setOnTookPictureListener(IVideoView.OnTookPictureListener l) {
        tookPictureListener = l;
    }

    public void setOnRecordVideoListener(IVideoView.OnRecordVideoListener l) {
        recordVideoListener = l;
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
    }

    public void start() {
        if (path == null || prepared) {
            return;
        }
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && preparedListener != null) {
                    preparedListener.onPrepared(IjkVideoView.this);
                }
            }
        });
    }

    public void stopPlayback() {
        prepared = false;
    }

    public void release(boolean clearTargetState) {
        prepared = false;
    }

    public void stopBackgroundPlay() {
    }

    public void setVideoRotation(int degree) {
        videoRotation = degree;
    }

    /** The last angle given to setVideoRotation. */
    public int getVideoRotation() {
        return videoRotation;
    }

    public void setRotation180(boolean rotation180) {
        this.rotation180 = rotation180;
    }

    public boolean isRotation180() {
        return rotation180;
    }

    public void takePicture(String dirPath, String name, int width, int height, int type) {
        final String file = new File(dirPath, name + ".jpg").getPath();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int result = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            result = -1;
        }
        final int code = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tookPictureListener != null) {
                    tookPictureListener.onTookPicture(IjkVideoView.this, code, file);
                }
            }
        });
    }

    public void startRecordVideo(String dirPath, String name, int width, int height) {
        recordPath = new File(dirPath, name + ".mp4").getPath();
        try {
            new FileOutputStream(recordPath).close();
        } catch (IOException e) {
            recordPath = null;
        }
    }

    public void stopRecordVideo() {
        final String file = recordPath;
        recordPath = null;
        if (file != null && recordVideoListener != null) {
            recordVideoListener.onRecordVideo(this, 0, file);
        }
    }

    public void setOutputOriginalVideo(boolean original) {
    }
}
