/*
 * Sends form-encoded GET and POST requests and builds the device headers and signature that go
 * with them. getHeaderParams gathers channel and device values into a fresh header map. Sign turns
 * a body map plus such a header map into one sorted string handed to MLFunc.getSolnomexSign.
 * sendPost sends a body with given headers, and on every call it swaps the process-wide HTTPS
 * defaults for a socket factory and a hostname verifier that both hand their checks to the
 * platform. Both request methods join the response lines into one string but report failure
 * differently: null from httpGet, an "sdkerror1:" text from sendPost.
 */
package com.melredor.sdk.utils;

import android.os.Build;

import com.solnomex.account.MLFunc;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MLHttpUtils
{
	// 系统默认的主机名校验器，在替换默认值之前获取
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Joins entries as key=value with "&", URL-encoding only values as UTF-8; a null value gives
	 * "key=" and a null map gives "". Order follows the map's iteration, and {"n":"a b"} gives
	 * "n=a+b".
	 */
	private static String MapChangeUrlEncode(Map<String, String> map) {

		if(map==null)
			return "";
		try {
		StringBuffer result =new StringBuffer();

		for (String key : map.keySet()) {
			if (result.length() != 0) {
				result.append("&");
			}
			if (map.get(key) != null) {
				result.append(key).append("=").append(
						URLEncoder.encode(map.get(key),"utf-8"));
			} else {
				result.append(key).append("=");
			}
		}
		return result.toString();
		} catch (UnsupportedEncodingException e) {
			return "";
		}

	}

	/**
	 * Both maps must be non-null. Null or empty values are dropped. Header keys are lowercased and
	 * their values trimmed; since headers are added second, one whose lowercased key equals a body
	 * key replaces that body value.
	 */
	public static String Sign(Map<String, String> body, Map<String, String> headers, String key) {
		TreeMap<String, String> dic = new TreeMap<String, String>();// 字典序
		StringBuilder b = new StringBuilder();
		for (Entry<String, String> kv : body.entrySet()) {
			if (kv.getValue() != null && kv.getValue().length() > 0) {
				dic.put(kv.getKey(), kv.getValue());
			}
		}
		for (Entry<String, String> kv : headers.entrySet()) {
			if (kv.getValue() != null && kv.getValue().length() > 0) {
				dic.put(kv.getKey().toLowerCase(),kv.getValue().trim());
			}
		}

		for (Entry<String, String> kv : dic.entrySet()) {
			if (kv.getValue() != null && kv.getValue().length() > 0) {
				b.append(kv.getKey() + "=" + kv.getValue() + "&");
			}
		}
		// The secret follows the trailing "&": body {b:"2", a:"1"} with key "K" gives "a=1&b=2&K".
		b.append(key);
		return MLFunc.getSolnomexSign(b.toString());
	}
	public static Map<String, String> getHeaderParams() {
		Map<String,String > mapHeader=new HashMap<String,String>();
		String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
		// Keeps the last two digits of the channel: 1033 gives "33" and takes the first branch,
		// 102 gives "02", which parses to 2, and 5 stays "5".
		String channelSuffix=channel.substring(Math.max(channel.length()-2, 0), channel.length());
		if(Integer.valueOf(channelSuffix)== 33 || MLSDK.getInstance().isOverseasChannel())
		{
			mapHeader.put("X-App-AdvId",MLSDK.getInstance().getAdvertisingId(MLSDK.getInstance().getContext()));
			mapHeader.put("X-App-Solnomex", "haiwai");
		}
		else if(Integer.valueOf(channelSuffix)==2)
		{
			mapHeader.put("X-App-SolnoMex", "solnomex");
		}
		mapHeader.put("X-App-AndroidId", MLSDKTools.getAndroidID(MLSDK.getInstance().getContext()));
		mapHeader.put("X-App-MAC", MLSDKTools.getMac());
		mapHeader.put("X-App-DeviceId", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
		mapHeader.put("X-App-OAID", MLSDK.getInstance().getOAID());
		mapHeader.put("X-App-DeviceModel", Build.MODEL);
		mapHeader.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
		mapHeader.put("X-App-BId", MLSDK.getInstance().getPackageName());
		mapHeader.put("X-App-OS", "Android");
		mapHeader.put("X-App-OSVersion", Build.VERSION.RELEASE);
		mapHeader.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
		mapHeader.put("X-App-NetType", MLSDKTools.GetNetworkType(MLSDK.getInstance().getContext()));
		// The time is local epoch milliseconds plus the SDK's getCurTime() offset.
		mapHeader.put("X-App-Time", (System.currentTimeMillis()+MLSDK.getInstance().getCurTime())+"");
		String extInfo=MLSDK.getInstance().getExtInfo();
		if(extInfo!=null&&extInfo.length()>0)
		{
			mapHeader.put("X-App-ExtInfo", extInfo);
		}
		mapHeader.put("X-App-Vists", MLSDK.getInstance().getVists()+"");
		mapHeader.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
		return mapHeader;

	}
	public static String  httpGet(String url,Map<String, String> mapParam) 
	{
		String sResult="";//请求返回值
		// A null or empty url returns "" with no request; any later failure returns null instead.
		if (url==null||url.length()==0) {
			return sResult;
		}
		String param="";//请求参数
		if(mapParam!=null)
		{
			param=MapChangeUrlEncode(mapParam);
		}
		if (url.indexOf("?") !=-1) {
			url+=(param.length() > 0 ? "&" : "")+param;
		}else
			url+="?"+param;
		String strRead = null;
		HttpURLConnection connection = null;
		InputStreamReader inputStreamReader =null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = new StringBuffer();

		try {
			URL httpurl = new URL(url);
			connection = (HttpURLConnection) httpurl
					.openConnection();
			//set timeout
			connection.setConnectTimeout(20000);
			// The default method is GET. getInputStream sends the request and throws on an error
			// status, which lands in the catch.
			inputStreamReader = new InputStreamReader(
					 connection.getInputStream());
			reader = new BufferedReader(inputStreamReader);
			// readLine strips line breaks, so a multi-line response is joined with no separators.
			while ((strRead = reader.readLine()) != null) {
				resultBuffer.append(strRead);
			}
			sResult = resultBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			sResult = null;
		} finally {
			if (connection != null) { 
				connection.disconnect();
			}        
			if(inputStreamReader!=null)
			{
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sResult;
	}

	public static String sendPost(String url,  Map<String, String> mapParam,Map<String, String> mapHeader) 
	{
		String sResult="";//请求返回值
		HttpURLConnection connection = null;
		InputStreamReader inputStreamReader =null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = new StringBuffer();
		String param="";//请求参数
		if(mapParam!=null)
		{
			param=MapChangeUrlEncode(mapParam);
		}
		Locale locale = Locale.getDefault();
		// Builds a tag such as "zh-CN"; an empty country gives a form like "en-".
		String language = locale.getLanguage()+"-"+ locale.getCountry();


		try {
			// These defaults are process-wide, so every later HttpsURLConnection uses them, not
			// only this one. An init failure is only printed, and the request goes on with the
			// earlier defaults.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new MyX509TrustManager() },
					new java.security.SecureRandom());

			HostnameVerifier hostnameVerifier = new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
				}
			};
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
			HttpsURLConnection.setDefaultSSLSocketFactory(sc
					.getSocketFactory());
		} catch (KeyManagementException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}


		try {
			URL httpurl = new URL(url);
			connection = (HttpURLConnection) httpurl
					.openConnection();

			// A null mapHeader throws here and comes back as an "sdkerror1:" string. Because
			// Content-Type and Accept-Language are set after this loop, they replace entries of
			// the same name.
			for (String key : mapHeader.keySet()) {
				connection.setRequestProperty(key,mapHeader.get(key));

			}

			connection.setDoInput(true);//打开输入流，以便从服务器获取数据
			connection.setDoOutput(true); //打开输出流，以便向服务器提交数据
			connection.setUseCaches(false);
			connection.setConnectTimeout(20000);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			connection.setRequestProperty("Accept-Language",language);

			DataOutputStream dop = new DataOutputStream(connection.getOutputStream());
			// writeBytes writes only the low byte of each char, so the body is exact only for
			// ASCII text. Values are URL-encoded; keys go out as given.
			dop.writeBytes(param);
			dop.flush();
			dop.close();

			//读取返回的请求信息
			inputStreamReader = new InputStreamReader(connection.getInputStream());
			reader = new BufferedReader(inputStreamReader);
			String strRead = null;

			while ((strRead = reader.readLine()) != null) {
				resultBuffer.append(strRead);
			}
			sResult = resultBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the result is "sdkerror1:" plus the exception message, not null, so
			// callers must check that prefix before parsing.
			sResult="sdkerror1:"+e.getMessage();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if(inputStreamReader!=null)
			{
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A close failure also yields the "sdkerror1:" form, replacing any response
					// already read.
					sResult="sdkerror1:"+e.getMessage();
				}
			}
		}
		return sResult;
	}

	// 证书校验交给系统默认的信任管理器
	private static class MyX509TrustManager implements X509TrustManager {
		/**
		 * Stays null if no X509TrustManager is found or the factory throws; both checks then throw
		 * CertificateException, so every handshake fails.
		 */
		private X509TrustManager platformTrustManager;

		MyX509TrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trust store.
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						platformTrustManager = (X509TrustManager) manager;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (platformTrustManager == null) {
				throw new CertificateException("No platform trust manager");
			}
			platformTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (platformTrustManager == null) {
				throw new CertificateException("No platform trust manager");
			}
			platformTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// An empty array is returned when no platform manager was found.
			return platformTrustManager == null ? new X509Certificate[0] : platformTrustManager.getAcceptedIssuers();
		}
	}

}
