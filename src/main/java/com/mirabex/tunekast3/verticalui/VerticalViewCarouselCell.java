/*
 * Builds a carousel cell that shows an image, a title and a "current / total" counter on a rounded
 * white caption box. A tap on the cell becomes a local broadcast that describes where to go.
 * Callers fill the click payload, the image keys and the carousel controller through setters.
 * initialize must run before the text setters and getters, since it looks up the child views they
 * use. On a tap the cell can first pause the playing radio or episode and record that pause on the
 * carousel block data. clearBlockData empties the cell so it can be reused.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;

public class VerticalViewCarouselCell extends VerticalItemView {

    private TextView titleView = null;
    private TextView counterView = null;
    private RoundedImageView imageView = null;
    private LinearLayout textBoxLayout = null;

    /**
     * The click payload starts as empty strings, and clearBlockData sets it back to empty.
     */
    private String url = "";
    private boolean pauseAudio = false;
    private String destType = "";
    private String nextScreenTitle = "";
    private String line1 = "";
    private String imgUrl = "";
    private String imgMd5 = "";

    /**
     * Key for loadImageFromCache; while it is empty, no image load is attempted.
     */
    private String imageLogicalName = "";

    /**
     * While this is null, a tap never pauses audio and loadImageFromCache does nothing.
     */
    private CarouselBlockController carouselController = null;

    public VerticalViewCarouselCell(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalViewCarouselCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewCarouselCell(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();

        // The same radius rounds both the caption background and the image, so their corners
        // match.
        float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);

        Drawable drawable = ColorChanger.buildRoundedDrawable(
                getContext(),
                radius,
                Color.WHITE,
                true,
                true,
                true,
                true
        );

        // The cast means the layout must hold an AutoEllipsizedTextView under this id, or a
        // ClassCastException is thrown here.
        titleView = (AutoEllipsizedTextView) findViewById(R.id.vertical_view_carousel_title);
        // Integer division: a 18 px radius gives 4 px of left padding, which moves the title in
        // from the rounded edge.
        titleView.setPadding(
                controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius) / 4,
                0,
                0,
                0
        );
        counterView = findViewById(R.id.vertical_view_carousel_counter);

        textBoxLayout = findViewById(R.id.vertical_view_carousel_text_box);
        textBoxLayout.setBackgroundDrawable(drawable);

        imageView = findViewById(R.id.vertical_view_carousel_image);
        imageView.setRadius(radius);

        clearText();

        setClickable(true);
        // The listener reads the fields when the tap happens, so setters called after initialize
        // still change the broadcast.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localBroadcastIntent = new Intent();
                localBroadcastIntent.setAction("com.mirabex.WIXVFM.sliderOrCurrentMasterItemClicked");
                localBroadcastIntent.putExtra("action_type", destType);
                localBroadcastIntent.putExtra("action_url", url);

                if (analyticsEvent != null && analyticsEvent.supported())
                    localBroadcastIntent.putExtra("com.mirabex.WIXVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());

                // Radio is checked first, so when it is playing the episode is not examined. The
                // flag on the block data shows which one was paused. The cast assumes the wrapped
                // data is CarouselBlockData.
                if (pauseAudio && carouselController != null) {
                    if (carouselController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying()) {
                        carouselController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();
                        if (getData() != null && getData().getData() != null)
                            ((CarouselBlockData)getData().getData()).setRadioWasPaused(true);

                    } else if (carouselController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying()) {
                        carouselController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();
                        if (getData() != null && getData().getData() != null)
                            ((CarouselBlockData)getData().getData()).setEpisodeWasPaused(true);
                    }
                }

                // line2 carries nextScreenTitle, which is never empty after setNextScreenTitle but
                // is empty after clearBlockData.
                localBroadcastIntent.putExtra("line1", line1);
                localBroadcastIntent.putExtra("line2", nextScreenTitle);
                localBroadcastIntent.putExtra("img_url", imgUrl);
                localBroadcastIntent.putExtra("img_md5", imgMd5);

                // A local broadcast only reaches receivers registered in this app's process.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localBroadcastIntent);
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * No range check is done: (2, 5) shows "2 / 5", and (0, 0) shows "0 / 0".
     */
    public void setCounterText(int current, int total) {
        counterView.setText(current + " / " + total);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getCounterView() {
        return counterView;
    }

    public LinearLayout getTextBoxLayout() {
        return textBoxLayout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }


    public void setLine1(String line1) {
        this.line1 = line1;
    }

    /**
     * Null or empty input falls back to the default title string resource.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        if(TextUtils.isEmpty(nextScreenTitle))
            this.nextScreenTitle = getContext().getString(R.string.default_title_for_web_view_cell);
        else
            this.nextScreenTitle = nextScreenTitle;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Does nothing before initialize. It assumes the image sits in a RelativeLayout, because the
     * layout params are cast to that type.
     */
    public void setImageSize(int width, int height) {
        if (imageView != null) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageParams.width = width;
            imageParams.height = height;
            imageView.setLayoutParams(imageParams);
        }
    }

    public void setPauseAudio(boolean pauseAudio) {
        this.pauseAudio = pauseAudio;
    }

    /**
     * imageLogicalName, the controller and the loaded image are not reset here.
     */
    @Override
    public void clearBlockData() {
        super.clearBlockData();
        titleView.setText("");
        counterView.setText("");
        url = "";
        destType = "";
        line1 = "";
        imgUrl = "";
        nextScreenTitle = "";
        imgMd5 = "";
        pauseAudio = false;
    }

    /**
     * Only the title is cleared. The counter keeps its text.
     */
    public void clearText() {
        titleView.setText("");
    }

    public void setCarouselController(CarouselBlockController carouselController) {
        this.carouselController = carouselController;
    }

    public void setImageLogicalName(String imageLogicalName) {
        this.imageLogicalName = imageLogicalName;
    }

    /**
     * imgUrl and imgMd5 are passed along with the logical name, so set them before calling. The
     * image is looked up in the carousel master atlas cache.
     */
    public void loadImageFromCache() {
        if(carouselController != null && !TextUtils.isEmpty(imageLogicalName)) {
            VerticalUiController ctrl = carouselController.getFactory().verticalUi();
            LogFactory.get().i(VerticalViewCarouselCell.class,"CAROUSEL: loading = " + imageLogicalName);
            ctrl.checkAndLoadImage(imageLogicalName, imgUrl, imgMd5, imageView, ctrl.getCarouselMasterAtlasCache(), null, null, true);
        }
    }

    /**
     * GONE also drops the caption box's space from the layout, which INVISIBLE would not do.
     */
    public void showCaptions(boolean show){
        textBoxLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
