/*
 * Turns a Base64-encoded JSON configuration stream into lookups for the SDK's startup settings,
 * and maps a channel flag to the fully qualified class names that the platform layer loads. A
 * caller first builds the root object with getRootObject and then passes it to the other getters.
 * getPlatforms reads the channel list from the "common" section, and getPlatformBean and
 * getPlatformParam accept a channel only if it appears in that list. The URL and key getters each
 * read one string and return null when it is absent. getVERIFY builds a digest over an object's
 * sorted values plus a key.
 */
package com.dorvazo.kinside.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is no instance state; the only reassignable values are the
 * public non-final strings CONFVERIFY and APPKEY.
 */
public class KinsideParamUtil {
	
	// 启动sdk初始化内容获取
	private static final String KKEY  = "signKeyClient";
	/**
	 * LOGIN_URL and ORURL are keys inside the "common" section, read by getLoginUrl and
	 * getOrderUrl; KID is read from the "parament" section instead.
	 */
	private static final String LOGIN_URL = "login_url";
	private static final String ORURL = "orderStatusUrl";
	private static final String KID = "KID";
	
	
	/**
	 * Root section that getPlatformBean indexes by channel name rather than by position.
	 */
	private static final String CHANNEL = "channel";
	private static final String PLATFORM = "platform";
	private static final String HOST_URL = "hostUrl";
	
	/**
	 * Root section holding channelList, the URLs, signKeyClient and appKey; getPlatforms,
	 * getHostUrl, getLoginUrl, getOrderUrl, getKKEY and getAPPKEY all read from it.
	 */
	private static final String COMMON = "common";
	private static final String SERVER = "server";
	
	private static final String KEY = "key";
	private static final String PLAT = "plat";
	/**
	 * The section name is spelled "parament" in the configuration, and getKID depends on that
	 * exact spelling.
	 */
	private static final String PARAM = "parament";
	
	
	
	public  static String  CONFVERIFY = "confverify.php";
	/**
	 * Public and not final, so getAPPKEY looks up whatever value this field holds at call time;
	 * reassigning it elsewhere changes the key that is read.
	 */
	public  static String  APPKEY = "appKey";
	
	// 渠道标识对应的 SDK 特征类(xxxandroid)及内置平台实现类(xxxandroid_PLATFORM),由 getClassName 按字段名反射读取
	private static final String miandroid = "com.xiaomi.gamecenter.sdk.MiCommplatform";
	private static final String pjandroid = "com.paojiao.sdk.PJApi";
	private static final String djandroid = "com.downjoy.Downjoy";
	private static final String ppsandroid = "com.pps.sdk.platform.PPSPlatform";
	private static final String gandroid = "com.jiubang.game2324.Game2324Manager";
	private static final String qihooandroid = "com.qihoo.gamecenter.sdk.activity.ContainerActivity";
	
	private static final String miandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformXMI";
	/**
	 * threegandroid_PLATFORM holds this same implementation class, so the flags gandroid and
	 * threegandroid both lead to one platform class.
	 */
	private static final String gandroid_PLATFORM = "com.dorvazo.kinside.platform.Platform3G"; 
	private static final String pjandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformPaojiao";
	private static final String djandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformDCN";
	private static final String ppsandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformPPS";
	private static final String qihooandroid_PLATFORM = "com.dorvazo.kinside.platform.Platform360";
	private static final String threegandroid = "com.jiubang.game2324.RechargeCallBack";
	private static final String threegandroid_PLATFORM = "com.dorvazo.kinside.platform.Platform3G";
	
	
	private static final String dqandroid = "com.yaowang.dianqu.modle.LoginParam";
	private static final String dqandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformDOUNIWAN";
	
	private static final String yyhandroid = "com.yyh.sdk.YYHSDKAPI";
	private static final String yyhandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYYH";
	
	
	private static final String wdjandroid = "com.wandoujia.mariosdk.plugin.api.model.model.WandouPlayer";
	private static final String wdjandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformWDJ";
	private static final String sinaandroid = "cn.sina.youxi.pay.sdk.WyxAuthListener";
	private static final String sinaandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformSina";
	private static final String sogouandroid = "com.sogou.gamecenter.sdk.bean.UserInfo";
	private static final String sogouandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformSoGou";
	private static final String yileandroid = "com.yileweb.sdk.YLNetPlatform";
	private static final String yileandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYile";
	
	
	
