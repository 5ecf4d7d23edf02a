/*
 * Renders a "more" row that, once marked ready, turns a tap into a menuItemClicked local
 * broadcast. The block type of the bound data picks one of three payloads. Weather and traffic
 * open a fixed menu entry with a URL from the station profile. Any other block forwards the cell's
 * own destType, url, srcUrl, line1 and optional extended data. Callers fill the fields, then call
 * setReady(true). clearBlockData clears readiness, so a reused cell ignores taps until it is set
 * up again. initialize also styles the label font and the divider colour.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.utils.CustomFont;

import java.io.Serializable;

public class VerticalViewMoreCell extends VerticalItemView {

    private String url = "";
    private String srcUrl = "";
    private String destType = "";
    private String line1 = "";
    private String line2 = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    /**
     * Optional; it is added to the intent only when non-null, and it must be Serializable to
     * travel as an extra.
     */
    private Serializable extendedData;
    private String nextScreenTitle = "";
    /**
     * Taps are ignored until setReady(true); clearBlockData sets this back to false.
     */
    private boolean isReady = false;


    public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public VerticalViewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VerticalViewMoreCell(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run on every tap, so the branch follows whatever data is bound at
                // that moment. With null data the generic branch is taken.
                if(isReady) {


                    // weather block
                    if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == BlockFactory.ITEM_WEATHER) {
                        // Weather uses the station profile's weather URL, not the cell's url
                        // field, along with nextScreenTitle.
                        Intent moreIntent = new Intent();

                        moreIntent.setAction("com.mirabex.WIXVFM.menuItemClicked");
                        moreIntent.putExtra("com.mirabex.WIXVFM.USE_NAME", true);
                        moreIntent.putExtra("com.mirabex.WIXVFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                        moreIntent.putExtra("com.mirabex.WIXVFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                        moreIntent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
                        moreIntent.putExtra("nxt_scrn_title", nextScreenTitle);

                        if (analyticsEvent != null && analyticsEvent.supported())
                            moreIntent.putExtra("com.mirabex.WIXVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moreIntent);
                    // traffic block
                    } else if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == BlockFactory.ITEM_TRAFFIC) {
                        // Traffic mirrors the weather branch, using the traffic menu name and the
                        // profile's traffic URL.
                        Intent moreIntent = new Intent();

                        moreIntent.setAction("com.mirabex.WIXVFM.menuItemClicked");
                        moreIntent.putExtra("com.mirabex.WIXVFM.USE_NAME", true);
                        moreIntent.putExtra("com.mirabex.WIXVFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                        moreIntent.putExtra("com.mirabex.WIXVFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                        moreIntent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
                        moreIntent.putExtra("nxt_scrn_title", nextScreenTitle);

                        if (analyticsEvent != null && analyticsEvent.supported())
                            moreIntent.putExtra("com.mirabex.WIXVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moreIntent);
                    } else {
                        // Generic case: the title comes from line1, not nextScreenTitle, and
                        // srcUrl and extendedData are sent only here.
                        Intent moreIntent = new Intent();

                        moreIntent.setAction("com.mirabex.WIXVFM.menuItemClicked");
                        moreIntent.putExtra("com.mirabex.WIXVFM.USE_NAME", true);
                        // destType fills both the menu item key and the app reference name.
                        moreIntent.putExtra("com.mirabex.WIXVFM.menuItemExtras", destType);
                        moreIntent.putExtra("com.mirabex.WIXVFM.EXTRA_APP_REF_NAME", destType);
                        moreIntent.putExtra("nxt_scrn_url", url);
                        moreIntent.putExtra("src_url", srcUrl);
                        moreIntent.putExtra("nxt_scrn_title", line1);
                        // url is sent twice, as both the next-screen URL and the view type.
                        moreIntent.putExtra("view_type", url);

                        if (analyticsEvent != null && analyticsEvent.supported())
                            moreIntent.putExtra("com.mirabex.WIXVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());

                        if (extendedData != null)
                            moreIntent.putExtra("EXTENDED_DATA", extendedData);

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moreIntent);
                    }
                }
            }
        });

        TextView moreView = findViewById(R.id.vertical_view_more_label);
        // Font index 0 of the UI manager supplies the label's typeface and size scale.
        CustomFont boldFont =  controller.getUiManager().getCustomFont(0);
        moreView.setTypeface(boldFont.getTypeface());
        float textSize = getResources().getDimension(R.dimen.vui_item_more_text_size);
        // getDimension already returns pixels, so the unit is PX to avoid a second scaling. A 14
        // px size with a 1.2 scale gives 16.8 px.
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, boldFont.getScale() * textSize);

        View lineView = findViewById(R.id.vertical_view_more_line);
        int color = controller.getUiManager().asColor(100);
        // The divider colour comes from the UI manager rather than a fixed resource.
        lineView.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setExtendedData(Serializable extendedData) {
        this.extendedData = extendedData;
    }

    public Serializable getExtendedData() {
        return extendedData;
    }

    public String getUrl() {
        return url;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getImgMd5() {
        return imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * nextScreenTitle is left as it is, so it carries over until it is set again.
     */
    @Override
    public void clearBlockData() {
        super.clearBlockData();
        isReady = false;
        url = "";
        srcUrl = "";
        destType = "";
        line1 = "";
        line2 = "";
        imgUrl = "";
        imgMd5 = "";
        extendedData = null;
    }
}
