/*
 * Collects Firebase and remote host settings into static state used across the app. resolve reads
 * google-services.json from assets and picks the client entry whose package name matches the
 * running app, putting project values into a shared map and the first type-3 OAuth client id into
 * WelrizoGameMSG.gplus_client_id. parseXMl, on its own thread, asks LP_Host.URLconfig for the
 * content length, downloads the file with a Range request that resumes from an offset saved in a
 * temp file, then parses its url elements into LP_Host host fields. The map, the URL and the start
 * and end offsets are all static and persist between calls.
 */
package com.welrizo.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.tool.LP_Host;
import com.welrizo.tool.TLSSocketFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseConfig {

	private static URL url;
	/**
	 * Never cleared: each resolve call adds or overwrites keys, and callers get this same map
	 * object back.
	 */
	private static HashMap<String,String> hashMap = new HashMap<String,String>();
	
	public static HashMap<String,String> resolve(Context context){
		
		try {
			InputStream is=context.getResources().getAssets().open("google-services.json");
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
            byte[] buffer = new byte[1024]; 
            int len = -1; 
            while( (len = is.read(buffer)) != -1 ){ 
                outStream.write(buffer, 0, len); 
            } 
            outStream.flush(); 
            // ISO-8859-1 turns each byte into one char, so plain ASCII JSON parses unchanged.
            String json = new String( outStream.toByteArray(), "ISO-8859-1"); // 转换为字符串 
            outStream.close(); 
            is.close(); 
            Log.d("URL", context.getPackageName());
           createHashMap(json,context.getPackageName());//创建map
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hashMap;
	}
	
	/**
	 * Byte range for the Range request in parseXMl; static, so values survive from one download
	 * run to the next.
	 */
	private static int start = 0;
	private static int end = 0;
	
	private static void createHashMap(String json) throws Exception{
		
		JSONObject jsonObject = new JSONObject(json);
		JSONObject project_info = jsonObject.getJSONObject("project_info");
		JSONObject client = jsonObject.getJSONArray("client").getJSONObject(0);
		JSONObject api_key = client.getJSONArray("api_key").getJSONObject(0);
		
		hashMap.put("ProjectId", project_info.getString("project_id"));
		hashMap.put("ApiKey", api_key.getString("current_key"));
		hashMap.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
		hashMap.put("DatabaseUrl", project_info.getString("firebase_url"));
		hashMap.put("GcmSenderId", project_info.getString("project_number"));
		hashMap.put("StorageBucket", project_info.getString("storage_bucket"));

		JSONArray oauth_client = client.getJSONArray("oauth_client");

		if(oauth_client != null && oauth_client.length() > 0){
			for(int i = 0 ; i < oauth_client.length() ; i ++){
				JSONObject obj = oauth_client.getJSONObject(i);
				if(obj.getInt("client_type") == 3){
					WelrizoGameMSG.gplus_client_id = obj.getString("client_id");
					return ;
				}
			}
		}

	}
	
	/**
	 * 
	 * @param json 整个json文本
	 * @param packName 当前应用包名
	 * @throws Exception
	 */
	public static void createHashMap(String json,String packName) throws Exception{
		// Empty JSON text or package name leaves the map untouched.
		if(TextUtils.isEmpty(json) || TextUtils.isEmpty(packName)){
			return;
		}
		JSONObject allObj = new JSONObject(json);
		JSONObject infoObj = allObj.getJSONObject("project_info");
		// getString throws JSONException when a key is absent, which propagates to resolve and
		// stops filling the map.
		hashMap.put("ProjectId", infoObj.getString("project_id"));
		hashMap.put("DatabaseUrl", infoObj.getString("firebase_url"));
		hashMap.put("GcmSenderId", infoObj.getString("project_number"));
		hashMap.put("StorageBucket", infoObj.getString("storage_bucket"));
		JSONArray clientArray = allObj.getJSONArray("client");
		if(clientArray == null || clientArray.length() <= 0){
			return;
		}
		JSONObject clientObj = null,clientInfoObj;
		String pkname;
		// optString yields an empty string when package_name is absent, so that entry cannot match
		// a non-empty package name.
		for (int i = 0; i < clientArray.length(); i++) {
			clientObj = clientArray.getJSONObject(i);
			clientInfoObj = clientObj.getJSONObject("client_info");
			pkname = clientInfoObj.getJSONObject("android_client_info").optString("package_name");
			if(packName.equals(pkname)){
				hashMap.put("ApplicationId", clientInfoObj.getString("mobilesdk_app_id"));
				break;
			}
		}
		// After the loop clientObj is the matching client, or the last entry scanned when none
		// matched, and ApiKey and the OAuth id are taken from it.
		if(clientObj == null){
			return;
		}
		// Only the first api_key entry is used.
		JSONObject apiKeyObj = clientObj.getJSONArray("api_key").getJSONObject(0);
		hashMap.put("ApiKey", apiKeyObj.getString("current_key"));
		JSONArray oauthClientArray = clientObj.getJSONArray("oauth_client");
		if(oauthClientArray != null && oauthClientArray.length() > 0){
			for(int i = 0 ; i < oauthClientArray.length() ; i ++){
				JSONObject obj = oauthClientArray.getJSONObject(i);
				// The first entry with client_type 3 wins; if none has it, gplus_client_id keeps
				// its previous value.
				if(obj.getInt("client_type") == 3){
					WelrizoGameMSG.gplus_client_id = obj.getString("client_id");
					break;
				}
			}
			// These logs run only when the oauth_client array is non-empty.
			Log.v("URL", "ProjectId  "+hashMap.get("ProjectId"));
			Log.v("URL", "DatabaseUrl  "+hashMap.get("DatabaseUrl"));
			Log.v("URL", "GcmSenderId  "+hashMap.get("GcmSenderId"));
			Log.v("URL", "StorageBucket  "+hashMap.get("StorageBucket"));
			Log.v("URL", "ApplicationId  "+hashMap.get("ApplicationId"));
			Log.v("URL", "ApiKey  "+hashMap.get("ApiKey"));
			Log.v("URL", "gplus_client_id  "+WelrizoGameMSG.gplus_client_id);
		}
		
	}
	
	@SuppressLint("NewApi") public static void parseXMl(final Context context){ 
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					url = new URL(LP_Host.URLconfig);
					// This first connection is used only to learn the content length and is
					// disconnected before the real download.
					HttpsURLConnection lengthConnection = (HttpsURLConnection)url.openConnection();
					lengthConnection.setConnectTimeout(5 * 1000);
					lengthConnection.setReadTimeout(20*1000);
					lengthConnection.setRequestMethod("GET");
					// Asking for identity encoding keeps the reported length equal to the raw byte
					// count, which the Range offsets rely on.
					lengthConnection.setRequestProperty("Accept-Encoding", "identity");
					try {
				        // If the TLS factory cannot be built, the error is logged and the request
				        // goes on with the connection's default factory.
				        lengthConnection.setSSLSocketFactory(new TLSSocketFactory());
				    } catch (KeyManagementException e) {
				        e.printStackTrace();
				        Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
				    } catch (NoSuchAlgorithmException e) {
				        e.printStackTrace();
				    }
					if(lengthConnection.getResponseCode() == HttpURLConnection.HTTP_OK ){	
						Log.e("123", lengthConnection.getResponseCode() + "huc1");
						int length = lengthConnection.getContentLength();
						lengthConnection.disconnect();
						Log.e("123", length + "");
						// Last byte index of the body: a length of 5000 gives end 4999.
						end = length - 1;

						String filepath = context.getFilesDir().getAbsolutePath();
						Log.d("123", filepath);
						// The local file uses the last path segment of the URL; the checkpoint
						// file is the same name prefixed with "temp".
						String filename = getFileName(url);
						
						//临时文件看有没有
						File tempFile = new File(filepath + "/temp" + filename);
						// A non-empty checkpoint file holds the decimal byte offset where an
						// earlier download stopped, and that offset becomes start.
						if(tempFile.isFile() && tempFile.exists() && tempFile.length() > 0){
						
							FileReader tempfileread = new FileReader(tempFile);
							BufferedReader tempbufferedReader = new BufferedReader(tempfileread);
							String pos = tempbufferedReader.readLine();
							start = Integer.parseInt(pos);
							tempbufferedReader.close();
							tempfileread.close();	
						}
						
						
						url = new URL(LP_Host.URLconfig);
						HttpsURLConnection rangeConnection = (HttpsURLConnection)url.openConnection();
						rangeConnection.setConnectTimeout(5 * 1000);
						rangeConnection.setReadTimeout(20*1000);
						rangeConnection.setRequestMethod("GET");
						// With start 2048 and end 4999 this requests "bytes=2048-4999", fetching
						// only the bytes still missing.
						rangeConnection.setRequestProperty("Range", "bytes=" + start + "-" + end);
						rangeConnection.addRequestProperty("Accept-Encoding", "identity");
						try {
					        rangeConnection.setSSLSocketFactory(new TLSSocketFactory());
					    } catch (KeyManagementException e) {
					        e.printStackTrace();
					        Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
					    } catch (NoSuchAlgorithmException e) {
					        e.printStackTrace();
					    }
						// Only a 206 Partial Content reply is written and parsed; any other status
						// ends the run with nothing changed.
						if (rangeConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
							// The target file is opened in rwd mode and positioned at start, so
							// resumed bytes land after those already on disk.
							RandomAccessFile raf = new RandomAccessFile(filepath +"/"+ filename, "rwd");
							raf.seek(start);
							InputStream is = rangeConnection.getInputStream();
							byte buffer[] = new byte[1024];
							int len = -1;
							int received = 0;
							while ((len = is.read(buffer)) != -1) {
								// records the resume position for the next download
								RandomAccessFile tempfile = new RandomAccessFile(filepath + "/temp" + filename, "rwd");
								received += len;
								raf.write(buffer, 0, len);
								byte[] strb = String.valueOf((start + received)).getBytes();
								tempfile.write(strb);
								tempfile.close();
								
							}
							raf.close();
							
							rangeConnection.disconnect();
							File f=new File(filepath + "/temp" + filename);
							// The checkpoint is removed once the stream ends, so the next run does
							// not resume from this offset.
							f.delete();
							Log.d("123", "删除完成");
							
							
							File inputFile = new File(filepath +"/"+ filename);
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							try {
								// External entities are switched off before parsing; if the parser
								// rejects a feature, the error is printed and parsing still
								// proceeds.
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							}
							dbf.setExpandEntityReferences(false);
							DocumentBuilder dBuilder = dbf.newDocumentBuilder();
							Document doc = dBuilder.parse(inputFile);
							doc.getDocumentElement().normalize();
							System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
							// Each url element names a host with its type attribute and the value
							// in its vlues attribute.
							NodeList nList = doc.getElementsByTagName("url");
							for (int i = 0; i < nList.getLength(); i++) {
								Node nNode = nList.item(i);

								if (nNode.getNodeType() == Node.ELEMENT_NODE) {
									Element eElement = (Element) nNode;
									String urlName = eElement.getAttribute("type");
									String hostUrl = eElement.getAttribute("vlues");
									
									// Types not listed here are ignored, and a type that appears
									// twice keeps the value of the later element.
									if(urlName.equals("pay")){
										LP_Host.analyzeHost = hostUrl;
										Log.e("123", LP_Host.analyzeHost);
									}else if(urlName.equals("apps")){
										LP_Host.appsHost = hostUrl;
										Log.e("123", LP_Host.appsHost);
									}else if(urlName.equals("appsmobile2")){
										LP_Host.appsmobile2Host = hostUrl;
										Log.e("123", LP_Host.appsmobile2Host);
									}else if(urlName.equals("appsmobile")){
										LP_Host.appsmobileHost = hostUrl;
										Log.e("123", LP_Host.appsmobileHost);
									}else if(urlName.equals("firebasetw")){
										LP_Host.firebasetwHost = hostUrl;
										Log.e("123", LP_Host.firebasetwHost);
									}else if(urlName.equals("gamegift")){
										LP_Host.gamegiftHost = hostUrl;
										Log.e("123", LP_Host.gamegiftHost);
									}else if(urlName.equals("gc")){
										LP_Host.gcHost = hostUrl;
										Log.e("123", LP_Host.gcHost);
									}else if(urlName.equals("login")){
										LP_Host.loginHost = hostUrl;
										Log.e("123", LP_Host.loginHost);
									}else if(urlName.equals("pay3")){
										LP_Host.pay3Host = hostUrl;
										Log.e("123", LP_Host.pay3Host);
									}else if(urlName.equals("analyze")){
										LP_Host.payHost = hostUrl;
										Log.e("123", LP_Host.payHost);
									}else if(urlName.equals("port")){
										LP_Host.portHost = hostUrl;
										Log.e("123", LP_Host.portHost);
									}
								}
							}	
						}
					}
				} catch (Exception e) {
					// Any network, file or parse failure ends the thread here, and the LP_Host
					// fields keep whatever values they already had.
					e.printStackTrace();
				}
			}
		}).start();
		
			
	}
	
	/**
	 * Splitting on "/" and taking the last piece turns "x/y/conf.xml" into "conf.xml"; a string
	 * ending in "/" gives the piece before it, because split drops trailing empty strings.
	 */
	public static String getFileName(URL url){ 
	    String filename = url.toString(); 
	    String[] sp = (filename.split("/")); 
	    filename = sp[sp.length-1]; 
	    return filename;
	}
}
