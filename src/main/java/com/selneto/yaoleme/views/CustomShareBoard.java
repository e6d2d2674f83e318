/*
 * Full-width popup that offers five share targets and posts a prepared message through the Umeng
 * social SDK. A constructor records the share type and its two texts, then initView inflates the
 * layout and makes this board the click listener for every button. onClick checks the flag
 * YaohaoUtils stored for each target and either shows an install hint or calls performShare.
 * performShare fills the controller's share media via setShareContent, posts it for mActivity,
 * reports the result in a toast and dismisses the board.
 */
package com.selneto.yaoleme.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.utils.Log;
import com.selneto.yaoleme.utils.MyApplication;
import com.selneto.yaoleme.utils.YaohaoUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    /**
     * Controller for the com.umeng.share descriptor. setShareContent installs the media on it and
     * performShare then posts through it, so these two calls must stay in that order.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share"); // 获取友盟分享对象
    private Activity mActivity;
    /**
     * Defaults to SHARE_APP for the one-argument constructor. result, rate, newsTitle and
     * newsSummary stay null unless the matching type is passed.
     */
    private String type = SHARE_APP;
    private String result = null;
    private String rate = null;
    private String newsTitle = null;
    private String newsSummary = null;
    public static final String SHARE_APP = "share_app";
    public static final String SHARE_RESULT = "share_result";
    public static final String SHARE_NEWS = "share_news";

    public CustomShareBoard(Activity activity){
        super(activity);
        this.mActivity=activity;
        initView(activity);
    }

    /**
     * type为SHARE_RESULT时，first参数为结果的简介，second是中签率
     * type为SHARE_NEWS时，first是新闻标题，second是新闻摘要
     * @param activity
     * @param first
     * @param second
     */
    public CustomShareBoard(Activity activity, String type, String first, String second){

        super(activity);
        this.mActivity = activity;
        this.type = type;
        // type must be non-null because equals is called on it. Any value other than SHARE_RESULT
        // or SHARE_NEWS drops first and second, and the board later shares the generic app text.
        if(type.equals(SHARE_RESULT)){
            this.result = first;
            this.rate = second;
        }
        else if(type.equals(SHARE_NEWS)){
            this.newsTitle = first;
            this.newsSummary = second;
        }

        initView(activity);
    }


    private void initView(Context context){
        // Every platform button routes to onClick on this board, which dispatches on the view id.
        View v = LayoutInflater.from( context).inflate(R.layout.custom_board, null );
        v.findViewById(R.id.weibo).setOnClickListener(this);
        v.findViewById(R.id.wechat).setOnClickListener(this);
        v.findViewById(R.id.wechat_circle).setOnClickListener(this);
        v.findViewById(R.id.qq).setOnClickListener( this);
        v.findViewById(R.id.qzone).setOnClickListener( this);
        this.setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key and touch focus while shown. The non-null
        // background drawable is what lets PopupWindow close on an outside touch or the back key
        // on older Android versions.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);

    }

    @Override
    public void onClick(View v) {

        // Each button first checks the stored flag from YaohaoUtils. When the flag is false, only
        // a toast asking to install the client appears and the popup stays open. The two WEIXIN
        // buttons show the same message.
        switch (v.getId()) {

            case R.id.weibo:
                // getWeiboInstalled returns false above API 19, so on those devices this branch
                // always shows the toast.
                if(YaohaoUtils.getWeiboInstalled()) {
                    performShare(SHARE_MEDIA.SINA);
                }
                else {
                    Toast.makeText(MyApplication.getContext(),
                            "请安装新版新浪微博客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wechat:
                if(YaohaoUtils.getWeixinInstalled()){
                    performShare(SHARE_MEDIA.WEIXIN);
                }
                else{
                    Toast.makeText(MyApplication.getContext(),
                            "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wechat_circle:
                if(YaohaoUtils.getWeiCircleInstalled()){
                    performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }else{
                    Toast.makeText(MyApplication.getContext(),
                            "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qq:
                if(YaohaoUtils.getQQInstalled()){
                    performShare(SHARE_MEDIA.QQ);
                }
                else{
                    Toast.makeText(MyApplication.getContext(),
                            "请先安装最新版QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qzone:
                if(YaohaoUtils.getQZoneInstalled()){
                    performShare(SHARE_MEDIA.QZONE);
                }
                else{
                    Toast.makeText(MyApplication.getContext(),
                            "请先安装QQ或QQ空间客户端", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 执行具体的分享操作
     * @param platform
     */
    private void performShare(SHARE_MEDIA platform) {
        setShareContent(platform);
        // Turns off the SDK's own toast so the result appears once, from onComplete.
        mController.getConfig().closeToast();
        mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                String showText = "";
                // Only status code 200 counts as success, and the board dismisses itself after
                // either outcome.
                if (eCode == 200) {
                    showText += "分享成功";
                } else {
                    showText += "分享失败";
                }
                Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
                Log.e("res",showText);
                dismiss();
            }
        });
    }

    /**
     * 设置新浪，微信，朋友圈，QQ，QQ空间的分享内容
     * @param platform
     */
    private void setShareContent(SHARE_MEDIA platform) {
        // Builds the title and content from the share type, then wraps them in the media class for
        // the chosen platform and hands it to mController. A platform matching none of the
        // branches sets nothing.
        UMImage loalImage = new UMImage(mActivity, R.drawable.icon_share);
        //分享的标题的初始化
        String title =  MyApplication.getContext().getResources().getString(R.string.text_share_title);
        String content ="";
        //分享内容的初始化
        if(type.equals(SHARE_RESULT)){
            // Example: rate 5% and result X give the content 5%的中签率，X and the title
            // 摇号啦APP：5%的中签率，X. A news share uses the headline as the title suffix and the summary
            // as the content.
            content = rate + "的中签率，" + result;
            title = "摇号啦APP：" + content;
        } else if(type.equals(SHARE_NEWS)){
            title = "摇号啦APP：" + newsTitle;
            content = newsSummary;
        }else {
            content = MyApplication.getContext().getResources().getString(R.string.text_share_content);
        }

        if (platform == SHARE_MEDIA.SINA) {
            SinaShareContent sinaContent = new SinaShareContent();
            //分享内容
            if(type.equals(SHARE_RESULT)){
                // SINA content is given no title, so result shares get a hashtag prefix in the
                // text instead, and every SINA post ends with fixed mentions.
                content = "#摇号啦#" + content;
            }
            sinaContent.setShareContent(content+" @摇号啦 @example_user");
            //分享图片
            sinaContent.setShareImage(loalImage);
            sinaContent.setTargetUrl("http://weibo.com/u/1234567890");
            mController.setShareMedia(sinaContent);
        }
        // The WEIXIN, WEIXIN_CIRCLE, QQ and QZONE branches set the same title, content, image and
        // target link; only the content class differs.
        if (platform == SHARE_MEDIA.WEIXIN) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl("http://app.example/share.php");
            weixinContent.setShareImage(loalImage);
            weixinContent.setShareContent(content);
            mController.setShareMedia(weixinContent);
        }
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareImage(loalImage);
                circleMedia.setTargetUrl("http://app.example/share.php");
            circleMedia.setTitle(title);
            circleMedia.setShareContent(content);
            mController.setShareMedia(circleMedia);
        }
        if (platform == SHARE_MEDIA.QQ) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent( content);
            qqShareContent.setTitle(title);
            qqShareContent.setShareImage(loalImage);
            qqShareContent.setTargetUrl("http://app.example/share.php");
            mController.setShareMedia(qqShareContent);
        }
        if (platform == SHARE_MEDIA.QZONE) {
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setShareContent(content);
            qzone.setTargetUrl("http://app.example/share.php");
            qzone.setTitle(title);
            qzone.setShareImage(loalImage);
            mController.setShareMedia(qzone);
        }
    }

}
