// Stand-in for ShareSDK's Platform (sharing and social sign-in), which no registry serves.
// It answers the way a device without the platform's app does: every share or sign-in ends in the
// listener's onError with a Throwable saying the platform is not available. It keeps the last
// ShareParams it was handed, so what the app computed for a share can be read back.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The platform's app is not installed here. */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        notAvailable(ACTION_SHARE);
    }

    /** Signs in and reads the user's profile: not possible without the platform. */
    public void showUser(String account) {
        notAvailable(ACTION_USER_INFOR);
    }

    /** Nothing was ever signed in, so there is no account to forget. */
    public void removeAccount() {
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The ShareParams of the last share call on this platform, or null. */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    private void notAvailable(final int action) {
        final Throwable error = new Throwable(name + " is not available on this device");
        Log.w("ShareSDK", error.getMessage());
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        // The SDK answers later, never inside the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }

    /** What the app hands to share(); each setter keeps its value under the setter's name. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public Object get(String key) {
            return values.get(key);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageData(android.graphics.Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
