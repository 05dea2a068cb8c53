/*
 * Stand-in for AdGeneration's ADG ad view (com.socdm.d.adgeneration), an ads SDK not served here;
 * no ad service is contacted. ADG is an empty FrameLayout: start() reports
 * onFailedToReceiveAd(ADGErrorCode.NO_AD) to its ADGListener on the main thread, so no ad is shown;
 * pause() drops a report still pending, destroyAdView() also drops the listener.
 * Only the members the app calls.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ADG extends FrameLayout {

    public enum AdFrameSize {
        RECT(300, 250),
        FREE(0, 0);

        private int width;
        private int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<View> removeOnReload = new ArrayList<>();
    private String locationId;
    private ADGListener adListener;
    private AdFrameSize adFrameSize = AdFrameSize.RECT;
    private double adScale = 1.0;
    private boolean usePartsResponse;
    private boolean informationIconViewDefault = true;

    public ADG(Context context) {
        super(context);
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public ADGListener getAdListener() {
        return adListener;
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void setAdScale(double adScale) {
        this.adScale = adScale;
    }

    public void setUsePartsResponse(boolean usePartsResponse) {
        this.usePartsResponse = usePartsResponse;
    }

    public void setInformationIconViewDefault(boolean informationIconViewDefault) {
        this.informationIconViewDefault = informationIconViewDefault;
    }

    /** The view is taken out of its parent at the next start(). */
    public void setAutomaticallyRemoveOnReload(View view) {
        removeOnReload.add(view);
    }

    public void start() {
        for (View view : removeOnReload) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        removeOnReload.clear();
        main.post(() -> {
            if (adListener != null) {
                adListener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            }
        });
    }

    public void pause() {
        main.removeCallbacksAndMessages(null);
    }

    public void destroyAdView() {
        pause();
        adListener = null;
    }
}