	private static final String g5wanandroid = "com.fgwansdk.FGwan";
	private static final String g5wanandroid_PLATFORM = "com.dorvazo.kinside.platform.Platform37MXZ";
	
	
	private static final String lbyxandroid = "com.game.sdk.TTWSDKManager";
	private static final String lbyxandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLBYX";
	
	private static final String baofengandroid = "com.baofeng.game.sdk.CXPlatform";
	private static final String baofengandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformBf";
	
	
	
	private static final String shoumandroid = "com.sdklm.shoumeng.sdk.game.ShouMengSDKManager";
	private static final String shoumandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformShoum";
	private static final String heimagaandroid = "com.gameboss.GameProxy";
	private static final String heimagaandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHeimaGA";
	private static final String suiyueandroid = "com.cmge.sdk.CmgeSdkManager";
	private static final String suiyueandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformCMGE";
	private static final String  weiuuandroid = "com.weiuu.sdk.util.User";
	private static final String weiuuandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformWEIUU";
	private static final String youmiandroid = "net.ouwan.umipay.android.api.GameParamInfo";
	private static final String youmiandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYoumi";
	private static final String jodoandroid = "com.jodo.paysdk.JodoPlaySDKManager";
	private static final String jodoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformZHUODONG";
	
	
	private static final String cmgeandroid = "com.zz.sdk.LoginCallbackInfo";
	private static final String cmgeandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformZSY";
	private static final String ylyandroid = "com.qlcx.sdk.QLGameSDK";
	private static final String ylyandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYouleyuan";
	
	
	private static final String m4399android = "cn.m4399.operate.OperateCenter";
	private static final String m4399android_PLATFORM = "com.dorvazo.kinside.platform.Platform4399KFPT";
	
	private static final String ucandroid = "cn.uc.gamesdk.UCGameSDK";
	private static final String ucandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformUC";
	
	
	private static final String bdydandroid = "com.baidu.gamesdk.BDGameSDK";
	private static final String bdydandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformBDYX";
	
	
	
	private static final String mmandroid = "mm.purchasesdk.Purchase";
	private static final String mmandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformMM";
	private static final String bddkandroid = "com.duoku.platform.IDKSDKCallBack";
	private static final String bddkandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformBDDK";
	private static final String kudongandroid = "com.mogoo.appserver.MGBaseAbstract";
	private static final String kudongandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformKD";
	
	private static final String kuwoandroid = "cn.kuwo.game.KuwoGameSDK";
	private static final String kuwoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformKuwo";
	private static final String huaweiandroid = "com.huawei.opensdk.OpenSDK";
	private static final String huaweiandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHW";
	
	private static final String wanaerandroid = "com.pt.gamesdk.PTGameSDK";
	private static final String wanaerandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformNAGAME";
	/**
	 * These two are public, so other classes can read them directly as well as through
	 * getClassName.
	 */
	public static final String gfanandroid = "com.mappn.sdk.uc.activity.LoginActivity";
	public static final String gfanandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformJF";
	private static final String unicomandroid = "com.unipay.account.AccountAPI";
	private static final String unicomandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLT";
	private static final String mmyandroid = "com.mumayi.paymentmain.ui.PaymentCenterInstance";
	private static final String mmyandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformMMY";
	
	private static final String pptvandroid = "com.pptv.vassdk.agent.PptvVasAgent";
	private static final String pptvandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformPPTV";
	private static final String youkuandroid = "com.youku.gamesdk.act.YKCallBack";
	private static final String youkuandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYK";
	
	
	private static final String coolpadandroid = "com.iapppay.sdk.main.CoolPadPay";
	private static final String coolpadandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformCoolpad";
	
	private static final String youlongandroid = "com.yx19196.utils.YLGameSDK";
	private static final String youlongandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYoulong";
	
	
	private static final String kugouandroid = "com.kugou.game.sdk.api.online.KGPlatform";
	private static final String kugouandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformKugou";
	
	
	private static final String kuaiyongandroid = "com.anguotech.xsdk.AGPlatFormManager";
	private static final String kuaiyongandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformKuaiyong";
	
	private static final String wanmzandroid = "com.meizu.gamecenter.sdk.MzAccountInfo";
	private static final String wanmzandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformFlymeMZwanmz";
	
