/*
 * Shows a list of banner ads as an auto-paging image carousel inside this YeahkaAdsView.
 * initialize inflates the layout, sizes the carousel and installs an image loader that downloads
 * each creative on the scheduler and sets it through updateHandler. showContent needs initialize
 * to have run: it turns the fetched ads into the urls list, starts the carousel and notifies the
 * listener. Page selection then maps each page back to an ad index and sends that ad's impression,
 * while a page click opens the link for that position.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.YKADRequestType;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 横幅广告
 */
public class YeahkaBanner extends YeahkaAdsView {

    private Context context;

    private Banner banner;

    //标题
    private TextView title;
    //描述
    private TextView tvDesc;
    //广告主名称
    private TextView tvName;
    //广告主头像
    private ImageView logo;
    //按钮名称
    private TextView btnName;

    /**
     * Last page position seen by onPageSelected. Starting at -1 means the first selection never
     * matches it, so the first ad shown is always tracked.
     */
    private int mPosition = -1;

    /**
     * Corner radius for each page's RoundImageView, truncated to int when used. Only the Hashtable
     * constructor sets it; the other constructors leave it at 0.
     */
    private final float radius;

    /**
     * Creative URLs in the order of the non-null ads, handed to the carousel by showContent.
     * onPageSelected divides page positions by its size.
     */
    private List<String> urls = new ArrayList<>();

    public YeahkaBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        radius = 0;
    }

    public YeahkaBanner(Context context, String appKey, String adid, Hashtable<String, String> hashtable, float radius) {
        super(context, appKey, adid, hashtable);
        this.context = context;
        this.radius = radius;
    }

    public YeahkaBanner(Context context, String appKey, String adid, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, includeLocation, animation);
        this.context = context;
        radius = 0;
    }

    public YeahkaBanner(Context context, String appKey, String adid, YKMode mode, boolean includeLocation, boolean animation) {
        super(context, appKey, adid, mode, includeLocation, animation);
        this.context = context;
        radius = 0;
    }

    /**
     * Height that keeps the configured width:height ratio when the view spans the screen width.
     * For example, 640x100 on a 1080-pixel-wide screen gives 100 * 1.6875 = 168. Returns 0 unless
     * both sizes are positive.
     */
    private int getResizeHeight() {
        int actualHeight = 0;
        if (width > 0 && height > 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels;
            float scaleRatio = screenWidth / width;
            actualHeight = (int) (height * scaleRatio);
        }
        return actualHeight;
    }

    @Override
    protected void initialize(Context context) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout to this view, so the returned root is the
        // view itself and the lookups below search it.
        View root = layoutInflater.inflate(R.layout.yk_ad_banner, this);
        banner = (Banner) root.findViewById(R.id.ivContent);
        YeahkaLogUtil.e("initialize : " + width + '\t' + height);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // The carousel gets an explicit size only when both dimensions are positive. Otherwise it
        // fills the width and takes its height from its content.
        if (width > 0 && height > 0) {
            layoutParams.height = height;
            layoutParams.width = width;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        banner.setLayoutParams(layoutParams);
        title = (TextView) root.findViewById(R.id.tvTitle);
        tvDesc = (TextView) root.findViewById(R.id.tvDesc);
        tvName = (TextView) root.findViewById(R.id.tvName);
        logo = (ImageView) root.findViewById(R.id.ivLogo);
        btnName = (TextView) root.findViewById(R.id.btnName);

        // Everything starts hidden. showContent makes only the carousel visible, so the text views
        // and logo stay hidden.
        banner.setVisibility(GONE);
        title.setVisibility(GONE);
        tvDesc.setVisibility(GONE);
        tvName.setVisibility(GONE);
        logo.setVisibility(GONE);
        btnName.setVisibility(GONE);

        root.setOnTouchListener(onTouchListener);

        // 设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, final ImageView imageView) {
                // The URL is parsed on the calling thread, the download and decode run on the
                // scheduler, and the bitmap is set through updateHandler. On either failure the
                // error is only logged and the page stays blank.
                try {
                    URL url = new URL((String) path);
                    scheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                                updateHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                YeahkaLogUtil.e("Splash showContent ioError = " + e.toString());
                            }
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    YeahkaLogUtil.e("Splash showContent urlError = " + e.toString());
                }
            }

            //提供createImageView 方法，如果不用可以不重写这个方法，主要是方便自定义ImageView的创建
            @Override
            public ImageView createImageView(Context context) {
                // Each page is a RoundImageView with the truncated radius, so 8.6 becomes 8.
                RoundImageView roundImageView = new RoundImageView(context, (int) radius);
                // The pages take the touches, so the click report listens on each of them.
                roundImageView.setOnTouchListener(onTouchListener);
                return roundImageView;
            }
        });

        // 设置小点位置
        banner.setIndicatorGravity(6);
        // 设置banner样式
        banner.setBannerStyle(1);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The carousel passes the clicked page position, which openLink uses to choose the
                // ad.
                openLink(position);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             *
             * @param position  index
             */
            @Override
            public void onPageSelected(int position) {
                try {
                    if (position > urls.size()) {
                        return;
                    }
                    // Maps the carousel position onto an ad index. With 3 URLs, position 4 gives
                    // index 1, and the impression is sent unless mPosition equals 1. An empty urls
                    // list makes the modulo throw, and the catch only prints it.
                    int imgPosition = position % urls.size();
                    if (imgPosition != mPosition) {
                        doImpressionTrack(ads.get(imgPosition).getImpression_url());
                    }
                    mPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Empty because banner impressions are sent per page from onPageSelected.
     */
    @Override
    public void doTracking() {

    }

    @Override
    protected String getType() {
        return YKADRequestType.BANNER.type();
    }


    @Override
    protected void showContent() {

        // When there are no ads, the listener is told through onNoAD and nothing is shown.
        if (ads == null || ads.isEmpty()) {
            YeahkaLogUtil.d("No banner Ad");
            if (null != iAdListener) {
                iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NO banner ADS"));
            }
            return;
        }
        // Rebuilt on every call so that a repeated showContent does not append to the previous
        // URLs.
        urls.clear();
        banner.setVisibility(VISIBLE);
        for (YKAdResponse.AdsBean ad : ads) {
            if (null != ad) {
                String path = "";
                // A video creative URL is taken before an image one. An ad with neither adds an
                // empty string, which still occupies a page.
                if (ad.getCreative_video() != null) {
                    path = ad.getCreative_video().getCreative_url();
                } else if (ad.getCrativeImg() != null) {
                    path = ad.getCrativeImg().getCreative_url();
                }
                urls.add(path);
            }
        }

        //设置图片集合
        banner.setImages(urls);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // Receive and present are both reported as soon as the carousel starts, before any image
        // has finished downloading.
        if (null != iAdListener) {
            iAdListener.onADReceive();
            iAdListener.onADPresent();
        }

    }
}
