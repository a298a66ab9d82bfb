/*
 * Holds build-time switches and numeric modes as static final constants. Because they are
 * compile-time constants, Java copies their values into every class that reads them, so changing
 * one means recompiling those classes as well. Boolean flags turn features on or off, and the int
 * fields select a mode from the values noted beside them.
 */
package com.valdarix.common;

public class DBTConstant {

    public static final boolean PureMode = false;//   ======================是否是纯粹模式

    public static final boolean OpenMarketReview = false;//       ========================是否开启跳转好评

    //pay-----------------------------------------
    public static final String dbt_pay_PVER="2.0";

    public static final boolean SupportPay = true;//                   =======================================关闭支付sdk

    public static final boolean ShowStartActPrivacyDlg = false;


    //banner---------------------------------------------
    public static final boolean ShowBannerAd=true;    //     ==================是否开启banner   true为开启
    public static final boolean ShowBannerCloseButton = false;    //     ==================是否开启banner的关闭按钮   false不显示关闭按钮，默认显示

    //hotSplash-------------------------------------------------
    public static final boolean ShowHotSplashAd = true;//        =====================热启屏蔽广告  true为开启

    //tc课堂使用，截屏后回掉-----------------------
    public  static  final  boolean ScreenshotListener = false;//           ==============================tc课堂  ，防录屏，需要在Application里内部监听截屏回掉


    //interstitial-----------------------------------------
    public  static  final boolean ShowInterstitialAd = true;//        ================插屏是否开启
    /**
     * No unit for 30 is stated here, so check the code that reads it before changing the value.
     */
    public  static  final  int InterstititalIntervalTime = 30;  //         ===============插屏间隔时间，用来控制插屏广告的屏蔽时间


    //video-----------------------------------------
    public static final boolean ShowVideoAd = true;//     ===============视频是否开启


    //inspector-------------------------------------
    public static final int channelEndWithLocal = 0;//    ================渠道末尾渠道名为0，为国内渠道，1为海外渠道      0：Local，  1：libao 可在渠道号末尾渠道标识控制

    /**
     * Only 0, 1 and 2 are described beside it, and no meaning is stated here for any other value.
     */
    public static final int gameCert = 0;//                         0表示  非版号游戏   1表示  版号游戏   2:本地单机版号游戏

    public static final int UnderageTCOnlineMode =0;//               ==============================================================0表示  正式模式   1表示  测试模式   具体联系 PM

    public static final int isDisplayCertificationDemo=0;//           ==================================================================0正式游戏，默认为0     1为调试，0则部分功能不生效；

    public static final int isAdsABTest=0;//                 ================================================================BannerInfo表AD广告配置页中ADT01-ADT10的控制值为1，0则不生效；默认为0

    public static final int verifyStatus=1;


    //guide-----------------------------------------------------------------------
    public static final boolean useAppCommonInfoPage = false;         //是否使用应用商店公共信息授权页面

    /**
     * Only 13 and 15 are described beside it, and 13 is the value set.
     */
    public static final int NewGameCert = 13;//               ============15表示 科级混合模式（ 除在线，影响，隐私保护等六个分类不需要申报游戏，其他的版号分类都需要申报）   13表示  科级模式 (版号和实名认证都需要提交申报)


    //游戏的启动方向       0是横屏    1是竖屏    2是平板
    public static final int AppLocation=1;//              *****************此项请谨慎修改***********    影响到引导页面是否有三方授权页面，支付，超级强制页面等的展示状态样式


    /**
     * The three flags from here on have no note beside them and are all false in this build.
     */
    public static final boolean isOppoAdsSDK = false;
    public static final boolean testMode = false;

    public static final boolean isJJLDMode = false;
}
