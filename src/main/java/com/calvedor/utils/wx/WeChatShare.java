/*
 * Wraps the WeChat SDK to share a web page link, with title, description and thumbnail, to a chat
 * or to the timeline, and to start an authorisation login. A single instance is made with the
 * first context passed in, and its initWxConfig creates and registers the static api that every
 * send uses. The thumbnail is scaled to 150x150 and encoded as PNG. Only if that exceeds 32 KB is
 * it decoded again at a smaller size and re-encoded.
 */
package com.calvedor.utils.wx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeChatShare {
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;
    private static WeChatShare instance = null;
    private Context context;

    private WeChatShare(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context, so the first context is held
     * for as long as the class is loaded.
     */
    public static WeChatShare getInstantce(Context context) {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare(context);
                    instance.initWxConfig();
                }
            }
        }
        return instance;
    }

    public void initWxConfig() {
        api = WXAPIFactory.createWXAPI(context, WXAPP_ID, true);
        api.registerApp(WXAPP_ID);
    }

    /**
     * 分享到朋友圈
     */
    public void shareFriendCircle(String url, String title, String desc,
                                  Bitmap bitmap) {
        ShareToWx(url, title, desc, bitmap, false);
    }

    /**
     * 分享给微信好友
     */
    public void shareToWeChat(String url, String title, String desc,
                              Bitmap bitmap) {
        ShareToWx(url, title, desc, bitmap, true);

    }

    private void ShareToWx(String url, String title, String desc,
                           Bitmap bitmap, boolean isSendToFriend) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        try {
            // Scales to a 150x150 square regardless of aspect ratio; a null bitmap or any failure
            // here is caught and the message is sent with no thumbnail.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = compressImageDisplay(bmpToByteArray(thumb, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with web plus the current millisecond count.
        req.transaction = buildTransaction("web");
        req.message = msg;
        if (isSendToFriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * Encodes as PNG, which ignores the quality value, and recycles bmp when asked, so the caller
     * must not use it afterwards.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final long SIZE_32K = 32768;
    private static final int SIZE_RATIO_DEFAULT = 75;
    private static final int THUMB_SIZE = 150;

    public void wechatLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.openId = WXAPP_ID;
        req.scope = "snsapi_userinfo";
        // The state sent with the auth request is the local time from getFormatCurrentTime, with
        // two spaces between date and time.
        req.state = getFormatCurrentTime();
        api.sendReq(req);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormatCurrentTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        String date = sDateFormat.format(new Date());
        new Date().getTime();
        return date;
    }

    /**
     * 将图片进行压缩
     */
    public byte[] compressImageDisplay(byte[] bytes) {
        // Thumbnails of up to 32768 bytes, and a null array, pass through unchanged.
        if (bytes == null || SIZE_32K >= bytes.length) {
            return bytes;
        }

        Bitmap.CompressFormat compressfmt = Bitmap.CompressFormat.PNG;
        int size_ratio = SIZE_RATIO_DEFAULT;
        int quality = 0;
        byte[] result = null;
        try {
            BitmapFactory.Options createOpts = new BitmapFactory.Options();
            // Reads only the image size, so no pixels are allocated before the sample size is
            // chosen.
            createOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, createOpts);
            if (createOpts.outWidth > 0 && createOpts.outHeight > 0) {
                createOpts.inJustDecodeBounds = false;
                int length = Math.max(createOpts.outWidth, createOpts.outHeight);
                // Sample size is the longer side divided by 75, truncated and at least 1: a
                // 150x150 thumbnail gives 2 and decodes at 75x75, while a side under 150 gives 1
                // and no reduction.
                int currentLarge = (int) (length / (float) size_ratio);
                if (currentLarge <= 0) {
                    currentLarge = 1;
                }
                createOpts.inSampleSize = currentLarge;
                Bitmap oldBmp = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length, createOpts);
                // Re-encodes as PNG, so a quality of 0 has no effect; if the size cannot be read
                // or memory runs out, null is returned and thumbData is left null.
                result = bitmapToBytes(oldBmp, compressfmt, quality);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * create bytes by bitmap
     */
    private byte[] bitmapToBytes(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        byte[] bytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                bitmap.compress(format, quality, os);
                os.flush();
                bytes = os.toByteArray();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }


}
