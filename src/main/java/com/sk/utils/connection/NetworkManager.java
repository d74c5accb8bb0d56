/*
 * Sends form-encoded HTTP POST requests and returns the response body as a string, filling in
 * login and client fields from the ApplicationData singleton. The string overload builds the body
 * itself and posts it inline. The two map overloads add their own fields to the map and hand it to
 * performPost, which encodes each pair with encodeParam. Each entry point catches its errors and
 * returns whatever text was read, so a failure shows up as an empty or partial string rather than
 * an exception.
 */
package com.sk.utils.connection;

import android.util.Log;

import com.sk.utils.ApplicationData;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkManager {
    private static final String TAG = "NetworkManager";

    /**
     * Posts inputParams as is, so the caller must pass key=value pairs that are already encoded
     * and joined by &, then appends the encoded credentials, language and a fixed reqid. For
     * example "a=1" becomes "a=1&user=…&pass=…&lang=…&reqid=…".
     */
    public static String connect(String urlParam, String inputParams)
    {
        HttpURLConnection conn = null;

        StringBuffer result = new StringBuffer();
        try {
            URL url = new URL(urlParam);

            StringBuffer strParam = new StringBuffer();
            strParam.append(inputParams);
            // A null inputParams throws here, is caught by the generic handler below, and the
            // method returns an empty string.
            Log.d(TAG, "inputParams.indexOf(user=)" + inputParams.indexOf("user="));
            // The check matches "user=" anywhere in the string, so a caller key such as "newuser="
            // also suppresses both the username and the password.
            if (inputParams.indexOf("user=") == -1) {
                strParam.append("&user=" + encodeParam(ApplicationData.getInstance().getUsername()));
                strParam.append("&pass=" + encodeParam(ApplicationData.getInstance().getPassword()));
            }
            strParam.append("&lang=" + encodeParam(ApplicationData.getInstance().getLanguage()));
            strParam.append("&reqid=" + "0123456789AF");
            Log.d(TAG, "Connect to "+ urlParam);

            conn = (HttpURLConnection) url.openConnection();

            //content type 설정
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Fixed-length mode needs the byte count before writing, and it must equal the bytes
            // written below; both use the platform default charset.
            conn.setFixedLengthStreamingMode(strParam.toString().getBytes().length);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

            //OutputStream으로 POST 데이터를 넘겨주겠다는 의미
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());

            //입력 스트림을 내보냄
            out.write(strParam.toString().getBytes());
            out.flush();

            //cleaning
            out.close();

            //TEXT형태로 결과값을 읽기 위해서
            InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            int ch;
            //읽어온 데이터를 StringBuffer에 쌓기
            while( ( ch = reader.read() ) > -1 ){
                result.append( (char)ch );
            }

            Log.d(TAG, "result length : " + result.length());

            //cleaning
            reader.close();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        } finally {

            // conn is still null when the failure came before openConnection, so the null check
            // guards that path.
            if ( conn != null ) {
                conn.disconnect();
            }
        }
        Log.d(TAG, "Result length : "+ result.length());
        return result.toString();
    }

    /**
     * Adds the default login fields when the map has no "u" key, then sets mos, v, l, rid and sc,
     * replacing any values the caller put under those keys. The caller's map is changed in place.
     * A null map is replaced by a new LinkedHashMap, so the fields go out in insertion order.
     */
    public static String connect(String urlParam, Map<String, String> inputParamMap)
    {
        Log.d(TAG, "urlParam = " + urlParam);

        try {

            if (inputParamMap == null)
                inputParamMap = new LinkedHashMap<String, String>();

            Log.d(TAG, "user = " + inputParamMap.get("u"));

            // The presence of the "u" key, even mapped to null, skips all six default login
            // fields, not only the username.
            if (!inputParamMap.containsKey("u")) {
                prepareDefaultLoginParams(inputParamMap);
            }
            inputParamMap.put("mos", "2");
            inputParamMap.put("v", "3.0.18");
            inputParamMap.put("l", ApplicationData.getInstance().getLanguage());
            inputParamMap.put("rid", ApplicationData.getInstance().getBluetoothId());
            inputParamMap.put("sc", "cmproperty");

            return performPost(urlParam, inputParamMap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * Always overwrites user, pass, comId and lang with the stored values, unlike connect, which
     * keeps a caller-supplied login. Only the key set is logged, so the values are not written to
     * the log.
     */
    public static String connectApi(String urlParam, Map<String, String> inputParamMap)
    {
        Log.d(TAG, "[connectApi] urlParam = " + urlParam);
        try {

            if(inputParamMap == null)
                inputParamMap = new LinkedHashMap<String, String>();
            prepareApiLoginParams(inputParamMap);
            Log.d(TAG, "[connectApi] inputParamMap = " + inputParamMap.keySet());
            return performPost(urlParam, inputParamMap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * Joins the map into key=value pairs separated by &, encoding both sides, and returns the body
     * only for HTTP 200. Any other status yields an empty string. Example: {u="a b", p=null}
     * becomes "u=a+b&p=", because null values are sent empty and URLEncoder turns spaces into +.
     */
    private static String performPost(String urlParam, Map<String, String> params)
    {
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStreamReader reader = null;

        StringBuffer result = new StringBuffer();
        Log.d(TAG, "urlParam = " + urlParam);
        try {
            StringBuilder postData = new StringBuilder();
            for (String key : params.keySet())
            {
                String value = params.get(key) != null ? params.get(key) : "";
                if (postData.length() > 0) {
                    postData.append("&");
                }
                postData.append(encodeParam(key));
                postData.append("=");
                postData.append(encodeParam(value));
            }
            URL url = new URL(urlParam);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            // Only the connect phase is bounded, at 10 seconds; no read timeout is set here.
            conn.setConnectTimeout(10000);
            conn.setFixedLengthStreamingMode(postData.toString().getBytes().length);

            conn.setRequestProperty("Content-Length", "" + postData.toString().length());
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            out = conn.getOutputStream();
            out.write(postData.toString().getBytes("UTF-8"));
            out.flush();

            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                int ch;
                while((ch = reader.read()) > -1)
                    result.append((char)ch);
            }

            Log.d(TAG, "response length = " + result.length());

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (conn != null)
                    conn.disconnect();
                if (out != null)
                    out.close();
                if (reader != null)
                    reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * String.valueOf turns a null into the text "null", so a missing stored value is sent as that
     * word instead of failing. Spaces become + and other reserved characters become %XX escapes.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Puts into the caller's map, replacing any existing values under these four keys.
     */
    private static void prepareApiLoginParams(Map<String, String> inputParamMap) {
        inputParamMap.put("user",ApplicationData.getInstance().getUsername());
        inputParamMap.put("pass",ApplicationData.getInstance().getPassword());
        inputParamMap.put("comId",ApplicationData.getInstance().getCompanyId());
        inputParamMap.put("lang",ApplicationData.getInstance().getLanguage());
    }

    /**
     * Each value comes straight from ApplicationData; a null one is later sent as an empty string
     * by performPost.
     */
    private static void prepareDefaultLoginParams(Map<String, String> inputParamMap) {
        inputParamMap.put("u", ApplicationData.getInstance().getUsername());
        inputParamMap.put("p", ApplicationData.getInstance().getPassword());
        inputParamMap.put("tkn", ApplicationData.getInstance().getToken());
        inputParamMap.put("ci", ApplicationData.getInstance().getCompanyId());
        inputParamMap.put("xi", ApplicationData.getInstance().getLoginUserId());
        inputParamMap.put("pi", ApplicationData.getInstance().getProcessId());
    }

}
