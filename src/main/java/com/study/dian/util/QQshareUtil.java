/*
 * Shares a web link to QQ through the QQ SDK. The constructor creates the SDK instance from the QQ
 * app id string resource, and toShare packs title, summary, target URL and image URL into a Bundle
 * and hands it to the SDK. The context passed in must be an Activity, since toShare casts it.
 */
package com.study.dian.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.study.dian.R;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

public class QQshareUtil {

    private Tencent mTencent;
    private Context mContext;

    public QQshareUtil(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mContext.getResources().getString(R.string.share_wx_appid);
        mTencent = Tencent.createInstance(mContext.getResources().getString(R.string.share_qq_appid), mContext);

    }

    /**
     * 分享到QQ
     *
     * @param message
     * @param url
     */
    public void toShare(String message, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);//网页分享模式
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "校信点点");//分享网页标题
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, message);//分享网页描述内容
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);//分享的链接
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, url);//图片链接
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "校信点点");//应用名称
        // A null listener means no share result is reported back.
        mTencent.shareToQQ((Activity) mContext, bundle, null);
    }

}