	private static final String anquandroid = "com.diannaoban.sdk.AnquGameSDK";
	private static final String anquandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformAnqu";
	
	
	private static final String ccgameandroid = "com.lion.ccpay.CCPaySdk";
	private static final String ccgameandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformChongChong";
	
	private static final String haimaandroid = "com.haima.plugin.haima.HMPay";
	private static final String haimaandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHAIMA";
	
	private static final String dyandroid = "com.dyoo.activity.demo.LoginActivity";
	private static final String dyandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformDianYou";
	/**
	 * Same SDK class as mmandroid, but it maps to a different platform class; a detected SDK class
	 * alone does not choose the platform, the flag does.
	 */
	private static final String hemmandroid = "mm.purchasesdk.Purchase";
	private static final String hemmandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHemmHY";
	
	
	private static final String kfzsandroid = "com.hjr.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore";
	private static final String kfzsandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformKuaifa";	
	
	private static final String qikeandroid = "com.diannaoban.sdk.QikeGameSDK";
	private static final String qikeandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformQike";
	private static final String qxzandroid = "com.kding.qxzapi.QxzSdkApi";
	private static final String qxzandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformQiXiaZi";
	private static final String haojieruandroid = "com.hjr.sdkkit.core.HJRSDKKitPlateformCore";
	private static final String haojieruandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHJR";
	
	private static final String amigoplayandroid = "com.gionee.gsp.GnCommplatform";
	private static final String amigoplayandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformAmigo";
	private static final String anfanandroid = "com.anfeng.pay.AnFengPaySDK";
	private static final String anfanandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformAnFeng";
	private static final String anzhiandroid = "com.anzhi.usercenter.sdk.AnzhiUserCenter";
	private static final String anzhiandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformAnZhi";
	private static final String baofengyyandroid = "com.baofeng.game.sdk.BFGameSDK";
	private static final String baofengyyandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformBaoFeng";
	private static final String caohuaandroid = "com.chsdk.core.CHSDKInstace";
	private static final String caohuaandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformCaohua";
	private static final String coolpad2android = "com.coolcloud.uac.android.api.Coolcloud";
	private static final String coolpad2android_PLATFORM = "com.dorvazo.kinside.platform.PlatformCoolpad2";
	/**
	 * Shares its SDK class with lbyxandroid while naming a different platform class.
	 */
	private static final String ddwandroid = "com.game.sdk.TTWSDKManager";
	private static final String ddwandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformDDW";
	private static final String egameandroid = "egame.terminal.usersdk.EgameUser";
	private static final String egameandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformEGAME";
	private static final String ewanandroid = "cn.ewan.supersdk.open.CollectInfo";
	private static final String ewanandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformEWan";
	/**
	 * wanmzandroid, flymeandroid and sy37android all hold this same SDK class, each with its own
	 * platform class.
	 */
	private static final String flymeandroid = "com.meizu.gamecenter.sdk.MzAccountInfo";
	private static final String flymeandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformFlymeMZ";
	/**
	 * gamebegin2android and gamebeginandroid share the SDK class and differ only in the platform
	 * class.
	 */
	private static final String gamebegin2android = "com.gamebegin.sdk.GameBegin";
	private static final String gamebegin2android_PLATFORM = "com.dorvazo.kinside.platform.PlatformGameBeginEN";
	private static final String gamebeginandroid = "com.gamebegin.sdk.GameBegin";
	private static final String gamebeginandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformGameBegin";
	private static final String gaoandroid = "com.iapppay.sdk.main.IAppPay";
	private static final String gaoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformGao";
	private static final String gaoquandroid = "com.appfame.android.sdk.AppFame";
	private static final String gaoquandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformGaoQuWang";
	private static final String gufangandroid = "tuu.sdk.Tuu";
	private static final String gufangandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformGuFang";
	private static final String guopanandroid = "com.flamingo.sdk.access.GPApiFactory";
	private static final String guopanandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformXX";
	private static final String heandroid = "cn.cmgame.billing.api.GameInterface";
	private static final String heandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHe";
	private static final String hongyanandroid = "com.net1798.sdk.Sdk";
	private static final String hongyanandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHongYan";
	private static final String htcjlandroid = "com.jolo.sdk.JoloSDK";
	private static final String htcjlandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformHTC";
	private static final String i9133android = "com.youai.sdk.YouaiSDK";
	private static final String i9133android_PLATFORM = "com.dorvazo.kinside.platform.PlatformI9133";
	private static final String itoolsandroid = "cn.itools.paysdk.ITSAPI";
	private static final String itoolsandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformItools";
	private static final String kpzsandroid = "com.kaopu.supersdk.api.KPSuperSDK";
	private static final String kpzsandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformKaoPu";
	private static final String lejuandroid = "org.joyany.sdk.JoyanySDK";
	private static final String lejuandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLeju";
	private static final String lenovoandroid = "com.lenovo.lsf.gamesdk.LenovoGameApi";
	private static final String lenovoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLENOVO";
	/**
	 * Same SDK class as lenovoandroid, paired with a different platform class.
	 */
	private static final String lenovotransportoneandroid = "com.lenovo.lsf.gamesdk.LenovoGameApi";
	private static final String lenovotransportoneandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLENOVOTransportone";
	private static final String lepayandroid = "com.letv.accountoathsdk.LetvAccountOathSDK";
	private static final String lepayandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLePay";
	private static final String leygameandroid = "com.leygame.demoactivity.LeygameSDKManager";
	private static final String leygameandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLEYOU";
	private static final String lhhandroid = "lhhsdk.mobile.game.sdk.LhhSdkAPI";
	private static final String lhhandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLhh";
	private static final String mosandroid = "com.iwgame.sdk.mos.common.IwPlatform";
	private static final String mosandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformLVAN";
	private static final String mpandroid = "com.snowfish.cn.ganga.helper.SFOnlineHelper";
	private static final String mpandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformMoPing";
	private static final String mzwandroid = "com.muzhiwan.sdk.login.MzwApiCallback";
	private static final String mzwandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformMZW";
	private static final String ndandroid = "com.nd.commplatform.NdCommplatform";
	private static final String ndandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformND";
	private static final String nduoandroid = "com.nduo.pay.lib.ICallback";
	private static final String nduoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformNDUO";
	private static final String oppoandroid = "com.nearme.oauth.model.UserInfo";
	private static final String oppoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformOPPO";
	private static final String pipawandroid = "com.pipaw.pipawpay.PipawPayRequest";
	private static final String pipawandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformPPW";
	private static final String qidianandroid = "com.donggao.game.library.api.GameApi";
	private static final String qidianandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformQidian";
	/**
	 * Shares its SDK class with qihooandroid but maps to a separate platform class.
	 */
	private static final String qihoo2android = "com.qihoo.gamecenter.sdk.activity.ContainerActivity";
	private static final String qihoo2android_PLATFORM = "com.dorvazo.kinside.platform.Platform360Test";
	private static final String sinagameandroid = "com.weibo.game.sdk.WeiboGameSDKAPI";
	private static final String sinagameandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformSinaGame";
	private static final String sohaandroid = "vn.soha.game.sdk.SohaSDK";
	private static final String sohaandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformSoha";
	private static final String sy37android = "com.meizu.gamecenter.sdk.MzAccountInfo";
	private static final String sy37android_PLATFORM = "com.dorvazo.kinside.platform.PlatformFlymeMZsy37mxw";
	private static final String tencentandroid = "com.tencent.msdk.api.MsdkBaseInfo";
	private static final String tencentandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYYB";
	private static final String vivoandroid = "com.vivo.account.base.activity.LoginActivity";
	private static final String vivoandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformVIVO";
	private static final String wo17android = "com.future.playgame.coin.manager.PlayGCManager";
	private static final String wo17android_PLATFORM = "com.dorvazo.kinside.platform.PlatformWo17";
	private static final String yyandroid = "com.yy.android.yygamesdk.entity.YYPayResult";
	private static final String yyandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYY";
	private static final String yygameandroid = "com.yy.gamesdk.YYGame";
	private static final String yygameandroid_PLATFORM = "com.dorvazo.kinside.platform.PlatformYygame";
	
	/**
	 * 通过标示获取内置sdk对应的具体类名
	 * @param flag
	 * @return
	 */
	public static String getClassName(String flag){
		// The flag must match a declared field name exactly, case included. For example,
		// "miandroid" yields the SDK class, while "miandroid_PLATFORM" yields the built-in
		// implementation; adding the "_PLATFORM" suffix is up to the caller.
		String className = null;
		try {
			// getDeclaredField searches only this class's own fields, private ones included, so
			// any other static String field here can also be read by its name. A null flag throws
			// NullPointerException, which is not caught.
			Field f = KinsideParamUtil.class.getDeclaredField(flag);
			// The field is static, so Field.get ignores its object argument and passing f works.
			// The private field is readable because the calling class is this class itself.
			className = (String) f.get(f);
		} catch (NoSuchFieldException e) {
			
		} catch (IllegalArgumentException e) {
			
		} catch (IllegalAccessException e) {
			
		}
		// An unknown flag ends here with null because the reflection errors are swallowed, so
		// callers must check for null rather than catch an exception.
		return className;
	}
	
	
	/**
	 * 获取根节点
	 * @param in
	 * @return
	 */
	public static JSONObject getRootObject(InputStream in){
		
		// The reader uses the platform's default charset. The stream is read to its end but not
		// closed here, so the caller still owns it.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = null;
		StringBuilder sb = new StringBuilder();
		JSONObject object = null;
		try {
			// readLine strips line terminators, so Base64 text wrapped over several lines is
			// joined back into one continuous string before decoding.
			while((line=br.readLine()) != null){
				sb.append(line);
			}
			
			// The whole joined text is decoded in one call, and the decoded bytes must form a JSON
			// object.
			byte[] bb = Base64.decode(sb.toString(), Base64.DEFAULT);
			
			// new String(bb) also uses the default charset, so non-ASCII values depend on it.
			object = new JSONObject(new String(bb));
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null after a read or JSON failure. The getters below do not guard against a null root,
		// so callers must check the result before passing it on.
		return object;
	}
	
	/**
	 * 获取平台
	 * @param obj
	 * @return
	 */
	public static List<String> getPlatforms(JSONObject obj){
		List<String> list = new ArrayList<String>();
		try {
			// Throws, and so returns null, when "common" is missing or is not an object.
			JSONObject sobj = obj.getJSONObject(COMMON);
			JSONObject ssobj = new JSONObject(sobj.toString());
			JSONArray arr = ssobj.getJSONArray("channelList");
			
			for(int i=0;i<arr.length();i++){
				// toString turns each entry into text, so a numeric entry such as 12 becomes "12"
				// and a nested object becomes its JSON text.
				list.add(arr.get(i).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing or non-array channelList gives null rather than an empty list, while an
			// empty array gives an empty list. getPlatformBean and getPlatformParam would fail on
			// a null list, so callers must check it.
			return null;
		}
		return list;
	}
	
	/**
	 * 通过渠道获取对应的信息
	 * @param rootObj
	 * @param platforms 平台
	 * @param platform 所需平台
	 * @return
	 */
	public static JSONObject getPlatformBean(JSONObject rootObj,List<String> platforms,String platform){
		JSONObject object = null;
		int index = -1;
		// The loop only tests membership. index is stored as position plus one, so -1 alone means
		// the channel was not found; a null platform argument throws NullPointerException at
		// equals.
		for(int i=0;i<platforms.size();i++){
			String temPlat = platforms.get(i);
			if(platform.equals(temPlat)){
				index = i + 1;
				break;
			}
		}
		
		if(index != -1){
			try {
				JSONObject sobj = rootObj.getJSONObject(CHANNEL);
				// The object is fetched by name, not by index. For example, with platforms
				// ["a","b"] and platform "b", this returns the object at channel.b. The result
				// stays null if the channel is not listed or if the channel section lacks that
				// entry.
				object = sobj.getJSONObject(platform);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return object;
	}
	
	/**
	 * Unlike getPlatformBean, this reads by position from the root array "platform", using the
	 * same membership check first.
	 */
	public static String getPlatformParam(JSONObject rootObj,List<String> platforms,String platform,String paramk){
		String param = null;
		int index = -1;
		
		for(int i=0;i<platforms.size();i++){
			String temPlat = platforms.get(i);
			if(platform.equals(temPlat)){
				// Here index is a real array position: list entry i maps to array slot i+1, so
				// slot 0 is never read. With platforms ["a","b"] and platform "b", index is 2 and
				// the third array element is used.
				index = i + 1;
				break;
			}
		}
		
		if(index != -1){
			try {
				JSONArray arr = rootObj.getJSONArray("platform");
				// If the array has fewer than index+1 elements, getJSONObject throws
				// JSONException, which is caught, and null is returned.
				JSONObject sobj = arr.getJSONObject(index);
				// A missing paramk in that element also ends in the catch and returns null.
				param = sobj.getString(paramk);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return param;
	}
	
	
	/**
	 * 获取hostUrl
	 * @param rootObj
	 * @return
	 */
	public static String getHostUrl(JSONObject rootObj){
		String url = null;
		try {
			// A missing "common" section or hostUrl key gives null silently; unlike getPlatforms,
			// nothing is printed.
			JSONObject obj = rootObj.getJSONObject(COMMON);
			url = obj.getString(HOST_URL);
		} catch (JSONException e) {
		}
		return url;
	}
	
	/**
	 * 获取loginUrl
	 * @param rootObj
	 * @return
	 */
	public static String getLoginUrl(JSONObject rootObj){
		String url = null;
		try {
			JSONObject obj = rootObj.getJSONObject(COMMON);
			// Reads common.login_url and returns null on any lookup failure.
			url = obj.getString(LOGIN_URL);
		} catch (JSONException e) {

		}
		return url;
	}
	
	/**
	 * 获取orderStatusUrl
	 * @param rootObj
	 * @return
	 */
	public static String getOrderUrl(JSONObject rootObj){
		String url = null;
		try {
			JSONObject obj = rootObj.getJSONObject(COMMON);
			// Reads common.orderStatusUrl and returns null when it is absent.
			url = obj.getString(ORURL);
		} catch (JSONException e) {
		}
		return url;
	}
	
	/**
	 * 获取KID
	 * @param rootObj
	 * @return
	 */
	public static String getKID(JSONObject rootObj){
		String kid = null;
		try {
			// The only getter that reads from "parament" rather than "common".
			JSONObject param = rootObj.getJSONObject(PARAM);
			kid = param.getString(KID);
		} catch (JSONException e) {
		}
		return kid;
	}
	
	/**
	 * 获取客户端验证加密kkey
	 * @param rootObj
	 * @return
	 */
	public static String getKKEY(JSONObject rootObj){
		String kkey = null;
		try {
			JSONObject param = rootObj.getJSONObject(COMMON);
			// Reads common.signKeyClient; the local is named param even though it holds the
			// "common" section.
			kkey = param.getString(KKEY);
		} catch (JSONException e) {
		}
		return kkey;
	}

	public static String getAPPKEY(JSONObject rootObj){
		String appKey = null;
		try {
			JSONObject obj = rootObj.getJSONObject(COMMON);
			// Reads common.appKey, using the current value of the mutable APPKEY field as the key.
			appKey = obj.getString(APPKEY);
		} catch (JSONException e) {
		}
		return appKey;
	}
	
	// 按键名排序后用 "." 拼接各值,再拼上 kkey 计算 MD5
	public static String getVERIFY(JSONObject rootObj,String kkey){
		List<String> keys = new ArrayList<String>();
		// Collects every top-level key of rootObj; nested objects are not walked, and only their
		// string form is used further down.
		Iterator<String> key = rootObj.keys();
		while(key.hasNext()){
			String ke = key.next();
			keys.add(ke);
		}
		// Natural String order compares char codes, so it is case-sensitive: "Z" sorts before "a".
		// Anyone recomputing this digest has to join the values in this same order.
		Collections.sort(keys);
		
		StringBuffer mbuffer = new StringBuffer();
		for(int i=0;i<keys.size();i++){
			try {
				// Each key comes from the object itself, so the lookup finds it, and getString
				// turns non-string values into text. Every value is followed by one ".";
				// String.valueOf does nothing to a value that is already a String.
				mbuffer.append(rootObj.getString(String.valueOf(keys.get(i))) + ".");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Drops the final "." and trims whitespace from both ends. For example, {"b":"2","a":"1"}
		// gives "1.2." and then "1.2". With an empty object the length is 0 and substring(0, -1)
		// throws StringIndexOutOfBoundsException, so rootObj needs at least one key.
		String ntemStr = mbuffer.toString().substring(0, mbuffer.toString().length()-1).trim();
		// kkey is appended with no separator, as in "1.2" + kkey. A null kkey appends the text
		// "null".
		String retValue = KUtils.getMD5Str(ntemStr + kkey,null);
		
		return retValue;
	}
	
	
	
	
}
